/*
 * Checks that each kind of failure ends in onError on the listener of the pending command, and how
 * MPosResultCode.getDescription picks its text. Link errors, timeouts, unparsable replies,
 * non-9000 status words and commands sent after closing are covered in turn. The description test
 * also shows which texts remain available without an Android context.
 */
package com.vellerel.mpos.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.vellerel.mpos.reader.BasicReaderListeners.*;
import com.vellerel.mpos.reader.model.MPosContext;
import com.vellerel.mpos.reader.model.MPosResultCode;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Errors reach the pending command's listener with the code's description. */
public class ErrorTest extends ReaderTestBase {

	@Test
	public void eachKindOfFailureReachesThePendingListener() {
		Calls calls = new Calls();
		// The link's own message is dropped: the listener gets code 5 with the description table's
		// text for that code.
		answer = (request, link) -> link.onError(5, "link lost");
		reader.resetDevice(calls.listener(ResetDeviceListener.class));
		calls.expectError(5, "未知错误");

		// An answer that never replies leaves the command to end in code 3.
		answer = (request, link) -> { };
		reader.waitingDeviceKeyBoard("000000000100", null, calls.listener(GetDeviceKeyBoardListener.class), 1);
		calls.expectError(3, "处理超时");

		// A single byte is shorter than a status word, so the reply cannot be parsed and gives
		// code 19.
		replyWith("90");
		reader.getDateTime(calls.listener(GetDateTimeListener.class));
		calls.expectError(19, "解析终端响应失败");

		// A status word other than 9000 becomes the error code itself, here 0x8E31.
		replyWith("8E31");
		reader.print(1, new ArrayList<>(), 5000, calls.listener(PrintListener.class));
		calls.expectError(0x8E31, "打印机缺纸");

		reader.closeDevice(calls.listener(CloseDeviceListener.class));
		calls.expect("closeSucc");
		reader.beep(100, calls.listener(BeepListener.class));
		calls.expectError(18, "数据发送失败");
	}

	@Test
	public void descriptionsComeFromTheStringResourcesThenTheBuiltInText() {
		assertEquals("设别未打开或已关闭", MPosResultCode.getDescription(MPosResultCode.DEVICE_CLOSED_BYPHONE));
		assertEquals("未知错误", MPosResultCode.getDescription(0x1234));
		// Without a context only some codes still have text: TIMEOUT does, while
		// DEVICE_CLOSED_BYPHONE and unknown codes give null; the context is restored afterwards
		// for the tests that follow.
		MPosContext.setContext(null);
		assertEquals("处理超时", MPosResultCode.getDescription(MPosResultCode.TIMEOUT));
		assertNull(MPosResultCode.getDescription(MPosResultCode.DEVICE_CLOSED_BYPHONE));
		assertNull(MPosResultCode.getDescription(0x1234));
		MPosContext.setContext(RuntimeEnvironment.getApplication());
	}
}
