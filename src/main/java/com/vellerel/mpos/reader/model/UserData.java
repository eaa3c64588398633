/*
 * Plain holder whose fields are set one by one and read back unchanged. A field that is never set
 * stays null, so a reader reply that fills only some tags leaves the rest empty.
 */
package com.vellerel.mpos.reader.model;

/**
 * User data kept on the reader: batch and trace numbers, merchant and terminal, taximeter data.
 */
public class UserData {

	/**
	 * Text fields are kept as given, leading zeros included, for example a batch number of
	 * "000001".
	 */
	private String batchNo;
	private String traceNo;
	private String merchantName;
	private String merchantNo;
	private String terminalNo;
	/**
	 * Stored and returned as the same array instance, so a caller that changes it changes this
	 * object.
	 */
	private byte[] taximeterData;

	public String getBatchNo() {
		return batchNo;
	}

	public void setBatchNo(String batchNo) {
		this.batchNo = batchNo;
	}

	public String getTraceNo() {
		return traceNo;
	}

	public void setTraceNo(String traceNo) {
		this.traceNo = traceNo;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getMerchantNo() {
		return merchantNo;
	}

	public void setMerchantNo(String merchantNo) {
		this.merchantNo = merchantNo;
	}

	public String getTerminalNo() {
		return terminalNo;
	}

	public void setTerminalNo(String terminalNo) {
		this.terminalNo = terminalNo;
	}

	public byte[] getTaximeterData() {
		return taximeterData;
	}

	public void setTaximeterData(byte[] taximeterData) {
		this.taximeterData = taximeterData;
	}
}
