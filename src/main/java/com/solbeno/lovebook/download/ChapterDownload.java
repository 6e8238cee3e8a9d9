/*
 * Background thread that stores one chapter's text as an offline file and does nothing when that
 * file already exists.
 */
package com.solbeno.lovebook.download;

import android.content.Context;

import com.solbeno.lovebook.bean.Chapter;
import com.solbeno.lovebook.utils.IOHelper;
import com.solbeno.lovebook.utils.LogCat;

/**
 * 离线下载一个章节：从站点获取内容并保存在设备上
 */
public class ChapterDownload extends Thread {
	private Context context;
	private Chapter chapter;

	public ChapterDownload(Context context, Chapter chapter) {
		// Keeps the application context so the running thread does not hold an Activity.
		this.context = context.getApplicationContext();
		this.chapter = chapter;
	}

	@Override
	public void run() {
		if (IOHelper.getChapterFile(context, chapter).exists()) {
			return;
		}
		// 阅读中的章节已有内容，不再从站点获取
		Chapter loaded = chapter.getContent() != null ? chapter
				: IOHelper.getChapterContent(context, chapter);
		try {
			// loaded is null when neither an offline file nor the site supplies content, and
			// nothing is saved then. A failed save is only logged.
			if (loaded != null) {
				IOHelper.saveChapterContent(context, loaded);
			}
		} catch (Exception e) {
			LogCat.log("章节下载失败：" + e);
		}
	}
}
