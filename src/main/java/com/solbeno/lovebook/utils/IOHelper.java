/*
 * Reads and writes offline chapter text, keyed by book ID and chapter number under the app's
 * private files directory, and falls back to the site when no offline copy exists. ChapterDownload
 * treats the existence of getChapterFile's file as proof that a chapter is already saved.
 */
package com.solbeno.lovebook.utils;

import android.content.Context;

import com.solbeno.lovebook.bean.Chapter;
import com.solbeno.lovebook.interfaces.GetBooksList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * 章节内容：离线保存在 files/book_书籍ID/章节序号.txt
 */
public class IOHelper {

	public static File getChapterFile(Context context, Chapter chapter) {
		return new File(context.getFilesDir(), "book_" + chapter.getBook_id()
				+ "/" + chapter.getChapter_id() + ".txt");
	}

	/** 带内容的章节：有离线内容时读取离线内容，否则从站点获取；都无法获取时为 null */
	public static Chapter getChapterContent(Context context, Chapter chapter) {
		File file = getChapterFile(context, chapter);
		try {
			if (file.exists()) {
				// The Chapter passed in is filled in place and returned. A failed read is logged
				// and falls through to the site.
				chapter.setContent(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
				return chapter;
			}
		} catch (IOException e) {
			LogCat.log("读取离线章节失败：" + e);
		}
		String content = new GetBooksList().getChapterContent(chapter);
		if (content == null) {
			return null;
		}
		chapter.setContent(content);
		return chapter;
	}

	/** 离线保存章节内容 */
	public static void saveChapterContent(Context context, Chapter chapter)
			throws IOException {
		File file = getChapterFile(context, chapter);
		file.getParentFile().mkdirs();
		// Writing to a .tmp file and then renaming it keeps a half-written file from appearing
		// under the name whose existence marks a finished download.
		File temp = new File(file.getPath() + ".tmp");
		FileOutputStream out = new FileOutputStream(temp);
		out.write(chapter.getContent().getBytes("UTF-8"));
		out.close();
		temp.renameTo(file);
	}
}
