/*
 * Stand-in for the vendor's communication library (com.landicorp.*), which an app brings itself.
 * It is not part of the jar. The reader on the far side of the link is not rebuilt: whoever plays
 * it (the example, a test) plugs a StandInReader in under a DeviceInfo.
 */
package com.landicorp.robert.comm.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.landicorp.liu.comm.api.BluetoothLog;
import com.landicorp.liu.comm.api.DownloadCallback;
import com.landicorp.robert.comm.adapter.CommParameter;
import com.landicorp.robert.comm.util.StringUtil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * One link manager per channel. A master-slave exchange hands its own callback; a duplex open keeps
 * one callback for every reply.
 */
public class CommunicationManagerBase {

	public enum CommunicationMode {
		MODE_MASTERSLAVE, MODE_DUPLEX
	}

	public enum DeviceCommunicationChannel {
		AUDIOJACK, BLUETOOTH
	}

	public interface DeviceSearchListener {
		void discoverOneDevice(DeviceInfo devInfo);

		void discoverComplete();
	}

	/**
	 * The reader on the far side. It answers a request through link.onProgress, onReceive or
	 * onError, at once or later, from any thread, or not at all.
	 */
	public interface StandInReader {
		void onRequest(byte[] request, CommunicationCallBack link);

		default void onCancel(CommunicationCallBack link) {
		}
	}

	/**
	 * The stand-in has no debug levels; BluetoothLog switches its log of frames.
	 */
	public static class LogCtrl {
		public void setDebugLevel(int level) {
		}
	}

	private static final String TAG = "StandInLink";

	private static final Map<String, DeviceInfo> pluggedInfo = new LinkedHashMap<String, DeviceInfo>();

	private static final Map<String, StandInReader> pluggedReaders = new LinkedHashMap<String, StandInReader>();

	private static final Map<DeviceCommunicationChannel, CommunicationManagerBase> managers =
			new EnumMap<DeviceCommunicationChannel, CommunicationManagerBase>(DeviceCommunicationChannel.class);

