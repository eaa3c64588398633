/*
 * Holds the outcome of PBOC online-data processing: one of three options plus the IC card data
 * bytes, filled in by the setters.
 */
package com.vellerel.android.mpos.reader.model;

public class OnlineDataProcessResult {
	public static enum OnlineDataProcessOption {DENIAL, APPROVE, IC_TRADE_FAILED}
	/**
	 * Null until set, so a switch on getOnlineDataProcessOption must handle null first or it
	 * throws NullPointerException.
	 */
	private OnlineDataProcessOption onlineDataProcessOption = null;
	private byte[] icCardData = null;
	public OnlineDataProcessOption getOnlineDataProcessOption() {
		return onlineDataProcessOption;
	}
	public void setOnlineDataProcessOption(
			OnlineDataProcessOption onlineDataProcessOption) {
		this.onlineDataProcessOption = onlineDataProcessOption;
	}
	public byte[] getICCardData() {
		return icCardData;
	}
	public void setICCardData(byte[] iCCardData) {
		icCardData = iCCardData;
	}
	
}
