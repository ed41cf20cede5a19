/*
 * Keeps a properties file encrypted at rest. loadProperties reads the whole file, decrypts it and
 * parses the result, and storeProperties serialises the properties and writes them encrypted. Both
 * go through crypt, which requires initialize to have loaded the key first. ECB mode uses no IV,
 * so the same plain bytes always encrypt to the same file bytes.
 */
package com.mitebex.foundation.security;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.apache.commons.io.FileUtils;

/**
 * Reads and writes a properties file that is encrypted as a whole with Triple DES (DESede/ECB/PKCS5).
 * {@link #initialize()} takes the 24-byte key, Base64 encoded, from the system property named by
 * {@link #KEY_PROPERTY}; without one it fails. This class never makes a key.
 */
public class UniversalTripleDES {

    /** Name of the system property that holds the Base64 key. */
    public static final String KEY_PROPERTY = "com.mitebex.foundation.security.UniversalTripleDES.key";

    private static final String ALGORITHM = "DESede";
    private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

    private SecretKey key;

    public UniversalTripleDES() {
    }

    /**
     * Loads the key.
     *
     * @throws IllegalStateException if no key is configured or it is not a Triple DES key
     */
    public void initialize() {
        String encoded = System.getProperty(KEY_PROPERTY);
        // A blank value fails like a missing one; the value is trimmed before decoding.
        if (encoded == null || encoded.trim().length() == 0) {
            throw new IllegalStateException("no Triple DES key in system property " + KEY_PROPERTY);
        }
        try {
            byte[] bytes = Base64.getDecoder().decode(encoded.trim());
            // Fewer than 24 decoded bytes fail in DESedeKeySpec and are reported as not a Triple
            // DES key, and only the first 24 bytes are used. A failed call leaves any earlier key
            // unchanged.
            key = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(new DESedeKeySpec(bytes));
        } catch (IllegalArgumentException e) {
            throw new IllegalStateException("Triple DES key is not Base64", e);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("not a Triple DES key", e);
        }
    }

    /**
     * @return the properties of the encrypted file
     */
    public Properties loadProperties(String path) throws IOException {
        byte[] plain = crypt(Cipher.DECRYPT_MODE, FileUtils.readFileToByteArray(new File(path)));
        Properties properties = new Properties();
        // Properties.load(InputStream) reads ISO 8859-1, the encoding that store writes.
        properties.load(new ByteArrayInputStream(plain));
        return properties;
    }

    /**
     * Writes the properties, encrypted, to the file.
     */
    public void storeProperties(Properties properties, String path) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // store adds a comment line with the current date, so saving unchanged properties still
        // changes the file bytes.
        properties.store(out, null);
        FileUtils.writeByteArrayToFile(new File(path), crypt(Cipher.ENCRYPT_MODE, out.toByteArray()));
    }

    private byte[] crypt(int mode, byte[] data) throws IOException {
        // Calling load or store before initialize fails here with an unchecked exception, not an
        // IOException.
        if (key == null) {
            throw new IllegalStateException("not initialized");
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(mode, key);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            // Decryption errors, such as bad padding under a wrong key, reach callers as
            // IOException.
            throw new IOException(e.toString(), e);
        }
    }
}
