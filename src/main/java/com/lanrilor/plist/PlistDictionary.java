package com.lanrilor.plist;

import android.util.Base64;
import android.util.Xml;

import com.lanrilor.core.ByteArray;
import com.lanrilor.core.Guard;
import com.lanrilor.util.Logger;
import com.lanrilor.xml.XmlSerializable;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Maps string keys to typed values and writes them as a plist <dict> element; a nested dictionary
 * is stored as a value of type DICT.
 */
public class PlistDictionary implements XmlSerializable {

	static final String DICT_NODE = "dict";
	static final String KEY_NODE = "key";
	static final String STR_NODE = "string";
	static final String REAL_NODE = "real";
	static final String INT_NODE = "integer";
	static final String DATA_NODE = "data";
	static final String TRUE_NODE = "true";
	static final String FALSE_NODE = "false";
	static final String PLIST_NODE = "plist";
	
	/**
	 * HashMap, so writeXml emits entries in no fixed order, and a later put with the same key
	 * replaces the earlier value.
	 */
	private final Map<String, PlistObject<?>> mMap = new HashMap<String, PlistObject<?>>();
	
	/**
	 * Gets the value associated with the specified key, cast to type T.
	 * 
	 * @param key your key to the value you're looking for.
	 * @return the value associated with the key.
	 * @throws PlistException if the key does not exist or the value for the
	 *             key could not be cast to type T.
	 */
	public <T> T get(final String key) throws PlistException {
		Guard.argumentIsNotNullOrEmpty(key);
	
		// A missing key is reported here as a PlistException, before the lookup would yield null.
		checkKey(key);
		
		try
		{
			@SuppressWarnings("unchecked")
			PlistObject<T> obj = (PlistObject<T>)mMap.get(key);
			return obj.value;
		}
		catch(ClassCastException e)
		{
			throw new PlistException("Object for key could not be cast.");
		}
	}
	
	/**
	 * Places the key, value pair in the dictionary.
	 * @param key the key to set.
	 * @param value the value of the key.
	 */
	public <T> void put(final String key, final T value) {
		Guard.argumentIsNotNullOrEmpty(key);
		
		// PlistObject fixes the type from the value's runtime class at this point; its constructor
		// guards against a null value.
		mMap.put(key, new PlistObject<T>(value));
	}

	private void checkKey(String key) throws PlistException {

		if (!mMap.containsKey(key)) {
			throw new PlistException("Key does not exist");
		}
	}

	/**
	 * Writes the data contained in the plist to the specified serializer. 
	 * Note: This does not write the <plist> or XML version tags.
	 */
	@Override
	public void writeXml(XmlSerializer serializer)
			throws IllegalArgumentException, IllegalStateException, IOException {
		Guard.argumentIsNotNull(serializer);
		
		serializer.startTag("", DICT_NODE);

		for (Map.Entry<String, PlistObject<?>> entry : mMap.entrySet()) {
			PlistObject.PlistObjectType type = entry.getValue().getType();
			
			// Entries of unknown type are dropped whole; the check comes before addKeyTag so no
			// <key> is written without a value.
			if (type == null || type == PlistObject.PlistObjectType.UNKNOWN) {
				continue; // Skip
			}
			
			addKeyTag(serializer, entry.getKey());
			switch (entry.getValue().getType()) {

			case DATA:
				serializer.startTag("", DATA_NODE);
				// NO_WRAP keeps the base64 text on one line with no line breaks.
				serializer.text(Base64.encodeToString(
						((ByteArray)entry.getValue().value)
						.getValue(), Base64.NO_WRAP));
				serializer.endTag("", DATA_NODE);
				break;

			case DICT:
				// The inner dictionary writes its own elements through this serializer.
				((PlistDictionary) entry.getValue().value).writeXml(serializer);
				break;

			case REAL:
				serializer.startTag("", REAL_NODE);
				serializer.text(String.valueOf(entry.getValue().value));
				serializer.endTag("", REAL_NODE);
				break;

			case INTEGER:
				serializer.startTag("", INT_NODE);
				serializer.text(String.valueOf(entry.getValue().value));
				serializer.endTag("", INT_NODE);
				break;

			case BOOLEAN:
				// Booleans are empty <true/> or <false/> elements, which the parser reads on the
				// start tag.
				if ((Boolean) entry.getValue().value) {
					serializer.startTag("", TRUE_NODE);
					serializer.endTag("", TRUE_NODE);
				} else {
					serializer.startTag("", FALSE_NODE);
					serializer.endTag("", FALSE_NODE);
				}
				break;

			// STRING values are written here.
			default:
				serializer.startTag("", STR_NODE);
				serializer.text((String) entry.getValue().value);
				serializer.endTag("", STR_NODE);
			}
		}
		serializer.endTag("", DICT_NODE);
		serializer.flush();
	}
	
	@Override
	public String toXml() {
		// Serializer errors are logged, not thrown; whatever was written before the error is
		// returned.
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			writeXml(serializer);
			serializer.flush();
		} catch (IllegalArgumentException e) {
			Logger.e("Error in serializing to XML.", e);
		} catch (IllegalStateException e) {
			Logger.e("Error in serializing to XML.", e);
		} catch (IOException e) {
			Logger.e("Error in serializing to XML.", e);
		}
		return writer.toString();
	}

	private void addKeyTag(XmlSerializer serializer, String key) throws IllegalArgumentException, IllegalStateException, IOException {
		serializer.startTag("", KEY_NODE);
		serializer.text(key);
		serializer.endTag("", KEY_NODE);
	}
	
	@Override
	public void fromXml(String xmlString) throws SAXException {
		PlistParser parser = new PlistParser();
		Xml.parse(xmlString, parser);
		// The map is cleared only after parsing succeeds, so a SAXException from Xml.parse leaves
		// the current contents in place.
		mMap.clear();
		mMap.putAll(parser.getPlistDictionary().mMap);
	}

}
