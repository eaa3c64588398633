/*
 * Drives BasicReader's device commands against the scripted reader of ReaderTestBase and checks
 * both what goes out and what the listener hears. Each run call pairs a request frame in hex with
 * the listener type, the command and the success callback expected, and element 0 of its result is
 * read as that callback's first argument. replyTlvs and replyWith set the answer, so each comes
 * before the command it serves. Frames follow the header, optional Lc and data, Le layout pinned
 * in WireFormatAndHelpersTest: INS picks the device area and P1 or P2 the operation.
 */
package com.vellerel.mpos.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vellerel.mpos.reader.BasicReaderListeners.*;
import com.vellerel.mpos.reader.model.MPosKeyBoardData;
import com.vellerel.mpos.reader.model.MPosPrintElecSignCache;
import com.vellerel.mpos.reader.model.MPosPrintLine;
import com.vellerel.mpos.reader.model.MPosPrintQRCodeLine;
import com.vellerel.mpos.reader.model.MPosPrintTextLine;
import com.vellerel.mpos.reader.model.MPosScreenLine;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Screen and keys, beep, lights and battery, printing, the reversal record. */
public class ScreenAndPrintTest extends ReaderTestBase {

	@Test
	public void screenCommandsReachTheirListeners() {
		// INS 04 is the screen and P2 picks the operation, 00 here; no Lc follows because there is
		// no data.
		run("FF04000000", ClearScreenAndBackLightOffListener.class, l -> reader.clearScreenAndBackLightOff(l),
				"onClearScreenAndBackLightOffSucc");
		// Level 3 travels as the single data byte: P2 01, Lc 01, data 03, then Le 00.
		run("FF040001010300", SetBackLightLevelListener.class, l -> reader.setBackLightLevel((byte) 3, l),
				"onSetBackLightLevelSucc");
		run("FF04000200", BackLightOffListener.class, l -> reader.BackLightOff(l), "onBackLightOffSucc");
		run("FF04000300", BackLightOnListener.class, l -> reader.BackLightOn(l), "onBackLightOnSucc");
		run("FF04000400", ClearScreenListener.class, l -> reader.clearScreen(l), "onClearScreenSucc");
		run("FF0500000FFF130402004142FF170101FF16011E00", DisplayLinesListener.class,
				l -> reader.displayLines(2, 0, "AB", true, 30, l), "onDisplayLinesSucc");
		ArrayList<MPosScreenLine> lines = new ArrayList<MPosScreenLine>();
		lines.add(new MPosScreenLine(1, MPosScreenLine.AlignPosition.LEFT, "Hi"));
		answerDelayMs = 200;
		// Formatted lines go with P2 02 in one FF15 TLV whose value ends with the text length 02
		// and "Hi"; false and 10 come out as FF17 00 and FF16 0A.
		run("FF05000212FF15071B020101024869FF170100FF16010A00", DisplayLinesListener.class,
				l -> reader.displayFormattedLines(lines, false, 10, l), "onDisplayLinesSucc");
	}

	@Test
	public void keyboardRepliesTellConfirmCancelAndTimeout() {
		answerDelayMs = 200;
		List<String> prompt = Arrays.asList("PIN?");
		// The FF31 byte decides the kind of key reply: 0D is read as confirm, 1B as cancel and 00
		// as timeout, as the three asserts show.
		replyTlvs("FF31", "0D");
		// The expected frame comes from the packer itself, so this checks that
		// waitingDeviceKeyBoard sends what packetWaitingKeyboard builds for the same amount,
		// prompt and timeout, not a fixed byte layout.
		String keyboard = packed(() -> reader.mInstructionPacker.packetWaitingKeyboard("000000000100", prompt, 30));
		MPosKeyBoardData confirmed = (MPosKeyBoardData) run(keyboard, GetDeviceKeyBoardListener.class,
				l -> reader.waitingDeviceKeyBoard("000000000100", prompt, l, 30), "onGetDeviceKeyBoardSucc")[0];
		assertTrue(confirmed.isInputConfirm());
		replyTlvs("FF31", "1B");
		// The single-key command has its own packer method; its frame is reused for the next two
		// replies, which differ only in the FF31 byte.
		String single = packed(() -> reader.mInstructionPacker.packetWaitingSingleKeyboard("000000000100", prompt, 30));
		assertTrue(((MPosKeyBoardData) run(single, GetDeviceKeyBoardListener.class,
				l -> reader.waitingDeviceSingleKeyBoard("000000000100", prompt, l, 30), "onGetDeviceKeyBoardSucc")[0])
				.isInputCancle());
		replyTlvs("FF31", "00");
		assertTrue(((MPosKeyBoardData) run(single, GetDeviceKeyBoardListener.class,
				l -> reader.waitingDeviceSingleKeyBoard("000000000100", prompt, l, 30), "onGetDeviceKeyBoardSucc")[0])
				.isTimeOut());

		// With text in FF31 instead of a key byte, waitForInputData hands that text to the
		// listener as a String.
		replyTlvs("FF31", ascii("1234"));
		String input = packed(() -> reader.mInstructionPacker.packetWaitForInputCMD("Code", (byte) 1, (byte) 1, (byte) 0, 30));
		assertEquals("1234", run(input, WaitForInputDataListener.class,
				l -> reader.waitForInputData("Code", (byte) 1, (byte) 1, (byte) 0, 30, l), "onWaitForInputDataSucc")[0]);
	}

