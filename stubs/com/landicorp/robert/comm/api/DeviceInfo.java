/*
 * Stand-in for the vendor's communication library (com.landicorp.*), which an app brings itself.
 * It is not part of the jar.
 */
package com.landicorp.robert.comm.api;

import com.landicorp.robert.comm.api.CommunicationManagerBase.DeviceCommunicationChannel;

/**
 * A reader as a search finds it: its name, the identifier that openDevice takes, and its channel.
 */
public class DeviceInfo {

	private final String name;

	private final String identifier;

	private final DeviceCommunicationChannel devChannel;

	public DeviceInfo(String name, String identifier, DeviceCommunicationChannel devChannel) {
		this.name = name;
		this.identifier = identifier;
		this.devChannel = devChannel;
	}

	public String getName() {
		return name;
	}

	public String getIdentifier() {
		return identifier;
	}

	public DeviceCommunicationChannel getDevChannel() {
		return devChannel;
	}
}
