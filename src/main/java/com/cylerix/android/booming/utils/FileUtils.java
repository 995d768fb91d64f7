package com.cylerix.android.booming.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File helpers of the feedback upload: empty a folder, copy a file, zip a folder's files.
 * (The top-level file functions of FileUtils.kt are a different thing, FileUtilsKt.)
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** Deletes everything inside dirPath and keeps the folder; true when it is empty or absent. */
    public static boolean deleteDir(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            return true;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return false;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                if (!deleteDir(child.getAbsolutePath()) || !child.delete()) {
                    return false;
                }
            } else if (!child.delete()) {
                return false;
            }
        }
        return true;
    }

    /** Copies srcPath to destPath (made with its folders); false when it can't. */
    public static boolean copyFile(String srcPath, String destPath) {
        File src = new File(srcPath);
        if (!src.isFile()) {
            return false;
        }
        File dest = new File(destPath);
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Zips the files directly inside srcDir into destDir/zipName (the folder made when needed);
     * false when srcDir holds no files or writing fails.
     */
    public static boolean zipFolder(String srcDir, String destDir, String zipName) {
        File[] files = new File(srcDir).listFiles(File::isFile);
        if (files == null || files.length == 0) {
            return false;
        }
        File dest = new File(destDir);
        if (!dest.exists() && !dest.mkdirs()) {
            return false;
        }
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dest, zipName)))) {
            for (File file : files) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream in = new FileInputStream(file)) {
                    copy(in, zip);
                }
                zip.closeEntry();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
