/*
 * Checks PIN entry, PIN encryption, X.509 PIN and certificate commands, track data and card number
 * reads against scripted TLV replies. Each command's expected request comes from the packer, and
 * each reply shows which tag feeds which listener argument and in what case. The rule tests cover
 * how FF08 replaces the other track tags and how a missing tag or a non-9000 status word reaches
 * the listener.
 */
package com.vellerel.mpos.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.vellerel.mpos.reader.BasicReaderListeners.*;
import com.vellerel.mpos.reader.model.EncryptPinData;
import com.vellerel.mpos.reader.model.MPosInputPinDataIn;
import com.vellerel.mpos.reader.model.MPosTrackParameter;
import com.vellerel.mpos.reader.model.MposTrackData;
import com.vellerel.mpos.reader.model.PANParameter;

import org.junit.Test;

/** PIN entry and certificates, track data and the card number. */
public class PinAndTrackTest extends ReaderTestBase {

	/**
	 * Built fresh on every call, so commands never share one entry object.
	 */
	private MPosInputPinDataIn pinEntry() {
		MPosInputPinDataIn entry = new MPosInputPinDataIn();
		entry.setPinKeyIndex((byte) 1);
		entry.setTimeout((byte) 60);
		entry.setPan("6222020000000001".getBytes());
		return entry;
	}

	private MPosTrackParameter track() {
		MPosTrackParameter track = new MPosTrackParameter();
		track.setTrackKeyIndex((byte) 1);
		track.setRandom(hex("01020304"));
		return track;
	}

	@Test
	public void pinEntryAndCertificates() {
		MPosInputPinDataIn entry = pinEntry();
		String pinRequest = packed(() -> reader.mInstructionPacker.packetInputPinCmd(entry));
		// The FF07 value is expected to reach onInputPinSucc as bytes.
		replyTlvs("FF07", "1122334455667788");
		assertArrayEquals(hex("1122334455667788"), (byte[]) run(pinRequest, InputPinListener.class,
				l -> reader.inputPin(entry, l), "onInputPinSucc")[0]);

		EncryptPinData pin = new EncryptPinData();
		pin.setCardNO("6222020000000001");
		pin.setPinData("123456");
		pin.setPinKeyIndex((byte) 1);
		replyTlvs("FF07", "A1B2");
		// encryptPin is expected to give FF07 as an upper-case hex string, here A1B2.
		assertEquals("A1B2", run(packed(() -> reader.mInstructionPacker.packetEnctyptPinCMD(pin)), EncryptPinDataListener.class,
				l -> reader.encryptPin(pin, l), "onEncryptPinSucc")[0]);

		// FF78 holds ASCII text, and the listener gets it as an int: the text "6" becomes 6 in the
		// second argument.
		replyTlvs("FF48", "C0C1", "FF78", ascii("6"));
		Object[] rsaPin = run(packed(() -> reader.mInstructionPacker.packReadX509PinCmd((byte) 1)), RequestRSAPinListener.class,
				l -> reader.requestRSAPin((byte) 1, "000000000100", l), "onRequestRSAPinSucc");
		assertArrayEquals(hex("C0C1"), (byte[]) rsaPin[0]);
		assertEquals(6, rsaPin[1]);
		// The overload with key type, PIN and serial number also reports the FF78 length as its
		// second argument.
		assertEquals(6, run(packed(() -> reader.mInstructionPacker.packReadX509PinCmd((byte) 1, (byte) 2, "1234", "SN1")),
				RequestRSAPinListener.class, l -> reader.requestRSAPin((byte) 1, (byte) 2, "1234", "SN1", l),
				"onRequestRSAPinSucc")[1]);

		replyWith("9000");
		run(packed(() -> reader.mInstructionPacker.packLoadX509CertCmd((byte) 1, hex("3082"))), LoadX509CrtListener.class,
				l -> reader.loadX509Crt((byte) 1, hex("3082"), l), "onLoadX509CrtSucc");
		replyTlvs("FF47", "3082");
		assertArrayEquals(hex("3082"), (byte[]) run(packed(() -> reader.mInstructionPacker.packReadX509CertCmd((byte) 1)),
				ReadX509CrtListener.class, l -> reader.readX509Crt((byte) 1, l), "onReadX509CrtSucc")[0]);
	}

	@Test
	public void eachPinCallHearsItsOwnReplyAndError() {
		Calls plain = new Calls();
		// The reply carries both FF07 and FF40: the plain listener hears only success, while the
		// YJ listener below gets FF40 as its second argument.
		replyTlvs("FF07", "11", "FF40", "22");
		reader.inputPin(pinEntry(), plain.listener(InputPinListener.class));
		plain.expect("onInputPinSucc");
		// yj_inputPin is expected to send the same request that packetInputPinCmd builds for
		// inputPin.
		Object[] withRandom = run(packed(() -> reader.mInstructionPacker.packetInputPinCmd(pinEntry())),
				YJ_InputPinListener.class, l -> reader.yj_inputPin(pinEntry(), l), "onInputPinSucc");
		assertArrayEquals(hex("22"), (byte[]) withRandom[1]);
		replyWith("CA01");
		Calls yj = new Calls();
		reader.yj_inputPin(pinEntry(), yj.listener(YJ_InputPinListener.class));
		yj.expectError(0xCA01, "密码键盘出错");
		replyTlvs("FF07", "11", "FF78", ascii("12"));
		// lastRequest is evaluated before run sends anything, so this checks that inputPinLength
		// sends the same bytes as the yj_inputPin request just before it; FF78's text "12" becomes
		// 12.
		assertEquals(12, run(lastRequest(), InputPinLengthListener.class, l -> reader.inputPinLength(pinEntry(), l),
				"onInputPinSucc")[1]);
		replyWith("CA01");
		Calls length = new Calls();
		reader.inputPinLength(pinEntry(), length.listener(InputPinLengthListener.class));
		length.expectError(0xCA01, "密码键盘出错");
		// Without FF07 the plain PIN entry fails with code 19 even though the reply ends in 9000.
		replyTlvs("FF40", "22");
		reader.inputPin(pinEntry(), plain.listener(InputPinListener.class));
		plain.expectError(19, "解析终端响应失败");
	}

