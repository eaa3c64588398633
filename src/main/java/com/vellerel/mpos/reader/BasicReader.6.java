package com.vellerel.mpos.reader;

import android.util.Log;
import com.vellerel.mpos.reader.model.MPosCapability;
import com.vellerel.mpos.reader.model.MPosDeviceInfo;
import com.vellerel.mpos.reader.model.MposTrackData;
import com.vellerel.mpos.util.BERTLV;
import com.vellerel.mpos.util.ByteUtils;
import com.vellerel.mpos.util.StringUtil;
import com.vellerel.mpos.util.TlvUtils;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * Parses TLV response data returned by the device and dispatches the
 * results to the registered listeners.
 */
public class BasicReader extends AbstractReader{
	
	
	@Override
	public void processResultOnSendOK() {
		if(isShowLog) Log.d("BasicReader", "Send ok");
	}

	@Override
	public void processResultOnTimeout() {
		// A timeout goes through processError with code 3, while a missing or unparsable response
		// tag is reported with code 19 throughout this class.
		processError(3);
	}
	

	/**
	 * With no listener registered, the response is dropped without parsing, so no error is raised
	 * either.
	 */
	private void processResult_onGetDeviceCapability(byte[] dataOri) {
		if(getDeviceCapabilityListener==null)
			return;
		
		Hashtable<String, BERTLV>  bertlvHashTable=TlvUtils.parseTLV(dataOri);
		BERTLV tlv=bertlvHashTable.get("FF2F".toUpperCase());
		if(tlv==null){
			processError(19);
		}
		else{
			MPosCapability cap = new MPosCapability(tlv.getValueBytes());
			getDeviceCapabilityListener.onGetDeviceCapabilitySucc(cap);
		}
	}

	private void processResult_onReadReversal(byte[] dataOri) {
		if(readReversalListener==null)
			return;
		
		Hashtable<String, BERTLV>  bertlvHashTable=TlvUtils.parseTLV(dataOri);
		BERTLV tlv=bertlvHashTable .get("FF5E".toUpperCase());
		if(tlv==null){
			processError(19);
		}
		else{
			readReversalListener.onReadReversalSucc(tlv.getValueBytes());
		}
	
	}

