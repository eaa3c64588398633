/*
 * Holds the data returned when an EMV trade starts: the cardholder authentication method plus card
 * details kept as strings, such as PAN, track 2 data and its cipher, expiry, card serial number,
 * holder name and a random value. Every field stays null until its setter is called, and no setter
 * checks or converts its input.
 */
package com.vellerel.mpos.reader.model;

/**
 * CPOS 开始EMV交易接口的返回值. <br>
 */
public class MPosEMVProcessResult {
	/**
	 * 持卡人认证方式
	 */
	public enum CardHolderAuthentication {
		/**
		 * 无密码
		 */
		WITHOUT_ONLINE_PIN((byte) 0),
		/**
		 * 联机密码
		 */
		ONLINE_PIN_AUTH((byte) 1),
		/**
		 * 脱机PIN校验
		 */
		OFFLINE_PIN_AUTH((byte) 2),
		/**
		 * 凭证认证
		 */
		CREDENTIAL_AUTH((byte) 3),
		/** IC卡降级 */
		IC_FALL_BACK((byte) 4),
		/** IC卡数据错误交易中止 */
		IC_CARD_DATA_ERROR((byte)5);
		/**
		 * Byte code for each authentication method, numbered 0 to 5 in declaration order; for
		 * example OFFLINE_PIN_AUTH holds 2.
		 */
		private byte value;

		private CardHolderAuthentication(byte value) {
			this.value = value;
		}

		/**
		 * Returns the byte fixed in the constant's declaration, which stays tied to that constant
		 * even if the constants are reordered, unlike ordinal().
		 */
		public byte value() {
			return this.value;
		}
	};

	/**
	 * 持卡人认证方式
	 */
	private CardHolderAuthentication authentication;

	/**
	 * 卡号
	 */
	private String pan;

	/**
	 * 证件类型
	 */
	private String credentialType;

	/**
	 * 证件号
	 */
	private String credentialNo;

	/**
	 * 二磁数据
	 */
	private String track2;
	/**
	 * 3des加密后二磁道 必须持卡人密码认证后才有效
	 */
	private String tracke2Cipher;
	/**
	 * 到期日
	 */
	private String expireData;

	/**
	 * 获取卡序列号
	 */
	private String panSerial;

	/**
	 * 获取持卡人姓名
	 */
	private String cardHolderName;
	
	/**
	 * 获取随机数
	 */
	private String randomCode;

	public CardHolderAuthentication getAuthentication() {
		return authentication;
	}

	/**
	 * Null means no method has been recorded yet; the getter returns whatever was last set, null
	 * included.
	 */
	public void setAuthentication(CardHolderAuthentication authentication) {
		this.authentication = authentication;
	}

	public String getPan() {
		return pan;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}

	public String getCredentialType() {
		return credentialType;
	}

	public void setCredentialType(String credentialType) {
		this.credentialType = credentialType;
	}

	public String getCredentialNo() {
		return credentialNo;
	}

	public void setCredentialNo(String credentialNo) {
		this.credentialNo = credentialNo;
	}

	public String getTrack2() {
		return track2;
	}

	public void setTrack2(String track2) {
		this.track2 = track2;
	}

	public String getExpireData() {
		return expireData;
	}

	public void setExpireData(String expireData) {
		this.expireData = expireData;
	}

	public String getPanSerial() {
		return panSerial;
	}

	public void setPanSerial(String panSerial) {
		this.panSerial = panSerial;
	}

	public String getCardHolderName() {
		return cardHolderName;
	}

	public void setCardHolderName(String cardHolderName) {
		this.cardHolderName = cardHolderName;
	}

	public String getRandomCode() {
		return randomCode;
	}

	public void setRandomCode(String randomCode) {
		this.randomCode = randomCode;
	}

	public String getTracke2Cipher() {
		return tracke2Cipher;
	}

	public void setTracke2Cipher(String tracke2Cipher) {
		this.tracke2Cipher = tracke2Cipher;
	}

}
