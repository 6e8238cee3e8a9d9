/*
 * Drives one book's chapter-list screen against the stub site, covering its header, chapter
 * paging, the shelf button and offline download of every chapter. Each test opens the book through
 * openBook, which needs the site running.
 */
package com.solbeno.lovebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;

import com.solbeno.lovebook.activity.BookListActivity;
import com.solbeno.lovebook.activity.ViewBookActivity;
import com.solbeno.lovebook.bean.Book;
import com.solbeno.lovebook.bean.Chapter;
import com.solbeno.lovebook.view.XListView;

import java.io.File;

import org.junit.Test;
import org.kymjs.kjframe.KJDB;
import org.robolectric.shadows.ShadowToast;

public class BookListTest extends AppTestBase {

    /**
     * Clicks a button on the screen and waits for any loading it starts.
     */
    private static void press(BookListActivity book, int button) throws InterruptedException {
        book.findViewById(button).performClick();
        finishTasks();
    }

    @Test
    public void headerShowsTheBookAndChaptersLoadTenAtATime() throws Exception {
        BookListActivity book = openBook("青云剑歌");
        assertTrue(texts(book.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                "青云剑歌", "作者 : 林远山", "人气 : 9800", "　　少年在山中拾得一柄旧剑，从此踏上求道之路。")));
        ImageView cover = book.findViewById(R.id.imageview_chapter_list_bookimg);
        waitFor(() -> cover.getDrawable() != null);
        assertNotNull(cover.getDrawable());
        XListView chapters = book.findViewById(R.id.listview_booklist);
        // A page holds ten chapters and the book has twelve, so one more load shows all of them
        // and a pull-down goes back to the first page.
        assertEquals(10, rows(chapters).getCount());
        loadMore(chapters);
        assertEquals(12, rows(chapters).getCount());
        pullDown(chapters);
        assertEquals(10, rows(chapters).getCount());
        press(book, R.id.btn_activity_back);
        assertTrue(book.isFinishing());
    }

    @Test
    public void addingToTheShelfSavesTheBookOnce() throws Exception {
        BookListActivity book = openBook("青云剑歌");
        press(book, R.id.btn_chapterlist_addshelf);
        assertEquals("加入书架成功", ShadowToast.getTextOfLatestToast());
        press(book, R.id.btn_chapterlist_addshelf);
        assertEquals("已加入书架", ShadowToast.getTextOfLatestToast());
        // Two presses leave exactly one row marked shelf, so the second press stores no duplicate.
        assertEquals(1, KJDB.create(book, "Book")
                .findAllByWhere(Book.class, "book_property='shelf'").size());
    }

    @Test
    public void readingQueuesEveryChapterOfflineAndTheKeptChaptersOpenWithTheSiteDown()
            throws Exception {
        BookListActivity book = openBook("青云剑歌");
        XListView chapters = book.findViewById(R.id.listview_booklist);
        // With the site down, the first read press only shows a toast.
        site.stop(0);
        press(book, R.id.btn_chapterlist_read);
        assertEquals("无法获取小说章节", ShadowToast.getTextOfLatestToast());
        // startSite brings up a new site and points Constants.SERVER at its new port.
        startSite();
        loadMore(chapters);
        press(book, R.id.btn_chapterlist_read);
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        File kept = new File(book.getFilesDir(), "book_1");
        // Downloads finish off the main thread, so waitFor keeps the looper going until the book's
        // folder holds one file per chapter.
        waitFor(() -> kept.list() != null && kept.list().length == 12);
        assertEquals(12, kept.list().length);
        press(book, R.id.btn_chapterlist_read);
        assertEquals("已加入离线下载列表", ShadowToast.getTextOfLatestToast());
        site.stop(0);
        // Position 2 is the first chapter, so position 13 is the twelfth; with the site down, it
        // opens from the kept file.
        chapters.performItemClick(null, 13, 0);
        Intent read = started();
        assertEquals("第十二章 新生", ((Chapter) read.getSerializableExtra("chapter")).getTitle());
        assertFalse(launch(ViewBookActivity.class, read).isFinishing());
    }
}
