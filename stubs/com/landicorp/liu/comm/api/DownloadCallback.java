/*
 * Stand-in for the vendor's communication library (com.landicorp.*), which an app brings itself.
 * It is not part of the jar.
 */
package com.landicorp.liu.comm.api;

/**
 * Progress of a firmware download, reported on the communication thread.
 */
public interface DownloadCallback {

	void onDownloadProgress(int progress, int max);

	void onDownloadComplete();

	void onDownloadError(int code);
}
