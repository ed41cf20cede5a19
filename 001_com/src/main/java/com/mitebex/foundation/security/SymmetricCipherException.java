/*
 * Checked exception of SymmetricCipher, so callers must handle failed encryption or decryption;
 * the two-argument form keeps the underlying crypto or decoding error as the cause.
 */
package com.mitebex.foundation.security;

/**
 * Thrown when text cannot be encrypted or decrypted.
 */
public class SymmetricCipherException extends Exception {

    private static final long serialVersionUID = 1L;

    public SymmetricCipherException(String message) {
        super(message);
    }

    public SymmetricCipherException(String message, Throwable cause) {
        super(message, cause);
    }
}
