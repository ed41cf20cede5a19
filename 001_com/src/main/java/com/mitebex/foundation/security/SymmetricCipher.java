/*
 * Encrypts and decrypts strings with AES-CBC under a key set through setKey. Both directions call
 * checkKey first and build a fresh Cipher on each call, so only the key and the shared
 * SecureRandom persist between calls. encrypt writes the IV followed by the cipher text, and
 * decrypt splits that back apart at byte 16.
 */
package com.mitebex.foundation.security;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric encryption of text with AES (CBC, PKCS5 padding, a random IV in front of the cipher text),
 * the result encoded as URL-safe Base64. The key (Base64 of 16, 24 or 32 bytes) is configured with
 * {@link #setKey(String)}; this class never makes one.
 */
public class SymmetricCipher {

    private static final String ALGORITHM = "AES";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private final SecureRandom random = new SecureRandom();
    private SecretKeySpec key;

    public SymmetricCipher() {
    }

    /**
     * @param base64Key the key, Base64 encoded
     */
    public void setKey(String base64Key) {
        byte[] bytes = Base64.getDecoder().decode(base64Key);
        // 16, 24 and 32 bytes select AES-128, -192 and -256. A rejected key leaves any earlier key
        // in place, and text that is not Base64 fails earlier, inside decode.
        if (bytes.length != 16 && bytes.length != 24 && bytes.length != 32) {
            throw new IllegalArgumentException("AES key must be 16, 24 or 32 bytes, not " + bytes.length);
        }
        this.key = new SecretKeySpec(bytes, ALGORITHM);
    }

    /**
     * @return the cipher text of the plain text
     */
    public String encrypt(String plainText) throws SymmetricCipherException {
        checkKey();
        try {
            // A fresh IV per call makes two encryptions of the same text differ, so cipher texts
            // cannot be compared to test whether the plain texts are equal.
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
            // Example: 5 UTF-8 bytes pad to one 16-byte block, so out holds 16 + 16 = 32 bytes,
            // which encode to 43 characters without padding.
            byte[] out = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
            return Base64.getUrlEncoder().withoutPadding().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new SymmetricCipherException(e.toString(), e);
        }
    }

    /**
     * @return the plain text of cipher text made by {@link #encrypt(String)} with the same key
     */
    public String decrypt(String cipherText) throws SymmetricCipherException {
        checkKey();
        try {
            byte[] in = Base64.getUrlDecoder().decode(cipherText);
            // Input no longer than the IV holds no cipher block; this exception passes through
            // because the catches below take other types.
            if (in.length <= IV_LENGTH) {
                throw new SymmetricCipherException("cipher text too short");
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(Arrays.copyOf(in, IV_LENGTH)));
            // A wrong key or changed text that breaks the padding, or a length that is not made of
            // whole blocks, throws a GeneralSecurityException that is rewrapped below.
            byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(plain, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new SymmetricCipherException("cipher text is not Base64", e);
        } catch (GeneralSecurityException e) {
            throw new SymmetricCipherException(e.toString(), e);
        }
    }

    private void checkKey() throws SymmetricCipherException {
        if (key == null) {
            throw new SymmetricCipherException("no key configured");
        }
    }
}
