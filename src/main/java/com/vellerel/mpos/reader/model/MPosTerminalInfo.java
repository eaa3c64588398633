/*
 * Carries a merchant number, a merchant name and a terminal number, and packs whichever are set
 * into BER-TLV entries under FF51, FF52 and FF53, in that fixed order, through
 * MPosPackTLVInterface.
 */
package com.vellerel.mpos.reader.model;

import com.vellerel.mpos.reader.BasicReader;
import com.vellerel.mpos.reader.MPosPackTLVInterface;
import com.vellerel.mpos.util.BERTLV;

import java.util.ArrayList;
import java.util.List;

public class MPosTerminalInfo implements MPosPackTLVInterface {

	private String merchantNO;
	private String merchantName;
	private String terminalNO;

	public String getMerchantNO() {
		return merchantNO;
	}

	public void setMerchantNO(String merchantNO) {
		this.merchantNO = merchantNO;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getTerminalNO() {
		return terminalNO;
	}

	public void setTerminalNO(String terminalNO) {
		this.terminalNO = terminalNO;
	}

	/**
	 * Null fields are skipped, so an object with nothing set yields an empty list, while an empty
	 * string is still packed. The two numbers use US-ASCII, which Java always supports, and any
	 * non-ASCII character in them becomes '?'. The name uses the reader-wide charset from
	 * BasicReader.
	 */
	@Override
	public List<BERTLV> toTLVs() throws Exception {
		ArrayList<BERTLV> bertlvs = new ArrayList<BERTLV>();
		if (merchantNO != null) {
			BERTLV merchantNOTLV = new BERTLV(MPosTag.TAG_MERCHANT_NO, merchantNO.getBytes("US-ASCII"));
			bertlvs.add(merchantNOTLV);
		}

		if (merchantName != null) {
			BERTLV merchantNameTLV = new BERTLV(MPosTag.TAG_MERCHANT_NAME, merchantName.getBytes(BasicReader.getCharset()));
			bertlvs.add(merchantNameTLV);
		}

		if (terminalNO != null) {
			BERTLV merchantTerminalNOTLV = new BERTLV(MPosTag.TAG_TERMINAL_NO, terminalNO.getBytes("US-ASCII"));
			bertlvs.add(merchantTerminalNOTLV);
		}

		return bertlvs;
	}
}
