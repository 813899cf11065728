package com.lanrilor.core;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * LanriLorDate objects hold a date in UTC, broken into its fields.
 */
public final class LanriLorDate {

	/**
	 * Construct an LanriLorDate with the current time
	 */
	public LanriLorDate() {
		this(new Date());
	}

	/**
	 * Construct an LanriLorDate for the given time
	 * 
	 * @param d the date to split into UTC fields
	 */
	public LanriLorDate(final Date d) {
		// Fields are read in UTC, so the result does not depend on the device time zone.
		final Calendar calendar = Calendar.getInstance(TimeZone
				.getTimeZone("UTC"));
		calendar.setTime(d);
		year = (short) calendar.get(Calendar.YEAR);
		// Calendar months run 0 to 11. The stored value stays 0-based and every output adds 1.
		month = (short) calendar.get(Calendar.MONTH);
		day = (short) calendar.get(Calendar.DAY_OF_MONTH);
		hour = (short) calendar.get(Calendar.HOUR_OF_DAY);
		minute = (short) calendar.get(Calendar.MINUTE);
		second = (short) calendar.get(Calendar.SECOND);
		millisecond = (short) calendar.get(Calendar.MILLISECOND);
	}

	private short year;
	private short month;
	private short day;
	private short hour;
	private short minute;
	private short second;
	private short millisecond;

	/**
	 * Gets a byte array representing this date
	 * 
	 * @return byte array containing the fields of this date
	 * @throws IOException
	 */
	public byte[] getByteValue() throws IOException {
		// Output is always 7 shorts, 14 bytes. DataOutputStream writes big-endian, so reversing
		// gives little-endian: a millisecond of 500 (0x01F4) is written F4 01.
		final ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
		final DataOutputStream dataOut = new DataOutputStream(byteOut);

		/*
		 * Each short value is written with its bytes reversed
		 * (little-endian order).
		 */
		dataOut.writeShort(Short.reverseBytes(year));
		dataOut.writeShort(Short.reverseBytes((short) (month + 1)));
		dataOut.writeShort(Short.reverseBytes(day));
		dataOut.writeShort(Short.reverseBytes(hour));
		dataOut.writeShort(Short.reverseBytes(minute));
		dataOut.writeShort(Short.reverseBytes(second));
		dataOut.writeShort(Short.reverseBytes(millisecond));

		return byteOut.toByteArray();
	}

	/**
	 * Returns a string representation of this object
	 * 
	 * @return String representation of this object in the format
	 *         "yyyy-MM-dd:HH:mm:ss:SSS"
	 */
	@Override
	public String toString() {
		// A month field of 0 with day 5 prints "01" and "05". Milliseconds pad to three digits.
		return String.format("%d-%02d-%02d:%02d:%02d:%02d:%03d", year,
				(month + 1), day, hour, minute, second, millisecond);
	}
	
	// Date in the form "MM/dd/yyyy HH:mm:ss" used for HMAC signing
	public String getHMACDate() {
		// Field order is month/day/year with no milliseconds. Any change alters the signed text.
		return String.format("%02d/%02d/%d %02d:%02d:%02d",
				(month + 1),day, year,hour, minute, second);
	}
}
