package com.lanrilor.lang;

/**
 * Thrown when data can't be decrypted or its signature can't be verified.
 */
public class CryptoException extends Exception {
    private static final long serialVersionUID = 1L;

    public CryptoException(String message) {
        super(message);
    }
}
