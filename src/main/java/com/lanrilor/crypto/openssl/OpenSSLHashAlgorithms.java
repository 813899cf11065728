package com.lanrilor.crypto.openssl;

/**
 * File hash algorithms for OpenSSLCryptUtil.generateFileHash.
 */
public enum OpenSSLHashAlgorithms {
    UNKNOWN_ALGORITHM(null), SHA1("SHA-1"), SHA256("SHA-256");

    private final String mName;

    OpenSSLHashAlgorithms(String name) {
        mName = name;
    }

    /** The algorithm name the crypto library takes. */
    public static String getHashAlgo(OpenSSLHashAlgorithms type) {
        return type.mName;
    }
}