	private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread thread = new Thread(r, "StandInLinkTimer");
		thread.setDaemon(true);
		return thread;
	});

	private static final LogCtrl logCtrl = new LogCtrl();

	private static Object search;

	private final DeviceCommunicationChannel channel;

	private String openIdentifier;

	private CommunicationCallBack duplexCallback;

	private Link pending;

	private CommunicationManagerBase(DeviceCommunicationChannel channel) {
		this.channel = channel;
	}

	public static synchronized void plugIn(DeviceInfo info, StandInReader reader) {
		pluggedInfo.put(info.getIdentifier(), info);
		pluggedReaders.put(info.getIdentifier(), reader);
	}

	public static synchronized void unplug(DeviceInfo info) {
		pluggedInfo.remove(info.getIdentifier());
		pluggedReaders.remove(info.getIdentifier());
	}

	public static synchronized CommunicationManagerBase getInstance(DeviceCommunicationChannel channel, Context context) {
		CommunicationManagerBase manager = managers.get(channel);
		if (manager == null) {
			manager = new CommunicationManagerBase(channel);
			managers.put(channel, manager);
		}
		return manager;
	}

	/**
	 * The readers plugged in on a channel, in the order they were plugged in.
	 */
	public static synchronized ArrayList<DeviceInfo> pluggedIn(DeviceCommunicationChannel channel) {
		ArrayList<DeviceInfo> found = new ArrayList<DeviceInfo>();
		for (DeviceInfo info : pluggedInfo.values()) {
			if (info.getDevChannel() == channel)
				found.add(info);
		}
		return found;
	}

	private static synchronized StandInReader readerOf(String identifier, DeviceCommunicationChannel channel) {
		DeviceInfo info = identifier == null ? null : pluggedInfo.get(identifier);
		return info != null && info.getDevChannel() == channel ? pluggedReaders.get(identifier) : null;
	}

	/**
	 * Searches on a background thread: reports each plugged-in reader of an asked-for channel, then
	 * discoverComplete once, when timeMs have passed or stopSearchDevices is called. The reports
	 * reach the listener on the main thread, as Bluetooth discovery's do.
	 */
	public static void searchDevices(final DeviceSearchListener listener, final boolean audio,
			final boolean bluetooth, final long timeMs, Context context) {
		final Object thisSearch = new Object();
		synchronized (CommunicationManagerBase.class) {
			search = thisSearch;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<DeviceInfo> found = new ArrayList<DeviceInfo>();
				if (audio)
					found.addAll(pluggedIn(DeviceCommunicationChannel.AUDIOJACK));
				if (bluetooth)
					found.addAll(pluggedIn(DeviceCommunicationChannel.BLUETOOTH));
				final Handler main = new Handler(Looper.getMainLooper());
				for (final DeviceInfo info : found) {
					main.post(new Runnable() {
						@Override
						public void run() {
							listener.discoverOneDevice(info);
						}
					});
				}
				long end = System.currentTimeMillis() + timeMs;
				synchronized (CommunicationManagerBase.class) {
					long left;
					while (search == thisSearch && (left = end - System.currentTimeMillis()) > 0) {
						try {
							CommunicationManagerBase.class.wait(left);
						} catch (InterruptedException e) {
							break;
						}
					}
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						listener.discoverComplete();
					}
				});
			}
		}, "StandInSearch").start();
	}

	public static synchronized void stopSearchDevices() {
		search = null;
		CommunicationManagerBase.class.notifyAll();
	}

	public ArrayList<DeviceInfo> getBondedDevices() {
		return pluggedIn(DeviceCommunicationChannel.BLUETOOTH);
	}

	public int openDevice(String identifier) {
		return openDevice(identifier, null, CommunicationMode.MODE_MASTERSLAVE);
	}

	public synchronized int openDevice(String identifier, CommunicationCallBack callback, CommunicationMode mode) {
		if (readerOf(identifier, channel) == null)
			return -1;
		openIdentifier = identifier;
		duplexCallback = mode == CommunicationMode.MODE_DUPLEX ? callback : null;
		return 0;
	}

	/**
	 * The audio-jack open. A null identifier means the plugged-in audio-jack reader.
	 */
	public int openDevice(String identifier, CommParameter commParameter, CommunicationCallBack callback,
			CommunicationMode mode) {
		if (commParameter == null)
			return -1;
		if (identifier == null) {
			List<DeviceInfo> audio = pluggedIn(DeviceCommunicationChannel.AUDIOJACK);
			if (audio.isEmpty())
				return -1;
			identifier = audio.get(0).getIdentifier();
		}
		return openDevice(identifier, callback, mode);
	}

	/**
	 * A stand-in open never blocks, so there is nothing to break.
	 */
	public void breakOpenProcess() {
	}

	public synchronized boolean isConnected() {
		return readerOf(openIdentifier, channel) != null;
	}

	public synchronized int closeDevice() {
		openIdentifier = null;
		duplexCallback = null;
		pending = null;
		return 0;
	}

	/**
	 * The duplex exchange: the reply reaches the callback kept at open whenever the reader sends it,
	 * so no timer is set and the int argument is not a timeout.
	 */
	public int exchangeData(List<Byte> data, int timeout) {
		return exchangeData(data, -1, duplexCallback);
	}

	/**
	 * onSendOK, then the request goes to the reader; onTimeout follows when the reader has not
	 * answered within timeout ms (a negative timeout sets no timer). Non-zero when the link is not
	 * open or there is no callback.
	 */
	public int exchangeData(List<Byte> data, int timeout, CommunicationCallBack callback) {
		StandInReader reader;
		final Link link;
		synchronized (this) {
			reader = readerOf(openIdentifier, channel);
			if (reader == null || callback == null)
				return -1;
			link = new Link(callback);
			pending = link;
		}
		byte[] request = StringUtil.ByteList2byteArray(data);
		if (BluetoothLog.isBluetoothLog())
			Log.d(TAG, "send " + hex(request));
		callback.onSendOK();
		if (timeout >= 0)
			timer.schedule(new Runnable() {
				@Override
				public void run() {
					link.timeout();
				}
			}, timeout, TimeUnit.MILLISECONDS);
		reader.onRequest(request, link);
		return 0;
	}

	public void cancelExchange() {
		StandInReader reader;
		Link link;
		synchronized (this) {
			reader = readerOf(openIdentifier, channel);
			link = pending;
		}
		if (reader != null && link != null)
			reader.onCancel(link);
	}

	/**
	 * Reads the file and reports each 1024-byte block (bytes done, bytes in all), then the end.
	 * Error -1: the link is not open; -2: the file can't be read.
	 */
	public void downLoad(String path, DownloadCallback callback) {
		if (!isConnected()) {
			callback.onDownloadError(-1);
			return;
		}
		byte[] block = new byte[1024];
		try (InputStream in = new FileInputStream(path)) {
			int total = in.available();
			int done = 0;
			int read;
			while ((read = in.read(block)) > 0) {
				done += read;
				callback.onDownloadProgress(done, total);
			}
		} catch (Exception e) {
			callback.onDownloadError(-2);
			return;
		}
		callback.onDownloadComplete();
	}

	public static String getLibVersion() {
		return "stand-in communication library 1.0";
	}

	public static LogCtrl getLogCtrl() {
		return logCtrl;
	}

	private static String hex(byte[] bytes) {
		StringBuilder text = new StringBuilder();
		for (byte b : bytes)
			text.append(String.format("%02X", b));
		return text.toString();
	}

	/**
	 * One exchange as the reader sees it. Only the first onReceive, onError or timeout ends it;
	 * whatever comes after that is dropped.
	 */
	private static class Link implements CommunicationCallBack {

		private final CommunicationCallBack callback;

		private boolean done;

		Link(CommunicationCallBack callback) {
			this.callback = callback;
		}

		private synchronized boolean end() {
			boolean wasDone = done;
			done = true;
			return !wasDone;
		}

		void timeout() {
			if (end())
				callback.onTimeout();
		}

		@Override
		public void onReceive(byte[] data) {
			if (BluetoothLog.isBluetoothLog())
				Log.d(TAG, "receive " + hex(data));
			if (end())
				callback.onReceive(data);
		}

		@Override
		public void onSendOK() {
		}

		@Override
		public void onTimeout() {
			timeout();
		}

		@Override
		public void onError(int errorCode, String description) {
			if (end())
				callback.onError(errorCode, description);
		}

		@Override
		public void onProgress(byte[] data) {
			boolean open;
			synchronized (this) {
				open = !done;
			}
			if (open)
				callback.onProgress(data);
		}
	}
}
