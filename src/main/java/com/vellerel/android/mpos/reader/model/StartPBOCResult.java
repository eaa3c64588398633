/*
 * Holds what starting a PBOC flow yields: one of four result options, plus IC card data and
 * pwdData bytes, each null until its setter runs.
 */
package com.vellerel.android.mpos.reader.model;

public class StartPBOCResult {
	/**
	 * 四种交易结果
	 */
	public static enum StartPBOCResultOption {
		/**接受交易*/
		APPROVE,
		/**拒绝交易*/
		DENIAL,
		/**联网交易*/
		ONLINE_REQUEST,
		/**IC卡交易失败*/
		IC_FALL_BACK
	}
	/**
	 * Null until setOption runs; switching on it while unset throws NullPointerException.
	 */
	private StartPBOCResultOption option = null;
	private byte[] icCardData = null;
	private byte[] pwdData = null;
	public byte[] getPwdData() {
		return pwdData;
	}
	public void setPwdData(byte[] pwdData) {
		this.pwdData = pwdData;
	}
	public StartPBOCResultOption getOption() {
		return option;
	}
	public void setOption(StartPBOCResultOption option) {
		this.option = option;
	}
	public byte[] getICCardData() {
		return icCardData;
	}
	public void setICCardData(byte[] iCCardData) {
		icCardData = iCCardData;
	}
}
