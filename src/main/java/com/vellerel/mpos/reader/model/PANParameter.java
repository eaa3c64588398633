/*
 * Holds optional request settings (a manufacturer code, a random value, a data key index and a
 * forceSwipe flag) and packs the non-null ones into BER-TLV entries through toTLVs.
 */
package com.vellerel.mpos.reader.model;

import com.vellerel.mpos.reader.MPosPackTLVInterface;
import com.vellerel.mpos.util.BERTLV;

import java.util.ArrayList;
import java.util.List;

public class PANParameter implements MPosPackTLVInterface {

	private static final String DEBUG_TAG = "PANParameter";

	private Byte manufacturerCode;

	/**
	 * The array and the boxed Byte fields use null to mean absent; an empty random array is not
	 * null and is still packed.
	 */
	private byte[] random;
	private Byte DataKeyIndex;

	private Byte forceSwipe;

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

	public Byte getDataKeyIndex() {
		return DataKeyIndex;
	}

	public void setDataKeyIndex(Byte dataKeyIndex) {
		DataKeyIndex = dataKeyIndex;
	}

	public Byte getForceSwipe() {
		return forceSwipe;
	}

	public void setForceSwipe(Byte forceSwipe) {
		this.forceSwipe = forceSwipe;
	}

	/**
	 * Output order is FF1C, FF40, FF45, FF1A regardless of the order the setters were called in.
	 * Each Byte becomes a single-byte value, so forceSwipe set to 1 yields value 01 under FF1A.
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

		if (this.getDataKeyIndex() != null) {
			BERTLV dataKeyIndexTLV = new BERTLV(MPosTag.TAG_DATA_KEY_INDEX, new byte[] { this.getDataKeyIndex().byteValue() });
			bertlvs.add(dataKeyIndexTLV);
		}

		if (this.getForceSwipe() != null) {
			BERTLV forceSwipeTLV = new BERTLV(MPosTag.TAG_FORCE_READ_CARD_FLAG, new byte[] { this.getForceSwipe().byteValue() });
			bertlvs.add(forceSwipeTLV);
		}

		return bertlvs;
	}
}
