/*
 * Runs one reader session from start to end. A scripted reader is plugged in for a device through
 * CommunicationManagerBase, then BasicReader commands are issued one after another, each waiting
 * for its listener before the next starts. Every listener prints one line and raises a counter,
 * and waitFor pumps the main looper until the counter reaches the running total, so the order of
 * the calls is the order of the printed lines. Nothing is asserted; a command whose callback never
 * comes just lets its wait run out.
 */
package com.vellerel.mpos.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.landicorp.robert.comm.api.CommunicationCallBack;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.CommunicationManagerBase.DeviceCommunicationChannel;
import com.landicorp.robert.comm.api.DeviceInfo;
import com.vellerel.mpos.reader.BasicReader;
import com.vellerel.mpos.reader.BasicReaderListeners;
import com.vellerel.mpos.reader.model.MPosDeviceInfo;
import com.vellerel.mpos.util.BERTLV;
import com.vellerel.mpos.util.TlvUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * A reader session as an app runs it, against a stand-in reader (Robolectric plays Android):
 * open, device info, date and time, wait for a card, a card power-up that the reader refuses,
 * close.
 * Run it with: mvn -B test -Dtest=ReaderExample
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderExample {

	/**
	 * Number of lines printed so far; each waitFor target is a running total, not a count per
	 * command.
	 */
	private int received;

	/** The stand-in reader: answers by INS and P1, with TLVs and the status word 90 00. */
	private static void answer(byte[] request, CommunicationCallBack link) {
		// Both bytes are masked to 0..255 so they compare as unsigned; byte 1 is taken as INS and
		// byte 2 as P1.
		int ins = request[1] & 0xFF, p1 = request[2] & 0xFF;
		if (ins == 0x00 && p1 == 0x04) { // device info
			link.onReceive(reply(TlvUtils.makeTlvHex(Arrays.asList(new BERTLV("FF21", "M35-000123".getBytes()),
					new BERTLV("FF26", "2.0.4".getBytes()), new BERTLV("FF29", "HW-B".getBytes())))));
		} else if (ins == 0x00 && p1 == 0x03) { // date and time, as text
			link.onReceive(reply("20261216093000".getBytes()));
		} else if (ins == 0x01 && p1 == 0x01) { // wait for a card: a prompt, then an IC card
			// The progress message arrives before the final reply, which is why the card step
			// waits for two lines.
			link.onProgress(new byte[] { (byte) 0xCE, 0x01 });
			link.onReceive(reply(new BERTLV("FF4E", new byte[] { 0x02 }).toBERTLVByteArray()));
		} else { // no card in the slot: status 8E 50
			// Only a status word with no data, so the reader reports it through onError rather
			// than success; the power-up below ends up here.
			link.onReceive(new byte[] { (byte) 0x8E, 0x50 });
		}
	}

	private static byte[] reply(byte[] data) {
		// copyOf adds two zero bytes after the data; setting the first of them to 0x90 leaves the
		// status word 90 00.
		byte[] reply = Arrays.copyOf(data, data.length + 2);
		reply[data.length] = (byte) 0x90;
		return reply;
	}

	private void print(String line) {
		System.out.println(line);
		received++;
	}

	/** Runs the main looper, where listeners are called, until count lines have been printed. */
	private void waitFor(int count) throws InterruptedException {
		// The five-second limit keeps a missing callback from hanging the test.
		long deadline = System.currentTimeMillis() + 5000;
		while (received < count && System.currentTimeMillis() < deadline) {
			// Listeners run on the main looper, which Robolectric only advances when idled, so
			// without this no callback would ever be delivered; the sleep gives other threads time
			// to post their work.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
	}

	@Test
	public void readerSession() throws InterruptedException {
		DeviceInfo device = new DeviceInfo("M35", "00:11:22:33:44:55", DeviceCommunicationChannel.BLUETOOTH);
		// The method reference becomes the answer function for every request sent to this device.
		CommunicationManagerBase.plugIn(device, ReaderExample::answer);
		final BasicReader reader = BasicReader.getInstance();

		reader.openDevice(RuntimeEnvironment.getApplication(), device, new BasicReaderListeners.OpenDeviceListener() {
			public void openSucc() { print("open: connected to " + device.getName()); }
			public void openFail() { print("open: failed"); }
		});
		waitFor(1);

		reader.getDeviceInfo(new BasicReaderListeners.GetDeviceInfoListener() {
			public void onGetDeviceInfoSucc(MPosDeviceInfo info) {
				print("device info: serial " + info.deviceSN + ", software " + info.userSoftVer + ", hardware " + info.hardwareVer);
			}
			public void onError(int code, String description) { print("device info: error " + code + " " + description); }
		}, (byte) 0);
		waitFor(2);

		reader.getDateTime(new BasicReaderListeners.GetDateTimeListener() {
			public void onGetDateTimeSucc(String dateTime) { print("date and time: " + dateTime); }
			public void onError(int code, String description) { print("date and time: error " + code + " " + description); }
		});
		waitFor(3);

		reader.waitingCard(BasicReaderListeners.WaitCardType.MAGNETIC_IC_CARD, "000000000100", "Amount 1.00", 30,
				new BasicReaderListeners.WaitingCardListener() {
			public void onProgressMsg(String prompt) { print("waiting for a card: the reader shows " + prompt); }
			public void onWaitingCardSucc(BasicReaderListeners.CardType cardType) { print("card: " + cardType); }
			public void onError(int code, String description) { print("card: error " + code + " " + description); }
		});
		// Three lines so far, plus the prompt and the card type.
		waitFor(5);

		reader.powerUpICCard((byte) 0x00, new BasicReaderListeners.PowerUpICCardListener() {
			public void onPowerUpICCardSucc(String atr) { print("card power-up: ATR " + atr); }
			public void onError(int code, String description) {
				// The code is printed as hex, so the 8E 50 status reads as 8E50.
				print("card power-up: refused, code " + Integer.toHexString(code).toUpperCase() + " " + description);
			}
		});
		waitFor(6);

		reader.closeDevice(new BasicReaderListeners.CloseDeviceListener() {
			// Printed from inside the callback, so it shows the connection state once the close
			// has completed.
			public void closeSucc() { print("close: closed, connected " + reader.isConnected()); }
		});
		waitFor(7);
	}
}
