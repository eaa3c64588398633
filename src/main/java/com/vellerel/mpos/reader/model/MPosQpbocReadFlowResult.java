/*
 * Plain holder for one record: each field is set and read back exactly as given, with no parsing,
 * checking or defaults, so unset fields stay null. Text fields keep whatever format the caller
 * supplied, while the raw record and the user data stay byte arrays.
 */
package com.vellerel.mpos.reader.model;

/**
 * One offline contactless (QPBOC) flow record as the reader returns it.
 */
public class MPosQpbocReadFlowResult {

	/**
	 * The raw record bytes; the array is stored and returned as the same instance, not copied, so
	 * changing it changes this record.
	 */
	private byte[] flowData;
	private String postDate;
	private String postTime;
	private String moneyCode;
	private String pan;
	private String amount;
	private String cardExpireDate;
	private String panSerial;
	/**
	 * Shared by reference in the same way as flowData.
	 */
	private byte[] userData;

	public byte[] getFlowData() {
		return flowData;
	}

	public void setFlowData(byte[] flowData) {
		this.flowData = flowData;
	}

	public String getPostDate() {
		return postDate;
	}

	public void setPostDate(String postDate) {
		this.postDate = postDate;
	}

	public String getPostTime() {
		return postTime;
	}

	public void setPostTime(String postTime) {
		this.postTime = postTime;
	}

	public String getMoneyCode() {
		return moneyCode;
	}

	public void setMoneyCode(String moneyCode) {
		this.moneyCode = moneyCode;
	}

	public String getPan() {
		return pan;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCardExpireDate() {
		return cardExpireDate;
	}

	public void setCardExpireDate(String cardExpireDate) {
		this.cardExpireDate = cardExpireDate;
	}

	public String getPanSerial() {
		return panSerial;
	}

	public void setPanSerial(String panSerial) {
		this.panSerial = panSerial;
	}

	public byte[] getUserData() {
		return userData;
	}

	public void setUserData(byte[] userData) {
		this.userData = userData;
	}
}
