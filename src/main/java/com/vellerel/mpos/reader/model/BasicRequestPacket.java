/*
 * Turns a command APDU, set field by field through the setters, into bytes; it is never parsed
 * back. Fields start at zero and data at null, so an unset packet encodes as five zero bytes: CLA
 * INS P1 P2 Le.
 */
package com.vellerel.mpos.reader.model;

import com.vellerel.mpos.reader.AbstractPacket;

import java.io.ByteArrayOutputStream;

/**
 * A command APDU (ISO/IEC 7816-4): CLA INS P1 P2, then Lc and the data when there is data, then
 * Le. Lc is one byte for 1 to 255 bytes of data, and 00 followed by two bytes big-endian for more.
 */
public class BasicRequestPacket extends AbstractPacket {

	private byte cla;

	private byte ins;

	private byte p1;

	private byte p2;

	/**
	 * When this is null or empty, neither Lc nor any data is written.
	 */
	private byte[] data;

	private byte le;

	public void setCla(byte cla) {
		this.cla = cla;
	}

	public void setIns(byte ins) {
		this.ins = ins;
	}

	public void setP1(byte p1) {
		this.p1 = p1;
	}

	public void setP2(byte p2) {
		this.p2 = p2;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public void setLe(byte le) {
		this.le = le;
	}

	@Override
	public byte[] toBytes() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { cla, ins, p1, p2 });
		if (data != null && data.length > 0) {
			// Over 255 bytes the length takes three bytes: 00, the high byte, then the low byte
			// written below. 300 bytes gives 00 01 2C, because write(int) keeps only the low eight
			// bits of each value.
			if (data.length > 255) {
				out.write(0x00);
				out.write(data.length >> 8);
			}
			out.write(data.length);
			out.write(data);
		}
		// Le is always appended, as a zero byte when it was never set.
		out.write(le);
		return out.toByteArray();
	}

	@Override
	public AbstractPacket fromBytes(byte[] inputData) {
		throw new UnsupportedOperationException("a request is only sent");
	}
}
