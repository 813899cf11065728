package com.lanrilor.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A utility class that helps encode/decode byte arrays 
 * to provide a bitset-like functionality.
 */
public class BinaryUtil {

	private static final byte unity = (1 << 0);

	public BinaryUtil() {

	}
	
	public static int getSingularRepresentation(List<Integer> desiredModes){
		
		ArrayList<Integer> wholeNumbers = new ArrayList<Integer>();
		
		for(Integer mode : desiredModes)
		{
			wholeNumbers.add(1 << mode);
		}
		
		int sum = getORTransform(wholeNumbers);
		Logger.d("Array List Getting Transformed: "+desiredModes.toString()+" Singular Representation: "+sum);
		return sum;
	}

	private static int getORTransform(ArrayList<Integer> wholes) {
		
		// The values are powers of two, so OR combines them into a single bit mask.
		int sum = 0;
		for(int i=0; i<wholes.size(); i++)
		{
			sum = (sum| wholes.get(i));
		}
		
		return sum;
	}

	/**
	 * Converts a string representation of a MAC address into the byte array
	 * representation.
	 */
	public static byte[] convertStringMacToBytes(final String straightMac) {
		byte[] macAddr = new byte[6];

		if (straightMac == null || straightMac.length() != 17) {
			return macAddr;
		}

		for (int i = 0; i < macAddr.length; i++) {
			macAddr[i] = (byte) ((Character.digit(straightMac.charAt(i * 3), 16) << 4) + Character
					.digit(straightMac.charAt(i * 3 + 1), 16));
		}
		return macAddr;
	}

	/**
	 * Sets a bit for the given field.
	 *
	 */
	public static void set(final int field, final byte[] ba) {
		ba[byteindex(field)] |= (1 << bitindex(field));
	}

	/**
	 * Sets the bit of the provided field.
	 *
	 */
	public static int set(final int field, final int ints) {
		return ints | (1 << field);
	}

	/**
	 * Clears the bit for the given field.
	 *
	 */
	public static void unset(final int field, final byte[] ba) {
		ba[byteindex(field)] &= ~(1 << bitindex(field));
	}

	/**
	 * Checks whether bit for the given field is set.
	 *
	 */
	public static boolean isset(final int field, final byte[] ba) {
		return ((ba[byteindex(field)] & (1 << bitindex(field))) > 0);
	}

	/**
	 * Checks whether bit for the given field is set.
	 *
	 */
	public static boolean isSet(final byte value, final int bit) {
		return (value & (1 << bit)) != 0;
	}

	/**
	 * Finds the byte index for the given field. Assumes little endian
	 * representation.
	 *
	 */
	public static int byteindex(final int field) {
		return field / 8;
	}

	/**
	 * Finds the bit index for the given field. Assumes little endian
	 * representation.
	 *
	 */
	public static int bitindex(final int field) {
		return (field % 8);
	}

	/**
	 * Clears the first ba.length bits of the byte array.
	 *
	 */
	public static void unset(final byte[] ba) {
		for (int i = 0; i < ba.length; i++) {
			unset(i, ba);
		}
	}
}
