/*
 * Collects optional card-read settings (a manufacturer code, a random value, a track key index, a
 * read timeout and a PAN backup flag) and packs the ones that are set into BER-TLV entries through
 * toTLVs. Setters only store values, and nothing is checked until toTLVs runs.
 */
package com.vellerel.mpos.reader.model;

import com.vellerel.mpos.reader.MPosPackTLVInterface;
import com.vellerel.mpos.util.BERTLV;

import java.util.ArrayList;
import java.util.List;

public class MPosTrackParameter implements MPosPackTLVInterface {

	private static final String DEBUG_TAG = "MPosTrackParameter";

	/**
	 * Boxed Byte fields let null mean absent, so toTLVs leaves those tags out instead of sending
	 * zero.
	 */
	private Byte manufacturerCode;

	private byte[] random;
	private Byte trackKeyIndex;

	private Byte timeout;

	private Byte panCache;

	public Byte getManufacturerCode() {
		return manufacturerCode;
	}

	public void setManufacturerCode(Byte manufacturerCode) {
		this.manufacturerCode = manufacturerCode;
	}

	public byte[] getRandom() {
		return random;
	}

	public void setRandom(byte[] random) {
		this.random = random;
	}

	public Byte getTrackKeyIndex() {
		return trackKeyIndex;
	}

	public void setTrackKeyIndex(Byte trackKeyIndex) {
		this.trackKeyIndex = trackKeyIndex;
	}

	public Byte getTimeout() {
		return timeout;
	}

	public void setTimeout(Byte timeout) {
		this.timeout = timeout;
	}

	public Byte getPanCache() {
		return panCache;
	}

	public void setPanCache(Byte panCache) {
		this.panCache = panCache;
	}

	/**
	 * Entries keep the order FF1C, FF40, FF44, FF06, FF1B whatever order the setters were called
	 * in. Each Byte becomes a one-byte value, so a timeout of 60 is sent as 3C under FF06, and
	 * values above 127 must be given as negative bytes, for example (byte) 0xC8 for 200. The
	 * random array is passed as held, at any length.
	 */
	@Override
	public List<BERTLV> toTLVs() throws Exception {
		List<BERTLV> bertlvs = new ArrayList<BERTLV>();

		if (this.getManufacturerCode() != null) {
			BERTLV manufacturerCodeTLV = new BERTLV(MPosTag.TAG_MANUFACTURER_CODE, new byte[] { this.getManufacturerCode().byteValue() });
			bertlvs.add(manufacturerCodeTLV);
		}

		if (this.getRandom() != null) {
			BERTLV randomTLV = new BERTLV(MPosTag.TAG_CRYPT_RANDOM, this.getRandom());
			bertlvs.add(randomTLV);
		}

		if (this.getTrackKeyIndex() != null) {
			BERTLV trackKeyIndexTLV = new BERTLV(MPosTag.TAG_TRACK_KEY_INDEX, new byte[] { this.getTrackKeyIndex().byteValue() });
			bertlvs.add(trackKeyIndexTLV);
		}

		if (this.getTimeout() != null) {
			BERTLV timeoutTLV = new BERTLV(MPosTag.TAG_READCARD_TIMEOUT, new byte[] { this.getTimeout().byteValue() });
			bertlvs.add(timeoutTLV);
		}

		if (this.getPanCache() != null) {
			BERTLV panCacheTLV = new BERTLV(MPosTag.TAG_BACKUP_PAN_FLAG, new byte[] { this.getPanCache().byteValue() });
			bertlvs.add(panCacheTLV);
		}
		return bertlvs;
	}

}
