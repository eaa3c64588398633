/*
 * Covers raw data exchanges, cancelling a wait for a card, and firmware download. Cancel is
 * checked with a reader that answers only the cancel, so the cancel reply must reach the cancel
 * listener and not the pending wait. The firmware test writes a temporary file and reads the
 * progress events that the download callback records from another thread.
 */
package com.vellerel.mpos.reader;

import static org.junit.Assert.assertEquals;

import com.landicorp.liu.comm.api.DownloadCallback;
import com.landicorp.robert.comm.api.CommunicationCallBack;
import com.landicorp.robert.comm.api.CommunicationManagerBase.CommunicationMode;
import com.landicorp.robert.comm.api.CommunicationManagerBase.StandInReader;
import com.vellerel.mpos.reader.BasicReaderListeners.*;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Raw exchanges and cancel, firmware update. */
public class ExchangeAndFirmwareTest extends ReaderTestBase {

	/** Records a download's progress; the link reports it on the communication thread. */
	private static class Download implements DownloadCallback {
		final List<String> events = new CopyOnWriteArrayList<String>();

		public void onDownloadProgress(int progress, int max) {
			events.add(progress + "/" + max);
		}

		public void onDownloadComplete() {
			events.add("complete");
		}

		public void onDownloadError(int code) {
			events.add("error " + code);
		}

		/**
		 * Runs the main looper until at least count events have arrived, then gives the live list;
		 * it fails after five seconds.
		 */
		List<String> await(int count) {
			idleUntil(() -> events.size() >= count);
			return events;
		}
	}

	@Test
	public void rawExchangesOnBothLinks() {
		Calls calls = new Calls();
		replyWith("01029000");
		// sendData is expected to give the data before the status word, 01 02, as an upper-case
		// hex string.
		assertEquals("0102", run("00A4040000", SendCommandListnener.class, l -> reader.sendData(hex("00A4040000"), 5000, l),
				"onSendCommandSucc")[0]);

		// Reopening in duplex mode must succeed before the link test and the raw send.
		reader.openDevice(CommunicationMode.MODE_DUPLEX, BLUETOOTH_READER, calls.listener(OpenDeviceListener.class));
		calls.expect("openSucc");
		run("FF00060000", TestCommunicationLinkListener.class, l -> reader.testCommunicationLink(l), "onTestCommunicationLinkSucc");
		// send writes the bytes as they are, so the last request is exactly 0102 with nothing
		// added.
		reader.send(hex("0102"), calls.listener(SendListener.class));
		calls.expect("sendSucc");
		assertEquals("0102", lastRequest());
	}

	@Test
	public void cancelTradeHearsTheReadersCancelAnswer() {
		// Never answers a request, and answers a cancel with 8E11.
		answer = new StandInReader() {
			public void onRequest(byte[] request, CommunicationCallBack link) {
			}

			public void onCancel(CommunicationCallBack link) {
				link.onReceive(hex("8E11"));
			}
		};
		Calls waiting = new Calls();
		reader.waitingCard(WaitCardType.IC_CARD, "000000000100", null, 30, waiting.listener(WaitingCardListener.class));
		// Waits until the card request has reached the reader, so the cancel cannot overtake it.
		idleUntil(() -> requests.size() == 1);
		Calls cancel = new Calls();
		reader.cancelTrade(cancel.listener(CancelTradeListener.class));
		cancel.expect("onCancelTradeSucc");
		// The 8E11 sent for the cancel must not also fail the waiting command.
		assertEquals(0, waiting.names.size());
		// When 8E11 is the answer to waitingCard itself, it arrives as that command's error.
		replyWith("8E11");
		reader.waitingCard(WaitCardType.IC_CARD, "000000000100", null, 30, waiting.listener(WaitingCardListener.class));
		waiting.expectError(0x8E11, "用户取消操作");
	}

	@Test
	public void firmwareUpdateReportsEachBlockThenCompletes() throws Exception {
		run("F600075344DD5AA500FFCA03", EnterFirmwareUpdateModeListener.class, l -> reader.enterFirmwareUpdateMode(l),
				"onEnterFirmwareUpdateModeSucc");
		File firmware = File.createTempFile("firmware", ".bin");
		firmware.deleteOnExit();
		// 2500 zero bytes give progress 1024, 2048 and then 2500, so the last block holds the
		// remaining 452 bytes.
		Files.write(firmware.toPath(), new byte[2500]);
		Download download = new Download();
		reader.updateFirmware(firmware.getPath(), download);
		assertEquals("[1024/2500, 2048/2500, 2500/2500, complete]", download.await(4).toString());

		Download missing = new Download();
		// A file that does not exist is expected to give a single download error, -2, and no
		// progress.
		reader.updateFirmwareInner(firmware.getPath() + ".missing", missing);
		assertEquals("[error -2]", missing.await(1).toString());
	}
}
