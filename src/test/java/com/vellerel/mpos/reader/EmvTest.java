/*
 * Drives the reader's EMV parameter commands and the contact EMV trade against scripted reader
 * answers, checking each request's hex and what each listener hears. Every step sets the reply
 * first with replyWith or replyTlvs, because an answer stays in place for all later requests until
 * it is replaced. The trade test walks start, final select, process, continue, complete and stop
 * in that order. The outcome test checks how each step maps its FF71 value to a result or to an
 * error code.
 */
package com.vellerel.mpos.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.vellerel.mpos.reader.BasicReaderListeners.*;
import com.vellerel.mpos.reader.model.CardHolderValidationStep;
import com.vellerel.mpos.reader.model.DOLType;
import com.vellerel.mpos.reader.model.MPosAID;
import com.vellerel.mpos.reader.model.MPosAddPublicKeyParameter;
import com.vellerel.mpos.reader.model.MPosCandidateAID;
import com.vellerel.mpos.reader.model.MPosCardHolderValidResult;
import com.vellerel.mpos.reader.model.MPosDeleteAIDParameter;
import com.vellerel.mpos.reader.model.MPosDeletePublicKeyParameter;
import com.vellerel.mpos.reader.model.MPosEMVCompleteResult;
import com.vellerel.mpos.reader.model.MPosEMVContinueTradeResult;
import com.vellerel.mpos.reader.model.MPosEMVProcessResult;
import com.vellerel.mpos.reader.model.MPosEMVStartParameter;
import com.vellerel.mpos.reader.model.MPosPBOCOnlineData;
import com.vellerel.mpos.reader.model.MPosSelectApplicationResult;
import com.vellerel.mpos.reader.model.MPosSelectApplicationResult.SelectApplication;
import com.vellerel.mpos.util.BERTLV;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** EMV parameters and the contact EMV trade. */
public class EmvTest extends ReaderTestBase {

	/**
	 * Shared by the AID commands and the trade's candidate AID; the literal delete-AID and
	 * final-select requests below contain these same bytes, so changing this value means changing
	 * those strings too.
	 */
	private static final byte[] AID = hex("A000000333010101");

	@Test
	public void emvParametersReachTheirListeners() {
		MPosAddPublicKeyParameter key = new MPosAddPublicKeyParameter();
		key.setRid(hex("A000000333"));
		key.setIndex((byte) 1);
		// packed builds the expected request with the same packer the reader holds, so this checks
		// that addPubKey sends exactly what packetADDPublicKeyCmd produces; the default answer,
		// 9000 with no data, is enough for the success callback.
		run(packed(() -> reader.mInstructionPacker.packetADDPublicKeyCmd(key)), AddPubKeyListener.class, l -> reader.addPubKey(key, l),
				"onAddPubKeySucc");
		run(packed(() -> reader.mInstructionPacker.packetADDPublicKeyCmd(hex("0102"))), AddPubKeyListener.class,
				l -> reader.addPubKey(hex("0102"), l), "onAddPubKeySucc");
		// From here every request is answered with FF36 holding AB, and the cipher listener is
		// expected to get that value as a byte array in its first argument.
		replyTlvs("FF36", "AB");
		assertArrayEquals(hex("AB"), (byte[]) run(packed(() -> reader.mInstructionPacker.packetADDPublicKeyCmd(hex("0102"))),
				AddPubKeyCipherListener.class, l -> reader.addPubKey(hex("0102"), l), "onAddPubKeyCipherSucc")[0]);
		// Goes back to a bare 9000, since the FF36 reply would otherwise stay in force for the
		// delete and clear commands that follow.
		replyWith("9000");
		MPosDeletePublicKeyParameter oldKey = new MPosDeletePublicKeyParameter();
		oldKey.setRid(hex("A000000333"));
		oldKey.setIndex((byte) 1);
		run(packed(() -> reader.mInstructionPacker.packetDeletePubKeyCmd(oldKey)), DeletePubKeyListener.class,
				l -> reader.deletePubKey(oldKey, l), "onDeletePubKeySucc");
		run(packed(() -> reader.mInstructionPacker.packetClearPubKeyCmd((byte) 1)), ClearPubKeysListener.class,
				l -> reader.clearPubKey((byte) 1, l), "onClearPubKeysSucc");
		run(packed(() -> reader.mInstructionPacker.packetSetPublicKeyVersionCmd(hex("00000101"))), SetPubKeyVersionListener.class,
				l -> reader.setPubkeyVersion(hex("00000101"), l), "onSetPubKeyVersionSucc");

		MPosAID aid = new MPosAID();
		aid.setAid(AID);
		run(packed(() -> reader.mInstructionPacker.packetAddAIDCmd(aid)), AddAidListener.class, l -> reader.AddAid(aid, l), "onAddAidSucc");
		run(packed(() -> reader.mInstructionPacker.packetAddAIDCmd(AID)), AddAidListener.class, l -> reader.AddAid(AID, l), "onAddAidSucc");
		run(packed(() -> reader.mInstructionPacker.packetSetAIDVersionCmd(hex("00000101"))), SetAidVersionListener.class,
				l -> reader.setAidVersion(hex("00000101"), l), "onSetAidVersionSucc");
		MPosDeleteAIDParameter oldAid = new MPosDeleteAIDParameter();
		oldAid.setAid(AID);
		// Delete and clear AID requests are checked against fixed hex rather than packed output,
		// so any change to how these commands are encoded must update these strings.
		run("FF8109000B9F0608A00000033301010100", DeleteAidListener.class, l -> reader.deleteAid(oldAid, l), "onDeleteAidSucc");
		run("FF81010000", ClearAidsListener.class, l -> reader.clearAids(l), "onClearAidsSucc");

		List<BERTLV> tlvs = Arrays.asList(new BERTLV("9F1A", hex("0156")));
		// The single 9F1A TLV built above must appear in the request exactly as written here.
		run("FF810500059F1A02015600", SetTLVListener.class, l -> reader.setTLVCmd(tlvs, l), "onSetTLVSucc");
		List<String> tags = Arrays.asList("9F02", "9F03");
		run(packed(() -> reader.mInstructionPacker.packetConfigDOL(DOLType.ONLINE_DOL, tags)), ConfigDolListener.class,
				l -> reader.configDOL(DOLType.ONLINE_DOL, tags, l), "onConfigDolSucc");
		// The data before the status word, 9F0206000000000100, is expected to reach
		// onGetDolDataSucc whole, as bytes.
		replyWith("9F02060000000001009000");
		assertArrayEquals(hex("9F0206000000000100"), (byte[]) run(packed(() -> reader.mInstructionPacker.packetGetDOLPacket(DOLType.ONLINE_DOL)),
				GetDolDataListener.class, l -> reader.getDOLData(DOLType.ONLINE_DOL, l), "onGetDolDataSucc")[0]);
	}

