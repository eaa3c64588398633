/*
 * Stand-in for the vendor's communication library (com.landicorp.*), which an app brings itself.
 * It is not part of the jar.
 */
package com.landicorp.system;

import android.os.Build;

public class ProductInfo {

	public static String getModel() {
		return Build.MODEL;
	}
}
