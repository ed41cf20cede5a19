/*
 * Static file helpers that open readers and writers in a named charset, copy a stream into a file
 * and read a whole file into a string. Writing paths go through makeParent, so missing parent
 * directories are created before the file is opened.
 */
package com.mitebex.apex.toolkit.scriptide.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * File helpers of the IDE.
 */
public final class FileUtilities {

    private FileUtilities() {
    }

    /**
     * Copies a stream into a file, creating the parent directories.
     * @param in source stream (not closed)
     * @param file target file
     * @throws IOException if reading or writing fails
     */
    public static void copy(InputStream in, File file) throws IOException {
        Validator.nonnull(in);
        Validator.nonnull(file);
        makeParent(file);
        // The caller keeps ownership of the input stream; only the output stream opened here is
        // closed, even when reading fails.
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            // Each read may fill only part of the buffer, so only the n bytes it returned are
            // written; -1 marks the end of the stream.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
        }
    }

    /**
     * Opens a file for writing in the given encoding, creating the parent directories.
     * @param file file
     * @param encoding charset name
     * @return writer
     * @throws IOException if the file cannot be opened
     */
    public static BufferedWriter getFileWriter(File file, String encoding) throws IOException {
        Validator.nonnull(file);
        Validator.nonempty(encoding);
        makeParent(file);
        // FileOutputStream without append truncates any existing file; the caller must close the
        // returned writer.
        return new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), encoding));
    }

    /**
     * Opens a file for reading in the given encoding.
     * @param file file
     * @param encoding charset name
     * @return reader
     * @throws IOException if the file cannot be opened
     */
    public static BufferedReader getFileReader(File file, String encoding) throws IOException {
        Validator.nonnull(file);
        Validator.nonempty(encoding);
        // Creates no directories; a missing file fails with an IOException from FileInputStream.
        return new BufferedReader(new InputStreamReader(new FileInputStream(file), encoding));
    }

    /**
     * Reads a whole file.
     * @param file file
     * @param encoding charset name
     * @return the content
     * @throws IOException if the file cannot be read
     */
    public static String read(File file, String encoding) throws IOException {
        BufferedReader reader = getFileReader(file, encoding);
        // The reader is closed even if reading fails.
        try {
            return TextUtilities.read(reader);
        } finally {
            reader.close();
        }
    }

    /**
     * Uses the absolute file, so a bare name such as script.xml still has a parent, the working
     * directory. An existing directory is left alone, and a failed mkdirs raises an IOException
     * carrying the parent's path.
     */
    private static void makeParent(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException(parent.getAbsolutePath());
        }
    }
}
