/*
 * Drives the connection lifecycle against readers registered with CommunicationManagerBase:
 * searching, closing and reopening, destroying while a command is pending, opening after init,
 * failing to open an unregistered reader, and the audio-jack path. Tests begin with the Bluetooth
 * reader from ReaderTestBase already connected.
 */
package com.vellerel.mpos.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.landicorp.robert.comm.api.CommunicationCallBack;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.CommunicationManagerBase.CommunicationMode;
import com.landicorp.robert.comm.api.CommunicationManagerBase.DeviceCommunicationChannel;
import com.landicorp.robert.comm.api.CommunicationManagerBase.DeviceSearchListener;
import com.landicorp.robert.comm.api.DeviceInfo;
import com.vellerel.mpos.reader.BasicReaderListeners.*;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Finding, opening and closing a reader, and the audio-jack adapter. */
public class ConnectionTest extends ReaderTestBase {

	/**
	 * Shared by all tests, so it is unplugged after each one.
	 */
	private static final DeviceInfo AUDIO_READER = new DeviceInfo("M15", "audio", DeviceCommunicationChannel.AUDIOJACK);

	@After
	public void unplugAudio() {
		// Registrations are static, so without this an audio reader plugged in by one test would
		// still answer in the next.
		CommunicationManagerBase.unplug(AUDIO_READER);
	}

	@Test
	public void searchOpenAndCloseFollowThePluggedInReader() {
		Calls search = new Calls();
		// The search reports the plugged-in Bluetooth reader as discovered; discoverComplete comes
		// only after stopSearchDev.
		reader.startSearchDev(search.listener(DeviceSearchListener.class), false, true, 60000);
		assertEquals(BLUETOOTH_READER.getIdentifier(), ((DeviceInfo) search.expect("discoverOneDevice")[0]).getIdentifier());
		reader.stopSearchDev();
		search.expect("discoverComplete");
		assertEquals(BLUETOOTH_READER.getName(), reader.getBondedDevices().get(0).getName());

		assertTrue(reader.isConnected());
		Calls calls = new Calls();
		reader.closeDevice(calls.listener(CloseDeviceListener.class));
		calls.expect("closeSucc");
		assertFalse(reader.isConnected());

		reader.openDevice(CommunicationMode.MODE_DUPLEX, BLUETOOTH_READER, calls.listener(OpenDeviceListener.class));
		// Called after the open has been requested, it does not prevent openSucc here.
		reader.breakOpenProcess();
		calls.expect("openSucc");
		assertTrue(reader.isConnected());
		CommunicationCallBack[] link = new CommunicationCallBack[1];
		// This answer keeps the link instead of replying, which leaves the reset pending.
		answer = (request, pending) -> link[0] = pending;
		reader.resetDevice(calls.listener(ResetDeviceListener.class));
		// Waits until the reset request has actually reached the reader before destroying.
		idleUntil(() -> link[0] != null);
		reader.destroyDevice(calls.listener(DestroyDeviceListener.class));
		calls.expect("destroySucc");
		// A link error that arrives after destroy still leaves the reader disconnected.
		link[0].onError(21, "link lost");
		assertFalse(reader.isConnected());
	}

	@Test
	public void initThenOpenWithoutContextUsesTheMasterSlaveLink() {
		// uninit first, so init runs on a fresh reader; the open then takes no context argument,
		// and a real command checks the link.
		reader.uninit();
		reader.init(RuntimeEnvironment.getApplication());
		Calls calls = new Calls();
		reader.openDevice(BLUETOOTH_READER, calls.listener(OpenDeviceListener.class));
		calls.expect("openSucc");
		run("FF00060000", TestCommunicationLinkListener.class, l -> reader.testCommunicationLink(l), "onTestCommunicationLinkSucc");
	}

	@Test
	public void aReaderThatIsNotPluggedInFailsToOpen() {
		// With the reader unplugged, the open reports openFail and no connection is made.
		CommunicationManagerBase.unplug(BLUETOOTH_READER);
		Calls calls = new Calls();
		reader.openDevice(RuntimeEnvironment.getApplication(), BLUETOOTH_READER, calls.listener(OpenDeviceListener.class));
		calls.expect("openFail");
		assertFalse(reader.isConnected());
	}

	@Test
	public void theAudioJackOpenLoadsTheBundledSettingsAndCarriesCommands() {
		CommunicationManagerBase.plugIn(AUDIO_READER, (request, link) -> {
			// Requests are recorded here because this answer replaces the default one; each
			// request gets a bare 90 00.
			requests.add(request);
			link.onReceive(hex("9000"));
		});
		Calls calls = new Calls();
		reader.openDevice(CommunicationMode.MODE_MASTERSLAVE, AUDIO_READER, calls.listener(OpenDeviceListener.class));
		calls.expect("openSucc");
		// beep(1000) sends Lc 02 and 03E8, which is 1000 in two big-endian bytes.
		run("FF0A00000203E800", BeepListener.class, l -> reader.beep(1000, l), "onBeepSucc");
	}

	@Test
	public void theAudioAdapterTriesEachBundledSettingThenFindsTheReader() {
		// This reader never replies, yet the adapter still reports three progress steps and then
		// success.
		CommunicationManagerBase.plugIn(AUDIO_READER, (request, link) -> { });
		Calls calls = new Calls();
		reader.audioAdapter(RuntimeEnvironment.getApplication(), false, calls.listener(AudioAdapterListener.class));
		assertEquals("trying sampleRate = 44100", calls.expect("onAudioAdapterProgress")[0]);
		calls.expect("onAudioAdapterProgress");
		calls.expect("onAudioAdapterProgress");
		calls.expect("onAduioAdapterSucc");
	}

	@Test
	public void theAudioAdapterFailsWithoutAnAudioJackReaderAndStopsWhenAsked() {
		Calls calls = new Calls();
		// No audio-jack reader is registered in this test, so after its three tries the adapter
		// fails with -2.
		reader.audioAdapter(RuntimeEnvironment.getApplication(), true, calls.listener(AudioAdapterListener.class));
		for (int i = 0; i < 3; i++)
			calls.expect("onAudioAdapterProgress");
		assertEquals(-2, calls.expect("onError")[0]);

		Calls stopped = new Calls();
		reader.audioAdapter(RuntimeEnvironment.getApplication(), false, stopped.listener(AudioAdapterListener.class));
		// Stopping right after starting must suppress every callback; the wait keeps the looper
		// running for 400 ms to show that none arrives.
		reader.stopAudioAdapter();
		long end = System.currentTimeMillis() + 400;
		idleUntil(() -> System.currentTimeMillis() > end);
		assertEquals(0, stopped.names.size());
	}
}