	@Test
	public void beepLightsAndBattery() {
		// INS 0A with P1 00 is the beep: the 1000 goes out big-endian as two data bytes, 03E8.
		run("FF0A00000203E800", BeepListener.class, l -> reader.beep(1000, l), "onBeepSucc");
		// P1 01 is the light; on and off differ only in the data byte, F1 against 01.
		run("FF0A010001F100", LightOnListener.class, l -> reader.LightOn(l), "onLightOnSucc");
		run("FF0A0100010100", LightOffListener.class, l -> reader.LightOff(l), "onLightOffSucc");
		// The level comes back under FF54; 03 gives NORMAL_BATTERY, the fourth entry of the table
		// in the next test.
		replyTlvs("FF54", "03");
		assertEquals(DeviceElectricity.NORMAL_BATTERY, run("FF0A020000", GetDeviceElectricityListener.class,
				l -> reader.getDeviceElectricity(l), "onGetDeviceElectricitySucc")[0]);
	}

	@Test
	public void batteryAndPrinterStatesMapByteByByte() {
		// The order of this array is the mapping under test: reply byte i must give levels[i],
		// from 00 for BAD_BATTERY up to 05 for FULL_BATTERY.
		DeviceElectricity[] levels = { DeviceElectricity.BAD_BATTERY, DeviceElectricity.NEED_CHARGE,
				DeviceElectricity.LOW_BATTERY, DeviceElectricity.NORMAL_BATTERY, DeviceElectricity.HIGH_BATTERY,
				DeviceElectricity.FULL_BATTERY };
		Calls calls = new Calls();
		for (int i = 0; i < levels.length; i++) {
			replyTlvs("FF54", "0" + i);
			reader.getDeviceElectricity(calls.listener(GetDeviceElectricityListener.class));
			assertEquals(levels[i], calls.expect("onGetDeviceElectricitySucc")[0]);
		}
		// Print states map by ordinal: byte i must give PrintState.values()[i], so reordering the
		// enum's constants changes what each reply byte means.
		PrintState[] states = PrintState.values();
		for (int i = 0; i < states.length; i++) {
			replyTlvs("FF37", "0" + i);
			reader.getPrintState(calls.listener(GetPrintStateListener.class));
			assertEquals(states[i], calls.expect("onGetPrintStateSucc")[0]);
		}
		// A state byte of the wrong length is code 19, and the listener still hears the default.
		replyTlvs("FF54", "0102");
		reader.getDeviceElectricity(calls.listener(GetDeviceElectricityListener.class));
		calls.expectError(19, "解析终端响应失败");
		assertEquals(DeviceElectricity.BAD_BATTERY, calls.expect("onGetDeviceElectricitySucc")[0]);
		// A bare 9000 status with no FF37 TLV at all fails the same way, and the default state
		// heard is PRINT_NORMAL.
		replyWith("9000");
		reader.getPrintState(calls.listener(GetPrintStateListener.class));
		calls.expectError(19, "解析终端响应失败");
		assertEquals(PrintState.PRINT_NORMAL, calls.expect("onGetPrintStateSucc")[0]);
	}

	@Test
	public void printingSendsEachKindOfLine() {
		// INS 0B is the printer; P1 01 asks its state, and 01 in FF37 is OUT_OF_PAPER, the second
		// PrintState.
		replyTlvs("FF37", "01");
		assertEquals(PrintState.OUT_OF_PAPER, run("FF0B010000", GetPrintStateListener.class, l -> reader.getPrintState(l),
				"onGetPrintStateSucc")[0]);
		ArrayList<MPosPrintLine> receipt = new ArrayList<MPosPrintLine>();
		receipt.add(new MPosPrintTextLine(MPosPrintLine.AlignPosition.LEFT, MPosPrintLine.Font.NORMAL, (byte) 0, "OK"));
		replyWith("9000");
		// P1 03 prints, Lc 13 = 19 bytes: FF12 carries the 12-byte text line ending in its length
		// 0002 and "OK" as 4F4B, and FF11 carries the 1 as 01; the 5000 does not appear in the
		// frame.
		run("FF0B030013FF120C1B0600000100050000024F4BFF11010100", PrintListener.class,
				l -> reader.print(1, receipt, 5000, l), "onPrintSucc");
		ArrayList<MPosPrintLine> codeAndSignature = new ArrayList<MPosPrintLine>();
		codeAndSignature.add(new MPosPrintQRCodeLine(MPosPrintLine.AlignPosition.MID, (byte) 0, "pay".getBytes()));
		codeAndSignature.add(new MPosPrintElecSignCache(MPosPrintLine.AlignPosition.MID, (byte) 0, hex("0A0B")));
		// QR code and signature lines are not spelled out byte by byte; printBitMap must send
		// exactly the frame packetPrintCmd builds for the same count and lines.
		run(packed(() -> reader.mInstructionPacker.packetPrintCmd(1, codeAndSignature)), PrintListener.class,
				l -> reader.printBitMap(1, codeAndSignature, 5000, l), "onPrintSucc");
	}

	@Test
	public void theReversalRecordIsWrittenReadAndCleared() {
		// INS 0F is the reversal record, P1 choosing write 01, read 00 or clear 02; the write
		// wraps the bytes in FF5E, so Lc is 05.
		run("FF0F010005FF5E02010200", WriteReversalListener.class, l -> reader.writeReversal(hex("0102"), l),
				"onWriteReversalSucc");
		replyTlvs("FF5E", "0102");
		assertArrayEquals(hex("0102"), (byte[]) run("FF0F000000", ReadReversalListener.class, l -> reader.readReversal(l),
				"onReadReversalSucc")[0]);
		replyWith("9000");
		run("FF0F020000", ClearReversalListener.class, l -> reader.clearReversal(l), "onClearReversalSucc");
		Calls calls = new Calls();
		// No reply has been set since the clear, so this read gets only the bare 9000, finds no
		// FF5E and reports code 19.
		reader.readReversal(calls.listener(ReadReversalListener.class));
		calls.expectError(19, "解析终端响应失败");
	}
}