	@Test
	public void aContactTradeRunsFromStartToComplete() {
		MPosEMVStartParameter start = new MPosEMVStartParameter();
		start.setAuthorizedAmount("000000000100");
		start.setForbidContactlessCard(true);
		// ascii turns text into hex, so FF03 and 5F24 carry ASCII digits; the asserts below expect
		// 5F24's 261231 cut to its first four characters, 2612, and FF40's 0A0B reported in lower
		// case as 0a0b, with FF71 A0 giving SELECT_COMPLETE.
		replyTlvs("FF71", "A0", "FF03", ascii("6222020000000001"), "5F24", ascii("261231"), "FF40", "0A0B");
		MPosSelectApplicationResult selected = (MPosSelectApplicationResult) run("FF811002099F020600000000010000",
				StartEmvTradeListener.class, l -> reader.startEMVTrade(start, l), "onStartEmvTradeSucc")[0];
		assertEquals(SelectApplication.SELECT_COMPLETE, selected.getResult());
		assertEquals("6222020000000001", selected.getPan());
		assertEquals("2612", selected.getExpireDate());
		assertEquals("0a0b", selected.getRandomCode());

		MPosCandidateAID candidate = new MPosCandidateAID();
		candidate.setAid(AID);
		// FF71 A0 on its own, with no 9F06, is expected to give SELECT_COMPLETE for final select.
		replyTlvs("FF71", "A0");
		assertEquals(SelectApplication.SELECT_COMPLETE, ((MPosSelectApplicationResult) run("FF8111000B9F0608A00000033301010100",
				FinalSelectListener.class, l -> reader.finalSelectCmd(candidate, l), "onFinalSelectSucc")[0]).getResult());

		// FF6C 01 is expected to map to ONLINE_PIN_AUTH; the PAN comes from FF03 while 57 is also
		// present in the reply.
		replyTlvs("FF71", "A0", "FF6C", "01", "FF03", ascii("6222020000000001"), "57", ascii("6222D2612"));
		MPosEMVProcessResult processed = (MPosEMVProcessResult) run("FF811200099F020600000000010000", EMVProcessListener.class,
				l -> reader.EMVProcess(Arrays.asList(new BERTLV("9F02", hex("000000000100"))), l), "onEMVProcessSucc")[0];
		assertEquals(MPosEMVProcessResult.CardHolderAuthentication.ONLINE_PIN_AUTH, processed.getAuthentication());
		assertEquals("6222020000000001", processed.getPan());

		MPosCardHolderValidResult valid = new MPosCardHolderValidResult();
		valid.setStep(CardHolderValidationStep.VALID_CANCEL);
		// In the continue step FF71 02 is expected to mean ONLINE_REQUEST, and the FF56 value
		// comes back unchanged as the DOL bytes.
		replyTlvs("FF71", "02", "FF56", "019F270180");
		MPosEMVContinueTradeResult continued = (MPosEMVContinueTradeResult) run("FF81130004FF6F010000",
				EMVContinueTradeListener.class, l -> reader.EMVContinueTrade(valid, l), "onEMVContinueTradeSucc")[0];
		assertEquals(MPosEMVContinueTradeResult.EMVContinueTradeOption.ONLINE_REQUEST, continued.getOption());
		assertArrayEquals(hex("9F270180"), continued.getDol());

		MPosPBOCOnlineData online = new MPosPBOCOnlineData();
		// The response code is sent as the ASCII bytes of "00".
		online.setAuthorizationRespCode("00".getBytes());
		// Here FF71 00 gives AC_APPROVE; each step reads FF71 with its own table, so the same byte
		// means different things at different steps.
		replyTlvs("FF71", "00", "FF56", "019F270140");
		MPosEMVCompleteResult completed = (MPosEMVCompleteResult) run("FF811401048A02303000", EMVCompleteListener.class,
				l -> reader.EMVComplete(online, l), "onEMVCompleteSucc")[0];
		assertEquals(MPosEMVCompleteResult.AC.AC_APPROVE, completed.getAc());
		assertArrayEquals(hex("9F270140"), completed.getResponDOL());

		// Stop needs only a bare 9000, so the FF56 reply left over from complete is replaced.
		replyWith("9000");
		run("FF81150000", EMVStopListener.class, l -> reader.EMVStop(l), "onEMVStopSucc");
	}

