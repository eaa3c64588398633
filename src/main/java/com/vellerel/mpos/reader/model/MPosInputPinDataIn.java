/*
 * Describes a PIN-entry request and packs it into BER-TLV objects for the reader. Callers set the
 * fields they need; toTLVs then turns each non-null field, and each non-zero PIN length, into one
 * TLV in a fixed order and leaves the rest out. Byte arrays are stored and packed as given, by
 * reference.
 */
package com.vellerel.mpos.reader.model;

import com.vellerel.mpos.reader.MPosPackTLVInterface;
import com.vellerel.mpos.util.BERTLV;
import com.vellerel.mpos.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class MPosInputPinDataIn implements MPosPackTLVInterface {
	/** 厂商代码(FF1C tag) */
	private Byte manufacturerCode;
	/** pan的分块数据 */
	private byte[] formatPANBlock;
	/** 在显示明文密码时,需要显示金额 */
	private byte[] amount;
	/** 该数据必须要和应用协商一致(FF40 tag) */
	private byte[] random;
	/** 指定密文的密钥序号，必选 */
	private Byte pinKeyIndex;
	/** 等待用户输入密码的超时时间 */
	private Byte timeout;

	/**
	 * Raw PAN bytes, sent unchanged under tag FF03 when non-null.
	 */
	private byte[] pan;

	/** 最小pin输入长度(FF77 tag) */
	private int minPinLen = 0;
	/** 最大pin输入长度(FF7E, FF78 tag) */
	private int maxPinLen = 0;

	public Byte getManufacturerCode() {
		return manufacturerCode;
	}

	public void setManufacturerCode(Byte manufacturerCode) {
		this.manufacturerCode = manufacturerCode;
	}

	public byte[] getFormatPANBlock() {
		return formatPANBlock;
	}

	public void setFormatPANBlock(byte[] formatPANBlock) {
		this.formatPANBlock = formatPANBlock;
	}

	public byte[] getAmount() {
		return amount;
	}

	public void setAmount(byte[] amount) {
		this.amount = amount;
	}

	public byte[] getRandom() {
		return random;
	}

	public void setRandom(byte[] random) {
		this.random = random;
	}

	public Byte getPinKeyIndex() {
		return pinKeyIndex;
	}

	public void setPinKeyIndex(Byte pinKeyIndex) {
		this.pinKeyIndex = pinKeyIndex;
	}

	public Byte getTimeout() {
		return timeout;
	}

	public void setTimeout(Byte timeout) {
		this.timeout = timeout;
	}

	@Override
	public List<BERTLV> toTLVs() throws Exception {
		List<BERTLV> bertlvs = new ArrayList<BERTLV>();
		if (getManufacturerCode() != null) {
			BERTLV manufacturerCodeTLV = new BERTLV("FF1C", new byte[] { getManufacturerCode() });
			bertlvs.add(manufacturerCodeTLV);
		}
		if (getFormatPANBlock() != null) {
			BERTLV formatPANBlockTLV = new BERTLV("FF18", getFormatPANBlock());
			bertlvs.add(formatPANBlockTLV);
		}
		if (getAmount() != null) {
			BERTLV amountTLV = new BERTLV("FF04", getAmount());
			bertlvs.add(amountTLV);
		}
		if (getRandom() != null) {
			BERTLV randomTLV = new BERTLV("FF40", getRandom());
			bertlvs.add(randomTLV);
		}
		if (getPinKeyIndex() != null) {
			BERTLV keyIndexTLV = new BERTLV("FF42", new byte[] { getPinKeyIndex() });
			bertlvs.add(keyIndexTLV);
		}
		if (getTimeout() != null) {
			BERTLV timeoutTLV = new BERTLV("FF05", new byte[] { getTimeout() });
			bertlvs.add(timeoutTLV);
		}

		if (getPan() != null) {
			BERTLV panTLV = new BERTLV("FF03", getPan());
			bertlvs.add(panTLV);
		}

		// Zero is the int default and means the length is not sent; a length of 12 is formatted by
		// "%02x" to "0c" before conversion.
		if (minPinLen != 0) {
			BERTLV minPinLenTLV = new BERTLV("FF77", StringUtil.hexStringToBytes(String.format("%02x", minPinLen)));
			bertlvs.add(minPinLenTLV);
		}

		// Only lengths 1 to 255 format to exactly two hex digits; 256 gives "100", and a negative
		// int, also non-zero, gives eight digits, such as "fffffffa" for -6.
		if (maxPinLen != 0) {
			/** 最大长度同时写入FF7E和FF78两个tag */
			BERTLV maxPinLenTLV = new BERTLV("FF7E", StringUtil.hexStringToBytes(String.format("%02x", maxPinLen)));
			bertlvs.add(maxPinLenTLV);
			BERTLV maxPinLenTLV2 = new BERTLV("FF78", StringUtil.hexStringToBytes(String.format("%02x", maxPinLen)));
			bertlvs.add(maxPinLenTLV2);
		}
		return bertlvs;
	}

	public byte[] getPan() {
		return pan;
	}

	public void setPan(byte[] pan) {
		this.pan = pan;
	}

	public int getMinPinLen() {
		return minPinLen;
	}

	public void setMinPinLen(int minPinLen) {
		this.minPinLen = minPinLen;
	}

	public int getMaxPinLen() {
		return maxPinLen;
	}

	public void setMaxPinLen(int maxPinLen) {
		this.maxPinLen = maxPinLen;
	}

}
