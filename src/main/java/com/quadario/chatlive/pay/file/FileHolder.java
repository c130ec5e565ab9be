/*
 * Wraps one File reference that is set at construction and exposed through a getter.
 */
package com.quadario.chatlive.pay.file;

import java.io.File;

public class FileHolder {
    private File file;

    public FileHolder(File file){
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
