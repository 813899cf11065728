package com.lanrilor.crypto.openssl;

/**
 * Outcome of OpenSSLWrapper.LoadLibraries: the FIPS (ARMv7) library, the plain OpenSSL library, or
 * neither.
 */
public enum LibLoadState {
    ARMV7_SUCCESS, OPENSSL_SUCCESS, LOAD_FAILED
}
