package com.vellerel.mpos.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * 
 * BER-TLV structure
 */
public class BERTLV {
		
	/**
	 * The tag bytes
	 */
	private byte[] tagBytes;
	/**
	 * The raw encoded length bytes
	 */
	private byte[] rawEncodedLengthBytes;
	/**
	 * The value bytes
	 */
	private byte[] valueBytes;
	
	/**
	 * The length of value 
	 */
	private int length;
	
	/**
	 * Constructor of BERTLV
	 * @param tagBytes the tag bytes
	 * @param length the length of value
	 * @param rawEncodedLengthBytes the raw encoded length bytes
	 * @param valueBytes the value bytes
	 */
	public BERTLV(byte[] tagBytes, int length, byte[] rawEncodedLengthBytes, byte[] valueBytes) {
		// Both checks run before any field is set: the value size, the explicit length and the
		// length decoded from rawEncodedLengthBytes must all agree.
		if(length != valueBytes.length) throw new IllegalArgumentException("length != bytes.length");
		int lengthT = 0;
		try {
			// Decodes the stored length encoding so it can be compared with length, e.g. 0x82 0x01
			// 0x10 decodes to 272.
			lengthT = TlvUtils.readLength(new ByteArrayInputStream(rawEncodedLengthBytes));
		} catch (TlvUtils.TLVParseException e) {
			throw new IllegalArgumentException("rawEncodedLengthBytes is wrong");
		}
		
		if(lengthT != length) throw new IllegalArgumentException("length != the length rawEncodedLengthBytes stands for");
		
		this.tagBytes = tagBytes;
		this.rawEncodedLengthBytes = rawEncodedLengthBytes;
		this.valueBytes = valueBytes;
		this.length = length;
	}
	
	/**
	 * Constructor of BERTLV
	 * @param tagBytes the tag bytes
	 * @param rawEncodedLengthBytes the raw encoded length bytes
	 * @param valueBytes the value bytes
	 */
	public BERTLV(byte[] tagBytes, byte[] rawEncodedLengthBytes, byte[] valueBytes) {
		// Here the length comes from rawEncodedLengthBytes rather than a parameter, and the value
		// size must then match it.
		this.tagBytes = tagBytes;
		this.rawEncodedLengthBytes = rawEncodedLengthBytes;
		this.valueBytes = valueBytes;
		
		try {
			this.length = TlvUtils.readLength(new ByteArrayInputStream(rawEncodedLengthBytes));
		} catch (TlvUtils.TLVParseException e) {
			throw new IllegalArgumentException("rawEncodedLengthBytes is wrong");
		}
		
		if(valueBytes.length != this.length) throw new IllegalArgumentException("the length rawEncodedLengthBytes stands for != valueBytes.length");
	}
	
	/**
	 * Constructor of BERTLV
	 * @param tag the tag
	 * @param valueBytes the value bytes
	 */
	public BERTLV(String tag, byte[] valueBytes) {
		// The tag is given as hex text, e.g. "9F21" gives 0x9F 0x21. A null result is reported as
		// a wrong tag.
		this.tagBytes = ByteUtils.hexString2ByteArray(tag);
		if (this.tagBytes == null) {
			throw new IllegalArgumentException("wrong tag : " + tag);
		}
		
		this.length = valueBytes.length;
		// The length encoding is built from the value size, so it always agrees with valueBytes.
		this.rawEncodedLengthBytes = TlvUtils.makeLength(valueBytes.length);
		this.valueBytes = valueBytes;
	}

	/**
	 * Constructor of BERTLV
	 * @param tagBytes the tag bytes
	 * @param valueBytes the value bytes
	 */
	public BERTLV(byte[] tagBytes, byte[] valueBytes) {
		// The tag bytes are stored here without any check.
		this.tagBytes = tagBytes;
		this.length = valueBytes.length;
		this.rawEncodedLengthBytes = TlvUtils.makeLength(valueBytes.length);
		this.valueBytes = valueBytes;
	}

	/**
	 * @return the tagBytes
	 */
	public byte[] getTagBytes() {
		// The arrays are returned as held, so a caller changing them changes this TLV.
		return tagBytes;
	}

	/**
	 * @return the rawEncodedLengthBytes
	 */
	public byte[] getRawEncodedLengthBytes() {
		return rawEncodedLengthBytes;
	}

	/**
	 * @return the bytes
	 */
	public byte[] getValueBytes() {
		return valueBytes;
	}
	
	/**
	 * @return the length
	 */
	public int getLength() {
		return length;
	}

	/**
	 * @return the BER-TLV Byte Array
	 */
	public byte[] toBERTLVByteArray(){
		ByteArrayOutputStream baos =
			new ByteArrayOutputStream( 
					tagBytes.length + 
					rawEncodedLengthBytes.length + valueBytes.length);
		// Written in tag, length, value order, e.g. tag 9F21 with a three-byte value gives 9F 21
		// 03 followed by the three value bytes.
		baos.write(tagBytes, 0, tagBytes.length);
		baos.write(rawEncodedLengthBytes, 0, rawEncodedLengthBytes.length);
		baos.write(valueBytes, 0, valueBytes.length);
		
		return baos.toByteArray();
	}
	
	@Override
	public String toString(){
		return "BER-TLV[" 
		+ ByteUtils.byteArray2HexString(tagBytes)
		+ ", " 
		+ ByteUtils.byteArray2HexString(rawEncodedLengthBytes) + ")"
		+ ", "+ ByteUtils.byteArray2HexString(valueBytes) + "]";
	}
	
	/**
	 * @return length of TLV
	 */
	public int getTLVLength(){
		// Equals the size of the array from toBERTLVByteArray.
		return this.tagBytes.length + this.rawEncodedLengthBytes.length + this.valueBytes.length;
	}
}
