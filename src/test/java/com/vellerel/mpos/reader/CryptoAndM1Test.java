/*
 * Covers MAC, encryption, QR code, signature and M1 card commands. Most expected requests are
 * built with reader.mInstructionPacker through packed, so each case checks that the call sends
 * what the packer produces and that the reply reaches the right success callback with the right
 * value. A reply set by replyTlvs or replyWith serves every following call until a new one is set,
 * which is why one reply is often shared by several commands.
 */
package com.vellerel.mpos.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.vellerel.mpos.reader.BasicReaderListeners.*;
import com.vellerel.mpos.reader.model.M1CardAuthModel;
import com.vellerel.mpos.reader.model.MPocCalculateMacDataIn;

import org.junit.Test;

/** MAC and data crypto, QR code and signature, M1 (Mifare) cards. */
public class CryptoAndM1Test extends ReaderTestBase {

	@Test
	public void macAndDataCrypto() {
		// Key index 1 and eight data bytes; the FF0E value in the reply is handed back as the MAC
		// bytes.
		MPocCalculateMacDataIn mac = new MPocCalculateMacDataIn();
		mac.setMacKeyIndex((byte) 1);
		mac.setMacDataIn(hex("0102030405060708"));
		replyTlvs("FF0E", "A1A2A3A4");
		assertArrayEquals(hex("A1A2A3A4"), (byte[]) run(packed(() -> reader.mInstructionPacker.pakcetCalculateMacCmd(mac)),
				CalcMacListener.class, l -> reader.calculateMac(mac, l), "onCalcMacSucc")[0]);

		// This single FF73 reply serves all three calls below, so both cipherData forms and
		// packAndEncData return the same value.
		replyTlvs("FF73", "C1C2");
		assertArrayEquals(hex("C1C2"), (byte[]) run(packed(() -> reader.mInstructionPacker.packetGetDataCipherCMD((byte) 1,
				(byte) 0, (byte) 1, hex("0102"))), GetCipherDataListener.class,
				l -> reader.cipherData((byte) 1, hex("0102"), (byte) 0, (byte) 1, l), "onGetCipherData")[0]);
		assertArrayEquals(hex("C1C2"), (byte[]) run(packed(() -> reader.mInstructionPacker.packetGetDataCipherCMD(hex("AA"),
				hex("0102"))), GetCipherDataListener.class, l -> reader.cipherData(hex("AA"), hex("0102"), l),
				"onGetCipherData")[0]);
		assertArrayEquals(hex("C1C2"), (byte[]) run(packed(() -> reader.mInstructionPacker.packetPackAndEncDataCMD((byte) 1,
				hex("01"), hex("02"), hex("03"), hex("2612"), hex("04"))), PackAndEncDataListener.class,
				l -> reader.packAndEncData((byte) 1, hex("01"), hex("02"), hex("03"), hex("2612"), hex("04"), l),
				"onPackAndEncData")[0]);

		// The result is upper-case text whatever case the reply was written in.
		replyTlvs("FF40", "0a0b");
		assertEquals("0A0B", run("FF8A080000", GetRandomCodeListener.class, l -> reader.getRandomCode(l),
				"onGetRandomCodeSucc")[0]);
		// The overload taking a byte argument sends its own request but parses the same reply.
		assertEquals("0A0B", run(packed(() -> reader.mInstructionPacker.packetGetRandomCodeCMD(hex("08"))),
				GetRandomCodeListener.class, l -> reader.getRandomCode(hex("08"), l), "onGetRandomCodeSucc")[0]);

		replyTlvs("FF10", "E1E2");
		// Encrypt and decrypt share the FF10 reply, and each returns its value as bytes.
		assertArrayEquals(hex("E1E2"), (byte[]) run(packed(() -> reader.mInstructionPacker.packetEncryptDataByMpos(hex("0102"))),
				EnctyprDataByMposListener.class, l -> reader.encrypeDataByMpos(l, hex("0102")), "onEncryptDataByMposSucc")[0]);
		assertArrayEquals(hex("E1E2"), (byte[]) run(packed(() -> reader.mInstructionPacker.packetDecryptDataByMpos(hex("0102"))),
				DecryptDataByMposListener.class, l -> reader.decrypeDataByMpos(l, hex("0102")), "onDecryptDataByMposSucc")[0]);
	}

	@Test
	public void aRefusedPackAndEncryptReachesItsListener() {
		// C2 02 as the whole reply is a bare failing status.
		replyWith("C202");
		Calls calls = new Calls();
		reader.packAndEncData((byte) 1, hex("01"), hex("02"), hex("03"), hex("2612"), hex("04"),
				calls.listener(PackAndEncDataListener.class));
		// The status word itself becomes the error code, here 0xC202, with its own description.
		calls.expectError(0xC202, "整体指令加密解密出错");
	}

