/*
 * Bootstrap properties go through readProperties into parseProperties, which maps each known key
 * to a ConfigurationParameter and decrypts ENC(...) values on the way; storeBootstrapProperty
 * writes values back as given. The parameter-level encrypt and decrypt rewrite a value list in
 * place and skip nulls. Encrypt also skips values already in ENC form, so encryption never nests.
 * Every cipher call needs the key set by setSecret; without it requireKey throws
 * IllegalStateException.
 */
package com.mitebex.apex.dao.hibernate;

import com.mitebex.apex.model.config.Configuration;
import com.mitebex.apex.model.config.ConfigurationParameter;
import com.mitebex.apex.model.config.ConfigurationParameterKey;
import com.mitebex.apex.model.config.QualifiedConfigurationParameter;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts configuration values, and reads and writes the
 * bootstrap property files. A property names a {@link ConfigurationParameterKey};
 * its value lists the parameter's values separated by commas. An encrypted value
 * is written as ENC(base64 of IV and AES cipher text); plain values are read as
 * they are. The secret is set with {@link #setSecret(String)}.
 */
public class ConfigurationCipher {

    private static final String ENCRYPTED_PREFIX = "ENC(";
    private static final String ENCRYPTED_SUFFIX = ")";
    private static final String VALUE_SEPARATOR = ",";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * One generator serves all encrypt calls, so each value gets a fresh random IV and equal plain
     * texts encrypt differently.
     */
    private final SecureRandom random = new SecureRandom();

    /**
     * Null until setSecret runs; a later call replaces it.
     */
    private SecretKeySpec key;

    /**
     * @param secret the passphrase the AES key is derived from
     */
    public void setSecret(String secret) {
        try {
            // The first 16 bytes of the SHA-256 digest of the UTF-8 passphrase form a 128-bit AES
            // key, so the same passphrase always yields the same key; a null secret throws
            // NullPointerException.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(UTF8));
            key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Replaces the values of the parameter by their encrypted form.
     */
    public void encrypt(QualifiedConfigurationParameter parameter) {
        List<String> encrypted = new ArrayList<String>();
        for (String value : parameter.getValues()) {
            // A value already of the form ENC(...) is kept as is, so encrypting a parameter twice
            // leaves it as after the first time.
            encrypted.add(value == null || isEncrypted(value) ? value : encrypt(value));
        }
        parameter.setValues(encrypted);
    }

    /**
     * Replaces the encrypted values of the parameters by their plain form.
     */
    public void decrypt(Collection<QualifiedConfigurationParameter> parameters) {
        for (QualifiedConfigurationParameter parameter : parameters) {
            List<String> plain = new ArrayList<String>();
            for (String value : parameter.getValues()) {
                plain.add(decryptIfNeeded(value));
            }
            parameter.setValues(plain);
        }
    }

    /**
     * @param propertyFile path of a bootstrap property file
     * @return its parameters, decrypted
     */
    public Configuration loadBootstrapConfiguration(String propertyFile) {
        return parseProperties(readProperties(propertyFile));
    }

    /**
     * @param properties properties named after configuration parameter keys
     * @return the parameters; properties that name no key are left out
     */
    public Configuration parseProperties(Properties properties) {
        Configuration configuration = new Configuration();
        for (String name : properties.stringPropertyNames()) {
            ConfigurationParameterKey parameterKey;
            try {
                // Names are trimmed before matching the enum; a name matching no constant throws
                // IllegalArgumentException and the property is skipped.
                parameterKey = ConfigurationParameterKey.valueOf(name.trim());
            } catch (IllegalArgumentException e) {
                continue;
            }
            List<String> values = new ArrayList<String>();
            // The limit -1 keeps trailing empty strings: "a,,b," gives four values a, empty, b and
            // empty, each trimmed before the ENC test.
            for (String value : properties.getProperty(name).split(VALUE_SEPARATOR, -1)) {
                values.add(decryptIfNeeded(value.trim()));
            }
            configuration.put(parameterKey, new ConfigurationParameter(parameterKey, values));
        }
        return configuration;
    }

    /**
     * Writes one parameter into a bootstrap property file, keeping its other properties.
     */
    public void storeBootstrapProperty(String propertyFile, ConfigurationParameter parameter) {
        Properties properties = readProperties(propertyFile);
        StringBuilder value = new StringBuilder();
        // Values are joined with the same comma parseProperties splits on, and a null becomes an
        // empty string, so it reads back as empty rather than null.
        for (Object item : parameter.getValues()) {
            if (value.length() > 0) {
                value.append(VALUE_SEPARATOR);
            }
            value.append(item == null ? "" : item.toString());
        }
        // No encryption happens here, so the values are written exactly as the parameter holds
        // them.
        properties.setProperty(parameter.getKey().name(), value.toString());
        OutputStream out = null;
        try {
            out = new FileOutputStream(propertyFile);
            // Properties.store rewrites the whole file from the loaded set, so the other
            // properties survive but the file's own comments and layout do not.
            properties.store(out, null);
        } catch (IOException e) {
            // Failing to open or write the file becomes an IllegalStateException carrying the file
            // path.
            throw new IllegalStateException(propertyFile, e);
        } finally {
            close(out);
        }
    }

    private Properties readProperties(String propertyFile) {
        Properties properties = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(propertyFile);
            properties.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(propertyFile, e);
        } finally {
            close(in);
        }
        return properties;
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing left to do with the stream
            }
        }
    }

    private static boolean isEncrypted(String value) {
        // Only the outer markers are checked; a value that merely looks like ENC(...) but holds
        // invalid base64 fails later in decrypt.
        return value.startsWith(ENCRYPTED_PREFIX) && value.endsWith(ENCRYPTED_SUFFIX);
    }

    private String decryptIfNeeded(String value) {
        return value != null && isEncrypted(value) ? decrypt(value) : value;
    }

    private String encrypt(String value) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, requireKey(), new IvParameterSpec(iv));
            byte[] text = cipher.doFinal(value.getBytes(UTF8));
            // Layout: the 16-byte IV followed by the cipher text, base64-encoded inside ENC( and
            // ); decrypt relies on this order.
            byte[] all = new byte[iv.length + text.length];
            System.arraycopy(iv, 0, all, 0, iv.length);
            System.arraycopy(text, 0, all, iv.length, text.length);
            return ENCRYPTED_PREFIX + Base64.getEncoder().encodeToString(all) + ENCRYPTED_SUFFIX;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private String decrypt(String value) {
        try {
            byte[] all = Base64.getDecoder().decode(
                    value.substring(ENCRYPTED_PREFIX.length(), value.length() - ENCRYPTED_SUFFIX.length()));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The first IV_LENGTH bytes are the IV and the rest the cipher text, as encrypt writes
            // them; a wrong key or damaged text fails in doFinal with a GeneralSecurityException.
            cipher.init(Cipher.DECRYPT_MODE, requireKey(), new IvParameterSpec(all, 0, IV_LENGTH));
            return new String(cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH), UTF8);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        } catch (IllegalArgumentException e) {
            // Invalid base64 raises IllegalArgumentException, wrapped like a cipher failure so
            // callers see one exception type.
            throw new IllegalStateException(e);
        }
    }

    private SecretKeySpec requireKey() {
        if (key == null) {
            throw new IllegalStateException("ConfigurationCipher: no secret set");
        }
        return key;
    }
}
