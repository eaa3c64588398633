/*
 * Holds the data returned from online authorization for a PBOC trade and packs it into BER-TLV
 * objects. Each non-null byte array becomes one TLV with its bytes unchanged, in the order
 * authorization code, response code, issuer authentication, script 71, script 72; unset fields are
 * left out. Setters keep the caller's arrays by reference, so later changes to those arrays show
 * up in the next toTLVs call.
 */
package com.vellerel.mpos.reader.model;

import com.vellerel.mpos.reader.MPosPackTLVInterface;
import com.vellerel.mpos.util.BERTLV;

import java.util.ArrayList;
import java.util.List;

public class MPosPBOCOnlineData implements MPosPackTLVInterface {
	private static final String DEBUG_TAG = "MPOSPBOCOnlineData";
	private byte[] authorizationCode;
	private byte[] authorizationRespCode;
	private byte[] issuerAuthentication;
	private byte[] script71;
	private byte[] script72;

	public byte[] getAuthorizationCode() {
		return authorizationCode;
	}

	public void setAuthorizationCode(byte[] authorizationCode) {
		this.authorizationCode = authorizationCode;
	}

	public byte[] getAuthorizationRespCode() {
		return authorizationRespCode;
	}

	public void setAuthorizationRespCode(byte[] authorizationRespCode) {
		this.authorizationRespCode = authorizationRespCode;
	}

	public byte[] getIssuerAuthentication() {
		return issuerAuthentication;
	}

	public void setIssuerAuthentication(byte[] issuerAuthentication) {
		this.issuerAuthentication = issuerAuthentication;
	}

	public byte[] getScript71() {
		return script71;
	}

	public void setScript71(byte[] script71) {
		this.script71 = script71;
	}

	public byte[] getScript72() {
		return script72;
	}

	public void setScript72(byte[] script72) {
		this.script72 = script72;
	}

	@Override
	public List<BERTLV> toTLVs() throws Exception {
		List<BERTLV> bertlvs = new ArrayList<BERTLV>();
		if (getAuthorizationCode() != null) {
			BERTLV authorizationCodeTLV = new BERTLV("89", getAuthorizationCode());
			bertlvs.add(authorizationCodeTLV);
		}
		if (getAuthorizationRespCode() != null) {
			BERTLV authorizationRespCodeTLV = new BERTLV("8A", getAuthorizationRespCode());
			bertlvs.add(authorizationRespCodeTLV);
		}
		if (getIssuerAuthentication() != null) {
			BERTLV issuerAuthenticationTLV = new BERTLV("91", getIssuerAuthentication());
			bertlvs.add(issuerAuthenticationTLV);
		}
		if (getScript71() != null) {
			BERTLV script71TLV = new BERTLV("71", getScript71());
			bertlvs.add(script71TLV);
		}
		if (getScript72() != null) {
			BERTLV script72TLV = new BERTLV("72", getScript72());
			bertlvs.add(script72TLV);
		}
		return bertlvs;
	}

}
