/*
 * Carries the outcome of continuing an EMV trade: one of five options plus the DOL data, kept both
 * as bare values and as TLV with tags. Setters store the given arrays by reference, and every
 * field starts null.
 */
package com.vellerel.mpos.reader.model;

/**
 * CPOS 继续EMV交易接口的返回值. <br>
 */
public class MPosEMVContinueTradeResult {
	public enum EMVContinueTradeOption {
		APPROVE, DENIAL, ONLINE_REQUEST, IC_FALL_BACK, IC_CARD_DATA_ERROR
	}

	private EMVContinueTradeOption option = null;

	private byte[] dol = null;

	private byte[] dolWithTag = null;

	public EMVContinueTradeOption getOption() {
		return option;
	}

	public void setOption(EMVContinueTradeOption option) {
		this.option = option;
	}

	/**
	 * 获取DOL域内容
	 * @return
	 */
	public byte[] getDol() {
		return dol;
	}

	public void setDol(byte[] dol) {
		this.dol = dol;
	}

	/**
	 * 获取TLV格式的DOL，包含DOL数据对象的TAG
	 * @return
	 */
	public byte[] getDolWithTag() {
		return dolWithTag;
	}

	public void setDolWithTag(byte[] dol) {
		this.dolWithTag = dol;
	}
}