	@Test
	public void trackDataAndTheCardNumber() {
		MPosTrackParameter track = track();
		// Built once and used for both listeners below, since they send the same request.
		String cipherRequest = packed(() -> reader.mInstructionPacker.packetTrackDataCipherCmd(track));
		// GetTrackDataListener is expected to give FF24 and FF40 in lower case and 5F24's ASCII
		// 2612 as text.
		replyTlvs("FF24", "6222D26120", "FF25", "0102", "5F24", ascii("2612"), "FF40", "AB");
		MposTrackData data = (MposTrackData) run(cipherRequest, GetTrackDataListener.class,
				l -> reader.getTrackDataCipher(track, l), "onGetTrackDataSucc")[0];
		assertEquals("6222d26120", data.getTrack2());
		assertEquals("ab", data.getTrackRandom());
		assertEquals("2612", data.getCardExpireData());
		Object[] cipher = run(cipherRequest, GetTrackDataCipherListener.class, l -> reader.getTrackDataCipher(track, l),
				"onGetTrackDataCipherSucc");
		// With this reply the four-argument callback gives null first, then FF24 in lower case,
		// FF25 as sent and 2612.
		assertNull(cipher[0]);
		assertEquals("6222d26120", cipher[1]);
		assertEquals("0102", cipher[2]);
		assertEquals("2612", cipher[3]);
		assertEquals("6222d26120", run(packed(() -> reader.mInstructionPacker.packetTrackDataCipherForPubKeyCmd("0102", "0001")),
				GetTrackDataCipherListener.class, l -> reader.getTrackDataCipherPubKey("0102", "0001", l),
				"onGetTrackDataCipherSucc")[1]);

		// Each plain track is ASCII text and is expected back as a string, one per argument.
		replyTlvs("FF0B", ascii("T1"), "FF0C", ascii("T2"), "FF0D", ascii("T3"));
		Object[] plain = run(packed(() -> reader.mInstructionPacker.packetTrackDataPlainCmd(track)),
				GetTrackDataPlainListener.class, l -> reader.getTrackDataPlain(track, l), "onGetTrackDataPlainSucc");
		assertEquals("T1T2T3", "" + plain[0] + plain[1] + plain[2]);

		PANParameter pan = new PANParameter();
		pan.setDataKeyIndex((byte) 1);
		replyTlvs("FF03", ascii("6222020000000001"));
		assertEquals("6222020000000001", run(packed(() -> reader.mInstructionPacker.packetGetPANPlainCmd(pan)),
				GetPANListener.class, l -> reader.getPANPlain(pan, l), "onGetPANSucc")[0]);
		// The PAN cipher comes back in lower case, unlike the upper-case PIN cipher.
		replyTlvs("FF0F", "ABCD");
		assertEquals("abcd", run(packed(() -> reader.mInstructionPacker.packetGetPANCipherCmd(pan)), GetPANCipherListener.class,
				l -> reader.getPANCipher(pan, l), "onGetPANCipherSucc")[0]);
	}

	@Test
	public void trackRulesFF08OverridesAndMissingTracksFail() {
		Calls calls = new Calls();
		// When FF08 is present its value is expected in the second argument and the third is
		// empty, even though FF24 and FF25 are also sent.
		replyTlvs("FF24", "0102", "FF25", "0304", "FF08", "0506");
		reader.getTrackDataCipher(track(), calls.listener(GetTrackDataCipherListener.class));
		Object[] overridden = calls.expect("onGetTrackDataCipherSucc");
		assertEquals("0506", overridden[1]);
		assertEquals("", overridden[2]);
		// FF23 alone, without FF24, is expected to end in code 19.
		replyTlvs("FF23", "0102");
		reader.getTrackDataCipher(track(), calls.listener(GetTrackDataCipherListener.class));
		calls.expectError(19, "解析终端响应失败");
		// Leaving out FF0C makes the plain read fail with code 19, although FF0B and FF0D are
		// there.
		replyTlvs("FF0B", ascii("T1"), "FF0D", ascii("T3"));
		reader.getTrackDataPlain(track(), calls.listener(GetTrackDataPlainListener.class));
		calls.expectError(19, "解析终端响应失败");
		replyWith("8E40");
		reader.getTrackDataCipherPubKey("0102", "0001", calls.listener(GetTrackDataCipherListener.class));
		calls.expectError(0x8E40, "磁条卡数据有误");
		Calls data = new Calls();
		// The same status word reaches the GetTrackDataListener form of the cipher read as well.
		reader.getTrackDataCipher(track(), data.listener(GetTrackDataListener.class));
		data.expectError(0x8E40, "磁条卡数据有误");
	}
}
