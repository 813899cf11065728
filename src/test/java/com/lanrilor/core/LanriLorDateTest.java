package com.lanrilor.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

/**
 * Checks that the text, HMAC and byte forms of LanriLorDate all carry UTC fields.
 */
public class LanriLorDateTest {

    @Test
    public void utcFieldsInEveryForm() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // A default zone with a non-zero offset would make local-time output fail these checks, so
        // passing them proves the fields are UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            // 2024-01-05 03:04:05.500 UTC
            LanriLorDate date = new LanriLorDate(new Date(1704423845500L));
            assertEquals("2024-01-05:03:04:05:500", date.toString());
            assertEquals("01/05/2024 03:04:05", date.getHMACDate());
            assertArrayEquals(new byte[] {(byte) 0xE8, 0x07, 1, 0, 5, 0, 3, 0, 4, 0, 5, 0, (byte) 0xF4, 0x01},
                    date.getByteValue());
        } finally {
            // Restored so later tests in the same JVM see the original zone.
            TimeZone.setDefault(zone);
        }
    }
}
