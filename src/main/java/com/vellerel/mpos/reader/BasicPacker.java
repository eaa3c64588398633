/*
 * Builds the request packets sent to the card reader, one method per command, and turns raw reply
 * bytes back into a response object. Each packer method creates a new BasicRequestPacket and sets
 * class byte 0xFF, an instruction byte (INS) that groups related commands, and P1/P2 bytes that
 * select the exact operation. The data field is one of three things: empty, raw caller bytes, or
 * BERTLV items serialized by TlvUtils.makeTlvHex or by a single item's toBERTLVByteArray. Most
 * methods also set Le to 0x00. The class has no fields, so calls share no state. unpacketCmd is
 * the only decoding path.
 */
package com.vellerel.mpos.reader;

import com.vellerel.mpos.reader.model.BasicRequestPacket;
import com.vellerel.mpos.reader.model.BasicResponsePacket;
import com.vellerel.mpos.reader.model.DOLType;
import com.vellerel.mpos.reader.model.EncryptPinData;
import com.vellerel.mpos.reader.model.LoadKeyParameter;
import com.vellerel.mpos.reader.model.M1CardAuthModel;
import com.vellerel.mpos.reader.model.MPocCalculateMacDataIn;
import com.vellerel.mpos.reader.model.MPosAID;
import com.vellerel.mpos.reader.model.MPosAddPublicKeyParameter;
import com.vellerel.mpos.reader.model.MPosCandidateAID;
import com.vellerel.mpos.reader.model.MPosCardHolderValidResult;
import com.vellerel.mpos.reader.model.MPosDeleteAIDParameter;
import com.vellerel.mpos.reader.model.MPosDeletePublicKeyParameter;
import com.vellerel.mpos.reader.model.MPosEMVStartParameter;
import com.vellerel.mpos.reader.model.MPosException;
import com.vellerel.mpos.reader.model.MPosInputPinDataIn;
import com.vellerel.mpos.reader.model.MPosPBOCOnlineData;
import com.vellerel.mpos.reader.model.MPosPrintLine;
import com.vellerel.mpos.reader.model.MPosQPBOCStartTradeParameter;
import com.vellerel.mpos.reader.model.MPosScreenLine;
import com.vellerel.mpos.reader.model.MPosTerminalInfo;
import com.vellerel.mpos.reader.model.MPosTrackParameter;
import com.vellerel.mpos.reader.model.PANParameter;
import com.vellerel.mpos.reader.model.UserData;
import com.vellerel.mpos.util.BERTLV;
import com.vellerel.mpos.util.ByteUtils;
import com.vellerel.mpos.util.StringUtil;
import com.vellerel.mpos.util.TlvUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class BasicPacker {
	/**
	 * Device-level commands share INS 0x00 and are told apart by P1. Reset uses P1 0x00 and P2
	 * 0x00 and sends no data field.
	 */
	public AbstractPacket packetResetDeviceCmd() throws Exception {

		BasicRequestPacket resetDeviceRequest = new BasicRequestPacket();

		resetDeviceRequest.setCla((byte) 0xFF);
		resetDeviceRequest.setIns((byte) 0x00);
		resetDeviceRequest.setP1((byte) 0x00);
		resetDeviceRequest.setP2((byte) 0x00);
		resetDeviceRequest.setData(null);
		resetDeviceRequest.setLe((byte) 0x00);

		return resetDeviceRequest;
	}

	/**
	 * Same INS 0x00 group as reset, with P1 0x02 to ask for the device capability. No payload is
	 * needed.
	 */
	public AbstractPacket packetGetDeviceCapabilityCmd() throws Exception {

		BasicRequestPacket packet = new BasicRequestPacket();

		packet.setCla((byte) 0xFF);
		packet.setIns((byte) 0x00);
		packet.setP1((byte) 0x02);
		packet.setP2((byte) 0x00);
		packet.setData(null);
		packet.setLe((byte) 0x00);

		return packet;
	}

	/**
	 * P1 0x03 addresses the date/time setting. P2 0x00 reads it here, and packetSetDateTimeCmd
	 * uses the same P1 with P2 0x01 to write it.
	 */
	public AbstractPacket packetGetDateTimeCmd() throws Exception {

		BasicRequestPacket getDateTimeRequest = new BasicRequestPacket();

		getDateTimeRequest.setCla((byte) 0xFF);
		getDateTimeRequest.setIns((byte) 0x00);
		getDateTimeRequest.setP1((byte) 0x03);
		getDateTimeRequest.setP2((byte) 0x00);
		getDateTimeRequest.setData(null);
		getDateTimeRequest.setLe((byte) 0x00);

		return getDateTimeRequest;
	}

	/**
	 * Writes the date/time as plain text bytes in the data field, not wrapped in a TLV, unlike
	 * most setters in this class.
	 */
	public AbstractPacket packetSetDateTimeCmd(String dateTime) throws Exception {

		BasicRequestPacket setDateTimePacket = new BasicRequestPacket();

		setDateTimePacket.setCla((byte) 0xFF);
		setDateTimePacket.setIns((byte) 0x00);
		setDateTimePacket.setP1((byte) 0x03);
		setDateTimePacket.setP2((byte) 0x01);
		// String.getBytes() with no argument uses the platform default charset. A null dateTime
		// throws NullPointerException here, before the packet is returned.
		setDateTimePacket.setData(dateTime.getBytes());
		setDateTimePacket.setLe((byte) 0x00);

		return setDateTimePacket;
	}
	/**
	 * INS 0x00 with P1 0x04 asks for device information, with no payload.
	 */
	public AbstractPacket packetGetDeviceInfo() throws Exception {

		BasicRequestPacket getDeviceInfoPakcet = new BasicRequestPacket();

		getDeviceInfoPakcet.setCla((byte) 0xFF);
		getDeviceInfoPakcet.setIns((byte) 0x00);
		getDeviceInfoPakcet.setP1((byte) 0x04);
		getDeviceInfoPakcet.setP2((byte) 0x00);
		getDeviceInfoPakcet.setData(null);
		getDeviceInfoPakcet.setLe((byte) 0x00);

		return getDeviceInfoPakcet;
	}

	/**
	 * Shares the header INS 0x00, P1 0x05, P2 0x00 with packetSetTerminalParamByTag and
	 * packetSetTraceNO. All three write terminal parameters as TLVs, and only the payload source
	 * differs.
	 */
	public AbstractPacket packetSetTerminalInfo(MPosTerminalInfo terminalInfo ) throws Exception {

		byte[] commandData = null;

		BasicRequestPacket setTerminalInfoPacket = new BasicRequestPacket();

		setTerminalInfoPacket.setCla((byte) 0xFF);
		setTerminalInfoPacket.setIns((byte) 0x00);
		setTerminalInfoPacket.setP1((byte) 0x05);
		setTerminalInfoPacket.setP2((byte) 0x00);

		// terminalInfo must be non-null. Its own toTLVs decides which tags are sent, and
		// makeTlvHex serializes that list as the data field.
		List<BERTLV> tlvArray = terminalInfo.toTLVs();

		commandData = TlvUtils.makeTlvHex(tlvArray);

		setTerminalInfoPacket.setData(commandData);
		setTerminalInfoPacket.setLe((byte) 0x00);

		return setTerminalInfoPacket;
	}

	/**
	 * P1 0x06 is the link-test command. It sends no data, so a reply only shows that the channel
	 * carries packets both ways.
	 */
	public AbstractPacket packetTestCommLink() throws Exception {
		BasicRequestPacket packet = new BasicRequestPacket();

		packet.setCla((byte) 0xFF);
		packet.setIns((byte) 0x00);
		packet.setP1((byte) 0x06);
		packet.setP2((byte) 0x00);
		packet.setData(null);
		packet.setLe((byte) 0x00);

		return packet;
	}

	/**
	 * INS 0x01 groups card-presence commands. P1 0x00 checks for an inserted IC card, P1 0x01
	 * waits for a card (packetWaitingCard), and P1 0x02 waits for card removal.
	 */
	public AbstractPacket packetCheckICCardOn() throws Exception {
		BasicRequestPacket checkICCardOnPacket = new BasicRequestPacket();

		checkICCardOnPacket.setCla((byte) 0xFF);
		checkICCardOnPacket.setIns((byte) 0x01);
		checkICCardOnPacket.setP1((byte) 0x00);
		checkICCardOnPacket.setP2((byte) 0x00);
		checkICCardOnPacket.setData(null);
		checkICCardOnPacket.setLe((byte) 0x00);

		return checkICCardOnPacket;
	}

	/**
	 * Writes one terminal parameter. The header matches packetSetTerminalInfo, but the payload is
	 * a single TLV built from the caller's tag string and value bytes.
	 */
	public AbstractPacket packetSetTerminalParamByTag(String tag,byte[] value) {
		BasicRequestPacket packet = new BasicRequestPacket();

		packet.setCla((byte) 0xFF);
		packet.setIns((byte) 0x00);
		packet.setP1((byte) 0x05);
		packet.setP2((byte) 0x00);
		packet.setLe((byte) 0x00);

		List<BERTLV> bertlvs = new ArrayList<>();
		BERTLV tagTLV = new BERTLV(tag, value);
		bertlvs.add(tagTLV);
		packet.setData(TlvUtils.makeTlvHex(bertlvs));

		return packet;
	}
	
	/**
	 * Reads a parameter with P2 0x01. The data is the bare tag bytes, not a TLV: for example
	 * "FF51" becomes the two bytes FF 51.
	 */
	public AbstractPacket packetGetTerminalParamByTag(String tag) {
		BasicRequestPacket packet = new BasicRequestPacket();

		packet.setCla((byte) 0xFF);
		packet.setIns((byte) 0x00);
		packet.setP1((byte) 0x05);
		packet.setP2((byte) 0x01);
		packet.setLe((byte) 0x00);

		packet.setData(StringUtil.hexStringToBytes(tag));
		
		return packet;
	}

	/**
	 * Writes batch/trace and merchant data with the set-parameter header. An FF06 timeout item
	 * always goes first. Each UserData field after it is added only when non-null, so fields left
	 * null are simply not sent.
	 */
	public AbstractPacket packetSetTraceNO(UserData userData,int timeout) throws Exception {
		BasicRequestPacket setBatchTraceNOPacket = new BasicRequestPacket();

		setBatchTraceNOPacket.setCla((byte) 0xFF);
		setBatchTraceNOPacket.setIns((byte) 0x00);
		setBatchTraceNOPacket.setP1((byte) 0x05);
		setBatchTraceNOPacket.setP2((byte) 0x00);
		setBatchTraceNOPacket.setLe((byte) 0x00);

		List<BERTLV> bertlvs = new ArrayList<>();
		byte[] timeoutBytes = new byte[1];
		// Only the low 8 bits of the timeout survive. For example, 300 becomes 0x2C (44), so
		// callers must keep timeouts in 0–255.
		timeoutBytes[0] = (byte) ((timeout) & 0xFF);
		BERTLV timeoutTLV = new BERTLV("FF06", timeoutBytes);
		bertlvs.add(timeoutTLV);
		if (userData.getBatchNo()!=null) {
			// Encoding by charset name can throw UnsupportedEncodingException. It propagates
			// through the method's throws Exception clause rather than being caught.
			BERTLV batchNoTlv = new BERTLV("FF2D", userData.getBatchNo().getBytes("US-ASCII"));
			bertlvs.add(batchNoTlv);
		}
		if (userData.getTraceNo() !=null) {
			BERTLV swiftNoTlv = new BERTLV("FF02", userData.getTraceNo().getBytes("US-ASCII"));
			bertlvs.add(swiftNoTlv);
		}
		if (userData.getMerchantName()!=null) {
			// The merchant name is encoded as GB2312, unlike the ASCII fields around it. The TLV
			// length is therefore the encoded byte count, which can exceed the character count for
			// non-ASCII text.
			BERTLV merchantNameTlv = new BERTLV("FF52", userData.getMerchantName().getBytes("GB2312"));
			bertlvs.add(merchantNameTlv);
		}
		if (userData.getMerchantNo() !=null) {
			BERTLV merchantNoTlv = new BERTLV("FF51", userData.getMerchantNo().getBytes("US-ASCII"));
			bertlvs.add(merchantNoTlv);
		}
		if (userData.getTaximeterData()!=null) {
			// Taximeter data is already a byte array, so it is placed under DF01 unchanged.
			BERTLV taximeterDataTlv = new BERTLV("DF01", userData.getTaximeterData());
			bertlvs.add(taximeterDataTlv);
		}
		if (userData.getTerminalNo()!=null) {
			BERTLV terminalNoTlv = new BERTLV("FF53", userData.getTerminalNo().getBytes("US-ASCII"));
			bertlvs.add(terminalNoTlv);
		}
		setBatchTraceNOPacket.setData(TlvUtils.makeTlvHex(bertlvs));

		return setBatchTraceNOPacket;
	}

	/**
	 * Reads trace-related parameters with the get-parameter header (P1 0x05, P2 0x01). The data is
	 * a bare list of tags chosen by type, in the same form as packetGetTerminalParamByTag.
	 */
	public AbstractPacket packetGetTraceNO(int type,int timeout) throws Exception {
		BasicRequestPacket packet = new BasicRequestPacket();

		packet.setCla((byte) 0xFF);
		packet.setIns((byte) 0x00);
		packet.setP1((byte) 0x05);
		packet.setP2((byte) 0x01);
		packet.setLe((byte) 0x00);

		List<BERTLV> bertlvs = new ArrayList<>();
		byte[] timeoutBytes = new byte[1];
		timeoutBytes[0] = (byte) ((timeout) & 0xFF);
		BERTLV timeoutTLV = new BERTLV("FF06", timeoutBytes);
		bertlvs.add(timeoutTLV);
		// type 0 asks for FF2D and FF02 (batch and trace numbers), type 1 for FF51 (merchant
		// number), and type 99 for all six tags that packetSetTraceNO can write.
		if (type == 0) {
			packet.setData(StringUtil.hexStringToBytes("FF2DFF02"));
		}else if (type == 1) {
			packet.setData(StringUtil.hexStringToBytes("FF51"));
		}else if (type == 99) {
			packet.setData(StringUtil.hexStringToBytes("FF2DFF02DF01FF52FF51FF53"));
		}

		return packet;
	}
	
	/**
	 * Keyboard commands use INS 0x09. P1 0x01 here, while packetWaitingSingleKeyboard uses P1
	 * 0x00. The TLV order is FF06 timeout, then FF15 screen lines when des is non-null, then the
	 * FF17 clear-screen flag fixed at 1.
	 */
	public AbstractPacket packetWaitingKeyboard(String amount, List<String> des, int timeout) throws MPosException {
		BasicRequestPacket waitKeyBoardValuePacket = new BasicRequestPacket();

		waitKeyBoardValuePacket.setCla((byte) 0xFF);
		waitKeyBoardValuePacket.setIns((byte) 0x09);
		waitKeyBoardValuePacket.setP1((byte) 0x01);
		waitKeyBoardValuePacket.setP2((byte) 0x00);
		waitKeyBoardValuePacket.setLe((byte) 0x00);

		List<BERTLV> bertlvs = new ArrayList<>();
		byte[] timeoutBytes = new byte[1];
		timeoutBytes[0] = (byte) ((timeout) & 0xFF);
		BERTLV timeoutTLV = new BERTLV("FF06", timeoutBytes);
		bertlvs.add(timeoutTLV);

		// The clear flag is built early but appended only after the optional display data, so it
		// is always the last item.
		BERTLV clearScreenFlagTlv = new BERTLV("FF17", new byte[] {(byte) 1});

		ArrayList<MPosScreenLine> lines = new ArrayList<MPosScreenLine>();
		int index = 0;
		// A null des omits FF15 entirely. An empty list still adds FF15, but with an empty value.
		if (des!=null) {
			for (int i = 0; i < des.size(); i++) {
				index = i + 1;
				MPosScreenLine lineModel = new MPosScreenLine(index, MPosScreenLine.AlignPosition.LEFT, des.get(i));
				lines.add(lineModel);
			}
			ByteArrayOutputStream disPlayDataOps = new ByteArrayOutputStream();
			for (MPosScreenLine line : lines) {
				try {
					// Each line's encoded bytes are concatenated into one buffer. The IOException
					// declared by OutputStream.write is rethrown as MPosException(1).
					disPlayDataOps.write(line.toBytesArray());
				} catch (IOException e) {
					e.printStackTrace();
					throw new MPosException(1);
				}
			}
			BERTLV displayDataTlv = new BERTLV("FF15", disPlayDataOps.toByteArray());
			bertlvs.add(displayDataTlv);
		}
		bertlvs.add(clearScreenFlagTlv);

		waitKeyBoardValuePacket.setData(TlvUtils.makeTlvHex(bertlvs));

		return waitKeyBoardValuePacket;
	}

	
	/**
	 * Same payload as packetWaitingKeyboard, including the FF06/FF15/FF17 order and the null and
	 * empty handling of des. Only P1 differs, 0x00 instead of 0x01.
	 */
	public AbstractPacket packetWaitingSingleKeyboard(String amount, List<String> des, int timeout) throws MPosException {
		BasicRequestPacket waitKeyBoardValuePacket = new BasicRequestPacket();

		waitKeyBoardValuePacket.setCla((byte) 0xFF);
		waitKeyBoardValuePacket.setIns((byte) 0x09);
		waitKeyBoardValuePacket.setP1((byte) 0x00);
		waitKeyBoardValuePacket.setP2((byte) 0x00);
		waitKeyBoardValuePacket.setLe((byte) 0x00);

		List<BERTLV> bertlvs = new ArrayList<>();
		byte[] timeoutBytes = new byte[1];
		timeoutBytes[0] = (byte) ((timeout) & 0xFF);
		BERTLV timeoutTLV = new BERTLV("FF06", timeoutBytes);
		bertlvs.add(timeoutTLV);

		BERTLV clearScreenFlagTlv = new BERTLV("FF17", new byte[] {(byte) 1});

		ArrayList<MPosScreenLine> lines = new ArrayList<MPosScreenLine>();
		int index = 0;
		if (des!=null) {
			for (int i = 0; i < des.size(); i++) {
				index = i + 1;
				MPosScreenLine lineModel = new MPosScreenLine(index, MPosScreenLine.AlignPosition.LEFT, des.get(i));
				lines.add(lineModel);
			}
			ByteArrayOutputStream disPlayDataOps = new ByteArrayOutputStream();
			for (MPosScreenLine line : lines) {
				try {
					disPlayDataOps.write(line.toBytesArray());
				} catch (IOException e) {
					e.printStackTrace();
					throw new MPosException(1);
				}
			}
			BERTLV displayDataTlv = new BERTLV("FF15", disPlayDataOps.toByteArray());
			bertlvs.add(displayDataTlv);
		}
		bertlvs.add(clearScreenFlagTlv);

		waitKeyBoardValuePacket.setData(TlvUtils.makeTlvHex(bertlvs));

		return waitKeyBoardValuePacket;
	}


	/**
	 * Waits for a card with INS 0x01 and P1 0x01. The TLVs are FF06 timeout, 9F02 amount, an
	 * optional FF15 line, and an FF4E media code that depends on type.
	 */
	public AbstractPacket packetWaitingCard(BasicReaderListeners.WaitCardType type, String amount, String displayData, int readcardTimeout)
			throws Exception {

		BasicRequestPacket waitingCardPacket = new BasicRequestPacket();

		waitingCardPacket.setCla((byte) 0xFF);
		waitingCardPacket.setIns((byte) 0x01);
		waitingCardPacket.setP1((byte) 0x01);
		waitingCardPacket.setP2((byte) 0x00);

		ArrayList<BERTLV> bertlvs = new ArrayList<>();
		byte[] timeoutBytes = new byte[1];
		// The read timeout keeps only its low byte, so 256 would be sent as 0.
		timeoutBytes[0] = (byte) ((readcardTimeout) & 0xFF);
		BERTLV timeoutTLV = new BERTLV("FF06", timeoutBytes);
		bertlvs.add(timeoutTLV);
		// amount is a hex digit string packed two digits per byte. For example, "000000000100"
		// becomes the six bytes 00 00 00 00 01 00.
		BERTLV authorizedAmountTLV = new BERTLV("9F02", StringUtil.hexStringToBytes(amount));
		bertlvs.add(authorizedAmountTLV);
		
		// A non-null displayData becomes one centered screen line numbered 1. When it is null, no
		// FF15 item is sent.
		if (displayData!=null) {
			ByteArrayOutputStream disPlayDataOps = new ByteArrayOutputStream();
			MPosScreenLine mposScreenLine = new MPosScreenLine(1, MPosScreenLine.AlignPosition.MID,displayData);
			disPlayDataOps.write(mposScreenLine.toBytesArray());

			BERTLV displayDataTlv = new BERTLV("FF15", disPlayDataOps.toByteArray());
			bertlvs.add(displayDataTlv);
		}
		
		// The 0xFF start value is never sent. Each branch below overwrites it before wrapping, and
		// with no matching type no FF4E item is added at all.
		byte[] cardMedia = new byte[1];
		cardMedia[0] = (byte) 0xFF;

		BERTLV cardTypeTLV = null;
		// The media codes behave as bit flags: 0x01 magnetic, 0x02 IC, 0x04 RF. The combined types
		// are their ORs, for example 0x01|0x02 = 0x03 and 0x01|0x02|0x04 = 0x07. A null type
		// matches no branch.
		if (type == BasicReaderListeners.WaitCardType.MAGNETIC_CARD) {
			cardMedia[0] = 0x01;
			cardTypeTLV = new BERTLV("FF4E", cardMedia);
			bertlvs.add(cardTypeTLV);
		} else if (type == BasicReaderListeners.WaitCardType.IC_CARD) {
			cardMedia[0] = 0x02;
			cardTypeTLV = new BERTLV("FF4E", cardMedia);
			bertlvs.add(cardTypeTLV);
		} else if (type == BasicReaderListeners.WaitCardType.MAGNETIC_IC_CARD) {
			cardMedia[0] = 0x03;
			cardTypeTLV = new BERTLV("FF4E", cardMedia);
			bertlvs.add(cardTypeTLV);
		} else if (type == BasicReaderListeners.WaitCardType.RF_CARD) {
			cardMedia[0] = 0x04;
			cardTypeTLV = new BERTLV("FF4E", cardMedia);
			bertlvs.add(cardTypeTLV);
		} else if (type == BasicReaderListeners.WaitCardType.MAGNETIC_IC_CARD_RFCARD) {
			cardMedia[0] = 0x07;
			cardTypeTLV = new BERTLV("FF4E", cardMedia);
			bertlvs.add(cardTypeTLV);
		}

		waitingCardPacket.setData(TlvUtils.makeTlvHex(bertlvs));
		waitingCardPacket.setLe((byte) 0x00);

		return waitingCardPacket;
	}
	
	/**
	 * Same as the display overload, plus FF33 order ID and FF02 flow number placed right after the
	 * amount. Both strings are GB2312-encoded and must be non-null, since calling getBytes on null
	 * throws NullPointerException.
	 */
	public AbstractPacket packetWaitingCard(BasicReaderListeners.WaitCardType type, String orderId, String flowNo,String amount, String displayData, int readcardTimeout)
			throws Exception {

		BasicRequestPacket waitingCardPacket = new BasicRequestPacket();

		waitingCardPacket.setCla((byte) 0xFF);
		waitingCardPacket.setIns((byte) 0x01);
		waitingCardPacket.setP1((byte) 0x01);
		waitingCardPacket.setP2((byte) 0x00);

		ArrayList<BERTLV> bertlvs = new ArrayList<>();
		byte[] timeoutBytes = new byte[1];
		timeoutBytes[0] = (byte) ((readcardTimeout) & 0xFF);
		BERTLV timeoutTLV = new BERTLV("FF06", timeoutBytes);
		bertlvs.add(timeoutTLV);
		BERTLV authorizedAmountTLV = new BERTLV("9F02", StringUtil.hexStringToBytes(amount));
		bertlvs.add(authorizedAmountTLV);
		BERTLV orderIdTLV = new BERTLV("FF33", orderId.getBytes("GB2312"));
		bertlvs.add(orderIdTLV);
		BERTLV flowNoTLV = new BERTLV("FF02", flowNo.getBytes("GB2312"));
		bertlvs.add(flowNoTLV);
		
		// The display line and media-code handling below match the first overload exactly. Changes
		// to one belong in all three packetWaitingCard variants.
		if (displayData!=null) {
			ByteArrayOutputStream disPlayDataOps = new ByteArrayOutputStream();
			MPosScreenLine mposScreenLine = new MPosScreenLine(1, MPosScreenLine.AlignPosition.MID,displayData);
			disPlayDataOps.write(mposScreenLine.toBytesArray());

			BERTLV displayDataTlv = new BERTLV("FF15", disPlayDataOps.toByteArray());
			bertlvs.add(displayDataTlv);
		}
		
		byte[] cardMedia = new byte[1];
		cardMedia[0] = (byte) 0xFF;

		BERTLV cardTypeTLV = null;
		if (type == BasicReaderListeners.WaitCardType.MAGNETIC_CARD) {
			cardMedia[0] = 0x01;
			cardTypeTLV = new BERTLV("FF4E", cardMedia);
			bertlvs.add(cardTypeTLV);
		} else if (type == BasicReaderListeners.WaitCardType.IC_CARD) {
			cardMedia[0] = 0x02;
			cardTypeTLV = new BERTLV("FF4E", cardMedia);
			bertlvs.add(cardTypeTLV);
		} else if (type == BasicReaderListeners.WaitCardType.MAGNETIC_IC_CARD) {
			cardMedia[0] = 0x03;
			cardTypeTLV = new BERTLV("FF4E", cardMedia);
			bertlvs.add(cardTypeTLV);
		} else if (type == BasicReaderListeners.WaitCardType.RF_CARD) {
			cardMedia[0] = 0x04;
			cardTypeTLV = new BERTLV("FF4E", cardMedia);
			bertlvs.add(cardTypeTLV);
		} else if (type == BasicReaderListeners.WaitCardType.MAGNETIC_IC_CARD_RFCARD) {
			cardMedia[0] = 0x07;
			cardTypeTLV = new BERTLV("FF4E", cardMedia);
			bertlvs.add(cardTypeTLV);
		}

		waitingCardPacket.setData(TlvUtils.makeTlvHex(bertlvs));
		waitingCardPacket.setLe((byte) 0x00);

		return waitingCardPacket;
	}

	/**
	 * Shortest waitingCard variant: only timeout, amount and the optional FF4E media code, with no
	 * screen text.
	 */
	public AbstractPacket packetWaitingCard(BasicReaderListeners.WaitCardType type, String amount, int readcardTimeout) throws Exception {

		BasicRequestPacket waitingCardPacket = new BasicRequestPacket();

		waitingCardPacket.setCla((byte) 0xFF);
		waitingCardPacket.setIns((byte) 0x01);
		waitingCardPacket.setP1((byte) 0x01);
		waitingCardPacket.setP2((byte) 0x00);

		ArrayList<BERTLV> bertlvs = new ArrayList<>();
		byte[] timeoutBytes = new byte[1];
		timeoutBytes[0] = (byte) ((readcardTimeout) & 0xFF);
		BERTLV timeoutTLV = new BERTLV("FF06", timeoutBytes);
		bertlvs.add(timeoutTLV);
		BERTLV authorizedAmountTLV = new BERTLV("9F02", StringUtil.hexStringToBytes(amount));
		bertlvs.add(authorizedAmountTLV);
		
		byte[] cardMedia = new byte[1];
		cardMedia[0] = (byte) 0xFF;

		BERTLV cardTypeTLV = null;
		if (type == BasicReaderListeners.WaitCardType.MAGNETIC_CARD) {
			cardMedia[0] = 0x01;
			cardTypeTLV = new BERTLV("FF4E", cardMedia);
			bertlvs.add(cardTypeTLV);
		} else if (type == BasicReaderListeners.WaitCardType.IC_CARD) {
			cardMedia[0] = 0x02;
			cardTypeTLV = new BERTLV("FF4E", cardMedia);
			bertlvs.add(cardTypeTLV);
		} else if (type == BasicReaderListeners.WaitCardType.MAGNETIC_IC_CARD) {
			cardMedia[0] = 0x03;
			cardTypeTLV = new BERTLV("FF4E", cardMedia);
			bertlvs.add(cardTypeTLV);
		} else if (type == BasicReaderListeners.WaitCardType.RF_CARD) {
			cardMedia[0] = 0x04;
			cardTypeTLV = new BERTLV("FF4E", cardMedia);
			bertlvs.add(cardTypeTLV);
		} else if (type == BasicReaderListeners.WaitCardType.MAGNETIC_IC_CARD_RFCARD) {
			cardMedia[0] = 0x07;
			cardTypeTLV = new BERTLV("FF4E", cardMedia);
			bertlvs.add(cardTypeTLV);
		}

		waitingCardPacket.setData(TlvUtils.makeTlvHex(bertlvs));
		waitingCardPacket.setLe((byte) 0x00);

		return waitingCardPacket;
	}


	/**
	 * Waits for card removal with INS 0x01, P1 0x02. Here the timeout takes two bytes, low byte
	 * first: 300 becomes 2C 01. Values of 65536 or more lose their high bits.
	 */
	public AbstractPacket packetWaitingCardUnplug(int timeout) throws Exception {

		BasicRequestPacket waitingCardUnplugPacket = new BasicRequestPacket();

		waitingCardUnplugPacket.setCla((byte) 0xFF);
		waitingCardUnplugPacket.setIns((byte) 0x01);
		waitingCardUnplugPacket.setP1((byte) 0x02);
		waitingCardUnplugPacket.setP2((byte) 0x00);

		byte[] timeoutBytes = new byte[2];
		timeoutBytes[0] = (byte) ((timeout) & 0xFF);
		timeoutBytes[1] = (byte) ((timeout >> 8) & 0xFF);

		BERTLV timeoutTLV = new BERTLV("FF06", timeoutBytes);

		// A lone TLV is serialized directly with toBERTLVByteArray instead of building a list for
		// makeTlvHex.
		waitingCardUnplugPacket.setData(timeoutTLV.toBERTLVByteArray());
		waitingCardUnplugPacket.setLe((byte) 0x00);

		return waitingCardUnplugPacket;
	}

	/**
	 * INS 0x02 controls IC card power. P1 0x01 powers up and P1 0x00 (packetPowerDownICCard)
	 * powers down, with the caller's cardType in P2 selecting the target.
	 */
	public AbstractPacket packetPowerUpICCard(byte cardType) throws Exception {

		BasicRequestPacket powerUpICCardPacket = new BasicRequestPacket();

		powerUpICCardPacket.setCla((byte) 0xFF);
		powerUpICCardPacket.setIns((byte) 0x02);
		powerUpICCardPacket.setP1((byte) 0x01);
		powerUpICCardPacket.setP2(cardType);
		powerUpICCardPacket.setData(null);
		powerUpICCardPacket.setLe((byte) 0x00);

		return powerUpICCardPacket;
	}

	/**
	 * Mirrors packetPowerUpICCard with P1 0x00. The same cardType value should be passed so P2
	 * addresses the same target.
	 */
	public AbstractPacket packetPowerDownICCard(byte cardType) throws Exception {

		BasicRequestPacket powerDownICCardPacket = new BasicRequestPacket();

		powerDownICCardPacket.setCla((byte) 0xFF);
		powerDownICCardPacket.setIns((byte) 0x02);
		powerDownICCardPacket.setP1((byte) 0x00);
		powerDownICCardPacket.setP2(cardType);
		powerDownICCardPacket.setData(null);
		powerDownICCardPacket.setLe((byte) 0x00);

		return powerDownICCardPacket;
	}

	/**
	 * Relays a card APDU with INS 0x03 and P1 0x01. The APDU bytes are wrapped in an FF4C TLV and
	 * cardType goes in P2. Le is not set here.
	 */
	public AbstractPacket packetSendAPDU(byte cardType, byte[] apdu) throws Exception {

		BasicRequestPacket apduPacket = new BasicRequestPacket();

		apduPacket.setCla((byte) 0xFF);
		apduPacket.setIns((byte) 0x03);
		apduPacket.setP1((byte) 0x01);
		apduPacket.setP2(cardType);

		BERTLV apduTLV = new BERTLV("FF4C", apdu);

		apduPacket.setData(apduTLV.toBERTLVByteArray());

		return apduPacket;
	}

	/**
	 * Same INS 0x03 as packetSendAPDU but P1 0x03 and no data. Only cardType in P2 varies.
	 */
	public AbstractPacket packTjEtccommand( byte cardType) throws Exception {

		BasicRequestPacket apduPacket = new BasicRequestPacket();

		apduPacket.setCla((byte) 0xFF);
		apduPacket.setIns((byte) 0x03);
		apduPacket.setP1((byte) 0x03);
		apduPacket.setP2(cardType);
		apduPacket.setData(null);

		return apduPacket;
	}

	/**
	 * INS 0x04 groups screen and backlight control under P1 0x00, with P2 choosing the action:
	 * 0x00 clear and backlight off, 0x01 set level, 0x02 off, 0x03 on, 0x04 clear screen.
	 */
	public AbstractPacket packetClearScreenAndBackLightOff() throws Exception {

		BasicRequestPacket clearAndLightOffPacket = new BasicRequestPacket();

		clearAndLightOffPacket.setCla((byte) 0xFF);
		clearAndLightOffPacket.setIns((byte) 0x04);
		clearAndLightOffPacket.setP1((byte) 0x00);
		clearAndLightOffPacket.setP2((byte) 0x00);
		clearAndLightOffPacket.setData(null);
		clearAndLightOffPacket.setLe((byte) 0x00);

		return clearAndLightOffPacket;
	}

	public AbstractPacket packetSetBackLightLevel(byte level) throws Exception {

		BasicRequestPacket lightLevelPacket = new BasicRequestPacket();

		lightLevelPacket.setCla((byte) 0xFF);
		lightLevelPacket.setIns((byte) 0x04);
		lightLevelPacket.setP1((byte) 0x00);
		lightLevelPacket.setP2((byte) 0x01);
		// The backlight level is sent as one raw byte, with no TLV wrapper.
		lightLevelPacket.setData(new byte[] { level });
		lightLevelPacket.setLe((byte) 0x00);

		return lightLevelPacket;
	}
	
	/**
	 * P2 0x02 switches the backlight off. Unlike P2 0x00 it does not also clear the screen.
	 */
	public AbstractPacket packetBackLightOffCmd() throws Exception {
		BasicRequestPacket lightOffPacket = new BasicRequestPacket();

		lightOffPacket.setCla((byte) 0xFF);
		lightOffPacket.setIns((byte) 0x04);
		lightOffPacket.setP1((byte) 0x00);
		lightOffPacket.setP2((byte) 0x02);
		lightOffPacket.setData(null);
		lightOffPacket.setLe((byte) 0x00);
		
		return lightOffPacket;
	}

	public AbstractPacket packetBackLightOnCmd() throws Exception {
		BasicRequestPacket lightOnPacket = new BasicRequestPacket();

		lightOnPacket.setCla((byte) 0xFF);
		lightOnPacket.setIns((byte) 0x04);
		lightOnPacket.setP1((byte) 0x00);
		lightOnPacket.setP2((byte) 0x03);
		lightOnPacket.setData(null);
		lightOnPacket.setLe((byte) 0x00);
		
		return lightOnPacket;
	}
	
	/**
	 * P2 0x04 clears the screen only, with no data.
	 */
	public AbstractPacket packetClsCmd() throws Exception {
		BasicRequestPacket clsPacket = new BasicRequestPacket();

		clsPacket.setCla((byte) 0xFF);
		clsPacket.setIns((byte) 0x04);
		clsPacket.setP1((byte) 0x00);
		clsPacket.setP2((byte) 0x04);
		clsPacket.setData(null);
		clsPacket.setLe((byte) 0x00);
		
		return clsPacket;
	}
	
	/**
	 * Shows one text string at a row/column position with INS 0x05, P2 0x00. The TLVs are FF13
	 * (position plus text), FF17 clear flag and FF16 display timeout, in that order.
	 */
	public AbstractPacket packetDisplayCmd(int iRow, int iCol, String text, boolean isClearScreen, int displayTimeout) throws Exception {

		ArrayList<BERTLV> tlvArray = new ArrayList<>();

		byte[] commandData = null;
		byte[] displayTextBytes = null;

		try {

			// The buffer is 2 bytes for row and column plus the text encoded with
			// BasicReader.getCharset(). For example, row 2, column 0 and text encoding to 3 bytes
			// give the 5 bytes 02 00 b1 b2 b3.
			displayTextBytes = new byte[2 + text.getBytes(BasicReader.getCharset()).length];
			// Row and column are cast to byte, so only their low 8 bits are sent.
			displayTextBytes[0] = (byte) iRow;
			displayTextBytes[1] = (byte) iCol;
			
			System.arraycopy(text.getBytes(BasicReader.getCharset()), 0, displayTextBytes, 2,
					text.getBytes(BasicReader.getCharset()).length);
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// An unknown charset name becomes MPosException(1), the same code used for stream
			// write failures elsewhere in this class.
			throw new MPosException(1);
		}

		BERTLV displayTextTlv = new BERTLV("FF13", displayTextBytes);
		tlvArray.add(displayTextTlv);

		// The boolean is sent as one byte: true is 0x01 and false is 0x00.
		BERTLV clearScreenFlagTlv = new BERTLV("FF17", isClearScreen ? new byte[] { (byte) 0x01 } : new byte[] { (byte) 0x00 });
		tlvArray.add(clearScreenFlagTlv);

		// displayTimeout is cast to byte without masking: 300 is sent as 0x2C, and values 128–255
		// become the same bit pattern as their negative byte equivalents.
		BERTLV displayTimeoutTlv = new BERTLV("FF16", new byte[] { (byte) displayTimeout });
		tlvArray.add(displayTimeoutTlv);

		commandData = TlvUtils.makeTlvHex(tlvArray);

		BasicRequestPacket displayPacket = new BasicRequestPacket();

		displayPacket.setCla((byte) 0xFF);
		displayPacket.setIns((byte) 0x05);
		displayPacket.setP1((byte) 0x00);
		displayPacket.setP2((byte) 0x00);
		displayPacket.setData(commandData);
		displayPacket.setLe((byte) 0x00);

		return displayPacket;
	}

	/**
	 * Displays preformatted lines with INS 0x05, P2 0x02. lines must be non-null, and an empty
	 * list still produces FF15 with an empty value. The line encoding and the FF17/FF16 items
	 * match packetDisplayCmd.
	 */
	public AbstractPacket packetDisplayFormattedLines(ArrayList<MPosScreenLine> lines, boolean isClearScreen, int displayTimeout) throws Exception {

		ArrayList<BERTLV> tlvArray = new ArrayList<>();

		ByteArrayOutputStream disPlayDataOps = new ByteArrayOutputStream();

		for (MPosScreenLine line : lines) {
			try {
				disPlayDataOps.write(line.toBytesArray());
			} catch (IOException e) {
				e.printStackTrace();
				throw new MPosException(1);
			}
		}

		BERTLV displayDataTlv = new BERTLV("FF15", disPlayDataOps.toByteArray());
		tlvArray.add(displayDataTlv);

		BERTLV clearScreenFlagTlv = new BERTLV("FF17", isClearScreen ? new byte[] { (byte) 0x01 } : new byte[] { (byte) 0x00 });
		tlvArray.add(clearScreenFlagTlv);

		BERTLV displayTimeoutTlv = new BERTLV("FF16", new byte[] { (byte) displayTimeout });
		tlvArray.add(displayTimeoutTlv);

		byte[] commandData = TlvUtils.makeTlvHex(tlvArray);

		BasicRequestPacket RqPacket = new BasicRequestPacket();

		RqPacket.setCla((byte) 0xFF);
		RqPacket.setIns((byte) 0x05);
		RqPacket.setP1((byte) 0x00);
		RqPacket.setP2((byte) 0x02);
		RqPacket.setData(commandData);
		RqPacket.setLe((byte) 0x00);

		return RqPacket;
	}

	/**
	 * Beep duration is sent as two raw bytes, high byte first: 300 gives 01 2C. This is the
	 * reverse of packetWaitingCardUnplug's byte order. Values outside 0–65535 do not round-trip.
	 */
	public AbstractPacket packetBeepCmd(int time) throws Exception {

		BasicRequestPacket beepPacket = new BasicRequestPacket();

		beepPacket.setCla((byte) 0xFF);
		beepPacket.setIns((byte) 0x0A);
		beepPacket.setP1((byte) 0x00);
		beepPacket.setP2((byte) 0x00);

		byte[] data = new byte[2];
		data[0] = (byte) (time / 256);
		data[1] = (byte) (time % 256);

		beepPacket.setData(data);
		beepPacket.setLe((byte) 0x00);

		return beepPacket;
	}

	/**
	 * INS 0x0A P1 0x01 drives the indicator light. light 1 sends 0xF1 and light 0 sends 0x01. Any
	 * other value sends the 0x00 the new array starts with.
	 */
	public AbstractPacket packetControlLightCmd(int light) throws Exception {

		BasicRequestPacket controlLightPacket = new BasicRequestPacket();

		controlLightPacket.setCla((byte) 0xFF);
		controlLightPacket.setIns((byte) 0x0A);
		controlLightPacket.setP1((byte) 0x01);
		controlLightPacket.setP2((byte) 0x00);

		byte[] data = new byte[1];
		if (light == 1)
			data[0] = (byte) 0xF1;
		else if (light == 0)
			data[0] = (byte) 0x01;

		controlLightPacket.setData(data);
		controlLightPacket.setLe((byte) 0x00);

		return controlLightPacket;
	}

	/**
	 * INS 0x0A P1 0x02 reads the battery level, with no payload.
	 */
	public AbstractPacket packetGetDeviceElectricity() throws Exception {

		BasicRequestPacket getDeviceElectricityPacket = new BasicRequestPacket();

		getDeviceElectricityPacket.setCla((byte) 0xFF);
		getDeviceElectricityPacket.setIns((byte) 0x0A);
		getDeviceElectricityPacket.setP1((byte) 0x02);
		getDeviceElectricityPacket.setP2((byte) 0x00);
		getDeviceElectricityPacket.setData(null);
		getDeviceElectricityPacket.setLe((byte) 0x00);

		return getDeviceElectricityPacket;
	}

	/**
	 * Printer commands use INS 0x0B. P1 0x01 reads the printer state and P1 0x03 (packetPrintCmd)
	 * prints.
	 */
	public AbstractPacket packetGetPrintStateCmd() throws Exception {
		BasicRequestPacket getPrintStatePacket = new BasicRequestPacket();

		getPrintStatePacket.setCla((byte) 0xFF);
		getPrintStatePacket.setIns((byte) 0x0B);
		getPrintStatePacket.setP1((byte) 0x01);
		getPrintStatePacket.setP2((byte) 0x00);
		getPrintStatePacket.setData(null);
		getPrintStatePacket.setLe((byte) 0x00);

		return getPrintStatePacket;
	}

	/**
	 * Prints with FF12 holding every line's bytes concatenated in list order, followed by FF11
	 * page count. printData must be non-null.
	 */
	public AbstractPacket packetPrintCmd(int pageCount, ArrayList<MPosPrintLine> printData) throws Exception {

		ArrayList<BERTLV> tlvArray = new ArrayList<>();

		byte[] commandData = null;

		ByteArrayOutputStream printDataOps = new ByteArrayOutputStream();
		for (MPosPrintLine line : printData) {
			try {
				printDataOps.write(line.toByteArray());
			} catch (IOException e) {
				e.printStackTrace();
				throw new MPosException(1);
			}
		}
		BERTLV displayDataTlv = new BERTLV("FF12", printDataOps.toByteArray());
		tlvArray.add(displayDataTlv);

		// pageCount is cast to byte, so only 0–255 survive unchanged.
		BERTLV displayPagesTlv = new BERTLV("FF11", new byte[] { (byte) pageCount });
		tlvArray.add(displayPagesTlv);

		commandData = TlvUtils.makeTlvHex(tlvArray);

		BasicRequestPacket packet = new BasicRequestPacket();

		packet.setCla((byte) 0xFF);
		packet.setIns((byte) 0x0B);
		packet.setP1((byte) 0x03);
		packet.setP2((byte) 0x00);
		packet.setData(commandData);
		packet.setLe((byte) 0x00);

		return packet;
	}

	/**
	 * INS 0x8C P1 0x00 handles X.509 certificates. P2 0x00 loads (FF46 ID plus FF47 certificate
	 * bytes) and P2 0x01 (packReadX509CertCmd) reads by ID alone.
	 */
	public AbstractPacket packLoadX509CertCmd(byte certId,byte[] certData) throws Exception {
		ArrayList<BERTLV> tlvArray = new ArrayList<>();
		byte[] commandData = null;

		byte[] certIdbyte=new byte[1];
		certIdbyte[0] = certId;
		BERTLV X509certID = new BERTLV("FF46", certIdbyte);
		tlvArray.add(X509certID);

		BERTLV X509certData = new BERTLV("FF47", certData);
		tlvArray.add(X509certData);
		commandData = TlvUtils.makeTlvHex(tlvArray);

		BasicRequestPacket packet = new BasicRequestPacket();
		packet.setCla((byte) 0xFF);
		packet.setIns((byte) 0x8C);
		packet.setP1((byte) 0x00);
		packet.setP2((byte) 0x00);
		packet.setData(commandData);
		packet.setLe((byte) 0x00);


		return packet;
	}
	
	/**
	 * Reads the certificate stored under certId, sending only the FF46 ID item.
	 */
	public AbstractPacket packReadX509CertCmd(byte certId) throws Exception {
		ArrayList<BERTLV> tlvArray = new ArrayList<>();
		byte[] commandData = null;

		byte[] certIdbyte=new byte[1];
		certIdbyte[0] = certId;
		BERTLV X509certID = new BERTLV("FF46", certIdbyte);
		tlvArray.add(X509certID);
		commandData = TlvUtils.makeTlvHex(tlvArray);

		BasicRequestPacket packet = new BasicRequestPacket();
		packet.setCla((byte) 0xFF);
		packet.setIns((byte) 0x8C);
		packet.setP1((byte) 0x00);
		packet.setP2((byte) 0x01);
		packet.setData(commandData);
		packet.setLe((byte) 0x00);

		return packet;
	}
	
	/**
	 * Same FF46-only payload as packReadX509CertCmd, but under P1 0x01, P2 0x00.
	 */
	public AbstractPacket packReadX509PinCmd(byte certId) throws Exception {
		ArrayList<BERTLV> tlvArray = new ArrayList<>();
		byte[] commandData = null;

		byte[] certIdbyte=new byte[1];
		certIdbyte[0] = certId;
		BERTLV X509certID = new BERTLV("FF46", certIdbyte);
		tlvArray.add(X509certID);
		commandData = TlvUtils.makeTlvHex(tlvArray);
		
		BasicRequestPacket packet = new BasicRequestPacket();
		packet.setCla((byte) 0xFF);
		packet.setIns((byte) 0x8C);
		packet.setP1((byte) 0x01);
		packet.setP2((byte) 0x00);
		packet.setData(commandData);
		packet.setLe((byte) 0x00);
		
		return packet;
	}
	
	/**
	 * P1 0x01 variant with a caller-chosen P2 pinFlag. It adds FF03 card number (GBK-encoded) and
	 * FF04 amount (hex-decoded), and both strings must be non-null.
	 */
	public AbstractPacket packReadX509PinCmd(byte pinFlag,byte certId,String amount,String cardNo) throws Exception {
		ArrayList<BERTLV> tlvArray = new ArrayList<>();
		byte[] commandData = null;

		byte[] certIdbyte=new byte[1];
		certIdbyte[0] = certId;
		BERTLV X509certID = new BERTLV("FF46", certIdbyte);
		tlvArray.add(X509certID);
		
		
		BERTLV cardNoTlv = new BERTLV("FF03", cardNo.getBytes("GBK"));
		tlvArray.add(cardNoTlv);
		
		BERTLV amountTlv = new BERTLV("FF04", ByteUtils.hex2byte(amount));
		tlvArray.add(amountTlv);
		
		commandData = TlvUtils.makeTlvHex(tlvArray);
		
		
		BasicRequestPacket packet = new BasicRequestPacket();
		packet.setCla((byte) 0xFF);
		packet.setIns((byte) 0x8C);
		packet.setP1((byte) 0x01);
		packet.setP2(pinFlag);
		packet.setData(commandData);
		packet.setLe((byte) 0x00);
		
		return packet;
	}

	/**
	 * INS 0x0F manages the stored reversal record: P1 0x00 reads, 0x01 writes (with data) and 0x02
	 * clears.
	 */
	public AbstractPacket packetReadReversalCmd() throws Exception {
		BasicRequestPacket packet = new BasicRequestPacket();

		packet.setCla((byte) 0xFF);
		packet.setIns((byte) 0x0F);
		packet.setP1((byte) 0x00);
		packet.setP2((byte) 0x00);
		packet.setData(null);
		packet.setLe((byte) 0x00);

		return packet;
	}
	/**
	 * The reversal bytes go unchanged inside a single FF5E TLV.
	 */
	public AbstractPacket packetWriteReversalCmd(byte[] reversal) throws Exception {
		ArrayList<BERTLV> tlvArray = new ArrayList<>();
		byte[] commandData = null;

		BERTLV reversalTlv = new BERTLV("FF5E", reversal);
		tlvArray.add(reversalTlv);
		commandData = TlvUtils.makeTlvHex(tlvArray);


		BasicRequestPacket packet = new BasicRequestPacket();

		packet.setCla((byte) 0xFF);
		packet.setIns((byte) 0x0F);
		packet.setP1((byte) 0x01);
		packet.setP2((byte) 0x00);
		packet.setData(commandData);
		packet.setLe((byte) 0x00);

		return packet;
	}
	public AbstractPacket packetClearReversalCmd() throws Exception {
		BasicRequestPacket packet = new BasicRequestPacket();

		packet.setCla((byte) 0xFF);
		packet.setIns((byte) 0x0F);
		packet.setP1((byte) 0x02);
		packet.setP2((byte) 0x00);
		packet.setData(null);
		packet.setLe((byte) 0x00);

		return packet;
	}

	/**
	 * INS 0x81 carries EMV parameter and transaction-flow commands, keyed by P1. Adding an AID
	 * uses P1 0x00, with the TLVs produced by MPosAID.toTLVs.
	 */
	public AbstractPacket packetAddAIDCmd(MPosAID aid) throws Exception {

		BasicRequestPacket addAIDPacket = new BasicRequestPacket();

		addAIDPacket.setCla((byte) 0xFF);
		addAIDPacket.setIns((byte) 0x81);
		addAIDPacket.setP1((byte) 0x00);
		addAIDPacket.setP2((byte) 0x00);

		List<BERTLV> bertlvs = aid.toTLVs();

		addAIDPacket.setData(TlvUtils.makeTlvHex(bertlvs));
		addAIDPacket.setLe((byte) 0x00);

		return addAIDPacket;
	}

	/**
	 * P1 0x0A stores an AID list version as one FF69 TLV. packetSetPublicKeyVersionCmd mirrors it
	 * for public keys.
	 */
	public AbstractPacket packetSetAIDVersionCmd(byte[] aidVersion) throws Exception {

		BasicRequestPacket packet = new BasicRequestPacket();

		packet.setCla((byte) 0xFF);
		packet.setIns((byte) 0x81);
		packet.setP1((byte) 0x0A);
		packet.setP2((byte) 0x00);
		
		BERTLV aidKeyVersionTLV = new BERTLV("FF69", aidVersion);
		
		packet.setData(aidKeyVersionTLV.toBERTLVByteArray());
		packet.setLe((byte) 0x00);
		
		return packet;
	}
	/**
	 * Same header as the MPosAID overload. The caller's bytes are sent unchanged, so they must
	 * already be a complete TLV payload.
	 */
	public AbstractPacket packetAddAIDCmd(byte[] aid) throws Exception {

		BasicRequestPacket addAIDPacket = new BasicRequestPacket();

		addAIDPacket.setCla((byte) 0xFF);
		addAIDPacket.setIns((byte) 0x81);
		addAIDPacket.setP1((byte) 0x00);
		addAIDPacket.setP2((byte) 0x00);

		addAIDPacket.setData(aid);
		addAIDPacket.setLe((byte) 0x00);

		return addAIDPacket;
	}

	/**
	 * P1 0x01 clears all AIDs, with no selector data.
	 */
	public AbstractPacket packetClearAidCmd() throws Exception {

		BasicRequestPacket clearAidPacket = new BasicRequestPacket();

		clearAidPacket.setCla((byte) 0xFF);
		clearAidPacket.setIns((byte) 0x81);
		clearAidPacket.setP1((byte) 0x01);
		clearAidPacket.setP2((byte) 0x00);
		clearAidPacket.setData(null);
		clearAidPacket.setLe((byte) 0x00);

		return clearAidPacket;
	}

	/**
	 * Deletes one AID with P1 0x09, sending its value under 9F06. This overload and the
	 * MPosDeleteAIDParameter one produce identical packets from different model types.
	 */
	public AbstractPacket packetDeleteAid(MPosAID aid) throws Exception {

		BasicRequestPacket deleteAidPacket = new BasicRequestPacket();

		deleteAidPacket.setCla((byte) 0xFF);
		deleteAidPacket.setIns((byte) 0x81);
		deleteAidPacket.setP1((byte) 0x09);
		deleteAidPacket.setP2((byte) 0x00);

		BERTLV aidTLV = new BERTLV("9F06", aid.getAid());

		deleteAidPacket.setData(aidTLV.toBERTLVByteArray());
		deleteAidPacket.setLe((byte) 0x00);

		return deleteAidPacket;
	}

	/**
	 * Same layout as the MPosAID overload, taking the AID from a delete-parameter object.
	 */
	public AbstractPacket packetDeleteAid(MPosDeleteAIDParameter aid) throws Exception {

		BasicRequestPacket deleteAidPacket = new BasicRequestPacket();

		deleteAidPacket.setCla((byte) 0xFF);
		deleteAidPacket.setIns((byte) 0x81);
		deleteAidPacket.setP1((byte) 0x09);
		deleteAidPacket.setP2((byte) 0x00);

		BERTLV aidTLV = new BERTLV("9F06", aid.getAid());

		deleteAidPacket.setData(aidTLV.toBERTLVByteArray());
		deleteAidPacket.setLe((byte) 0x00);

		return deleteAidPacket;
	}

	/**
	 * P1 0x02 adds a CA public key, serialized from the parameter model's toTLVs.
	 */
	public AbstractPacket packetADDPublicKeyCmd(MPosAddPublicKeyParameter publicKey) throws Exception {

		BasicRequestPacket addPublicKeyPacket = new BasicRequestPacket();

		addPublicKeyPacket.setCla((byte) 0xFF);
		addPublicKeyPacket.setIns((byte) 0x81);
		addPublicKeyPacket.setP1((byte) 0x02);
		addPublicKeyPacket.setP2((byte) 0x00);

		List<BERTLV> bertlvs = publicKey.toTLVs();

		addPublicKeyPacket.setData(TlvUtils.makeTlvHex(bertlvs));
		addPublicKeyPacket.setLe((byte) 0x00);

		return addPublicKeyPacket;
	}

	/**
	 * 
	 * @param pubKeyVersion
	 *            公钥版本
	 */
	public AbstractPacket packetSetPublicKeyVersionCmd(byte[] pubKeyVersion) throws Exception {

		// Sends a single FF6A TLV under P1 0x0B, the public-key counterpart of
		// packetSetAIDVersionCmd.
		BasicRequestPacket packet = new BasicRequestPacket();

		packet.setCla((byte) 0xFF);
		packet.setIns((byte) 0x81);
		packet.setP1((byte) 0x0B);
		packet.setP2((byte) 0x00);
		
		BERTLV pubKeyVersionTLV=new BERTLV("FF6A", pubKeyVersion);
		packet.setData(pubKeyVersionTLV.toBERTLVByteArray());
		packet.setLe((byte) 0x00);
		
		return packet;
	}
	
	/**
	 * Raw-bytes overload of the add-public-key command. The payload must already be encoded TLVs,
	 * since it is passed through unchanged.
	 */
	public AbstractPacket packetADDPublicKeyCmd(final byte[] publicKey) throws Exception {

		BasicRequestPacket addPublicKeyPacket = new BasicRequestPacket();

		addPublicKeyPacket.setCla((byte) 0xFF);
		addPublicKeyPacket.setIns((byte) 0x81);
		addPublicKeyPacket.setP1((byte) 0x02);
		addPublicKeyPacket.setP2((byte) 0x00);

		addPublicKeyPacket.setData(publicKey);
		addPublicKeyPacket.setLe((byte) 0x00);

		return addPublicKeyPacket;
	}

	/**
	 * P1 0x03 removes specific public keys described by the parameter's TLVs.
	 */
	public AbstractPacket packetDeletePubKeyCmd(MPosDeletePublicKeyParameter publicKey) throws Exception {

		BasicRequestPacket deletePubkeyPacket = new BasicRequestPacket();

		deletePubkeyPacket.setCla((byte) 0xFF);
		deletePubkeyPacket.setIns((byte) 0x81);
		deletePubkeyPacket.setP1((byte) 0x03);
		deletePubkeyPacket.setP2((byte) 0x00);

		List<BERTLV> bertlvs = publicKey.toTLVs();

		deletePubkeyPacket.setData(TlvUtils.makeTlvHex(bertlvs));
		deletePubkeyPacket.setLe((byte) 0x00);

		return deletePubkeyPacket;
	}

	/**
	 * P1 0x04 clears public keys of one kind, with the kind byte inside an FF57 TLV.
	 */
	public AbstractPacket packetClearPubKeyCmd(byte publicKeyType) throws Exception {

		BasicRequestPacket clearPubkeyPacket = new BasicRequestPacket();

		clearPubkeyPacket.setCla((byte) 0xFF);
		clearPubkeyPacket.setIns((byte) 0x81);
		clearPubkeyPacket.setP1((byte) 0x04);
		clearPubkeyPacket.setP2((byte) 0x00);

		BERTLV publicKeyTLV = new BERTLV("FF57", new byte[] { publicKeyType });

		clearPubkeyPacket.setData(publicKeyTLV.toBERTLVByteArray());
		clearPubkeyPacket.setLe((byte) 0x00);

		return clearPubkeyPacket;
	}

	/**
	 * P1 0x05 writes arbitrary EMV TLVs supplied by the caller. The list is serialized as given,
	 * in its order.
	 */
	public AbstractPacket packetSetTLVCmd(List<BERTLV> tlvs) throws Exception {

		BasicRequestPacket setTLVPacket = new BasicRequestPacket();

		setTLVPacket.setCla((byte) 0xFF);
		setTLVPacket.setIns((byte) 0x81);
		setTLVPacket.setP1((byte) 0x05);
		setTLVPacket.setP2((byte) 0x00);

		setTLVPacket.setData(TlvUtils.makeTlvHex(tlvs));
		setTLVPacket.setLe((byte) 0x00);

		return setTLVPacket;
	}

	/**
	 * Configures a data object list with P1 0x07. FF55 holds the list type, and FF56 holds an
	 * entry-count byte followed by all entries hex-decoded. For example, ["9F02","9F03"] gives
	 * FF56 value 02 9F 02 9F 03.
	 */
	public AbstractPacket packetConfigDOL(DOLType type, List<String> dols) throws Exception {

		StringBuilder sb = new StringBuilder();
		// Entries are joined into one hex string before decoding. Keeping every entry an even
		// number of hex digits makes each entry start on its own byte.
		for (int i = 0; i < dols.size(); i++) {
			sb.append(dols.get(i));
		}

		BasicRequestPacket configDOLPacket = new BasicRequestPacket();

		configDOLPacket.setCla((byte) 0xFF);
		configDOLPacket.setIns((byte) 0x81);
		configDOLPacket.setP1((byte) 0x07);
		configDOLPacket.setP2((byte) 0x00);

		ArrayList<BERTLV> bertlvs = new ArrayList<>();

		BERTLV dolsType = new BERTLV("FF55", new byte[] { type.value() });
		bertlvs.add(dolsType);

		byte[] dolsLengths = new byte[1];
		// The leading byte counts list entries, not bytes, and keeps only the low 8 bits.
		dolsLengths[0] = (byte) (dols.size() & 0xFF);

		byte[] dolsData = StringUtil.hexStringToBytes(sb.toString());

		// The count byte goes first, with the decoded tag bytes copied right after it.
		byte[] dolsBytes = new byte[dolsLengths.length + dolsData.length];
		System.arraycopy(dolsLengths, 0, dolsBytes, 0, dolsLengths.length);
		System.arraycopy(dolsData, 0, dolsBytes, dolsLengths.length, dolsData.length);

		BERTLV dolsTLV = new BERTLV("FF56", dolsBytes);
		bertlvs.add(dolsTLV);

		configDOLPacket.setData(TlvUtils.makeTlvHex(bertlvs));
		configDOLPacket.setLe((byte) 0x00);

		return configDOLPacket;
	}

	/**
	 * P1 0x08 reads back the list configured by packetConfigDOL, sending only the FF55 type.
	 */
	public AbstractPacket packetGetDOLPacket(DOLType type) throws Exception {

		BasicRequestPacket getDOLDataPacket = new BasicRequestPacket();

		getDOLDataPacket.setCla((byte) 0xFF);
		getDOLDataPacket.setIns((byte) 0x81);
		getDOLDataPacket.setP1((byte) 0x08);
		getDOLDataPacket.setP2((byte) 0x00);

		ArrayList<BERTLV> bertlvs = new ArrayList<>();

		BERTLV dolsType = new BERTLV("FF55", new byte[] { type.value() });
		bertlvs.add(dolsType);

		getDOLDataPacket.setData(TlvUtils.makeTlvHex(bertlvs));
		getDOLDataPacket.setLe((byte) 0x00);

		return getDOLDataPacket;
	}

	/**
	 * Starts an EMV transaction with P1 0x10. P2 is a bit mask of forbidden card interfaces, and
	 * the data comes from the parameter's toTLVs.
	 */
	public AbstractPacket packetStartEMVTradeCmd(MPosEMVStartParameter startEMVParameter) throws Exception {

		BasicRequestPacket startEMVTradeRqPacket = new BasicRequestPacket();

		startEMVTradeRqPacket.setCla((byte) 0xFF);
		startEMVTradeRqPacket.setIns((byte) 0x81);
		startEMVTradeRqPacket.setP1((byte) 0x10);

		byte p2 = 0x00;
		// Bit 2 (0x04) forbids magnetic, bit 1 (0x02) contactless and bit 0 (0x01) contact.
		// Forbidding magnetic and contact gives P2 = 0x05.
		if (startEMVParameter.isForbidMagicCard()) {
			p2 = (byte) (p2 | (byte) (1 << 2));
		}

		if (startEMVParameter.isForbidContactlessCard()) {
			p2 = (byte) (p2 | (byte) (1 << 1));
		}

		if (startEMVParameter.isForbidContactCard()) {
			p2 = (byte) (p2 | (byte) (1 << 0));
		}

		startEMVTradeRqPacket.setP2(p2);

		List<BERTLV> bertlvs = startEMVParameter.toTLVs();

		startEMVTradeRqPacket.setData(TlvUtils.makeTlvHex(bertlvs));
		startEMVTradeRqPacket.setLe((byte) 0x00);

		return startEMVTradeRqPacket;
	}

	/**
	 * P1 0x11 sends the candidate AID chosen for final selection as TLVs.
	 */
	public AbstractPacket packetFinalSelectCmd(MPosCandidateAID aid) throws Exception {

		BasicRequestPacket finalSelectRqPacket = new BasicRequestPacket();

		finalSelectRqPacket.setCla((byte) 0xFF);
		finalSelectRqPacket.setIns((byte) 0x81);
		finalSelectRqPacket.setP1((byte) 0x11);
		finalSelectRqPacket.setP2((byte) 0x00);

		List<BERTLV> bertlvs = aid.toTLVs();

		finalSelectRqPacket.setData(TlvUtils.makeTlvHex(bertlvs));
		finalSelectRqPacket.setLe((byte) 0x00);

		return finalSelectRqPacket;
	}

	/**
	 * P1 0x12 continues EMV processing. A null list sends no data field instead of an empty TLV
	 * block.
	 */
	public AbstractPacket packetEMVProcessCmd(List<BERTLV> bertlvs) throws Exception {

		BasicRequestPacket EMVProcessRqPacket = new BasicRequestPacket();

		EMVProcessRqPacket.setCla((byte) 0xFF);
		EMVProcessRqPacket.setIns((byte) 0x81);
		EMVProcessRqPacket.setP1((byte) 0x12);
		EMVProcessRqPacket.setP2((byte) 0x00);
		EMVProcessRqPacket.setData(bertlvs == null ? null : TlvUtils.makeTlvHex(bertlvs));
		EMVProcessRqPacket.setLe((byte) 0x00);

		return EMVProcessRqPacket;
	}

	/**
	 * P1 0x13 reports the cardholder verification result as TLVs.
	 */
	public AbstractPacket packetEMVContinueTradeCmd(MPosCardHolderValidResult result) throws Exception {

		BasicRequestPacket EMVContinueTradeRqPacket = new BasicRequestPacket();

		EMVContinueTradeRqPacket.setCla((byte) 0xFF);
		EMVContinueTradeRqPacket.setIns((byte) 0x81);
		EMVContinueTradeRqPacket.setP1((byte) 0x13);
		EMVContinueTradeRqPacket.setP2((byte) 0x00);

		List<BERTLV> bertlvs = result.toTLVs();

		EMVContinueTradeRqPacket.setData(TlvUtils.makeTlvHex(bertlvs));
		EMVContinueTradeRqPacket.setLe((byte) 0x00);

		return EMVContinueTradeRqPacket;
	}

	/**
	 * P1 0x14 with P2 0x01 completes the transaction using the online response data.
	 */
	public AbstractPacket packetEMVComplete(MPosPBOCOnlineData onlineData) throws Exception {

		BasicRequestPacket EMVCompleteRqPacket = new BasicRequestPacket();

		EMVCompleteRqPacket.setCla((byte) 0xFF);
		EMVCompleteRqPacket.setIns((byte) 0x81);
		EMVCompleteRqPacket.setP1((byte) 0x14);
		EMVCompleteRqPacket.setP2((byte) 0x01);

		List<BERTLV> bertlvs = onlineData.toTLVs();

		EMVCompleteRqPacket.setData(TlvUtils.makeTlvHex(bertlvs));
		EMVCompleteRqPacket.setLe((byte) 0x00);

		return EMVCompleteRqPacket;
	}

	/**
	 * P1 0x15 stops the EMV flow. No data is set on this packet.
	 */
	public AbstractPacket packetEMVStop() throws Exception {

		BasicRequestPacket EMVStopPacket = new BasicRequestPacket();

		EMVStopPacket.setCla((byte) 0xFF);
		EMVStopPacket.setIns((byte) 0x81);
		EMVStopPacket.setP1((byte) 0x15);
		EMVStopPacket.setP2((byte) 0x00);
		EMVStopPacket.setLe((byte) 0x00);

		return EMVStopPacket;
	}

	/**
	 * P1 0x20 starts a contactless (QPBOC) transaction from the parameter's TLVs.
	 */
	public AbstractPacket packetQpbocStart(MPosQPBOCStartTradeParameter qpbocTradeData) throws Exception {
		BasicRequestPacket QpbocStartRqPacket = new BasicRequestPacket();

		QpbocStartRqPacket.setCla((byte) 0xFF);
		QpbocStartRqPacket.setIns((byte) 0x81);
		QpbocStartRqPacket.setP1((byte) 0x20);
		QpbocStartRqPacket.setP2((byte) 0x00);
		List<BERTLV> bertlvs = qpbocTradeData.toTLVs();

		QpbocStartRqPacket.setData(TlvUtils.makeTlvHex(bertlvs));
		QpbocStartRqPacket.setLe((byte) 0x00);

		return QpbocStartRqPacket;
	}

	/**
	 * The caller supplies P1 directly as model. index is cast to byte for P2, so 257 becomes 0x01.
	 */
	public AbstractPacket packetOfflineFlow(byte model, int index) throws Exception {

		BasicRequestPacket qbpocOfflineFlowRqPacket = new BasicRequestPacket();

		qbpocOfflineFlowRqPacket.setCla((byte) 0xFF);
		qbpocOfflineFlowRqPacket.setIns((byte) 0x81);
		qbpocOfflineFlowRqPacket.setP1(model);
		qbpocOfflineFlowRqPacket.setP2((byte) index);
		qbpocOfflineFlowRqPacket.setData(null);
		qbpocOfflineFlowRqPacket.setLe((byte) 0x00);

		return qbpocOfflineFlowRqPacket;
	}

	/**
	 * INS 0x8A P1 0x01 loads working keys, with P2 naming the kind: 0x01 track, 0x02 PIN, 0x03
	 * MAC, 0x04 session, and 0xEF in packetLoadMasterKeyCMD. All four LoadKeyParameter loaders
	 * build the same data.
	 */
	public AbstractPacket packetLoadTrackKeyCmd(LoadKeyParameter keyParameter) throws Exception {

		BasicRequestPacket loadTrackRqPacket = new BasicRequestPacket();

		loadTrackRqPacket.setCla((byte) 0xFF);
		loadTrackRqPacket.setIns((byte) 0x8A);
		loadTrackRqPacket.setP1((byte) 0x01);
		loadTrackRqPacket.setP2((byte) 0x01);

		// All fields are checked before any bytes are built. A null parameter or null index, ID or
		// key throws IllegalArgumentException.
		if (keyParameter == null || keyParameter.getMasterKeyIndex() == null || keyParameter.getKeyID() == null
				|| keyParameter.getKey() == null) {
			throw new IllegalArgumentException();
		}

		// Layout is master key index, key ID, then the key bytes. A 16-byte key gives an 18-byte
		// data field with the index at offset 0 and the ID at offset 1.
		byte[] data = new byte[2 + keyParameter.getKey().length];
		int index = 0;
		data[index++] = keyParameter.getMasterKeyIndex();
		data[index++] = keyParameter.getKeyID();
		System.arraycopy(keyParameter.getKey(), 0, data, index, keyParameter.getKey().length);
		loadTrackRqPacket.setData(data);
		loadTrackRqPacket.setLe((byte) 0x00);

		return loadTrackRqPacket;
	}

	/**
	 * Session-key variant of the key loader (P2 0x04), with the same validation and data layout.
	 */
	public AbstractPacket packetLoadSessionKeyCmd(LoadKeyParameter keyParameter) throws Exception {

		BasicRequestPacket loadSessionRqPacket = new BasicRequestPacket();

		loadSessionRqPacket.setCla((byte) 0xFF);
		loadSessionRqPacket.setIns((byte) 0x8A);
		loadSessionRqPacket.setP1((byte) 0x01);
		loadSessionRqPacket.setP2((byte) 0x04);

		if (keyParameter == null || keyParameter.getMasterKeyIndex() == null || keyParameter.getKeyID() == null
				|| keyParameter.getKey() == null) {
			throw new IllegalArgumentException();
		}

		byte[] data = new byte[2 + keyParameter.getKey().length];
		int index = 0;
		data[index++] = keyParameter.getMasterKeyIndex();
		data[index++] = keyParameter.getKeyID();
		System.arraycopy(keyParameter.getKey(), 0, data, index, keyParameter.getKey().length);
		loadSessionRqPacket.setData(data);
		loadSessionRqPacket.setLe((byte) 0x00);

		return loadSessionRqPacket;
	}

	/**
	 * PIN-key variant of the key loader (P2 0x02), with the same validation and data layout.
	 */
	public AbstractPacket packetLoadPinKeyCmd(LoadKeyParameter keyParameter) throws Exception {

		BasicRequestPacket loadPinkeyRqPacket = new BasicRequestPacket();

		loadPinkeyRqPacket.setCla((byte) 0xFF);
		loadPinkeyRqPacket.setIns((byte) 0x8A);
		loadPinkeyRqPacket.setP1((byte) 0x01);
		loadPinkeyRqPacket.setP2((byte) 0x02);

		if (keyParameter == null || keyParameter.getMasterKeyIndex() == null || keyParameter.getKeyID() == null
				|| keyParameter.getKey() == null) {
			throw new IllegalArgumentException();
		}

		byte[] data = new byte[2 + keyParameter.getKey().length];
		int index = 0;
		data[index++] = keyParameter.getMasterKeyIndex();
		data[index++] = keyParameter.getKeyID();
		System.arraycopy(keyParameter.getKey(), 0, data, index, keyParameter.getKey().length);
		loadPinkeyRqPacket.setData(data);
		loadPinkeyRqPacket.setLe((byte) 0x00);

		return loadPinkeyRqPacket;
	}

	/**
	 * MAC-key variant of the key loader (P2 0x03), with the same validation and data layout.
	 */
	public AbstractPacket packetLoadMacKeyCmd(LoadKeyParameter keyParameter) throws Exception {

		BasicRequestPacket loadMacKeyRqPacket = new BasicRequestPacket();

		loadMacKeyRqPacket.setCla((byte) 0xFF);
		loadMacKeyRqPacket.setIns((byte) 0x8A);
		loadMacKeyRqPacket.setP1((byte) 0x01);
		loadMacKeyRqPacket.setP2((byte) 0x03);

		if (keyParameter == null || keyParameter.getMasterKeyIndex() == null || keyParameter.getKeyID() == null
				|| keyParameter.getKey() == null) {
			throw new IllegalArgumentException();
		}

		byte[] data = new byte[2 + keyParameter.getKey().length];
		int index = 0;
		data[index++] = keyParameter.getMasterKeyIndex();
		data[index++] = keyParameter.getKeyID();
		System.arraycopy(keyParameter.getKey(), 0, data, index, keyParameter.getKey().length);
		loadMacKeyRqPacket.setData(data);
		loadMacKeyRqPacket.setLe((byte) 0x00);

		return loadMacKeyRqPacket;
	}

	/**
	 * P1 0x02 asks the reader to compute a MAC over the TLVs produced by the input model.
	 */
	public AbstractPacket pakcetCalculateMacCmd(MPocCalculateMacDataIn macParameter) throws Exception {

		BasicRequestPacket calculateMacRqPacket = new BasicRequestPacket();

		calculateMacRqPacket.setCla((byte) 0xFF);
		calculateMacRqPacket.setIns((byte) 0x8A);
		calculateMacRqPacket.setP1((byte) 0x02);
		calculateMacRqPacket.setP2((byte) 0x00);

		List<BERTLV> bertlvs = macParameter.toTLVs();

		calculateMacRqPacket.setData(TlvUtils.makeTlvHex(bertlvs));
		calculateMacRqPacket.setLe((byte) 0x00);

		return calculateMacRqPacket;
	}

	/**
	 * P1 0x03 P2 0x00 starts PIN entry, with parameters from the model's TLVs.
	 */
	public AbstractPacket packetInputPinCmd(MPosInputPinDataIn inputPinParameter) throws Exception {

		BasicRequestPacket inputPinRqPacket = new BasicRequestPacket();

		inputPinRqPacket.setCla((byte) 0xFF);
		inputPinRqPacket.setIns((byte) 0x8A);
		inputPinRqPacket.setP1((byte) 0x03);
		inputPinRqPacket.setP2((byte) 0x00);

		List<BERTLV> bertlvs = inputPinParameter.toTLVs();

		inputPinRqPacket.setData(TlvUtils.makeTlvHex(bertlvs));
		inputPinRqPacket.setLe((byte) 0x00);

		return inputPinRqPacket;
	}

	/**
	 * P1 0x03 P2 0x01 asks for PIN entry with no length limits sent.
	 */
	public AbstractPacket packetInputPinClearCmd() throws Exception {

		BasicRequestPacket inputPinRqPacket = new BasicRequestPacket();

		inputPinRqPacket.setCla((byte) 0xFF);
		inputPinRqPacket.setIns((byte) 0x8A);
		inputPinRqPacket.setP1((byte) 0x03);
		inputPinRqPacket.setP2((byte) 0x01);
		inputPinRqPacket.setData(null);
		inputPinRqPacket.setLe((byte) 0x00);

		return inputPinRqPacket;
	}
	/**
	 * Same header as the no-argument overload, adding FF77 minimum and FF78 maximum PIN length.
	 */
	public AbstractPacket packetInputPinClearCmd(int minPinLen, int maxPinLen) throws Exception {

		BasicRequestPacket inputPinRqPacket = new BasicRequestPacket();

		inputPinRqPacket.setCla((byte) 0xFF);
		inputPinRqPacket.setIns((byte) 0x8A);
		inputPinRqPacket.setP1((byte) 0x03);
		inputPinRqPacket.setP2((byte) 0x01);

		List<BERTLV> bertlvs = new ArrayList<>();
		// Each length is formatted as two hex digits before decoding: 6 becomes "06" and then the
		// byte 0x06. Values above 255 produce more than two digits and so more than one byte.
		BERTLV minPinLenTLV = new BERTLV("FF77", StringUtil.hexStringToBytes(String.format("%02x",minPinLen)));
		bertlvs.add(minPinLenTLV);
		BERTLV maxPinLenTLV = new BERTLV("FF78", StringUtil.hexStringToBytes(String.format("%02x",maxPinLen)));
		bertlvs.add(maxPinLenTLV);
		inputPinRqPacket.setData(TlvUtils.makeTlvHex(bertlvs));
		
		inputPinRqPacket.setLe((byte) 0x00);
		
		return inputPinRqPacket;
	}

	/**
	 * P1 0x04 fetches track data, with P2 0x01 for ciphertext and P2 0x00
	 * (packetTrackDataPlainCmd) for plaintext, from the same parameter model.
	 */
	public AbstractPacket packetTrackDataCipherCmd(MPosTrackParameter trackParameter) throws Exception {

		BasicRequestPacket trackDataCipherPacket = new BasicRequestPacket();

		trackDataCipherPacket.setCla((byte) 0xFF);
		trackDataCipherPacket.setIns((byte) 0x8A);
		trackDataCipherPacket.setP1((byte) 0x04);
		trackDataCipherPacket.setP2((byte) 0x01);

		List<BERTLV> bertlvs = trackParameter.toTLVs();

		trackDataCipherPacket.setData(TlvUtils.makeTlvHex(bertlvs));
		trackDataCipherPacket.setLe((byte) 0x00);

		return trackDataCipherPacket;
	}

	/**
	 * P1 0x07 fetches track data encrypted under a public key, sending FF40 random and FF33 order
	 * number. Both are hex-decoded, so orderNum must be a hex string here, unlike the GB2312 text
	 * sent under FF33 in packetWaitingCard.
	 */
	public AbstractPacket packetTrackDataCipherForPubKeyCmd(String random,String orderNum) throws Exception {

		BasicRequestPacket trackDataCipherPacket = new BasicRequestPacket();

		trackDataCipherPacket.setCla((byte) 0xFF);
		trackDataCipherPacket.setIns((byte) 0x8A);
		trackDataCipherPacket.setP1((byte) 0x07);
		trackDataCipherPacket.setP2((byte) 0x00);

		List<BERTLV> bertlvs = new ArrayList<>();
		BERTLV  randomTLV= new BERTLV("FF40", ByteUtils.hex2byte(random));
		bertlvs.add(randomTLV);
		BERTLV  orderNumTLV= new BERTLV("FF33", ByteUtils.hex2byte(orderNum));
		bertlvs.add(orderNumTLV);

		trackDataCipherPacket.setData(TlvUtils.makeTlvHex(bertlvs));
		trackDataCipherPacket.setLe((byte) 0x00);

		return trackDataCipherPacket;
	}
	
	/**
	 * Plaintext counterpart of packetTrackDataCipherCmd (P2 0x00).
	 */
	public AbstractPacket packetTrackDataPlainCmd(MPosTrackParameter trackParameter) throws Exception {

		BasicRequestPacket trackDataPlainPacket = new BasicRequestPacket();

		trackDataPlainPacket.setCla((byte) 0xFF);
		trackDataPlainPacket.setIns((byte) 0x8A);
		trackDataPlainPacket.setP1((byte) 0x04);
		trackDataPlainPacket.setP2((byte) 0x00);

		List<BERTLV> bertlvs = trackParameter.toTLVs();

		trackDataPlainPacket.setData(TlvUtils.makeTlvHex(bertlvs));
		trackDataPlainPacket.setLe((byte) 0x00);

		return trackDataPlainPacket;
	}

	/**
	 * P1 0x05 reads the card number, with P2 0x00 for plaintext and P2 0x01
	 * (packetGetPANCipherCmd) for ciphertext.
	 */
	public AbstractPacket packetGetPANPlainCmd(PANParameter parameter) throws Exception {

		BasicRequestPacket getPANPlainPacket = new BasicRequestPacket();

		getPANPlainPacket.setCla((byte) 0xFF);
		getPANPlainPacket.setIns((byte) 0x8A);
		getPANPlainPacket.setP1((byte) 0x05);
		getPANPlainPacket.setP2((byte) 0x00);

		List<BERTLV> bertlvs = parameter.toTLVs();

		getPANPlainPacket.setData(TlvUtils.makeTlvHex(bertlvs));
		getPANPlainPacket.setLe((byte) 0x00);

		return getPANPlainPacket;
	}

	/**
	 * Ciphertext counterpart of packetGetPANPlainCmd (P2 0x01), with the same parameter TLVs.
	 */
	public AbstractPacket packetGetPANCipherCmd(PANParameter parameter) throws Exception {

		BasicRequestPacket getPanCipherPacket = new BasicRequestPacket();

		getPanCipherPacket.setCla((byte) 0xFF);
		getPanCipherPacket.setIns((byte) 0x8A);
		getPanCipherPacket.setP1((byte) 0x05);
		getPanCipherPacket.setP2((byte) 0x01);

		List<BERTLV> bertlvs = parameter.toTLVs();

		getPanCipherPacket.setData(TlvUtils.makeTlvHex(bertlvs));
		getPanCipherPacket.setLe((byte) 0x00);

		return getPanCipherPacket;
	}

	/**
	 * INS 0x8B groups key-management exchanges by P1: 0x00 query key info, 0x01 get terminal
	 * authentication data, 0x02 send server authentication data, 0x03 get key-load request, 0x04
	 * update master key.
	 */
	public AbstractPacket packetQuerryKeyInfoCMD() throws Exception{
		

		BasicRequestPacket querryKeyInfoRqPacket = new BasicRequestPacket();

		querryKeyInfoRqPacket.setCla((byte) 0xFF);
		querryKeyInfoRqPacket.setIns((byte) 0x8B);
		querryKeyInfoRqPacket.setP1((byte) 0x00);
		querryKeyInfoRqPacket.setP2((byte) 0x00);
		querryKeyInfoRqPacket.setData(null);
		querryKeyInfoRqPacket.setLe((byte) 0x00);

		return querryKeyInfoRqPacket;
	}

	public AbstractPacket packetAcquireTerminalAuthenticationDataCMD() throws Exception{
		
		BasicRequestPacket acquireTerminalAuthenticationDataRqPacket = new BasicRequestPacket();

		acquireTerminalAuthenticationDataRqPacket.setCla((byte) 0xFF);
		acquireTerminalAuthenticationDataRqPacket.setIns((byte) 0x8B);
		acquireTerminalAuthenticationDataRqPacket.setP1((byte) 0x01);
		acquireTerminalAuthenticationDataRqPacket.setP2((byte) 0x00);
		acquireTerminalAuthenticationDataRqPacket.setData(null);
		acquireTerminalAuthenticationDataRqPacket.setLe((byte) 0x00);

		return acquireTerminalAuthenticationDataRqPacket;
	}

	/**
	 * The server's authentication bytes are passed through unchanged as the data field.
	 */
	public AbstractPacket packetDispatchServerAuthenticationDataCMD(byte[] serverAuthenticationData) throws Exception{
		
		BasicRequestPacket dispatchServerAuthenticationDataRqPacket = new BasicRequestPacket();

		dispatchServerAuthenticationDataRqPacket.setCla((byte) 0xFF);
		dispatchServerAuthenticationDataRqPacket.setIns((byte) 0x8B);
		dispatchServerAuthenticationDataRqPacket.setP1((byte) 0x02);
		dispatchServerAuthenticationDataRqPacket.setP2((byte) 0x00);
		dispatchServerAuthenticationDataRqPacket.setData(serverAuthenticationData);
		dispatchServerAuthenticationDataRqPacket.setLe((byte) 0x00);

		return dispatchServerAuthenticationDataRqPacket;
	}

	/**
	 * P1 0x03 asks the device for its key-load request data. The reply is what the host side works
	 * from in the INS 0x8B exchange.
	 */
	public AbstractPacket packetAcquireKeyLoadRequestDataCMD() throws Exception{
		BasicRequestPacket acquireKeyLoadRequestDataRqPacket = new BasicRequestPacket();

		acquireKeyLoadRequestDataRqPacket.setCla((byte) 0xFF);
		acquireKeyLoadRequestDataRqPacket.setIns((byte) 0x8B);
		acquireKeyLoadRequestDataRqPacket.setP1((byte) 0x03);
		acquireKeyLoadRequestDataRqPacket.setP2((byte) 0x00);
		acquireKeyLoadRequestDataRqPacket.setData(null);
		acquireKeyLoadRequestDataRqPacket.setLe((byte) 0x00);

		return acquireKeyLoadRequestDataRqPacket;
	}

	/**
	 * The caller's master-key bytes are sent unchanged under P1 0x04.
	 */
	public AbstractPacket packetUpdateMasterKeyCMD(byte[] masterKeyData) throws Exception{
		BasicRequestPacket updateMasterKeyRqPacket = new BasicRequestPacket();

		updateMasterKeyRqPacket.setCla((byte) 0xFF);
		updateMasterKeyRqPacket.setIns((byte) 0x8B);
		updateMasterKeyRqPacket.setP1((byte) 0x04);
		updateMasterKeyRqPacket.setP2((byte) 0x00);
		updateMasterKeyRqPacket.setData(masterKeyData);
		updateMasterKeyRqPacket.setLe((byte) 0x00);

		return updateMasterKeyRqPacket;
	}

	/**
	 * Uses the key-load header with P2 0xEF. masterKeyIndex is unboxed below, so a null index
	 * throws NullPointerException, as does a null masterKeyData.
	 */
	public AbstractPacket packetLoadMasterKeyCMD(final Byte masterKeyIndex, byte[] masterKeyData) throws Exception{
		BasicRequestPacket loadMasterKeyRqPacket = new BasicRequestPacket();

		loadMasterKeyRqPacket.setCla((byte) 0xFF);
		loadMasterKeyRqPacket.setIns((byte) 0x8A);
		loadMasterKeyRqPacket.setP1((byte) 0x01);
		loadMasterKeyRqPacket.setP2((byte) 0xEF);
		loadMasterKeyRqPacket.setData(masterKeyData);
		loadMasterKeyRqPacket.setLe((byte) 0x00);


		// Layout matches the other key loads, with a fixed 0x00 in the key-ID slot. A 16-byte key
		// gives index, 00, then 16 key bytes.
		byte[] data = new byte[2 + masterKeyData.length];
		int index = 0;
		data[index++] = masterKeyIndex;
		data[index++] = 0x00;
		System.arraycopy(masterKeyData, 0, data, index, masterKeyData.length);
		loadMasterKeyRqPacket.setData(data);
		
		return loadMasterKeyRqPacket;
	}

	/**
	 * INS 0x8C P1 0x02 P2 0x00 asks the device to create a key pair, with no data.
	 */
	public AbstractPacket packetCreateKeyPairCMD() throws Exception{
		BasicRequestPacket createKeyPairRqPacket = new BasicRequestPacket();

		createKeyPairRqPacket.setCla((byte) 0xFF);
		createKeyPairRqPacket.setIns((byte) 0x8C);
		createKeyPairRqPacket.setP1((byte) 0x02);
		createKeyPairRqPacket.setP2((byte) 0x00);

		createKeyPairRqPacket.setData(null);
		createKeyPairRqPacket.setLe((byte) 0x00);

		return createKeyPairRqPacket;
	}

	/**
	 * Shares INS 0x8C P1 0x02 with key-pair creation but uses P2 0x01. TLVs are FF79 key, FF75
	 * check value and FF41 index, in that order. Key and check value are hex-decoded, and a null
	 * index fails on unboxing.
	 */
	public AbstractPacket packetUpdateMasterKey128CMD(final Byte masterKeyIndex,String masterKeyData,String kcv) throws Exception{
		BasicRequestPacket updateMasterKeyRqPacket = new BasicRequestPacket();

		updateMasterKeyRqPacket.setCla((byte) 0xFF);
		updateMasterKeyRqPacket.setIns((byte) 0x8C);
		updateMasterKeyRqPacket.setP1((byte) 0x02);
		updateMasterKeyRqPacket.setP2((byte) 0x01);

		ArrayList<BERTLV> tlvArray = new ArrayList<>();
		BERTLV kcvTlv = new BERTLV("FF75",ByteUtils.hex2byte(kcv));
		BERTLV masterKeyTlv = new BERTLV("FF79",ByteUtils.hex2byte(masterKeyData));
		BERTLV masterIdTlv = new BERTLV("FF41",new byte[] { masterKeyIndex });
		tlvArray.add(masterKeyTlv);
		tlvArray.add(kcvTlv);
		tlvArray.add(masterIdTlv);
		
		updateMasterKeyRqPacket.setData( TlvUtils.makeTlvHex(tlvArray));
		updateMasterKeyRqPacket.setLe((byte) 0x00);

		return updateMasterKeyRqPacket;
	}


	/**
	 * Encrypts or decrypts data under a stored key, with the caller's cipherModel as P1. Items go
	 * in add order: FF72 data, FF45 key index, FF7B cipher type.
	 */
	public AbstractPacket packetGetDataCipherCMD(byte keyIndex,byte cipherModel, byte cipherType,byte[] data) throws Exception{
		BasicRequestPacket packet = new BasicRequestPacket();

		packet.setCla((byte) 0xFF);
		packet.setIns((byte) 0x8A);
		packet.setP1(cipherModel);
		packet.setP2((byte) 0x00);
		
		ArrayList<BERTLV> tlvArray = new ArrayList<>();
		BERTLV cipherTypeTlv = new BERTLV("FF7B",new byte[] { cipherType });
		BERTLV keyIndexTlv = new BERTLV("FF45",new byte[] { keyIndex });
		BERTLV cipherDataTlv = new BERTLV("FF72",data);
		tlvArray.add(cipherDataTlv);
		tlvArray.add(keyIndexTlv);
		tlvArray.add(cipherTypeTlv);
		
		packet.setData(TlvUtils.makeTlvHex(tlvArray));
		packet.setLe((byte) 0x00);

		return packet;
	}

	/**
	 * Fixed P1 0x06 variant sending FF72 data followed by FF40 random bytes. The same P1 is used
	 * by packetEncryptDataByMpos and packetDecryptDataByMpos with an FF10 payload.
	 */
	public AbstractPacket packetGetDataCipherCMD(byte[] random,byte[] data) throws Exception{
		BasicRequestPacket packet = new BasicRequestPacket();

		packet.setCla((byte) 0xFF);
		packet.setIns((byte) 0x8A);
		packet.setP1((byte) 0x06);
		packet.setP2((byte) 0x00);
		
		ArrayList<BERTLV> tlvArray = new ArrayList<>();
		BERTLV cipherDataTlv = new BERTLV("FF72",data);
		BERTLV randomTlv = new BERTLV("FF40",random);
		tlvArray.add(cipherDataTlv);
		tlvArray.add(randomTlv);
		
		packet.setData(TlvUtils.makeTlvHex(tlvArray));
		packet.setLe((byte) 0x00);

		return packet;
	}

	/**
	 * P1 0x10 sends card data for packing and encryption: FF72 user data, FF45 key index, FF24 and
	 * FF25 tracks, FF07 PIN block, 5F24 expiry date. All items are added in that order whatever
	 * their contents.
	 */
	public AbstractPacket packetPackAndEncDataCMD(byte keyIndex, byte[] userData,byte[] track2, byte[] track3,byte[] validDate, byte[] pinBlock) throws Exception{
		BasicRequestPacket packet = new BasicRequestPacket();

		packet.setCla((byte) 0xFF);
		packet.setIns((byte) 0x8A);
		packet.setP1((byte) 0x10);
		packet.setP2((byte) 0x00);
		
		ArrayList<BERTLV> tlvArray = new ArrayList<>();
		BERTLV keyIndexTlv = new BERTLV("FF45",new byte[] { keyIndex });
		BERTLV userDataTlv = new BERTLV("FF72",userData);
		BERTLV track2DataTlv = new BERTLV("FF24",track2);
		BERTLV track3DataTlv = new BERTLV("FF25",track3);
		BERTLV pinDataTlv = new BERTLV("FF07",pinBlock);
		BERTLV validDateTlv = new BERTLV("5F24",validDate);
		tlvArray.add(userDataTlv);
		tlvArray.add(keyIndexTlv);
		tlvArray.add(track2DataTlv);
		tlvArray.add(track3DataTlv);
		tlvArray.add(pinDataTlv);
		tlvArray.add(validDateTlv);
		
		
		packet.setData(TlvUtils.makeTlvHex(tlvArray));
		packet.setLe((byte) 0x00);

		return packet;
	}

	/**
	 * Prompts for input with INS 0x09, P1 0x02, and displayPos as P2. TLVs are one centered FF15
	 * line, FF17 clear flag, FF06 timeout (low byte) and FF32 input type.
	 */
	public AbstractPacket packetWaitForInputCMD(String displayMsg,byte displayPos,byte cleanScreen,byte inputType,int timeout) throws Exception{
		BasicRequestPacket packet = new BasicRequestPacket();

		packet.setCla((byte) 0xFF);
		packet.setIns((byte) 0x09);
		packet.setP1((byte) 0x02);
		packet.setP2(displayPos);

		ArrayList<BERTLV> tlvArray = new ArrayList<>();
		ByteArrayOutputStream disPlayDataOps = new ByteArrayOutputStream();
		MPosScreenLine mposScreenLine = new MPosScreenLine(1, MPosScreenLine.AlignPosition.MID,displayMsg);
		disPlayDataOps.write(mposScreenLine.toBytesArray());

		BERTLV displayDataTlv = new BERTLV("FF15", disPlayDataOps.toByteArray());
		tlvArray.add(displayDataTlv);
		
		BERTLV clearScreenFlagTlv = new BERTLV("FF17", new byte[] {cleanScreen});
		tlvArray.add(clearScreenFlagTlv);

		byte[] timeoutBytes = new byte[1];
		timeoutBytes[0] = (byte) ((timeout) & 0xFF);
		BERTLV timeoutTLV = new BERTLV("FF06", timeoutBytes);
		tlvArray.add(timeoutTLV);

		BERTLV inputTypeTLV = new BERTLV("FF32", new byte[] {inputType});
		tlvArray.add(inputTypeTLV);

		
		packet.setData(TlvUtils.makeTlvHex(tlvArray));
		packet.setLe((byte) 0x00);

		return packet;
	}

	/**
	 * INS 0x8D groups QR code commands. P1 0x00 loads a public key inside FF78, the same tag
	 * number that carries the maximum PIN length under INS 0x8A. Le is not set here.
	 */
	public AbstractPacket LoadQrCodePublicKeyListenerCMD(byte[] qrcodePubKey) throws Exception{
		BasicRequestPacket packet = new BasicRequestPacket();

		packet.setCla((byte) 0xFF);
		packet.setIns((byte) 0x8D);
		packet.setP1((byte) 0x00);
		packet.setP2((byte) 0x00);

		BERTLV qrcodePubkeyTLV = new BERTLV("FF78", qrcodePubKey);
		packet.setData(qrcodePubkeyTLV.toBERTLVByteArray());

		return packet;
	}

	/**
	 * P1 0x01 asks for a QR image. The code text goes under FF36 using the platform default
	 * charset, followed by the FF06 timeout byte.
	 */
	public AbstractPacket CreateQrCodeImageListenerCMD(String qrCode,byte timeOut) throws Exception{
		BasicRequestPacket packet = new BasicRequestPacket();

		packet.setCla((byte) 0xFF);
		packet.setIns((byte) 0x8D);
		packet.setP1((byte) 0x01);
		packet.setP2((byte) 0x00);

		BERTLV qrcodePubkeyTLV = new BERTLV("FF36", qrCode.getBytes());
		BERTLV timeoutTLV = new BERTLV("FF06", new byte[] {timeOut});
		ArrayList<BERTLV> tlvArray = new ArrayList<>();
		tlvArray.add(qrcodePubkeyTLV);
		tlvArray.add(timeoutTLV);
		
		packet.setData(TlvUtils.makeTlvHex(tlvArray));
		return packet;
	}

	/**
	 * INS 0x11 requests a signature, sending the FF06 timeout then FF34 code bytes.
	 * packetGetSignatureDataCMD builds the same header.
	 */
	public AbstractPacket packetSignImageCMD(byte[] code,byte timeout)  throws Exception{
		BasicRequestPacket signDataRqPacket = new BasicRequestPacket();
		
		signDataRqPacket.setCla((byte) 0xFF);
		signDataRqPacket.setIns((byte) 0x11);
		signDataRqPacket.setP1((byte) 0x00);
		signDataRqPacket.setP2((byte) 0x00);
		
		ArrayList<BERTLV> bertlvs = new ArrayList<>();
		byte[] timeoutBytes = new byte[1];
		// Masking a byte with 0xFF keeps its 8 bits, so a timeout of (byte) 200 is still sent as
		// 0xC8.
		timeoutBytes[0] = (byte) ((timeout) & 0xFF);
		BERTLV timeoutTLV = new BERTLV("FF06", timeoutBytes);
		bertlvs.add(timeoutTLV);
		BERTLV charaCode = new BERTLV("FF34", code);
		bertlvs.add(charaCode);
		
		signDataRqPacket.setData(TlvUtils.makeTlvHex(bertlvs));
		signDataRqPacket.setLe((byte) 0x00);
		
		return signDataRqPacket;
	}





	/**
	 * The single decode path: a fresh BasicResponsePacket parses the raw reply via fromBytes.
	 */
	public BasicResponsePacket unpacketCmd(final byte[] data){
		BasicResponsePacket basicResponPacket = new BasicResponsePacket();
		basicResponPacket.fromBytes(data);
		return basicResponPacket;
	}

	/**
	 * Same INS 0x11 P1 0x00 request as packetSignImageCMD, but takes an int timeout and always
	 * sends FF34. A null attributeCode sends the one byte decoded from "00".
	 */
	public AbstractPacket packetGetSignatureDataCMD(int timeOut, byte[] attributeCode) throws Exception {
		BasicRequestPacket packet = new BasicRequestPacket();

		packet.setCla((byte) 0xFF);
		packet.setIns((byte) 0x11);
		packet.setP1((byte) 0x00);
		packet.setP2((byte) 0x00);
		
		ArrayList<BERTLV> bertlvs = new ArrayList<>();
		byte[] timeoutBytes = new byte[1];
		timeoutBytes[0] = (byte) ((timeOut) & 0xFF);
		BERTLV timeoutTLV = new BERTLV("FF06", timeoutBytes);
		bertlvs.add(timeoutTLV);

		if (attributeCode!=null) {
			BERTLV code = new BERTLV("FF34", attributeCode);
			bertlvs.add(code);
		}else {
			BERTLV code = new BERTLV("FF34", ByteUtils.hexString2ByteArray("00"));
			bertlvs.add(code);
		}
		
		packet.setData(TlvUtils.makeTlvHex(bertlvs));
		packet.setLe((byte) 0x00);

		return packet;
	}

	/**
	 * P1 0x08 asks for random bytes, with no data. The overload below adds an FF40 parameter.
	 */
	public AbstractPacket packetGetRandomCodeCMD()  throws Exception{
		BasicRequestPacket packet = new BasicRequestPacket();

		packet.setCla((byte) 0xFF);
		packet.setIns((byte) 0x8A);
		packet.setP1((byte) 0x08);
		packet.setData(null);
		packet.setLe((byte) 0x00);
		packet.setP2((byte) 0x00);

		return packet;
	}
	
	/**
	 * The caller's random parameter goes inside a single FF40 TLV under the same P1 0x08.
	 */
	public AbstractPacket packetGetRandomCodeCMD(byte[] randomParam)  throws Exception{
		BasicRequestPacket packet = new BasicRequestPacket();

		packet.setCla((byte) 0xFF);
		packet.setIns((byte) 0x8A);
		packet.setP1((byte) 0x08);
		BERTLV code = new BERTLV("FF40", randomParam);
		packet.setData(code.toBERTLVByteArray());
		packet.setLe((byte) 0x00);
		packet.setP2((byte) 0x00);

		return packet;
	}


	/**
	 * P1 0x09 encrypts a PIN, with the data built by EncryptPinData.toTLVs.
	 */
	public AbstractPacket packetEnctyptPinCMD(EncryptPinData  enctyptPinData) throws Exception{
		BasicRequestPacket packet = new BasicRequestPacket();

		packet.setCla((byte) 0xFF);
		packet.setIns((byte) 0x8A);
		packet.setP1((byte) 0x09);
		
		List<BERTLV> bertlvs = enctyptPinData.toTLVs();
		packet.setData(TlvUtils.makeTlvHex(bertlvs));
		
		packet.setLe((byte) 0x00);
		packet.setP2((byte) 0x00);
		return packet;
	}

	/**
	 * INS 0x10 drives an M1 contactless card by P1: 0x00 activate, 0x01 authenticate, 0x02 read,
	 * 0x03 write, 0x04 add, 0x05 subtract, 0x06 copy, 0x07 power down, 0x10 and 0x11 read and
	 * write with encrypted data.
	 */
	public AbstractPacket packetActiveM1CardCMD()  throws Exception{
		BasicRequestPacket packet = new BasicRequestPacket();

		packet.setCla((byte) 0xFF);
		packet.setIns((byte) 0x10);
		packet.setP1((byte) 0x00);
		packet.setData(null);
		packet.setLe((byte) 0x00);
		packet.setP2((byte) 0x00);
		
		return packet;
	}


	/**
	 * Authenticates one sector. FF34 carries the hex-decoded card key, FF35 the sector number (low
	 * byte) and FF36 the key type.
	 */
	public AbstractPacket packetAuthM1CardCMD(M1CardAuthModel authModel) throws Exception{
		BasicRequestPacket packet = new BasicRequestPacket();

		packet.setCla((byte) 0xFF);
		packet.setIns((byte) 0x10);
		packet.setP1((byte) 0x01);
		
		ArrayList<BERTLV> bertlvs = new ArrayList<>();
		BERTLV code = new BERTLV("FF34", ByteUtils.hex2byte(authModel.getCardCrypt()));
		bertlvs.add(code);

		byte[] sectorB = new byte[1];
		sectorB[0] = (byte) ((authModel.getSectorNo()) & 0xFF);
		BERTLV  sectorNo = new BERTLV("FF35", sectorB);
		bertlvs.add(sectorNo);

		byte[] cryptB = new byte[1];
		com.landicorp.robert.comm.util.StringUtil.hexStr2Bytes("00");
		// Key type CRYPT_A is sent as 0x00 and every other type as 0x01. A null type throws
		// NullPointerException when compareTo is called on it.
		if (authModel.getCyptType().compareTo(BasicReaderListeners.CryptType.CRYPT_A)==0) {
			cryptB[0] = (byte) ((0x00) & 0xFF);
			BERTLV  cipherType = new BERTLV("FF36", cryptB );
			bertlvs.add(cipherType);
		}else {
			cryptB[0] = (byte) ((0x01) & 0xFF);
			BERTLV  cipherType = new BERTLV("FF36", cryptB);
			bertlvs.add(cipherType);
		}
		
		packet.setData(TlvUtils.makeTlvHex(bertlvs));
		packet.setLe((byte) 0x00);
		packet.setP2((byte) 0x00);
		return packet;
	}

	
	/**
	 * Reads one block, named by a single DF37 TLV holding the block number's low byte.
	 */
	public AbstractPacket packetReadM1CardCMD(int blockNo)  throws Exception{
		BasicRequestPacket packet = new BasicRequestPacket();

		packet.setCla((byte) 0xFF);
		packet.setIns((byte) 0x10);
		packet.setP1((byte) 0x02);
		
		byte[] sectorB = new byte[1];
		sectorB[0] = (byte) ((blockNo) & 0xFF);
		BERTLV  sectorNo = new BERTLV("DF37", sectorB);
		packet.setData(sectorNo.toBERTLVByteArray());
		packet.setLe((byte) 0x00);
		packet.setP2((byte) 0x00);
		return packet;
	}
	
	/**
	 * Writes a block: DF37 block number, then DF38 block data.
	 */
	public AbstractPacket packetWriteW1CardCMD(int blockNo,byte[] blockData)  throws Exception{
		BasicRequestPacket packet = new BasicRequestPacket();

		packet.setCla((byte) 0xFF);
		packet.setIns((byte) 0x10);
		packet.setP1((byte) 0x03);
		
		ArrayList<BERTLV> bertlvs = new ArrayList<>();
		byte[] sectorB = new byte[1];
		sectorB[0] = (byte) ((blockNo) & 0xFF);
		BERTLV  sectorNo = new BERTLV("DF37", sectorB);
		BERTLV  blockDataTlv = new BERTLV("DF38", blockData);
		bertlvs.add(sectorNo);
		bertlvs.add(blockDataTlv);
		packet.setData(TlvUtils.makeTlvHex(bertlvs));
		packet.setLe((byte) 0x00);
		packet.setP2((byte) 0x00);
		return packet;
	}

	/**
	 * Adds a value to a block (P1 0x04), with DF37 block and DF39 value. packetSubW1CardCMD uses
	 * the same tags with P1 0x05.
	 */
	public AbstractPacket packetAddW1CardCMD(int blockNo,byte[] blockData)  throws Exception{
		BasicRequestPacket packet = new BasicRequestPacket();

		packet.setCla((byte) 0xFF);
		packet.setIns((byte) 0x10);
		packet.setP1((byte) 0x04);
		
		ArrayList<BERTLV> bertlvs = new ArrayList<>();
		byte[] sectorB = new byte[1];
		sectorB[0] = (byte) ((blockNo) & 0xFF);
		BERTLV  sectorNo = new BERTLV("DF37", sectorB);
		BERTLV  blockDataTlv = new BERTLV("DF39", blockData);
		bertlvs.add(sectorNo);
		bertlvs.add(blockDataTlv);
		packet.setData(TlvUtils.makeTlvHex(bertlvs));
		packet.setLe((byte) 0x00);
		packet.setP2((byte) 0x00);
		return packet;
	}

	/**
	 * Subtraction counterpart of packetAddW1CardCMD, with the same DF37/DF39 payload under P1
	 * 0x05.
	 */
	public AbstractPacket packetSubW1CardCMD(int blockNo,byte[] blockData)  throws Exception{
		BasicRequestPacket packet = new BasicRequestPacket();

		packet.setCla((byte) 0xFF);
		packet.setIns((byte) 0x10);
		packet.setP1((byte) 0x05);
		
		ArrayList<BERTLV> bertlvs = new ArrayList<>();
		byte[] sectorB = new byte[1];
		sectorB[0] = (byte) ((blockNo) & 0xFF);
		BERTLV  sectorNo = new BERTLV("DF37", sectorB);
		BERTLV  blockDataTlv = new BERTLV("DF39", blockData);
		bertlvs.add(sectorNo);
		bertlvs.add(blockDataTlv);
		packet.setData(TlvUtils.makeTlvHex(bertlvs));
		packet.setLe((byte) 0x00);
		packet.setP2((byte) 0x00);
		return packet;
	}
	

	/**
	 * Copies one block to another: DF37 source block and DF4A destination block, each reduced to
	 * its low byte.
	 */
	public AbstractPacket packetCopyW1CardCMD(int fromBlockNo,int toBlockNO)  throws Exception{
		BasicRequestPacket packet = new BasicRequestPacket();

		packet.setCla((byte) 0xFF);
		packet.setIns((byte) 0x10);
		packet.setP1((byte) 0x06);
		
		ArrayList<BERTLV> bertlvs = new ArrayList<>();
		byte[] fromB = new byte[1];
		fromB[0] = (byte) ((fromBlockNo) & 0xFF);
		BERTLV  fromBlockTlv = new BERTLV("DF37", fromB);
		
		byte[] toB = new byte[1];
		toB[0] = (byte) ((toBlockNO) & 0xFF);
		BERTLV  toBlockTlv = new BERTLV("DF4A", toB);
		
		bertlvs.add(fromBlockTlv);
		bertlvs.add(toBlockTlv);
		packet.setData(TlvUtils.makeTlvHex(bertlvs));
		packet.setLe((byte) 0x00);
		packet.setP2((byte) 0x00);
		return packet;
	}


	/**
	 * P1 0x07 powers down the M1 card, with no data.
	 */
	public AbstractPacket packetPowerDownM1CardCMD()  throws Exception{
		BasicRequestPacket packet = new BasicRequestPacket();

		packet.setCla((byte) 0xFF);
		packet.setIns((byte) 0x10);
		packet.setP1((byte) 0x07);
		packet.setData(null);
		packet.setLe((byte) 0x00);
		packet.setP2((byte) 0x00);
		return packet;
	}



	/**
	 * Secure read with P1 0x10. Items are added as DF35 block, DF36 type, DF34 hex-decoded
	 * encrypted data. The add order, not the construction order, sets the list handed to
	 * makeTlvHex.
	 */
	public AbstractPacket packetSecureReadM1CardCMD(String encryptData, int blockNo,byte type)  throws Exception{
		BasicRequestPacket packet = new BasicRequestPacket();
		packet.setCla((byte) 0xFF);
		packet.setIns((byte) 0x10);
		packet.setP1((byte) 0x10);
		
		ArrayList<BERTLV> bertlvs = new ArrayList<>();
		byte[] sectorB = new byte[1];
		sectorB[0] = (byte) ((blockNo) & 0xFF);
		BERTLV  ecnryptDataTlv = new BERTLV("DF34", ByteUtils.hex2byte(encryptData));
		
		byte[] typeB = new byte[1];
		typeB[0] = type;
		BERTLV  typeTlv = new BERTLV("DF36", typeB);
		
		BERTLV  sectorNo = new BERTLV("DF35", sectorB);
		bertlvs.add(sectorNo);
		bertlvs.add(typeTlv);
		bertlvs.add(ecnryptDataTlv);
		packet.setData(TlvUtils.makeTlvHex(bertlvs));
		packet.setLe((byte) 0x00);
		packet.setP2((byte) 0x00);
		return packet;
	}


	/**
	 * Secure write with P1 0x11, using the same first three items as the secure read plus DF38
	 * block data, hex-decoded from blockData.
	 */
	public AbstractPacket packetSecureWriteM1CardCMD(String encryptData, int blockNo,byte type,String blockData)  throws Exception{
		BasicRequestPacket packet = new BasicRequestPacket();
		packet.setCla((byte) 0xFF);
		packet.setIns((byte) 0x10);
		packet.setP1((byte) 0x11);
		
		ArrayList<BERTLV> bertlvs = new ArrayList<>();
		byte[] sectorB = new byte[1];
		sectorB[0] = (byte) ((blockNo) & 0xFF);
		BERTLV  ecnryptDataTlv = new BERTLV("DF34", ByteUtils.hex2byte(encryptData));
		
		BERTLV  blockDataTlv = new BERTLV("DF38", ByteUtils.hex2byte(blockData));
		
		
		byte[] typeB = new byte[1];
		typeB[0] = type;
		BERTLV  typeTlv = new BERTLV("DF36", typeB);
		
		BERTLV  sectorNo = new BERTLV("DF35", sectorB);
		bertlvs.add(sectorNo);
		bertlvs.add(typeTlv);
		bertlvs.add(ecnryptDataTlv);
		bertlvs.add(blockDataTlv);
		packet.setData(TlvUtils.makeTlvHex(bertlvs));
		packet.setLe((byte) 0x00);
		packet.setP2((byte) 0x00);
		return packet;
	}
	/**
	 * P1 0x06 with P2 0x00 encrypts the bytes inside an FF10 TLV. packetDecryptDataByMpos sends
	 * the same layout with P2 0x01.
	 */
	public AbstractPacket packetEncryptDataByMpos(byte[] data)  throws Exception{
		BasicRequestPacket packet = new BasicRequestPacket();
		packet.setCla((byte) 0xFF);
		packet.setIns((byte) 0x8A);
		packet.setP1((byte) 0x06);
		BERTLV  fromBlockTlv = new BERTLV("FF10", data);
		packet.setData(fromBlockTlv.toBERTLVByteArray());
		packet.setLe((byte) 0x00);
		packet.setP2((byte) 0x00);
		return packet;
	}
	/**
	 * Decrypt counterpart of packetEncryptDataByMpos: an identical FF10 payload under P1 0x06,
	 * with P2 0x01.
	 */
	public AbstractPacket packetDecryptDataByMpos(byte[] data)  throws Exception{
		BasicRequestPacket packet = new BasicRequestPacket();
		packet.setCla((byte) 0xFF);
		packet.setIns((byte) 0x8A);
		packet.setP1((byte) 0x06);
		BERTLV  fromBlockTlv = new BERTLV("FF10", data);
		packet.setData(fromBlockTlv.toBERTLVByteArray());
		packet.setLe((byte) 0x00);
		packet.setP2((byte) 0x01);
		return packet;
	}
}
