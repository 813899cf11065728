/*
 * Round-trips PlistDictionary through its XML form and reads hand-written plist text. The tests
 * cover strings needing XML escapes, integers, reals, booleans, binary data and a nested
 * dictionary. They also check that whitespace between elements is skipped, empty strings survive,
 * and reals ignore the default locale. A missing key raises PlistException.
 */
package com.lanrilor.plist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanrilor.core.ByteArray;

import java.util.Locale;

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
        // "&" and "<" must be escaped on write and restored on read.
        dict.put("string", "a & b");
        dict.put("integer", 42);
        dict.put("real", 3.5);
        dict.put("true", true);
        dict.put("data", new ByteArray(new byte[] {1, 2, 3}));
        dict.put("inner", inner);

        String xml = dict.toXml();
        // The writer emits no whitespace between a key and its nested dict element.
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
    public void readsIndentedPlistEmptyStringsAndRealsWhateverTheLocale() throws Exception {
        PlistDictionary read = new PlistDictionary();
        // The indented, newline-separated plist with its XML header checks that the reader skips
        // whitespace text between elements.
        read.fromXml("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\">\n<dict>\n"
                + "\t<key>ServerName</key>\n\t<string>mdm.example</string>\n"
                + "\t<key>Port</key>\n\t<integer>8443</integer>\n</dict>\n</plist>\n");
        assertEquals("mdm.example", read.get("ServerName"));
        assertEquals(Integer.valueOf(8443), read.get("Port"));

        Locale locale = Locale.getDefault();
        // The German locale uses a decimal comma. Writing 2.5 under it must still read back as
        // 2.5, and the previous default is restored in finally.
        Locale.setDefault(Locale.GERMANY);
        try {
            PlistDictionary dict = new PlistDictionary();
            dict.put("note", "");
            dict.put("ratio", 2.5);
            read.fromXml(dict.toXml());
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals("", read.get("note"));
        assertEquals(2.5, read.<Number>get("ratio").doubleValue(), 0);
    }

    @Test
    public void missingKeyThrowsPlistException() {
        PlistDictionary dict = new PlistDictionary();
        dict.put("number", 1);
        try {
            // get on an absent key throws instead of returning null; fail() runs only if nothing
            // is thrown.
            dict.get("absent");
            fail();
        } catch (PlistException expected) {
        }
    }
}
