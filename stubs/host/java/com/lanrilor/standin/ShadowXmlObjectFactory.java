/*
 * Robolectric shadow, for tests and the example only: android.util.Xml.parse asks
 * libcore.util.XmlObjectFactory for a SAX reader backed by Android's native Expat, which Robolectric
 * lacks. This hands out the JDK's namespace-aware SAX reader instead.
 */
package com.lanrilor.standin;

import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.XMLReader;

@Implements(className = "libcore.util.XmlObjectFactory", isInAndroidSdk = false)
public class ShadowXmlObjectFactory {

    @Implementation
    protected static XMLReader newXMLReader() throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newSAXParser().getXMLReader();
    }
}
