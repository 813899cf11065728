package com.lanrilor.crypto.openssl;

/**
 * Thrown when the crypto library could not be loaded.
 */
public class OpenSSLLoadException extends Exception {
    private static final long serialVersionUID = 1L;

    private final LibLoadState mState;

    public OpenSSLLoadException(LibLoadState state) {
        super("Crypto library load failed: " + state);
        mState = state;
    }

    public LibLoadState getState() {
        return mState;
    }
}
