/*
 * Wraps a plist value together with a type tag, which PlistDictionary reads to pick the XML
 * element it writes for that value.
 */
package com.lanrilor.plist;

import com.lanrilor.core.ByteArray;
import com.lanrilor.core.Guard;

class PlistObject<T> {

	enum PlistObjectType {
		DATA, DICT, REAL, INTEGER, STRING, BOOLEAN, UNKNOWN
	}

	private PlistObjectType mType = null;

	public PlistObjectType getType() {
		// A null tag is reported as UNKNOWN, and writeXml skips entries of that type.
		return (mType == null) ? PlistObjectType.UNKNOWN : mType;
	}

	T value;

	PlistObject(T value, PlistObjectType type) {
		Guard.argumentIsNotNull(value);

		this.value = value;
		mType = type;
	}

	PlistObject(T value) {
		this(value, determineType(value));
	}

	private static PlistObjectType determineType(Object value) {

		PlistObjectType type = PlistObjectType.UNKNOWN;

		if (value instanceof Boolean) {
			type = PlistObjectType.BOOLEAN;
		} else if (value instanceof Integer) {
			type = PlistObjectType.INTEGER;
		} else if (value instanceof Number) {
			type = PlistObjectType.REAL;
		} else if (value instanceof ByteArray) {
			type = PlistObjectType.DATA;
		} else if (value instanceof String) {
			type = PlistObjectType.STRING;
		} else if (value instanceof PlistDictionary) {
			type = PlistObjectType.DICT;
		}

		return type;
	}
}
