package com.lanrilor.plist;

import android.util.Base64;

import com.lanrilor.core.ByteArray;
import com.lanrilor.util.Logger;

import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.util.Locale;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that rebuilds a PlistDictionary; the outermost <dict> becomes the root, and each
 * inner <dict> is built while its parent waits on a stack.
 */
class PlistParser extends DefaultHandler
{
	private PlistDictionary mDict;
	private Stack<PlistDictionary> mDictStack = new Stack<PlistDictionary>();
	// Keys under which the nested dictionaries will be stored in their parents
	private Stack<String> mKeyStack = new Stack<String>();
	
	private String mLastKey = null;
	private String mLastValue = null;
	
	private final StringBuilder mSb = new StringBuilder();
	
	
	public PlistDictionary getPlistDictionary() {
		return mDict;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Text before this tag, such as the indentation between elements, is not part of its value.
		mSb.delete(0, mSb.length());
		
		if(localName.equalsIgnoreCase(PlistDictionary.DICT_NODE))
		{
			if(mDict == null)
			{
				mDict = new PlistDictionary();
			}
			else {
				mDictStack.push(mDict);
				// The key read just before this <dict> is saved so the child can be stored under
				// it when it closes.
				mKeyStack.push(mLastKey);
				mDict = new PlistDictionary();
			}
		}
		else if(localName.equalsIgnoreCase(PlistDictionary.TRUE_NODE))
		{
			// true and false are empty elements, so they are stored on the start tag rather than
			// the end tag.
			mDict.put(mLastKey, true);
		}
		else if(localName.equalsIgnoreCase(PlistDictionary.FALSE_NODE)) {
			mDict.put(mLastKey, false);
		}
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		// SAX may deliver one element's text in several chunks; they are joined here and consumed
		// at the end tag.
		mSb.append(ch, start, length);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		
		// An element with no text has the empty string as its value.
		mLastValue = mSb.toString();
		mSb.delete(0, mSb.length());
		
		if(localName.equalsIgnoreCase(PlistDictionary.KEY_NODE))
		{
			mLastKey = mLastValue;
		}
		else if(localName.equalsIgnoreCase(PlistDictionary.STR_NODE))
		{
			mDict.put(mLastKey, mLastValue);
		}
		else if(localName.equalsIgnoreCase(PlistDictionary.DATA_NODE))
		{
			byte[] data = null;
			try
			{
				data = Base64.decode(mLastValue, Base64.DEFAULT);
			}
			catch(IllegalArgumentException e)
			{
				Logger.e(String.format("Error while decoding a 'data' tag for key '%s' in the plist.", mLastKey), e);
			}
			
			mDict.put(mLastKey, new ByteArray(data));
			
		}
		else if(localName.equalsIgnoreCase(PlistDictionary.REAL_NODE))
		{
			// A plist's reals use '.' whatever the device locale, as writeXml writes them. "3.5"
			// yields a Double and "3" a Long; both are stored as REAL.
			DecimalFormat fmt = (DecimalFormat)DecimalFormat.getInstance(Locale.US);
			Number num = fmt.parse(mLastValue, new ParsePosition(0));
			mDict.put(mLastKey, num);
		}
		else if(localName.equalsIgnoreCase(PlistDictionary.INT_NODE))
		{
			Number number = null;
			
			try
			{
				// A plist integer may take 64 bits; one beyond an int is kept as a Long.
				long parsed = Long.parseLong(mLastValue);
				number = (parsed == (int) parsed) ? (Number) Integer.valueOf((int) parsed) : (Number) Long.valueOf(parsed);
			}
			catch(NumberFormatException e)
			{
				Logger.e(String.format("Error while decoding an 'integer' tag for key '%s' in the plist.", mLastKey), e);
			}
			
			mDict.put(mLastKey, number);
		}
		else if(localName.equalsIgnoreCase(PlistDictionary.DICT_NODE))
		{
			// The root dict is never popped; it stays in mDict and is what getPlistDictionary
			// returns.
			if(!mDictStack.empty())
			{
				PlistDictionary previousDict = mDictStack.pop();
				mLastKey = mKeyStack.pop();
				previousDict.put(mLastKey, mDict);
				mDict = previousDict;
			}
		}
		else if(localName.equalsIgnoreCase(PlistDictionary.TRUE_NODE) || localName.equalsIgnoreCase(PlistDictionary.FALSE_NODE))
		{
			// Already stored on the start tag
		}
		else if(localName.equalsIgnoreCase(PlistDictionary.PLIST_NODE))
		{
			// End of plist doc
		}
		else // Other tags, such as date, are stored as strings
		{ 
			mDict.put(mLastKey, mLastValue);
		}
	}	
}
