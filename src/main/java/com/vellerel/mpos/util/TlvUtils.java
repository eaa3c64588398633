/*
 * Encodes and decodes BER-TLV byte data. makeLength builds a length field, and readTag and
 * readLength consume a tag and a length from a shared ByteArrayInputStream, each advancing its
 * position. getNextTLV calls these in order (tag, length, value) to build one BERTLV. parseTLV
 * repeats getNextTLV until a TLVParseException ends it. The two makeTlvHex methods do the reverse
 * by concatenating each BERTLV's toBERTLVByteArray output.
 */
package com.vellerel.mpos.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * 工具类，处理双磁序列内的TLV格式数据 数据格式T-L-V
 * 
 */
public class TlvUtils {

	private static final String DEBUG_TAG = "TLVUtils";

	public static class TLVParseException extends Exception {

		private static final long serialVersionUID = -5338216933203693041L;

		public TLVParseException(String message) {
			super(message);
		}

		public TLVParseException(String message, Throwable cause) {
			super(message, cause);
		}

		public TLVParseException(Throwable cause) {
			super(cause);
		}
	}

	/**
	 * 计算取得 LENGTH 字节串
	 * 
	 * @param length
	 *            value 域的长度
	 * @return LENGTH字节串(如：{(byte)0x82, (byte)0x01, (byte)0x10})
	 */
	public static byte[] makeLength(int length) {
		byte[] lengthBytes = null;
		// Short form: a value length of 0 to 127 is written as a single octet holding the length
		// itself.
		if (length < 128) {
			lengthBytes = new byte[1];
			lengthBytes[0] = (byte) length;
		} else {
			// Long form, for example 272: the hex string "110" has odd length, so it is padded to
			// "0110", which gives {0x01,0x10}; the first octet is 0x80|2 = 0x82, and the result is
			// {0x82,0x01,0x10}.
			String hexString = Integer.toHexString(length);
			if (hexString.length() % 2 != 0) {
				hexString = "0" + hexString;
			}
			byte[] hex = ByteUtils.hexString2ByteArray(hexString);
			lengthBytes = new byte[1 + hex.length];
			// The high bit marks the long form, and the low seven bits count the length octets
			// that follow.
			lengthBytes[0] = (byte) (0x80 | ((byte) hex.length & 0x7f));
			System.arraycopy(hex, 0, lengthBytes, 1, hex.length);
		}

		return lengthBytes;
	}

	/**
	 * 取得tlv计算后的 l 数值 ，l 字段的字节长度，tlv的位置会有变化
	 * 
	 * @param tlvStream
	 * @return
	 * @throws TLVParseException
	 */
	public static int readLength(ByteArrayInputStream tlvStream)
			throws TLVParseException {
		int length = 0;
		
		//read first octet
		int tmpLength = tlvStream.read();
		if (-1 == tmpLength) {
			throw new TLVParseException(
					"Error parsing LENGTH. Available bytes < 1 . Length="
							+ tlvStream.available());
		}
		// A first octet up to 0x7F is the whole length field.
		if (tmpLength<=0x7f)
		{
			length = tmpLength;
		}
		else if (tmpLength==0x80) {
			// a lone 0x80 is taken as the length value itself
			length = tmpLength;
		}else {
			// long form: low 7 bits give the number of following length octets
			int numberOfLengthOctets = (tmpLength & 0x7f);
			
			int octetCount = 0;
			// The length octets are taken big-endian. For example, 0x82 0x01 0x10 reads two
			// octets: 0x01, then (0x01<<8)|0x10 = 272. If the result comes out negative,
			// getNextTLV rejects it.
			while (octetCount < numberOfLengthOctets) {
				int nextLengthOctet = tlvStream.read();
				if (-1 == nextLengthOctet) {
					throw new TLVParseException(
							"Error parsing LENGTH. LENGTH is incomplete.");
				}
				length = (length << 8) | nextLengthOctet;
				octetCount++;
			}
		}

		return length;
	}

	/**
	 * 取得下一个 Tag (如：{(byte)0x9f, (byte)0x21})
	 * 
	 * @param tlvStream
	 * @return the Tag in byte array
	 * @throws TLVParseException
	 */
	public static byte[] readTag(ByteArrayInputStream tlvStream)
			throws TLVParseException {
		ByteArrayOutputStream tagBAOS = new ByteArrayOutputStream();

		// An exhausted stream throws here, and parseTLV relies on that exception to stop its loop.
		if (tlvStream.available() < 1) {
			throw new TLVParseException("");
		}

		byte tlvIdFirstOctet = (byte)tlvStream.read();
		tagBAOS.write(tlvIdFirstOctet);
		final byte MASK = 0x1f; // xxx11111
		// If the low five bits of the first octet are all set, the tag continues into more octets.
		// Reading goes on while ByteUtils.isBitSet reports bit 8 set. For example, 0x9F 0x21
		// yields a two-byte tag because 0x9F & 0x1F == 0x1F.
		if ((tlvIdFirstOctet & MASK) == MASK) {
			byte tlvIdNextOctet;
			do {
				int tlvIdNextInt = tlvStream.read();
				tlvIdNextOctet = (byte) tlvIdNextInt;
				if (-1 == tlvIdNextInt) {
					throw new TLVParseException(
							"Error parsing TAG. TAG is incomplete.");
				}
				tagBAOS.write(tlvIdNextOctet);
			} while (ByteUtils.isBitSet(tlvIdNextOctet, 8));
		}

		return tagBAOS.toByteArray();
	}

