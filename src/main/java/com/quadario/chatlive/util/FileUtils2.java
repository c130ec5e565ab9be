/*
 * File helpers over java.io: overwrite a file with a string, read a file into one string, delete,
 * test existence and list files recursively. Failures are printed rather than thrown, so callers
 * see them only as a null or partial result. AppUtils stores and reads its device id file through
 * writeFile and readFile.
 */
package com.quadario.chatlive.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FileUtils2 {
    /**
     * Creates missing parent folders, overwrites any existing file and ends the text with a
     * newline; an IOException is printed and not passed to the caller.
     */
    public static void writeFile(String filePath, String fileName, String text) {
        File file=new File(filePath);

        if(!file.exists())
        {
            file.mkdirs();
        }

        File saveFile = new File(filePath, fileName);

        FileWriter fileWriter;
        try {
            fileWriter = new FileWriter(saveFile, false);
            BufferedWriter bufferedWriter = new BufferedWriter(fileWriter);

            bufferedWriter.write(text);
            bufferedWriter.newLine();
            bufferedWriter.close();
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void deleteFile(String filePath, String fileName) {
        File deleteFile = new File(filePath, fileName);
        //如果文件存在
        if(deleteFile.exists())
            deleteFile.delete();
    }

    /**
     * Logs on every call, whether or not the file exists.
     */
    public static void deleteFileWithLog(String fullName) {
        Log.e("delFile","delFile: 删除订单");
        //如果文件存在
        File file = new File(fullName);
        if (file.exists()) {
            file.delete();
            return;
        }
    }

    public static boolean fileExists(String fullName) {
        try {
            //如果文件存在
            File deleteFile = new File(fullName);
            if (!deleteFile.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Walks depth-first and returns only file paths, not folders. A missing or unreadable path
     * gives an empty list, and the order within a folder follows listFiles, which is unspecified.
     */
    public static List<String> listFilesRecursive(String path) {
        List<String> files = new ArrayList<String>();

        File dir = new File(path);
        if (dir.exists()) {
            File[]  childFiles = dir.listFiles();
            if (childFiles != null) {
                int len = childFiles.length;
                for (int i = 0;i < len;++i) {
                    File f = childFiles[i];
                    if (f.isDirectory()) {
                        files.addAll(listFilesRecursive(f.getPath()));
                    }
                    else {
                        files.add(f.getPath());
                    }
                }
            }
        }

        return files;
    }

    /**
     * Decodes as UTF-8 and joins lines with no separator, so "a\nb\n" reads as "ab". Returns null
     * if the file is absent or cannot be opened (result is still null then), but partial text if
     * reading fails midway.
     */
    public static String readFile(String file) {
        // 打开文件
        File readFile = new File(file);
        if (!readFile.exists()) {
            return null;
        }

        StringBuilder result = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            String s = null;
            result = new StringBuilder();
            while ((s=br.readLine())!=null) {
                result.append(s);
            }
            br.close();
            isr.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result == null ? null : result.toString();
    }
}
