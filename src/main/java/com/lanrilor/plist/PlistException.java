/*
 * Checked exception thrown by dictionary lookups when a key is absent or its value fails a cast.
 */
package com.lanrilor.plist;

public class PlistException extends Exception {
	private static final long serialVersionUID = 8789148947622121957L;

	public PlistException(String msg) {
		super(msg);
	}
}