	/**
	 * 获取下一个TLV对象，并在tlvStream中删除已被提取的该TLV的相关数据
	 * 
	 * @param tlvStream
	 *            记录tlv字节的输入流
	 * @return 一个解析的TLV 对象
	 * @throws TLVParseException
	 */
	public static BERTLV getNextTLV(ByteArrayInputStream tlvStream)
			throws TLVParseException {
		// At least a tag octet and a length octet are needed, so a single trailing byte ends
		// parsing.
		if(tlvStream.available() < 2){
			throw new TLVParseException("");
		}
		
		byte[] tagBytes = readTag(tlvStream);
		// The stream is marked before decoding the length so it can be reset and the same octets
		// read again raw. The drop in available() gives their count. ByteArrayInputStream ignores
		// the argument to mark.
		tlvStream.mark(0);
		int posBefore = tlvStream.available();
		int length = readLength(tlvStream);
		int posAfter = tlvStream.available();
		tlvStream.reset();

		byte[] lengthBytes = new byte[posBefore - posAfter];
		tlvStream.read(lengthBytes, 0, lengthBytes.length);

		// This check rejects a truncated value or a negative decoded length before the array is
		// allocated.
		if (length < 0 || length > tlvStream.available()) {
			throw new TLVParseException(
					"Error parsing VALUE. LENGTH=" + length + ", available bytes="
							+ tlvStream.available());
		}

		byte[] valueBytes = new byte[length];
		tlvStream.read(valueBytes, 0, length);

		// This constructor decodes lengthBytes again and throws IllegalArgumentException if it
		// disagrees with length or with valueBytes.
		BERTLV tlv = new BERTLV(tagBytes, length, lengthBytes, valueBytes);
		return tlv;
	}

	/**
	 * 将由tlv组成的字节数组 转换为 以Tag为键的TLV对象表
	 * 
	 * @param tlvHex
	 *            tlv字节数组
	 * @return 以大写十六进制Tag为键的TLV对象表
	 */
	public static Hashtable<String, BERTLV> parseTLV(byte[] tlvHex) {

		Hashtable<String, BERTLV> tlvHashTable = new Hashtable<String, BERTLV>();
		
		// Null input gives an empty table rather than an exception.
		if (tlvHex == null) {
			return tlvHashTable;
		}

		ByteArrayInputStream tlvStream = new ByteArrayInputStream(tlvHex);

		try {
			// The loop ends only through TLVParseException, so malformed or trailing data silently
			// stops parsing and earlier entries are kept. For a repeated tag, the later entry
			// replaces the earlier one.
			while (true) {
				BERTLV tlvObj = getNextTLV(tlvStream);
				tlvHashTable.put(ByteUtils.byteArray2HexString(
						tlvObj.getTagBytes()).toUpperCase(), tlvObj);
			}
		} catch (TLVParseException e) {
			// end of data or malformed data ends parsing
		}

		return tlvHashTable;
	}

	/**
	 * 根据TLV数组生成TLVString
	 * @param tlvArray
	 * @return tlv Hex data
	 */
	public static byte[] makeTlvHex(List<BERTLV> tlvArray){
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		Iterator<BERTLV> it = tlvArray.iterator();
		while(it.hasNext()) {
			 BERTLV tlvObj = it.next();
			try {
				// ByteArrayOutputStream.write(byte[]) is inherited from OutputStream, which
				// declares IOException, hence the catch.
				bos.write(tlvObj.toBERTLVByteArray());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bos.toByteArray();
	}

	/**
	 * 根据TLV表生成TLVString
	 * @param tlvsTable
	 * @return tlv Hex data
	 */
	public static byte[] makeTlvHex(Hashtable<String, BERTLV> tlvsTable){
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		
		Enumeration<BERTLV> e = null;
		// Hashtable enumeration follows no insertion order, so the output order of TLVs is not
		// tied to the order they were added.
		for (e = tlvsTable.elements(); e.hasMoreElements();) {
			try {
				bos.write(e.nextElement().toBERTLVByteArray());
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		
		return bos.toByteArray();
	}
}
