/*
 * Stand-in for the vendor's communication library (com.landicorp.*), which an app brings itself.
 * It is not part of the jar.
 */
package com.landicorp.robert.comm.api;

/**
 * What the link reports about one exchange. A stand-in reader answers through it as well.
 */
public interface CommunicationCallBack {

	void onReceive(byte[] data);

	void onSendOK();

	void onTimeout();

	void onError(int errorCode, String description);

	void onProgress(byte[] data);
}
