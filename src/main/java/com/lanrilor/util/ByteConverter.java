package com.lanrilor.util;

/**
 * Provides helper methods to convert a short to bytes and to reverse
 * the order of a byte array.
 */
public final class ByteConverter {
    
    /**
     * Converts a 16-bit short to an array of 2 bytes
     * @param value
     * @return an array of 2 bytes containing the 2 bytes 
     * of the 16-bit int passed in
     */
    public static byte[] shortToBytes(short value)
    {
        byte[] array = new byte[2];
        array[0] = (byte)(value & 0xFF);
        array[1] = (byte)((value >> 8) & 0xFF);
        return array;
    }
    

    public static byte[] reverseByteOrder(final byte[] byteArray) {
        byte[] flipped = null;
        if (byteArray == null) {
            return flipped;
        }
        flipped = new byte[byteArray.length];
        int maxIndex = flipped.length;
        for (int index = maxIndex - 1; index >= 0; index--) {
            flipped[maxIndex - (index + 1)] = byteArray[index];
        }
        return flipped;
    }
    
    private ByteConverter() {
        // prevent instantiation
    }  
}
