package com.quadario.chatlive.util;

/**
 * FileUtils2 and the parts of a file path: name and extension.
 */
public class FileUtils extends FileUtils2 {

    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The extension without the dot ("jpg"), "" when there is none.
     */
    public static String getExtension(String path) {
        String name = getFileName(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * The extension with the dot (".jpg"), "" when there is none.
     */
    public static String getFileSuffix(String path) {
        String extension = getExtension(path);
        return extension.isEmpty() ? "" : "." + extension;
    }
}
