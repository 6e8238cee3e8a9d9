/*
 * Runs a task's TaskMain on a new thread while a cancellable progress dialog is showing.
 * Cancelling calls OnTaskDismissed at once but does not stop TaskMain. When TaskMain ends, the
 * posted runnable finds the dialog gone and skips OnTaskDone, so exactly one of the two callbacks
 * runs.
 */
package com.solbeno.lovebook.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * 显示进度框并在后台线程运行任务
 */
public class ThreadWithProgressDialog {

	public void Run(Activity activity, final ThreadWithProgressDialogTask task,
			String message) {
		final ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(message);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				task.OnTaskDismissed();
			}
		});
		dialog.show();
		// A Handler on the main looper makes the dismissal and OnTaskDone run on the UI thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				task.TaskMain();
				handler.post(new Runnable() {
					@Override
					public void run() {
						// 用户取消时只运行 OnTaskDismissed
						if (dialog.isShowing()) {
							dialog.dismiss();
							task.OnTaskDone();
						}
					}
				});
			}
		}.start();
	}
}