	@Test
	public void eachStepReadsItsOutcomeFromFF71() {
		// One recorder for every command below: expect consumes recorded callbacks in order, so
		// each step must produce exactly the calls it checks or the later expectations shift.
		Calls calls = new Calls();
		MPosEMVStartParameter start = new MPosEMVStartParameter();
		// FE at the start step is expected to be a fallback result, not an error.
		replyTlvs("FF71", "FE");
		reader.startEMVTrade(start, calls.listener(StartEmvTradeListener.class));
		assertEquals(SelectApplication.IC_CARD_FALLBACK,
				((MPosSelectApplicationResult) calls.expect("onStartEmvTradeSucc")[0]).getResult());
		// FF at the start step is expected to end in error 21 instead of a result.
		replyTlvs("FF71", "FF");
		reader.startEMVTrade(start, calls.listener(StartEmvTradeListener.class));
		calls.expectError(21, "IC卡交易失败");

		// A0 together with a 9F06 tag is expected to give SELECT_MANUAL, whereas A0 alone gave
		// SELECT_COMPLETE in the trade test.
		replyTlvs("FF71", "A0", "9F06", "A000000333");
		reader.finalSelectCmd(new MPosCandidateAID(), calls.listener(FinalSelectListener.class));
		assertEquals(SelectApplication.SELECT_MANUAL, ((MPosSelectApplicationResult) calls.expect("onFinalSelectSucc")[0]).getResult());

		replyTlvs("FF71", "FE");
		// A null TLV list is accepted; only the reply decides the outcome.
		reader.EMVProcess(null, calls.listener(EMVProcessListener.class));
		assertEquals(MPosEMVProcessResult.CardHolderAuthentication.IC_FALL_BACK,
				((MPosEMVProcessResult) calls.expect("onEMVProcessSucc")[0]).getAuthentication());
		// Unlike the trade test's reply, this one has no FF03 or 57, and the step is expected to
		// fail with code 19.
		replyTlvs("FF71", "A0", "FF6C", "01");
		reader.EMVProcess(null, calls.listener(EMVProcessListener.class));
		calls.expectError(19, "解析终端响应失败");

		replyTlvs("FF71", "01");
		reader.EMVContinueTrade(new MPosCardHolderValidResult(), calls.listener(EMVContinueTradeListener.class));
		assertEquals(MPosEMVContinueTradeResult.EMVContinueTradeOption.DENIAL,
				((MPosEMVContinueTradeResult) calls.expect("onEMVContinueTradeSucc")[0]).getOption());
		// A0 is not a continue outcome, so it is expected to be reported as code 19.
		replyTlvs("FF71", "A0");
		reader.EMVContinueTrade(new MPosCardHolderValidResult(), calls.listener(EMVContinueTradeListener.class));
		calls.expectError(19, "解析终端响应失败");

		replyTlvs("FF71", "05");
		reader.EMVComplete(new MPosPBOCOnlineData(), calls.listener(EMVCompleteListener.class));
		assertEquals(MPosEMVCompleteResult.AC.IC_TRADE_FAILED, ((MPosEMVCompleteResult) calls.expect("onEMVCompleteSucc")[0]).getAc());
		// 01 is a known continue outcome but not a complete outcome, so complete reports code 19.
		replyTlvs("FF71", "01");
		reader.EMVComplete(new MPosPBOCOnlineData(), calls.listener(EMVCompleteListener.class));
		calls.expectError(19, "解析终端响应失败");

		// Once the device is destroyed, a new trade is expected to fail with 4095 rather than
		// reach the reader.
		reader.destroyDevice(calls.listener(DestroyDeviceListener.class));
		calls.expect("destroySucc");
		reader.startEMVTrade(start, calls.listener(StartEmvTradeListener.class));
		calls.expectError(4095, "其他错误");
	}
}
