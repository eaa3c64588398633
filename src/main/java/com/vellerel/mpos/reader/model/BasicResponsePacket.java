/*
 * Splits a reader reply into data and status word, and can rebuild the same bytes. fromBytes fills
 * this packet's fields and returns the packet itself, so the getters hold nothing until it has
 * run.
 */
package com.vellerel.mpos.reader.model;

import com.vellerel.mpos.reader.AbstractPacket;

import java.util.Arrays;

/**
 * A response APDU: the data, then the status word SW1 SW2 (90 00 for success).
 */
public class BasicResponsePacket extends AbstractPacket {

	private byte[] data;

	private byte sw1;

	private byte sw2;

	public byte[] getData() {
		return data;
	}

	public byte getSw1() {
		return sw1;
	}

	public byte getSw2() {
		return sw2;
	}

	@Override
	public byte[] toBytes() {
		// Null data encodes as the two status bytes alone.
		int length = data == null ? 0 : data.length;
		byte[] bytes = new byte[length + 2];
		if (data != null)
			System.arraycopy(data, 0, bytes, 0, length);
		bytes[length] = sw1;
		bytes[length + 1] = sw2;
		return bytes;
	}

	/**
	 * The last two bytes are the status word, and what comes before them is the data (null when
	 * there is none).
	 */
	@Override
	public AbstractPacket fromBytes(byte[] inputData) {
		// For 6F 10 90 00, length is 2, so data is 6F 10, SW1 is 0x90 and SW2 is 0x00; input
		// shorter than two bytes makes the index negative and throws.
		int length = inputData.length - 2;
		data = length > 0 ? Arrays.copyOf(inputData, length) : null;
		sw1 = inputData[length];
		sw2 = inputData[length + 1];
		return this;
	}
}
