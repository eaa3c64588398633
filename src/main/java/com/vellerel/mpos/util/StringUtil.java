/*
 * Thin wrappers over ByteUtils that fix the hex output to lower case.
 */
package com.vellerel.mpos.util;

import java.util.Arrays;

/**
 * Hex text in lower case, e.g. the bytes 0xCE 0x0A give "ce0a".
 */
public class StringUtil {

	public static String bytesToHexString(byte[] bytes, int len) {
		// copyOf cuts to len bytes or pads with zeros, so len 3 over CE 0A gives "ce0a00".
		return ByteUtils.byteArray2HexString(Arrays.copyOf(bytes, len)).toLowerCase();
	}

	public static byte[] hexStringToBytes(String hexString) {
		return ByteUtils.hexString2ByteArray(hexString);
	}
}
