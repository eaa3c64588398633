/*
 * Checks device management commands and the reading and writing of user data on the terminal.
 * Requests that are short or carry known data are written out in full, so their layout of CLA INS
 * P1 P2, Lc, data and Le can be traced byte by byte.
 */
package com.vellerel.mpos.reader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vellerel.mpos.reader.BasicReaderListeners.*;
import com.vellerel.mpos.reader.model.MPosCapability;
import com.vellerel.mpos.reader.model.MPosDeviceInfo;
import com.vellerel.mpos.reader.model.MPosTerminalInfo;
import com.vellerel.mpos.reader.model.UserData;

import org.junit.Test;

/** Device management and the terminal's user data. */
public class DeviceTest extends ReaderTestBase {

	@Test
	public void getDeviceInfoSendsItsCommandAndParsesTheReply() {
		// FF21 and FF26 are sent as ASCII and read as text, FF1C is read as a single byte, and
		// FF53 comes back as hex text.
		replyTlvs("FF21", ascii("SN0001"), "FF26", ascii("U1.2"), "FF1C", "07", "FF53", "1234AB");
		MPosDeviceInfo info = (MPosDeviceInfo) run("FF00040000", GetDeviceInfoListener.class,
				l -> reader.getDeviceInfo(l, (byte) 0), "onGetDeviceInfoSucc")[0];
		assertEquals("SN0001", info.deviceSN);
		assertEquals("U1.2", info.userSoftVer);
		assertEquals(Byte.valueOf((byte) 7), info.manufacturerCode);
		assertEquals("1234AB", info.terminalSn);
	}

	@Test
	public void deviceManagementCommandsReachTheirListeners() {
		run("FF00000000", ResetDeviceListener.class, l -> reader.resetDevice(l), "onResetDeviceSucc");
		replyTlvs("FF2F", "88");
		MPosCapability capability = (MPosCapability) run("FF00020000", GetDeviceCapabilityListener.class,
				l -> reader.getDeviceCapability(l), "onGetDeviceCapabilitySucc")[0];
		// The single byte 88 has only bits 4 and 8 set, and that reply yields audio and IC card as
		// supported and Bluetooth as not.
		assertTrue(capability.isSupportAudio && capability.isSupportICCard);
		assertFalse(capability.isSupportBlueTooth);
		// The date and time come back as ASCII text with no tag around them.
		replyWith(ascii("20261216093000") + "9000");
		assertEquals("20261216093000", run("FF00030000", GetDateTimeListener.class, l -> reader.getDateTime(l),
				"onGetDateTimeSucc")[0]);
		replyWith("9000");
		// Lc 0E is 14, the length of the ASCII date, and Le 00 follows.
		run("FF0003010E" + ascii("20261216093000") + "00", SetDateTimeListener.class,
				l -> reader.setDateTime("20261216093000", l), "onSetDateTimeSucc");
		MPosTerminalInfo terminal = new MPosTerminalInfo();
		terminal.setMerchantNO("12345");
		terminal.setTerminalNO("T1");
		// Lc 0D is 13: FF51 05 with the five bytes of 12345, then FF53 02 with the two bytes of
		// T1.
		run("FF0005000DFF51053132333435FF5302543100", SetTerminalInfoListener.class,
				l -> reader.setTerminalInfo(terminal, l), "onSetTerminalInfoSucc");
		run("FF00060000", TestCommunicationLinkListener.class, l -> reader.testCommunicationLink(l),
				"onTestCommunicationLinkSucc");
	}

	@Test
	public void aCapabilityReplyWithoutItsTagIsCode19() {
		replyTlvs("FF21", "00");
		Calls calls = new Calls();
		reader.getDeviceCapability(calls.listener(GetDeviceCapabilityListener.class));
		calls.expectError(19, "解析终端响应失败");
	}

	@Test
	public void terminalUserDataIsWrittenAndReadBack() {
		answerDelayMs = 200;
		UserData written = new UserData();
		written.setBatchNo("000001");
		written.setTraceNo("000123");
		// Lc 16 is 22: FF06 01 1E carries the 30 passed last (4 bytes), then FF2D and FF02 each
		// carry a length byte and six ASCII digits (9 bytes each).
		run("FF00050016FF06011EFF2D06303030303031FF020630303031323300", SetUserDataListener.class,
				l -> reader.setTraceNO(written, l, 30), "onSetUserDataSucc");

		replyTlvs("FF2D", ascii("000001"), "FF02", ascii("000123"));
		// Selector 0 asks for FF2D and FF02, and the two values come back joined into one string.
		assertEquals("000001000123", run("FF00050104FF2DFF0200", GetUserDataListener.class,
				l -> reader.getTraceNO(0, l, 30), "onGetUserDataSucc")[0]);
		replyTlvs("FF51", ascii("M01"));
		// Selector 1 asks for FF51 alone.
		assertEquals("M01", run("FF00050102FF5100", GetUserDataListener.class,
				l -> reader.getTraceNO(1, l, 30), "onGetUserDataSucc")[0]);
		replyWith("8E22");
		Calls calls = new Calls();
		// An 8E 22 status passes that code and its description to onError.
		reader.getTerminalData(calls.listener(GetTaximeterDataListener.class), 30);
		calls.expectError(0x8E22, "不存在该文件(记录、流水)");

		// The merchant name is sent as raw bytes rather than ASCII and is decoded into text; the
		// other values are ASCII.
		replyTlvs("DF01", "0102", "FF52", "C9CCBBA7", "FF51", ascii("M01"), "FF53", ascii("T01"));
		// Lc 0C is 12, six tags of two bytes each.
		String readAll = "FF0005010CFF2DFF02DF01FF52FF51FF5300";
		UserData taximeter = (UserData) run(readAll, GetTaximeterDataListener.class,
				l -> reader.getTaximeterData(l, 30), "onGetTaximeterDataSucc")[0];
		assertArrayEquals(hex("0102"), taximeter.getTaximeterData());
		assertEquals("商户", taximeter.getMerchantName());
		assertEquals("M01", taximeter.getMerchantNo());
		assertEquals("T01", taximeter.getTerminalNo());
		// getTerminalData sends the same request and also parses into UserData; the batch number,
		// absent from the reply, reads as "" rather than null.
		UserData terminal = (UserData) run(readAll, GetTaximeterDataListener.class,
				l -> reader.getTerminalData(l, 30), "onGetTaximeterDataSucc")[0];
		assertEquals("", terminal.getBatchNo());
	}
}
