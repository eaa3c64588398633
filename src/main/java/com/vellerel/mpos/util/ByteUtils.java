/*
 * Converts between bytes and hex text and tests single bits. All methods are static and keep no
 * state; byte2hex and hex2byte are only other names for the two conversions.
 */
package com.vellerel.mpos.util;

/**
 * Hex and bit helpers. Hex text is written in upper case, the form TlvUtils uses for its keys.
 */
public class ByteUtils {

	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	public static String byteArray2HexString(byte[] bytes) {
		char[] hex = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			// The shift sign-extends negative bytes, so the mask is needed: 0xCE gives -4 after >>
			// 4, and & 0x0F turns that into 12, the digit C.
			hex[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0F];
			hex[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0F];
		}
		return new String(hex);
	}

	public static String byte2hex(byte[] bytes) {
		return byteArray2HexString(bytes);
	}

	/**
	 * An odd number of digits is read as if a 0 stood before them, e.g. "110" gives 0x01 0x10.
	 * Null, or text that is not hex, gives null.
	 */
	public static byte[] hexString2ByteArray(String hexString) {
		if (hexString == null)
			return null;
		if (hexString.length() % 2 != 0)
			hexString = "0" + hexString;
		byte[] bytes = new byte[hexString.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			// Lower-casing each digit before the lookup lets both upper- and lower-case hex parse;
			// an empty string gives an empty array.
			int high = "0123456789abcdef".indexOf(Character.toLowerCase(hexString.charAt(i * 2)));
			int low = "0123456789abcdef".indexOf(Character.toLowerCase(hexString.charAt(i * 2 + 1)));
			if (high < 0 || low < 0)
				return null;
			bytes[i] = (byte) (high << 4 | low);
		}
		return bytes;
	}

	public static byte[] hex2byte(String hexString) {
		return hexString2ByteArray(hexString);
	}

	/**
	 * @param bit counted 1 to 8 from the least significant bit, so bit 8 is 0x80
	 */
	public static boolean isBitSet(byte b, int bit) {
		// For example, isBitSet(0x88, 8) tests 0x88 & 0x80 and returns true.
		return (b & (1 << (bit - 1))) != 0;
	}
}
