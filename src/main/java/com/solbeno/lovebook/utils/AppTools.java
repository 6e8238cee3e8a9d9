/*
 * Opens the system chooser to share plain text through any app that handles ACTION_SEND.
 */
package com.solbeno.lovebook.utils;

import android.content.Context;
import android.content.Intent;

public class AppTools {

	/** 分享文字 */
	public static void shareText(Context context, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// createChooser shows the picker every time instead of using a default app.
		context.startActivity(Intent.createChooser(intent, "分享"));
	}
}
