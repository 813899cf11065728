package com.lanrilor.crypto.util;

public final class BasicUtil {

    private BasicUtil() {
    }

    /**
     * XORs two arrays byte by byte, as far as the shorter one goes.
     */
    public static byte[] xorBytes(byte[] first, byte[] second) {
        byte[] result = new byte[Math.min(first.length, second.length)];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) (first[i] ^ second[i]);
        }
        return result;
    }

    /** Lower-case hex of the bytes. */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
