/*
 * Holds the two byte arrays a PBOC continue step yields, pwdData and IC card data; both stay null
 * until set, and the getters return the stored array itself.
 */
package com.vellerel.android.mpos.reader.model;

public class ContinuePBOCResult {
	private byte[] pwdData = null;
	public byte[] getPwdData() {
		return pwdData;
	}
	public void setPwdData(byte[] pwdData) {
		this.pwdData = pwdData;
	}
	private byte[] icCardData = null;
	public byte[] getICCardData() {
		return icCardData;
	}

	public void setICCardData(byte[] iCCardData) {
		icCardData = iCCardData;
	}
	
	
}
