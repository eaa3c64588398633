/*
 * Stand-in for the vendor's communication library (com.landicorp.*), which an app brings itself.
 * It is not part of the jar.
 */
package com.landicorp.landiMposAduioCheck;

import android.content.Context;

import com.landicorp.robert.comm.api.CommunicationManagerBase;
import com.landicorp.robert.comm.api.CommunicationManagerBase.DeviceCommunicationChannel;
import com.landicorp.robert.comm.setting.AudioCommParam;
import com.landicorp.robert.comm.setting.CommParamLoader;

import java.util.Map;

/**
 * Finds the audio-jack settings that work with this phone. On a background thread it tries each of
 * the bundled settings, with a message each, then reports onSuccess when an audio-jack reader is
 * plugged in, else onError. There is no server to upload the result to, so upload changes nothing.
 */
public class GetConfigAdapter {

	private static final String BUNDLED_SETTINGS = "com/landicorp/robert/comm/setting/M15CommParams.xml";

	private static final long STEP_MS = 50;

	private volatile boolean stopped;

	public GetConfigAdapter(Context context) {
	}

	public void showMessage(String message) {
	}

	public void onError(int errorCode, String message) {
	}

	public void onSuccess(String message) {
	}

	public void startAdapter(boolean upload) {
		stopped = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				AudioCommParam settings = new CommParamLoader<AudioCommParam>("audio").LoadFromResource(BUNDLED_SETTINGS);
				if (settings == null) {
					if (!stopped)
						onError(-1, "no audio settings");
					return;
				}
				for (Map.Entry<String, String> setting : settings.entrySet()) {
					try {
						Thread.sleep(STEP_MS);
					} catch (InterruptedException e) {
						return;
					}
					if (stopped)
						return;
					showMessage("trying " + setting.getKey() + " = " + setting.getValue());
				}
				if (stopped)
					return;
				if (CommunicationManagerBase.pluggedIn(DeviceCommunicationChannel.AUDIOJACK).isEmpty())
					onError(-2, "no audio-jack reader answers");
				else
					onSuccess("audio settings found");
			}
		}, "StandInAudioAdapter").start();
	}

	/**
	 * Stops the adapter; no callback follows.
	 */
	public void stopAdapter() {
		stopped = true;
	}
}
