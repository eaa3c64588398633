/*
 * Collects the parameters for starting an EMV trade and packs some of them into BER-TLV objects
 * through toTLVs, as MPosPackTLVInterface requires. The caller fills fields through setters, then
 * calls toTLVs; each non-null packed field becomes one TLV in a fixed order, and unset ones are
 * left out. The three forbid flags and the PIN key index are held here but not packed by toTLVs,
 * so code that needs them must read them through the getters.
 */
package com.vellerel.mpos.reader.model;

import com.vellerel.mpos.reader.MPosPackTLVInterface;
import com.vellerel.mpos.util.BERTLV;
import com.vellerel.mpos.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * cpos开启EMV交易的类. <br>
 */
public class MPosEMVStartParameter implements MPosPackTLVInterface {
	/**
	 * Plain booleans default to false, so every card kind is allowed unless a setter turns it off.
	 */
	private boolean forbidMagicCard;
	private boolean forbidContactCard;
	private boolean forbidContactlessCard;
	/** 强制联机 */
	private Boolean forceOnline;
	/** 交易类型(商品服务/取现) */
	private Byte transactionType;
	/** 授权金额 */
	private String authorizedAmount;
	/** 其他金额 */
	private String otherAmount;
	/** 交易日期 */
	private String date;
	/** 交易时间 */
	private String time;
	/** PIN密钥索引 */
	private byte pinkeyIndex;

	/**
	 * 终端是否忽略磁条卡的交易流程
	 * 
	 * @return true：忽略磁条卡的交易流程 false: 允许磁条卡的交易流程
	 */
	public boolean isForbidMagicCard() {
		return forbidMagicCard;
	}

	/**
	 * 设置终端是否忽略磁条卡的交易流程
	 * 
	 * @param forbidMagicCard
	 *            true：忽略磁条卡的交易流程 false: 允许磁条卡的交易流程
	 */
	public void setForbidMagicCard(boolean forbidMagicCard) {
		this.forbidMagicCard = forbidMagicCard;
	}

	/**
	 * 终端是否忽略接触式卡的交易流程
	 * 
	 * @return true：忽略接触式卡的交易流程 false: 允许接触式卡的交易流程
	 */
	public boolean isForbidContactCard() {
		return forbidContactCard;
	}

	/**
	 * 设置终端是否忽略接触式卡的交易流程
	 * 
	 * @param forbidContactCard
	 *            true：忽略接触式卡的交易流程 false: 允许接触式卡的交易流程
	 */
	public void setForbidContactCard(boolean forbidContactCard) {
		this.forbidContactCard = forbidContactCard;
	}

	/**
	 * 终端是否忽略挥卡的交易流程
	 * 
	 * @return true：忽略挥卡的交易流程 false: 允许挥卡的交易流程
	 */
	public boolean isForbidContactlessCard() {
		return forbidContactlessCard;
	}

	/**
	 * 设置终端是否忽略挥卡的交易流程
	 * 
	 * @param forbidContactlessCard
	 *            true：忽略挥卡的交易流程 false: 允许挥卡的交易流程
	 */
	public void setForbidContactlessCard(boolean forbidContactlessCard) {
		this.forbidContactlessCard = forbidContactlessCard;
	}

	/**
	 * Boxed so that null can mean "not set"; the setter takes a primitive, so once set the value
	 * can be changed but never cleared back to null.
	 */
	public Boolean getForceOnline() {
		return forceOnline;
	}

	public void setForceOnline(boolean forceOnline) {
		this.forceOnline = forceOnline;
	}

	/**
	 * Same null-means-unset rule as getForceOnline; a set value is sent as a single byte under tag
	 * 9C.
	 */
	public Byte getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(byte transactionType) {
		this.transactionType = transactionType;
	}

	public String getAuthorizedAmount() {
		return authorizedAmount;
	}

	public void setAuthorizedAmount(String authorizedAmount) {
		this.authorizedAmount = authorizedAmount;
	}

	public String getOtherAmount() {
		return otherAmount;
	}

	public void setOtherAmount(String otherAmount) {
		this.otherAmount = otherAmount;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	@Override
	public List<BERTLV> toTLVs() throws Exception {
		List<BERTLV> bertlvs = new ArrayList<BERTLV>();
		if (getForceOnline() != null) {
			BERTLV forciOnlineTLV = new BERTLV("FF49", new byte[] { getForceOnline() ? (byte) 0x01 : (byte) 0x00 });
			bertlvs.add(forciOnlineTLV);
		}
		if (getTransactionType() != null) {
			BERTLV transactionTypeTLV = new BERTLV("9C", new byte[] { getTransactionType() });
			bertlvs.add(transactionTypeTLV);
		}
		// The amount string is handed unchanged to StringUtil.hexStringToBytes, so any padding or
		// formatting must already be done by the caller.
		if (getAuthorizedAmount() != null) {
			String formatAmount = getAuthorizedAmount();
			BERTLV authorizedAmountTLV = new BERTLV("9F02", StringUtil.hexStringToBytes(formatAmount));
			bertlvs.add(authorizedAmountTLV);
		}
		if (getOtherAmount() != null) {
			String formatAmount = getOtherAmount();
			BERTLV otherAmountTLV = new BERTLV("9F03", StringUtil.hexStringToBytes(formatAmount));
			bertlvs.add(otherAmountTLV);
		}
		if (getDate() != null) {
			BERTLV dateTLV = new BERTLV("9A", StringUtil.hexStringToBytes(getDate()));
			bertlvs.add(dateTLV);
		}
		if (getTime() != null) {
			BERTLV timeTLV = new BERTLV("9F21", StringUtil.hexStringToBytes(getTime()));
			bertlvs.add(timeTLV);
		}
		return bertlvs;
	}

	/**
	 * 获取PIN密钥索引
	 * @return PIN密钥索引
	 */
	public byte getPinkeyIndex() {
		return pinkeyIndex;
	}

	/**
	 * 设置PIN密钥索引
	 * @param pinkeyIndex PIN密钥索引
	 */
	public void setPinkeyIndex(byte pinkeyIndex) {
		this.pinkeyIndex = pinkeyIndex;
	}

}
