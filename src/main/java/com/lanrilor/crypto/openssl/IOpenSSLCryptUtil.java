package com.lanrilor.crypto.openssl;

public interface IOpenSSLCryptUtil {

    /**
     * Base64 of the seed's hash with the named algorithm, such as "SHA-256".
     */
    String generateSeedHash(String seed, String shaCipher);

    String generateSeedHash(byte[] seedBytes, String shaCipher);
}
