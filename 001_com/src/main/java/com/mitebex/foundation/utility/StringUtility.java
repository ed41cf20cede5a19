/*
 * Stateless string helpers: emptiness that ignores white space, English-locale capitalization,
 * case-insensitive membership, turning values into string lists, a salted SHA-256 digest rendered
 * as Base64, and CRC-32 checksums with a matching check. The checksum pair must use the same
 * encoding on both sides, because the CRC is taken over the encoded bytes.
 */
package com.mitebex.foundation.utility;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;

/**
 * String helpers: emptiness tests, case helpers, salted password hashing and text checksums.
 */
public final class StringUtility {

    private static final String HASH_ALGORITHM = "SHA-256";

    private StringUtility() {
    }

    /**
     * @return true if the string is null or holds only white space
     */
    public static boolean isEmptyString(String value) {
        // trim removes every character up to and including the space character, so a value of only
        // spaces and tabs counts as empty.
        return value == null || value.trim().length() == 0;
    }

    /**
     * @return the string with its first letter in upper case and the rest in lower case
     */
    public static String initialUpperCase(String value) {
        if (value == null || value.length() == 0) {
            return value;
        }
        // Locale.ENGLISH keeps the result independent of the default locale, for example of
        // Turkish dotted-i rules; "hELLO" becomes "Hello".
        return value.substring(0, 1).toUpperCase(Locale.ENGLISH) + value.substring(1).toLowerCase(Locale.ENGLISH);
    }

    /**
     * @return true if the collection holds the string, ignoring case
     */
    public static boolean containsIgnoreCase(Collection<String> values, String value) {
        if (values == null || value == null) {
            return false;
        }
        for (String candidate : values) {
            // equalsIgnoreCase is false for a null candidate, so null elements never match.
            if (value.equalsIgnoreCase(candidate)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the string forms of the values, in order
     */
    public static List<String> asStringList(Iterable<?> values) {
        List<String> result = new ArrayList<String>();
        if (values != null) {
            for (Object value : values) {
                // String.valueOf turns a null element into the text "null" instead of skipping it.
                result.add(String.valueOf(value));
            }
        }
        return result;
    }

    /**
     * @return the string forms of the values, in order
     */
    public static List<String> asStringList(Object... values) {
        List<String> result = new ArrayList<String>();
        // A null array gives an empty list, and null elements become "null".
        if (values != null) {
            for (Object value : values) {
                result.add(String.valueOf(value));
            }
        }
        return result;
    }

    /**
     * One-way salted hash of a password (SHA-256 over salt and UTF-8 text, Base64 encoded).
     *
     * @return the hash, or null for a null password
     */
    public static String encrypt(String password, byte[] salt) {
        if (password == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance(HASH_ALGORITHM);
            // The salt is hashed before the password, so the same password with different salts
            // gives different hashes; a null salt hashes the password alone.
            if (salt != null) {
                digest.update(salt);
            }
            digest.update(password.getBytes(StandardCharsets.UTF_8));
            // A SHA-256 digest is 32 bytes, which Base64 encodes as 44 characters with padding.
            return Base64.getEncoder().encodeToString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide SHA-256, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the CRC-32 checksum (hexadecimal) of the text's bytes in the given encoding
     */
    public static String getChecksum(String text, String encoding) throws UnsupportedEncodingException {
        CRC32 crc = new CRC32();
        // Null text throws NullPointerException, and an unknown encoding name throws
        // UnsupportedEncodingException.
        crc.update(text.getBytes(encoding));
        // The hex has no leading zeros and is lower case: a CRC of 0x0000ABCD gives "abcd", not
        // "0000abcd".
        return Long.toHexString(crc.getValue());
    }

    /**
     * @return true if the checksum belongs to the text
     */
    public static boolean isValidChecksum(String text, String encoding, String checksum) throws UnsupportedEncodingException {
        // A null checksum is false without computing anything, and the comparison ignores case, so
        // "ABCD" matches "abcd".
        return checksum != null && getChecksum(text, encoding).equalsIgnoreCase(checksum);
    }
}
