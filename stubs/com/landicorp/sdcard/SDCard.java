/*
 * Stand-in for the vendor's communication library (com.landicorp.*), which an app brings itself.
 * It is not part of the jar.
 */
package com.landicorp.sdcard;

import android.os.Environment;

public class SDCard {

	/**
	 * @return the external storage folder, with a trailing slash
	 */
	public String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getPath() + "/";
	}
}