	/**
	 * Every tag is optional here. A missing tag leaves its field at the default of MPosDeviceInfo,
	 * and no error is reported.
	 */
	private MPosDeviceInfo processResult_onGetDeviceInfo(byte[] dataOri) {
		MPosDeviceInfo devInfo = new MPosDeviceInfo();
		Hashtable<String, BERTLV>  bertlvHashTable=TlvUtils.parseTLV(dataOri);
		BERTLV tlv=bertlvHashTable.get("FF1C".toUpperCase());  		
		// The manufacturer code is taken only when the value is exactly one byte. Any other length
		// leaves it unset.
		if(tlv!=null && tlv.getValueBytes()!=null && tlv.getValueBytes().length==1)
			devInfo.manufacturerCode=tlv.getValueBytes()[0];
  		
		tlv=bertlvHashTable.get("FF21".toUpperCase());    	  		
		if(tlv!=null)
			try {
				devInfo.deviceSN = new String(tlv.getValueBytes(),"US-ASCII");
			} catch (UnsupportedEncodingException e2) {
				e2.printStackTrace();
			}
		tlv=bertlvHashTable.get("FF22".toUpperCase());    	  		
		if(tlv!=null)
			try {
				devInfo.pinpadSN = new String(tlv.getValueBytes(),"US-ASCII");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		tlv=bertlvHashTable.get("FF26".toUpperCase());    	  		
		if(tlv!=null){
			try {
				if(tlv.getValueBytes()!=null)
					devInfo.userSoftVer = new String(tlv.getValueBytes(),"US-ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		tlv=bertlvHashTable.get("FF27".toUpperCase());    	  		
		if(tlv!=null)
			try {
				devInfo.ctrlSoftVer = new String(tlv.getValueBytes(),"US-ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		tlv=bertlvHashTable.get("FF28".toUpperCase());    	  		
		if(tlv!=null)
			try {
				devInfo.bootSoftVer = new String(tlv.getValueBytes(),"US-ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		
		tlv=bertlvHashTable.get("FF2A".toUpperCase());    	  		
		if(tlv!=null)
			try {
				devInfo.filesysSoftVer = new String(tlv.getValueBytes(),"US-ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}  		
		// Unlike the other serial numbers, this one is stored as hex text, not decoded as ASCII.
		tlv=bertlvHashTable.get("FF53".toUpperCase());
    	  		if(tlv!=null)	    		
				try {
					devInfo.terminalSn= ByteUtils.byte2hex(tlv.getValueBytes());
				} catch (Exception e) {
					e.printStackTrace();
				}
		tlv=bertlvHashTable.get("FF76".toUpperCase());
		if(tlv!=null)
			try {
				devInfo.clientSN = new String(tlv.getValueBytes(), "US-ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		tlv=bertlvHashTable.get("FF29".toUpperCase());
		if(tlv!=null) {
			try {
				devInfo.hardwareVer = new String(tlv.getValueBytes() ,"US-ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		tlv=bertlvHashTable.get("FF1E".toUpperCase());
		if(tlv!=null) {
			try {
				devInfo.hardwareSN = new String(tlv.getValueBytes(),"US-ASCII");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		tlv=bertlvHashTable.get("FF69");
		if(tlv!=null) {
			devInfo.emvParamVersion = tlv.getValueBytes();
		}
		// DF37 is applied after DF01, so when both tags are present the DF37 value wins as the
		// ksn.
		tlv=bertlvHashTable.get("DF01");
		BERTLV tlv2=bertlvHashTable.containsKey("DF37")?bertlvHashTable.get("DF37"):null;
		if(tlv!=null) {
			devInfo.ksn = ByteUtils.byte2hex(tlv.getValueBytes());
		}
		if(tlv2!=null) {
			devInfo.ksn = ByteUtils.byte2hex(tlv2.getValueBytes());
		}
		tlv=bertlvHashTable.get("FF6A");
		if(tlv!=null) {
			devInfo.publicKeyVersion = tlv.getValueBytes();
		}

		tlv=bertlvHashTable.get("FF2F".toUpperCase());
		if(tlv!=null && tlv.getValueBytes()!=null && tlv.getValueBytes().length>0){
			devInfo.capability = new MPosCapability(tlv.getValueBytes());
		}
		tlv=bertlvHashTable.get("FF30".toUpperCase());
		if(tlv!=null && tlv.getValueBytes()!=null && tlv.getValueBytes().length>0){
			// Java bytes are signed, so 0x64 gives "100" but 0xC8 gives "-56".
			byte charge=tlv.getValueBytes()[0];
			devInfo.electPercent=String.valueOf(charge);
		}
		tlv=bertlvHashTable.get("FF1F".toUpperCase());
		if(tlv!=null) {
			try {
				String mHardType=new String(tlv.getValueBytes(),"US-ASCII");
				devInfo.productModel=mHardType;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return devInfo;
	}
	
	private BasicReaderListeners.CardType processResult_onWaitingCard(byte[] dataOri) {
		BasicReaderListeners.CardType cardType = null;
		
		// 0x00 means an IC card and 0xFF a magnetic card. An empty response or any other first
		// byte yields null.
		if(dataOri==null || dataOri.length<1){
			return null;
		}
		
		if(dataOri[0]==0x00)
			cardType = BasicReaderListeners.CardType.IC_CARD;
		else if(dataOri[0]==(byte)0xFF)
			cardType = BasicReaderListeners.CardType.MAGNETIC_CARD;
		else
		   cardType = null;
		
		return cardType;
	}
	
	private BasicReaderListeners.DeviceElectricity processResult_onGetDeviceElectricity(byte[] dataOri) {
		BasicReaderListeners.DeviceElectricity devElectricity = null;
		
		// Only the first byte counts. Values 0 to 5 map from bad battery up to full, and anything
		// else yields null.
		if(dataOri==null || dataOri.length<1)
			return null;
		
		if(dataOri[0]==0) {
			devElectricity = BasicReaderListeners.DeviceElectricity.BAD_BATTERY;
		}
		else if(dataOri[0]==1) {
			devElectricity= BasicReaderListeners.DeviceElectricity.NEED_CHARGE;
		}
		else if(dataOri[0]==2) {
			devElectricity= BasicReaderListeners.DeviceElectricity.LOW_BATTERY;
		}
		else if(dataOri[0]==3) {
			devElectricity= BasicReaderListeners.DeviceElectricity.NORMAL_BATTERY;
		}
		else if(dataOri[0]==4) {
			devElectricity= BasicReaderListeners.DeviceElectricity.HIGH_BATTERY;
		}
		else if(dataOri[0]==5) {
			devElectricity= BasicReaderListeners.DeviceElectricity.FULL_BATTERY;
		} else
			devElectricity = null;
		
		return devElectricity;
	}
	
	private void processResult_onGetTrackPlain(byte[] dataOri) {
		if(getTrackDataPlainListener==null)
			return;
		
		String strTrack1=null, strTrack2=null, strTrack3=null;

		Hashtable<String, BERTLV>  bertlvHashTable=TlvUtils.parseTLV(dataOri);
		try {
			// All three plain tracks are required. If any tag is missing, error 19 is raised and
			// the listener is not called.
			BERTLV tlv1=bertlvHashTable.get("FF0B".toUpperCase());
			if(tlv1==null){
				processError(19);
				return;
			}
			strTrack1 = new String(tlv1.getValueBytes(), "US-ASCII");

			BERTLV tlv2=bertlvHashTable.get("FF0C".toUpperCase());
			if(tlv2==null){
				processError(19);
				return;
			}
			strTrack2 = new String(tlv2.getValueBytes(), "US-ASCII");
			BERTLV tlv3=bertlvHashTable.get("FF0D".toUpperCase());
			if(tlv3==null){
				processError(19);
				return;
			}
			strTrack3 = new String(tlv3.getValueBytes(), "US-ASCII");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			processError(19);
			return ;
		}
		getTrackDataPlainListener.onGetTrackDataPlainSucc(strTrack1, strTrack2, strTrack3);
	}
	
	private void processResult_onGetTrackCipher(byte[] dataOri) {
		// This handler runs if either listener is set, so at least one of them is non-null by the
		// time a result is delivered.
		if(getTrackDataCipherListener==null && getTrackDataListener==null)
			return;

		String strTrack1=null, strTrack2=null, strTrack3=null,strCardno=null,strTackRandom=null;
		Hashtable<String, BERTLV>  bertlvHashTable=TlvUtils.parseTLV(dataOri);

		try {
			BERTLV tlv=bertlvHashTable.get("5F24".toUpperCase());
			if(tlv!=null)
			strCardno=new String(tlv.getValueBytes(),"US-ASCII");

			tlv=bertlvHashTable.get("FF23".toUpperCase());
			if(tlv!=null)
			strTrack1 = StringUtil.bytesToHexString(tlv.getValueBytes(), tlv.getValueBytes().length);
			tlv=bertlvHashTable.get("FF24".toUpperCase());
			if(tlv!=null)
			strTrack2 = StringUtil.bytesToHexString(tlv.getValueBytes(), tlv.getValueBytes().length);
			tlv=bertlvHashTable.get("FF25".toUpperCase());
			if(tlv!=null)
			strTrack3 = StringUtil.bytesToHexString(tlv.getValueBytes(), tlv.getValueBytes().length);
			// The DF01 value replaces any track 1 taken from FF23.
			tlv=bertlvHashTable.get("DF01");
			if(tlv!=null) {
				//明文ksn
				strTrack1=ByteUtils.byte2hex(tlv.getValueBytes());
			}
			// FF08 overrides FF24 and FF25: track 2 takes its hex, and track 3 becomes empty
			// rather than null.
			tlv=bertlvHashTable.get("FF08".toUpperCase());
			if(tlv!=null) {
				strTrack2 = StringUtil.bytesToHexString(tlv.getValueBytes(), tlv.getValueBytes().length);
				strTrack3="";
			}
			tlv=bertlvHashTable.get("FF40".toUpperCase());
			if(tlv!=null) {
				strTackRandom = StringUtil.bytesToHexString(tlv.getValueBytes(), tlv.getValueBytes().length);
			}
			// Only tracks 2 and 3 decide success. Track 1, the card number or the random value
			// alone are not enough.
			if((strTrack2==null && strTrack3==null)){
				processError(19);
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			processError(19);
			return ;
		}

		// The combined listener takes precedence. The cipher listener is called only when
		// getTrackDataListener is null, and it does not receive the random value.
		if(getTrackDataListener!=null){
			MposTrackData  data= new MposTrackData();
			data.setCardExpireData(strCardno);
			data.setTrack1(strTrack1);
			data.setTrack2(strTrack2);
			data.setTrack3(strTrack3);
			data.setTrackRandom(strTackRandom);
			getTrackDataListener.onGetTrackDataSucc(data);
		}else{
			getTrackDataCipherListener.onGetTrackDataCipherSucc(strTrack1, strTrack2, strTrack3, strCardno);
		}

	}

	private void processResult_onGetPANCipher(byte[] dataOri) {
		if(getPANCipherListener==null){
			return;
		}

		String strTrack1=null;
		Hashtable<String, BERTLV>  bertlvHashTable=TlvUtils.parseTLV(dataOri);

			BERTLV tlv1=bertlvHashTable.get("FF0F".toUpperCase());
			if(tlv1==null){
				processError(19);
				return;
			}
			// The cipher PAN is passed on as hex text of the raw value bytes.
			strTrack1 = StringUtil.bytesToHexString(tlv1.getValueBytes(), tlv1.getValueBytes().length);

		getPANCipherListener.onGetPANCipherSucc(strTrack1);
	}
	
	private void processResult_onGetPanPlain(byte[] dataOri) {
		if(getPANListener==null)
			return;
		
		String strTrack2=null;
		try {
			Hashtable<String, BERTLV>  bertlvHashTable=TlvUtils.parseTLV(dataOri);

			BERTLV tlv1=bertlvHashTable.get("FF03".toUpperCase());
			if(tlv1==null){
				processError(19);
				return;
			}
			
			// The plain PAN is decoded as ASCII, unlike the cipher PAN.
			strTrack2 = new String(tlv1.getValueBytes(), "US-ASCII");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			processError(19);
			return;
		}
		getPANListener.onGetPANSucc(strTrack2);
	}

	private void processResult_onGetSignatureData(byte[] dataOri) {

		Hashtable<String, BERTLV>  bertlvHashTable=TlvUtils.parseTLV(dataOri);

		BERTLV tlv1=bertlvHashTable.get("FF35".toUpperCase());
		if(tlv1==null){
			processError(19);
			return;
		}

		// A present but empty FF35 tag is delivered as an empty string, not as an error.
		if(tlv1.getValueBytes().length==0)
			getSignatureDataListener.onGetSignatureData("");
		else{
			String signatureData=StringUtil.bytesToHexString(tlv1.getValueBytes(), tlv1.getValueBytes().length);
			getSignatureDataListener.onGetSignatureData(signatureData);
		}


	}

}
