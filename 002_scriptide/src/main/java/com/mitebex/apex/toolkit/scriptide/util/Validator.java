package com.mitebex.apex.toolkit.scriptide.util;

import java.io.File;
import java.util.Vector;

/**
 * Throws standard {@link IllegalArgumentException}s.
 */
public class Validator {

    /**
     * Throw an {@link IllegalArgumentException} if the argument is null.
     *
     * @param obj  the object to validate
     */
    public static void nonnull(Object obj) {
        if (obj == null) {
            throw StandardExceptions.newInstance(
                IllegalArgumentException.class,
                Validator.messages[9]);
        }
    }

    /**
     * Throw a {@link IllegalArgumentException} if the string is null
     * or has no non-whitespace characters.
     *
     * @param s  the string to validate
     */
    public static void nonempty(String s) {
        Validator.nonnull(s);
        if (s.trim().length() == 0) {
            throw StandardExceptions.newInstance(
                IllegalArgumentException.class,
                Validator.messages[2]);
        }
    }

    /**
     * Throws an {@link IllegalArgumentException} if the file is
     * null, or it doesn't exist, or it is not a file.
     *
     * @param file  the file to validate
     */
    public static void filePath(File file) {
        Validator.nonnull(file);
        if (!file.exists()) {
            throw StandardExceptions.newInstance(
                IllegalArgumentException.class,
                Validator.messages[5],
                file.getAbsolutePath());
        }
        if (!file.isFile()) {
            throw StandardExceptions.newInstance(
                IllegalArgumentException.class,
                Validator.messages[4],
                file.getAbsolutePath());
        }
    }

    /**
     * Throws an {@link IllegalArgumentException} if the file is
     * null, or it doesn't exist, or it is not a directory.
     *
     * @param file  the file to validate
     */
    public static void dirPath(File file) {
        Validator.nonnull(file);
        if (!file.exists()) {
            throw StandardExceptions.newInstance(
                IllegalArgumentException.class,
                Validator.messages[5],
                file.getAbsolutePath());
        }
        if (!file.isDirectory()) {
            throw StandardExceptions.newInstance(
                IllegalArgumentException.class,
                Validator.messages[7],
                file.getAbsolutePath());
        }
    }

    /**
     * Throws an {@link IllegalArgumentException} if the file is
     * null, or it is an existing directory.
     *
     * @param file  the file to validate
     */
    public static void notDirPath(File file) {
        Validator.nonnull(file);
        if (file.exists() && file.isDirectory()) {
            throw StandardExceptions.newInstance(
                IllegalArgumentException.class,
                Validator.messages[0],
                file.getAbsolutePath());
        }
    }

    /**
     * Throws an {@link IllegalArgumentException} if string is null
     * or is not valid as CDATA content.
     *
     * @param s  string to check
     */
    public static void cdata(String s) {
        Validator.nonnull(s);
        if (s.contains(Validator.messages[10])) {
            throw StandardExceptions.newInstance(
                    IllegalArgumentException.class,
                    Validator.messages[11],
                    s);
        }
    }

    /**
     * Throws a {@link IllegalArgumentException} if <code>value</code>
     * doesn't fall in the range from <code>minimum</code>
     * to <code>maximum</code>, inclusively.
     * 
     * @param value
     * @param minimum
     * @param maximum
     */
    public static void inRange(int value, int minimum, int maximum) {
        if ((value < minimum) || (value > maximum)) {
            throw StandardExceptions.newInstance(IllegalArgumentException.class, Validator.messages[6],
                value, minimum, maximum);
        }
    }

    public static void positive(int value) {
        if (value <= 0) {
            throw StandardExceptions.newInstance(IllegalArgumentException.class, Validator.messages[3], value);
        }
    }

    public static void positive(long value) {
        if (value <= 0L) {
            throw StandardExceptions.newInstance(IllegalArgumentException.class, Validator.messages[3],
                value);
        }
    }

    public static void contains(Vector v, Object o) {
        Validator.nonnull(v);
        Validator.nonnull(o);
        if (!v.contains(o)) {
            throw StandardExceptions.newInstance(
                IllegalArgumentException.class,
                messages[1],
                o.toString()
                );
        }
    }

    /**
     * Throws a {@link IllegalArgumentException} if the Vector
     * contains the given object.
     */
    public static void doesNotContain(Vector v, Object o) {
        Validator.nonnull(v);
        Validator.nonnull(o);
        if (v.contains(o)) {
            throw StandardExceptions.newInstance(
                IllegalArgumentException.class,
                messages[8],
                o.toString());
        }
    }

    /**
     * Flag read by the utility loops; they stop early when it is nonzero.
     */
    public static int zero = 0;

    /**
     * Unmasks a string stored XOR-masked in the class file.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0: mask = 88; break;
                case 1: mask = 97; break;
                case 2: mask = 51; break;
                case 3: mask = 6; break;
                default: mask = 58; break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private static final String[] messages  = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
    };
}
