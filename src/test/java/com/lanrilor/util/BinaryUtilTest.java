/*
 * Exercises BinaryUtil's bit fields on byte arrays and ints and its MAC text parser. It also
 * covers ByteConverter's byte order helpers and BinaryFileUtility's save, load and delete, run
 * under Robolectric so a real Context gives the files directory.
 */
package com.lanrilor.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BinaryUtilTest {

    @Test
    public void bitFieldsOnBytesAndInts() {
        byte[] bits = new byte[2];
        // Bits count from the low bit of byte 0 upward, so bits 3 and 7 give 0x08|0x80 = 0x88 in
        // byte 0, and bit 9 is bit 1 of byte 1, 0x02.
        BinaryUtil.set(3, bits);
        BinaryUtil.set(7, bits);
        BinaryUtil.set(9, bits);
        assertArrayEquals(new byte[] {(byte) 0x88, 0x02}, bits);
        assertTrue(BinaryUtil.isset(7, bits));
        assertTrue(BinaryUtil.isset(9, bits));
        BinaryUtil.unset(7, bits);
        assertFalse(BinaryUtil.isset(7, bits));
        assertTrue(BinaryUtil.isSet((byte) 0x80, 7));
        assertFalse(BinaryUtil.isSet((byte) 0x7F, 7));
        BinaryUtil.set(0, bits);
        BinaryUtil.set(1, bits);
        // Before this call byte 0 holds 0x0B (bits 0, 1 and 3); the expected result clears only
        // bits 0 and 1, leaving bits 3 and 9.
        BinaryUtil.unset(bits);
        assertArrayEquals(new byte[] {0x08, 0x02}, bits);
        // The bit comes first: 1 with bit 5 set is 0x21.
        assertEquals(0x21, BinaryUtil.set(5, 1));
        // Bits are ORed, so the repeated 2 counts once: 0x01|0x04|0x10 = 0x15, not 0x19.
        assertEquals(0x15, BinaryUtil.getSingularRepresentation(Arrays.asList(0, 2, 4, 2)));
        assertEquals(0xC0000000, BinaryUtil.getSingularRepresentation(Arrays.asList(30, 31)));
    }

    @Test
    public void macAddressNeedsSeventeenCharacters() {
        // Seventeen characters are six two-digit hex bytes and five colons; either letter case
        // parses.
        assertArrayEquals(new byte[] {0x00, 0x1A, 0x2B, 0x3C, 0x4D, (byte) 0xFF},
                BinaryUtil.convertStringMacToBytes("00:1a:2B:3c:4D:ff"));
        // Too short or null input gives six zero bytes rather than an exception.
        assertArrayEquals(new byte[6], BinaryUtil.convertStringMacToBytes("00:1a:2B:3c:4D"));
        assertArrayEquals(new byte[6], BinaryUtil.convertStringMacToBytes(null));
    }

    @Test
    public void byteConverter() {
        assertArrayEquals(new byte[] {0x34, 0x12}, ByteConverter.shortToBytes((short) 0x1234));
        assertArrayEquals(new byte[] {3, 2, 1}, ByteConverter.reverseByteOrder(new byte[] {1, 2, 3}));
        assertNull(ByteConverter.reverseByteOrder(null));
    }

    @Test
    public void binaryFileSavesAppendsLoadsAndDeletes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File("cache.dat");
        // A second save appends rather than replaces, and the relative name is resolved under the
        // app's files directory.
        BinaryFileUtility.save(context, file, new byte[] {1, 2});
        BinaryFileUtility.save(context, file, new byte[] {3});
        assertTrue(new File(context.getFilesDir(), "cache.dat").exists());
        assertArrayEquals(new byte[] {1, 2, 3}, BinaryFileUtility.load(context, file));
        BinaryFileUtility.delete(context, file);
        try {
            BinaryFileUtility.load(context, file);
            throw new AssertionError("deleted file still loads");
        } catch (FileNotFoundException expected) {
        }
        // An app that targets a newer platform, where world-readable files are refused, saves too.
        context.getApplicationInfo().targetSdkVersion = 34;
        BinaryFileUtility.save(context, file, new byte[] {4});
        assertArrayEquals(new byte[] {4}, BinaryFileUtility.load(context, file));
    }
}
