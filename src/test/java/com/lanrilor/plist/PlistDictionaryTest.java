package com.lanrilor.plist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanrilor.core.ByteArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlistDictionaryTest {

    @Test
    public void writesAndReadsBackEveryTypeWithNestedDictionary() throws Exception {
        PlistDictionary inner = new PlistDictionary();
        inner.put("name", "inner <value>");
        inner.put("on", false);
        PlistDictionary dict = new PlistDictionary();
        dict.put("string", "a & b");
        dict.put("integer", 42);
        dict.put("real", 3.5);
        dict.put("true", true);
        dict.put("data", new ByteArray(new byte[] {1, 2, 3}));
        dict.put("inner", inner);

        String xml = dict.toXml();
        assertTrue(xml, xml.contains("<key>inner</key><dict>"));
        PlistDictionary read = new PlistDictionary();
        read.fromXml(xml);

        assertEquals("a & b", read.get("string"));
        assertEquals(Integer.valueOf(42), read.get("integer"));
        assertEquals(3.5, read.<Number>get("real").doubleValue(), 0);
        assertEquals(Boolean.TRUE, read.get("true"));
        assertArrayEquals(new byte[] {1, 2, 3}, read.<ByteArray>get("data").getValue());
        PlistDictionary readInner = read.get("inner");
        assertEquals("inner <value>", readInner.get("name"));
        assertEquals(Boolean.FALSE, readInner.get("on"));
    }

    @Test
    public void missingKeyThrowsPlistException() {
        PlistDictionary dict = new PlistDictionary();
        dict.put("number", 1);
        try {
            dict.get("absent");
            fail();
        } catch (PlistException expected) {
        }
    }
}
