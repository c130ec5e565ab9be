/* Stand-in for TakePhoto (com.jph.takephoto): one photo taken or picked, with its compressed copy. */
package com.jph.takephoto.model;

public class TImage {

    private final String originalPath;
    private String compressPath;

    public TImage(String originalPath) {
        this.originalPath = originalPath;
    }

    /** The compressed file, or the original when it already fits the compress config. */
    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }
}
