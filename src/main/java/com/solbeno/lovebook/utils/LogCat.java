/*
 * Writes app messages to Logcat at info level under the tag lovebook.
 */
package com.solbeno.lovebook.utils;

import android.util.Log;

public class LogCat {

	public static void log(String text) {
		Log.i("lovebook", text);
	}
}
