package com.lanrilor.xml;

import java.io.IOException;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

/**
 * An object that writes itself as XML and reads itself back from it.
 */
public interface XmlSerializable {

    void writeXml(XmlSerializer serializer) throws IllegalArgumentException, IllegalStateException, IOException;

    String toXml();

    void fromXml(String xmlString) throws SAXException;
}
