/*
 * Splits a chapter's text into fixed-width lines and pages, and draws one page onto a Canvas.
 * layout records each line's start and end offsets and picks the page that holds a given offset.
 * prePage, nextPage and reInit move between pages, draw renders the current one, and setBookmark
 * saves the page's first offset. Chapter content must already be loaded, and the font size is read
 * from the shared ReadConfig so that reInit picks up changes to it.
 */
package com.solbeno.lovebook.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;

import com.solbeno.lovebook.bean.Bookmark;
import com.solbeno.lovebook.bean.Chapter;
import com.solbeno.lovebook.bean.ReadConfig;

import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.KJDB;

/**
 * 按屏幕大小和字体大小把章节内容分页，并画出当前页
 */
public class BookPage {
	/** 背景 1 到 3 的颜色和对应的文字颜色 */
	private static final int[] BACKGROUNDS = { Color.rgb(0xf5, 0xec, 0xd7),
			Color.rgb(0xc7, 0xe6, 0xc9), Color.rgb(0x30, 0x30, 0x30) };
	private static final int[] TEXT_COLORS = { Color.rgb(0x33, 0x2b, 0x22),
			Color.rgb(0x22, 0x33, 0x24), Color.rgb(0xc8, 0xc8, 0xc8) };
	/**
	 * Inset in pixels on every side, used both by layout and by draw.
	 */
	private static final int MARGIN = 15;

	private Context context;
	private int width, height;
	private ReadConfig config;
	private Chapter chapter;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 每行在章节内容中的起止位置 */
	private List<int[]> lines = new ArrayList<int[]>();
	/**
	 * page counts from 0, so page p shows lines p*linesPerPage through (p+1)*linesPerPage-1.
	 */
	private int linesPerPage;
	private int page;
	private int background = 1;

	/**
	 * @param index 从内容中该位置所在的页开始，小于 0 时从第一页开始
	 */
	public BookPage(Context context, int width, int height, ReadConfig config,
			Chapter chapter, Handler handler, int index) {
		this.context = context;
		this.width = width;
		this.height = height;
		this.config = config;
		this.chapter = chapter;
		layout(Math.max(index, 0));
	}

	/** 中文字符按字体大小的宽度排版，每段从新的一行开始，最后一行留给页脚 */
	private void layout(int position) {
		int size = config.getFont_size();
		// Every character is treated as one font size wide, so width 480 and size 30 give
		// (480-30)/30 = 15 characters per line. The minimum of 1 keeps the loop below advancing.
		int perLine = Math.max(1, (width - 2 * MARGIN) / size);
		// Each row is 1.5 font sizes tall and one row is held back for the footer, so height 800
		// and size 30 give (800-30)/45 - 1 = 16 lines.
		linesPerPage = Math.max(1, (height - 2 * MARGIN) / (size * 3 / 2) - 1);
		String content = chapter.getContent();
		lines.clear();
		page = 0;
		// Each pass handles one paragraph, cutting lines of up to perLine characters up to the
		// next newline; start++ then skips that newline. Consecutive newlines produce an empty [n,
		// n] line, so blank lines are kept.
		for (int start = 0; start < content.length(); start++) {
			int end = content.indexOf('\n', start);
			end = end < 0 ? content.length() : end;
			do {
				lines.add(new int[] { start, Math.min(end, start + perLine) });
				start = Math.min(end, start + perLine);
			} while (start < end);
		}
		for (int i = 0; i < lines.size() && lines.get(i)[0] <= position; i++) {
			page = i / linesPerPage;
		}
	}

	private int pageStart() {
		// Offset of the first character on the current page, or 0 when the chapter produced no
		// lines.
		return lines.isEmpty() ? 0 : lines.get(page * linesPerPage)[0];
	}

	/** 按当前字体大小重新排版，停在原来的位置 */
	public void reInit() {
		// Lays the text out again with the current font size and lands on the page that holds the
		// old page's first character, so the reader keeps their place.
		layout(pageStart());
	}

	public boolean prePage() {
		if (page == 0) {
			return false;
		}
		page--;
		return true;
	}

	public boolean nextPage() {
		// There is no next page when it would start at or past the last line.
		if ((page + 1) * linesPerPage >= lines.size()) {
			return false;
		}
		page++;
		return true;
	}

	/** @param background 1 到 3 */
	public void setBackground(int background) {
		this.background = background;
	}

	public void draw(Canvas canvas) {
		int size = config.getFont_size();
		// background is 1-based, and values outside 1 to 3 throw from the color arrays.
		canvas.drawColor(BACKGROUNDS[background - 1]);
		paint.setColor(TEXT_COLORS[background - 1]);
		paint.setTextSize(size);
		int y = MARGIN + size;
		int last = Math.min(lines.size(), (page + 1) * linesPerPage);
		for (int i = page * linesPerPage; i < last; i++) {
			// drawText with start and end draws just that slice of the content, so no substrings
			// are copied.
			canvas.drawText(chapter.getContent(), lines.get(i)[0], lines.get(i)[1],
					MARGIN, y, paint);
			y += size * 3 / 2;
		}
		// Footer text uses a fixed size of 20, independent of the reading font size.
		paint.setTextSize(20);
		// Ceiling division: 33 lines at 16 a page give (33+15)/16 = 3 pages, and an empty chapter
		// still shows 1/1.
		int pages = Math.max(1, (lines.size() + linesPerPage - 1) / linesPerPage);
		canvas.drawText(chapter.getTitle(), MARGIN, height - MARGIN, paint);
		String number = (page + 1) + "/" + pages;
		canvas.drawText(number, width - MARGIN - paint.measureText(number),
				height - MARGIN, paint);
	}

	/** 在当前页的开头添加书签 */
	public void setBookmark() {
		String content = chapter.getContent();
		Bookmark bookmark = new Bookmark();
		bookmark.book_id = chapter.getBook_id();
		bookmark.chapter_id = chapter.getChapter_id();
		bookmark.title = chapter.getTitle();
		bookmark.position = pageStart();
		// The saved snippet is the page's first 20 characters, or fewer where the chapter ends
		// sooner.
		bookmark.text = content.substring(bookmark.position,
				Math.min(content.length(), bookmark.position + 20));
		KJDB.create(context, "bookmark").save(bookmark);
		ToastShow.shortMessage(context, "书签添加成功");
	}
}
