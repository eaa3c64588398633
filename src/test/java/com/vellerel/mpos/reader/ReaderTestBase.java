/*
 * Gives every reader test an opened BasicReader on a Bluetooth StandInReader, plus helpers that
 * build replies and check the requests. openReader plugs in a reader that records each request,
 * waits answerDelayMs and then defers to the current answer; closeReader unplugs it and calls
 * uninit. Tests replace answer, call a command with a Calls listener, and then expect callbacks
 * while the main looper is driven by idleUntil. Request checks use upper-case hex, so the hex
 * literals in tests must be upper case.
 */
package com.vellerel.mpos.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.landicorp.robert.comm.api.CommunicationCallBack;
import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.CommunicationManagerBase.DeviceCommunicationChannel;
import com.landicorp.robert.comm.api.CommunicationManagerBase.StandInReader;
import com.landicorp.robert.comm.api.DeviceInfo;
import com.vellerel.mpos.util.BERTLV;
import com.vellerel.mpos.util.ByteUtils;
import com.vellerel.mpos.util.TlvUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Opens BasicReader.getInstance() on a Bluetooth stand-in reader, as an app does. A test sets how
 * the reader answers, calls a command with a recording listener, and checks the request bytes and
 * what the listener heard on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ReaderTestBase {

	protected static final DeviceInfo BLUETOOTH_READER = new DeviceInfo("M35", "00:11:22:33:44:55",
			DeviceCommunicationChannel.BLUETOOTH);

	/**
	 * Filled on the communication thread and read by tests, hence a copy-on-write list.
	 */
	protected final List<byte[]> requests = new CopyOnWriteArrayList<byte[]>();

	/** How the stand-in reader answers; by default 90 00 with no data. */
	protected volatile StandInReader answer = (request, link) -> link.onReceive(hex("9000"));

	/** How long the reader takes over each answer, in ms (a Bluetooth reader takes a few hundred). */
	protected volatile int answerDelayMs;

	protected BasicReader reader;

	@Before
	public void openReader() {
		// Reads answer and answerDelayMs on every request, so a test can change either between
		// commands without plugging in again.
		CommunicationManagerBase.plugIn(BLUETOOTH_READER, new StandInReader() {
			@Override
			public void onRequest(byte[] request, CommunicationCallBack link) {
				requests.add(request);
				try {
					Thread.sleep(answerDelayMs);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
				answer.onRequest(request, link);
			}

			@Override
			public void onCancel(CommunicationCallBack link) {
				answer.onCancel(link);
			}
		});
		// openDevice must report openSucc before any test runs, and each test inherits that open
		// reader.
		reader = BasicReader.getInstance();
		Calls opened = new Calls();
		reader.openDevice(RuntimeEnvironment.getApplication(), BLUETOOTH_READER,
				opened.listener(BasicReaderListeners.OpenDeviceListener.class));
		opened.expect("openSucc");
	}

	@After
	public void closeReader() {
		// Unplugs before uninit, so nothing can reach this test's recorder once the reader is torn
		// down.
		CommunicationManagerBase.unplug(BLUETOOTH_READER);
		reader.uninit();
	}

	/** The reader answers every request with these bytes. */
	protected void replyWith(String hexReply) {
		// Replaces the answer for every later request until it is set again.
		answer = (request, link) -> link.onReceive(hex(hexReply));
	}

	/** The reader answers every request with these TLVs (tag, value as hex, ...) and 90 00. */
	protected void replyTlvs(String... tagsAndValues) {
		// For example, replyTlvs("FF71", "A0") answers with the FF71 TLV followed by 90 00.
		replyWith(hexOf(tlvs(tagsAndValues)) + "9000");
	}

	protected static byte[] tlvs(String... tagsAndValues) {
		List<BERTLV> list = new ArrayList<BERTLV>();
		// Reads tag and value in pairs, so an odd number of strings throws on the missing value.
		for (int i = 0; i < tagsAndValues.length; i += 2)
			list.add(new BERTLV(tagsAndValues[i], hex(tagsAndValues[i + 1])));
		return TlvUtils.makeTlvHex(list);
	}

	protected static byte[] hex(String hex) {
		return ByteUtils.hexString2ByteArray(hex);
	}

	protected static String hexOf(byte[] bytes) {
		return ByteUtils.byteArray2HexString(bytes);
	}

	protected static String ascii(String text) {
		return hexOf(text.getBytes());
	}

	/**
	 * Calls a command with a recording listener of the given type, waits for the named callback and
	 * gives its arguments, after checking the request the reader received (upper-case hex).
	 */
	protected <T> Object[] run(String request, Class<T> type, Consumer<T> command, String callback) {
		// A fresh recorder per call, so earlier callbacks cannot satisfy this expectation.
		Calls calls = new Calls();
		command.accept(calls.listener(type));
		Object[] args = calls.expect(callback);
		// Checked after the callback has arrived, so the request has reached the reader by then.
		assertEquals(request, lastRequest());
		return args;
	}

	/** The request BasicPacker builds, as upper-case hex. */
	protected String packed(Callable<AbstractPacket> packet) {
		try {
			return hexOf(packet.call().toBytes());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The last request the reader received, as upper-case hex. */
	protected String lastRequest() {
		// Throws if no request has been received yet.
		return hexOf(requests.get(requests.size() - 1));
	}

	/** Runs the main looper until the condition holds or five seconds have passed. */
	protected static void idleUntil(BooleanSupplier condition) {
		// Wall-clock limit of five seconds, checked before each idle so a condition that never
		// holds fails the test.
		long deadline = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline)
				fail("timed out");
			// Runs the callbacks posted to the main thread, then sleeps briefly so the
			// communication thread can make progress.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** A listener of any interface that records each call, made on the main thread, with its arguments. */
	protected static class Calls {

		final List<String> names = new CopyOnWriteArrayList<String>();

		final List<Object[]> args = new CopyOnWriteArrayList<Object[]>();

		<T> T listener(Class<T> type) {
			// Object methods such as equals and toString are answered by the Calls object itself,
			// so only interface methods are recorded.
			return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
					(proxy, method, arguments) -> {
						if (method.getDeclaringClass() == Object.class)
							return method.invoke(this, arguments);
						// A callback on any other thread fails this assertion inside the proxy,
						// and the error goes to whoever made the call.
						assertSame(Looper.getMainLooper(), Looper.myLooper());
						names.add(method.getName());
						// Methods without parameters arrive with null arguments and are stored as
						// an empty array.
						args.add(arguments == null ? new Object[0] : arguments);
						return null;
					}));
		}

		/**
		 * One counter for every listener made by this Calls object, so calls from different
		 * listeners are expected in one shared order.
		 */
		private int next;

		/** Waits for the next call not yet expected, checks its name and gives its arguments. */
		Object[] expect(String name) {
			// The index moves on even if the wait fails, so a missing callback also shifts later
			// expectations.
			int index = next++;
			try {
				idleUntil(() -> names.size() > index);
			} catch (AssertionError e) {
				// The failure message lists every call heard so far.
				throw new AssertionError("no " + name + " after " + names);
			}
			// Shows the arguments in the message when the name does not match.
			assertEquals(name + " " + Arrays.deepToString(args.get(index)), name, names.get(index));
			return args.get(index);
		}

		/** Waits for onError and checks its code and description. */
		void expectError(int code, String description) {
			Object[] error = expect("onError");
			assertEquals(code, error[0]);
			assertEquals(description, error[1]);
		}
	}
}
