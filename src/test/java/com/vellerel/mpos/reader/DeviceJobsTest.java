package com.vellerel.mpos.reader;

import static org.junit.Assert.assertEquals;

import com.vellerel.mpos.reader.model.MPosDeviceInfo;

import org.junit.Test;

public class DeviceJobsTest extends ReaderTestBase {

	@Test
	public void getDeviceInfoSendsItsCommandAndParsesTheReply() {
		replyTlvs("FF21", ascii("SN0001"), "FF26", ascii("U1.2"), "FF1C", "07", "FF53", "1234AB");
		Calls calls = new Calls();
		reader.getDeviceInfo(calls.listener(BasicReaderListeners.GetDeviceInfoListener.class), (byte) 0);
		MPosDeviceInfo info = (MPosDeviceInfo) calls.expect("onGetDeviceInfoSucc")[0];
		assertEquals("FF00040000", lastRequest());
		assertEquals("SN0001", info.deviceSN);
		assertEquals("U1.2", info.userSoftVer);
		assertEquals(Byte.valueOf((byte) 7), info.manufacturerCode);
		assertEquals("1234AB", info.terminalSn);
	}
}