	@Test
	public void qrCodeAndSignature() {
		// For the QR commands only the request and the success callback are checked.
		run(packed(() -> reader.mInstructionPacker.LoadQrCodePublicKeyListenerCMD(hex("3082"))), LoadQrCodePublicKeyListener.class,
				l -> reader.loadQrcodePubKey(hex("3082"), l), "onLoadQrCodePublicKeySucc");
		run(packed(() -> reader.mInstructionPacker.CreateQrCodeImageListenerCMD("pay:1", (byte) 30)),
				CreateQrCodeImageListener.class, l -> reader.craeteQrcodImage("pay:1", (byte) 30, l), "onCreateQrCodeImageSucc");
		replyTlvs("FF35", "89504E47");
		// getSignImage returns FF35 as bytes, while getSignatureData below returns the same value
		// as lower-case hex text.
		assertArrayEquals(hex("89504E47"), (byte[]) run(packed(() -> reader.mInstructionPacker.packetSignImageCMD(hex("01"),
				(byte) 30)), GetSignImageListener.class, l -> reader.getSignImage(hex("01"), (byte) 30, l),
				"onGetSignImageSucc")[0]);
		assertEquals("89504e47", run(packed(() -> reader.mInstructionPacker.packetGetSignatureDataCMD(30, null)),
				GetSignatureDataListener.class, l -> reader.getSignatureData(30, null, l), "onGetSignatureData")[0]);
		// An empty FF35 gives an empty string rather than null; lastRequest reuses the request
		// just sent, since the arguments are the same.
		replyTlvs("FF35", "");
		assertEquals("", run(lastRequest(), GetSignatureDataListener.class, l -> reader.getSignatureData(30, null, l),
				"onGetSignatureData")[0]);
	}

	@Test
	public void m1CardCommandsReachTheirOwnListeners() {
		// The three tags come back as three callback arguments, in the order DF30, DF31, DF32.
		replyTlvs("DF30", "0004", "DF31", "01020304", "DF32", "08");
		Object[] card = run("FF10000000", ActiveM1CardListener.class, l -> reader.activeM1Card(l), "onActiveM1CardSucc");
		assertEquals("0004" + "01020304" + "08", "" + card[0] + card[1] + card[2]);
		M1CardAuthModel auth = new M1CardAuthModel();
		auth.setCyptType(CryptType.CRYPT_A);
		auth.setCardCrypt("FFFFFFFFFFFF");
		auth.setSectorNo(1);
		replyWith("9000");
		// Authentication succeeds on a bare 90 00 with no data.
		run(packed(() -> reader.mInstructionPacker.packetAuthM1CardCMD(auth)), AuthM1CardListener.class,
				l -> reader.authM1Card(auth, l), "onAuthM1CardSucc");
		replyTlvs("DF38", "00112233");
		// The DF38 reply set here also serves the write, add, subtract and copy calls, which
		// succeed with it, and the secure read, which returns it as bytes.
		assertEquals("00112233", run(packed(() -> reader.mInstructionPacker.packetReadM1CardCMD(4)), ReadM1CardDataListener.class,
				l -> reader.readDataFormM1Card(4, l), "onReadM1CardDataSucc")[0]);
		byte[] value = hex("01000000");
		run(packed(() -> reader.mInstructionPacker.packetWriteW1CardCMD(4, value)), WriteM1CardDataListener.class,
				l -> reader.writeDataToM1Card(4, value, l), "onWriteM1CardDataSucc");
		run(packed(() -> reader.mInstructionPacker.packetAddW1CardCMD(4, value)), AddDataToM1CardListener.class,
				l -> reader.addDataToM1Card(4, value, l), "onAddDataToM1CardSucc");
		run(packed(() -> reader.mInstructionPacker.packetSubW1CardCMD(4, value)), SubDataFromM1CardListener.class,
				l -> reader.subDataFromM1Card(4, value, l), "onSubDataFromM1CardSucc");
		run(packed(() -> reader.mInstructionPacker.packetCopyW1CardCMD(4, 5)), CopyDataFromM1CardListener.class,
				l -> reader.copyDataFromM1Card(4, 5, l), "onCopyDataFromM1CardSucc");
		assertArrayEquals(hex("00112233"), (byte[]) run(packed(() -> reader.mInstructionPacker.packetSecureReadM1CardCMD("AABB", 4,
				(byte) 1)), SecureReadM1CardDataListener.class, l -> reader.secureReadM1CardData("AABB", 4, (byte) 1, l),
				"onSecureReadM1CardDataSucc")[0]);
		run(packed(() -> reader.mInstructionPacker.packetSecureWriteM1CardCMD("AABB", 4, (byte) 1, "00112233")),
				SecureWriteM1CardDataListener.class, l -> reader.secureWriteM1CardData("AABB", 4, (byte) 1, "00112233", l),
				"onSecureWriteM1CardDataSucc");
		// Power-off is checked against a fixed request rather than one from the packer.
		run("FF10070000", PowerOffW1CardListener.class, l -> reader.powerDownM1Card(l), "onPowerOffW1CardSucc");

		replyWith("9000");
		Calls calls = new Calls();
		reader.secureReadM1CardData("AABB", 4, (byte) 1, calls.listener(SecureReadM1CardDataListener.class));
		// Without DF38 in the reply, the secure read still succeeds, with null data.
		assertNull(calls.expect("onSecureReadM1CardDataSucc")[0]);
		replyWith("8E50");
		reader.subDataFromM1Card(4, value, calls.listener(SubDataFromM1CardListener.class));
		// 8E 50 becomes error 0x8E50 with its description.
		calls.expectError(0x8E50, "卡片不在位");
	}
}
