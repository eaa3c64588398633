/*
 * Holds one context for the whole process in a static field; getString returns null until
 * setContext has run with a non-null context.
 */
package com.vellerel.mpos.reader.model;

import android.content.Context;

/**
 * Keeps the application context that AbstractReader.init hands over, so that MPosResultCode can
 * look up its string resources by name.
 */
public class MPosContext {

	private static Context mContext;

	public static void setContext(Context context) {
		// The application context is kept rather than the one passed in, so an Activity handed
		// over is not held by the static field.
		mContext = context == null ? null : context.getApplicationContext();
	}

	/**
	 * @return the string resource of that name in the context's package, or null when there is
	 *         no context or no such string
	 */
	public static String getString(String name) {
		// Reading the field once keeps the null check and the lookup on the same context if
		// setContext runs in between.
		Context context = mContext;
		if (context == null)
			return null;
		// getIdentifier returns 0 when the package has no string of that name.
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		if (id == 0)
			return null;
		return context.getString(id);
	}
}
