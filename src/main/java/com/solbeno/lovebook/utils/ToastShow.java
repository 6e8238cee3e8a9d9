/*
 * Shows a text briefly as a short Toast from any Context.
 */
package com.solbeno.lovebook.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastShow {

	public static void shortMessage(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
