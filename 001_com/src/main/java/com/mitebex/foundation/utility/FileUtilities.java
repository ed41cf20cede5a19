/*
 * Static file helpers built on java.io and Commons IO: a sorted, suffix-filtered listing of a
 * folder's plain files, reading a whole file as text, and deleting a file or a folder tree. The
 * methods are independent and share no state.
 */
package com.mitebex.foundation.utility;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * File helpers: listing a folder by name suffix, reading a text file, deleting a file or folder tree.
 */
public final class FileUtilities {

    private FileUtilities() {
    }

    /**
     * @return the files of the folder whose names end with the suffix, sorted by name
     * @throws IOException if the folder does not exist or cannot be read
     */
    public static File[] listFiles(File folder, final String suffix) throws IOException {
        // A null or non-folder argument fails at once with FileNotFoundException whose message is
        // the path text, for example "null".
        if (folder == null || !folder.isDirectory()) {
            throw new FileNotFoundException(String.valueOf(folder));
        }
        File[] files = folder.listFiles(new FileFilter() {
            public boolean accept(File file) {
                // Subfolders are always left out, and a null suffix accepts every plain file. The
                // match is case-sensitive, so ".csv" skips "A.CSV".
                return file.isFile() && (suffix == null || file.getName().endsWith(suffix));
            }
        });
        // File.listFiles gives null on an I/O error even for an existing folder, and that becomes
        // an IOException here.
        if (files == null) {
            throw new IOException(folder.getPath());
        }
        // File compares by abstract path name; all entries share one folder, so this orders them
        // by name.
        java.util.Arrays.sort(files);
        return files;
    }

    /**
     * @return the whole content of the file decoded with the encoding (platform default when empty)
     */
    public static String read(File file, String encoding) throws IOException {
        // Both null and an empty encoding are passed on as null, which Commons IO reads with the
        // platform default charset.
        return FileUtils.readFileToString(file, encoding == null || encoding.length() == 0 ? null : encoding);
    }

    /**
     * Deletes a file, or a folder with everything in it.
     *
     * @return true if nothing is left at the path
     */
    public static boolean delete(File file) throws IOException {
        // A path that does not exist is left alone and reported as false.
        if (!file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            FileUtils.deleteDirectory(file);
        } else if (!file.delete()) {
            throw new IOException(file.getPath());
        }
        // Existence is checked again after deleting, so the result reflects what is on disk.
        return !file.exists();
    }
}
