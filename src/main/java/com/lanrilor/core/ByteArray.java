package com.lanrilor.core;

/**
 * Wraps a byte array so it can be stored as a typed value, such as plist data.
 */
public final class ByteArray {
    private final byte[] mValue;

    public ByteArray(final byte[] value) {
        mValue = value;
    }

    public byte[] getValue() {
        return mValue;
    }
}
