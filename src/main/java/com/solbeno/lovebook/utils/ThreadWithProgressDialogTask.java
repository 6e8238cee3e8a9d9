/*
 * Callbacks driven by ThreadWithProgressDialog.Run, which calls TaskMain first and then one of the
 * other two.
 */
package com.solbeno.lovebook.utils;

/**
 * 后台任务：TaskMain 在后台线程运行，OnTaskDone 或 OnTaskDismissed 在主线程运行
 */
public interface ThreadWithProgressDialogTask {
	boolean TaskMain();

	boolean OnTaskDismissed();

	boolean OnTaskDone();
}
