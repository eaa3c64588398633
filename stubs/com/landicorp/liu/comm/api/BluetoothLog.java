/*
 * Stand-in for the vendor's communication library (com.landicorp.*), which an app brings itself.
 * It is not part of the jar.
 */
package com.landicorp.liu.comm.api;

/**
 * Switches the stand-in link's log of the frames it carries.
 */
public class BluetoothLog {

	private static volatile boolean on = true;

	public static void setBluetoothLog(boolean on) {
		BluetoothLog.on = on;
	}

	public static boolean isBluetoothLog() {
		return on;
	}
}
