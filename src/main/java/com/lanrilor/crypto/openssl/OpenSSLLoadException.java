package com.lanrilor.crypto.openssl;

/**
 * Thrown when the crypto library could not be loaded.
 */
public class OpenSSLLoadException extends Exception {
    private static final long serialVersionUID = 1L;

    public OpenSSLLoadException(LibLoadState state) {
        super("Crypto library load failed: " + state);
    }
}
