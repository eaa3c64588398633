/*
 * Stand-in for the vendor's communication library (com.landicorp.*), which an app brings itself.
 * It is not part of the jar.
 */
package com.landicorp.robert.comm.adapter;

import com.landicorp.robert.comm.setting.AudioCommParam;

/**
 * The settings an audio-jack open is made with.
 */
public class CommParameter {

	public enum CommParamType {
		TYPE_AUDIOJACK
	}

	private final AudioCommParam param;

	private final CommParamType type;

	public CommParameter(AudioCommParam param, CommParamType type) {
		this.param = param;
		this.type = type;
	}
}
