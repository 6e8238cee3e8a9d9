/*
 * Drives the reading screen for chapters of book 1 on the stub site: page turns, the menu, font
 * size and brightness, backgrounds, sharing, the chapter list and bookmarks. The reader's place is
 * read by adding a bookmark and taking the newest stored one, so positions are offsets the reader
 * itself records. Touches, keys and menu clicks each end with the looper drained.
 */
package com.solbeno.lovebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.solbeno.lovebook.activity.BookListActivity;
import com.solbeno.lovebook.activity.ViewBookActivity;
import com.solbeno.lovebook.bean.Bookmark;
import com.solbeno.lovebook.bean.Chapter;
import com.solbeno.lovebook.interfaces.GetBooksList;

import java.util.List;

import org.junit.Test;
import org.kymjs.kjframe.KJDB;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ReaderTest extends AppTestBase {
    /**
     * Set by read and by the bookmark test; page, key, menu and mark all act on this activity.
     */
    private ViewBookActivity reader;

    private ViewBookActivity read(int chapter) throws InterruptedException {
        // Fetches all chapters of book 1 from the site and opens the given one, counting from 1.
        Chapter picked = new GetBooksList().getJsonDataByBookId(0, -1, 1).get(chapter - 1);
        reader = launch(ViewBookActivity.class, new Intent().putExtra("chapter", picked));
        return reader;
    }

    private View page() {
        // The first child of the content frame is the page view that takes touches and draws the
        // text.
        return ((ViewGroup) reader.findViewById(android.R.id.content)).getChildAt(0);
    }

    private void touch(float x) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        // A tap at x=10 turns back and one at x=300 turns forward, as the position checks show; y
        // stays at 100.
        page().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 100, 0));
        page().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 100, 0));
        finishTasks();
    }

    private void key(int code) throws InterruptedException {
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        finishTasks();
    }

    /** Opens the menu and returns the view of one of its buttons. */
    private View menu(int id) throws InterruptedException {
        key(KeyEvent.KEYCODE_MENU);
        // The menu key shows the popup, so the newest popup is the menu.
        return latestPopup().getContentView().findViewById(id);
    }

    private View tool(int button, int id) throws InterruptedException {
        menu(button).performClick();
        finishTasks();
        // The button opens a second popup, whose view holds the requested control.
        return latestPopup().getContentView().findViewById(id);
    }

    /** Adds a bookmark where the reader is and returns it. */
    private Bookmark mark() throws InterruptedException {
        menu(R.id.btn_activity_add_bookmark).performClick();
        // Back closes the menu that the bookmark button left open.
        key(KeyEvent.KEYCODE_BACK);
        List<Bookmark> marks = KJDB.create(reader, "bookmark").findAll(Bookmark.class);
        // The last stored row holds the place just recorded.
        return marks.get(marks.size() - 1);
    }

    /** The list that the latest dialog shows. */
    private static ListView dialogList() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Assumes the dialog's content frame holds only the list.
        return (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    private int pixel() {
        Bitmap shot = Bitmap.createBitmap(page().getWidth(), page().getHeight(), Bitmap.Config.ARGB_8888);
        page().draw(new Canvas(shot));
        // A pixel near the corner samples the background rather than text.
        return shot.getPixel(2, 2);
    }

    @Test
    public void pagesTurnBothWaysAndStopAtTheChaptersEnds() throws Exception {
        read(1);
        assertEquals(0, mark().position);
        touch(10);
        // Turning back from the first page leaves the place at 0.
        assertEquals(0, mark().position);
        touch(300);
        int second = mark().position;
        assertTrue(second > 0);
        touch(10);
        assertEquals(0, mark().position);
        // Thirty forward taps reach the chapter's last page, where one more tap changes nothing.
        for (int i = 0; i < 30; i++) {
            touch(300);
        }
        int last = mark().position;
        assertTrue(last > second);
        touch(300);
        assertEquals(last, mark().position);
    }

    @Test
    public void longPressOrMenuKeyOpensTheMenuBackClosesItThenLeaves() throws Exception {
        read(1);
        page().performLongClick();
        PopupWindow menu = latestPopup();
        assertTrue(menu.isShowing());
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(menu.isShowing());
        assertFalse(reader.isFinishing());
        key(KeyEvent.KEYCODE_MENU);
        assertTrue(menu.isShowing());
        key(KeyEvent.KEYCODE_BACK);
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(reader.isFinishing());
    }

    @Test
    public void fontSizeAndBrightnessChangeThePageAndAreKept() throws Exception {
        read(1);
        touch(300);
        int second = mark().position;
        ((SeekBar) tool(R.id.bookBtn1, R.id.seekBar1)).setProgress(0);
        ((SeekBar) latestPopup().getContentView().findViewById(R.id.seekBar2)).setProgress(2);
        assertEquals(0.2f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
        read(1);
        assertEquals(0.2f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
        touch(300);
        // After the font change one page turn moves further than before, so more text fits on a
        // page, and the relaunch kept the setting.
        assertTrue(mark().position > second);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theThreeBackgrounds() throws Exception {
        read(1);
        int[] buttons = {R.id.btn_reading_menu_color1, R.id.btn_reading_menu_color2,
                R.id.btn_reading_menu_color3};
        int[] colors = {0xf5ecd7, 0xc7e6c9, 0x303030};
        for (int i = 0; i < 3; i++) {
            tool(R.id.bookBtn1, buttons[i]).performClick();
            // Back closes the popup before the page is drawn and sampled.
            key(KeyEvent.KEYCODE_BACK);
            int shown = pixel();
            // the page bitmap is RGB 565, so each channel may be off by a few
            assertEquals(Color.red(colors[i]), Color.red(shown), 6);
            assertEquals(Color.green(colors[i]), Color.green(shown), 6);
            assertEquals(Color.blue(colors[i]), Color.blue(shown), 6);
        }
    }

    @Test
    public void shareSendsTheBooksLink() throws Exception {
        read(1);
        menu(R.id.bookBtn2).performClick();
        Intent chooser = started();
        // The share button starts a chooser that wraps the send intent, and the send intent
        // carries the book's page link as its text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://www.novelsite.example/index.php/Index/book/id/1.html",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aChapterPickedFromTheListIsShown() throws Exception {
        read(1);
        menu(R.id.bookBtn3).performClick();
        finishTasks();
        // Position 2 in the dialog list is the third chapter, and the reader opens it at its
        // start.
        dialogList().performItemClick(null, 2, 0);
        finishTasks();
        Bookmark mark = mark();
        assertEquals("第三章 试炼", mark.title);
        assertEquals(0, mark.position);
    }

    @Test
    public void aChapterThatCannotBeHadClosesTheReader() throws Exception {
        // The chapter is fetched while the site is up and is never downloaded, so with the site
        // down the reader cannot load it and finishes.
        Chapter second = new GetBooksList().getJsonDataByBookId(0, -1, 1).get(1);
        site.stop(0);
        assertTrue(launch(ViewBookActivity.class, new Intent().putExtra("chapter", second))
                .isFinishing());
    }

    @Test
    public void aBookmarkIsListedUnderMyBookmarksAndOpensTheReaderThere() throws Exception {
        BookListActivity book = openBook("青云剑歌");
        book.findViewById(R.id.btn_chapterlist_mark).performClick();
        finishTasks();
        // With no bookmarks yet, the mark button only shows a toast.
        assertEquals("还未添加任何书签", ShadowToast.getTextOfLatestToast());
        read(1);
        touch(300);
        int place = mark().position;
        book.findViewById(R.id.btn_chapterlist_mark).performClick();
        finishTasks();
        // Discards a queued intent, so the next started() is the one from the bookmark row.
        started();
        dialogList().performItemClick(null, 0, 0);
        Intent intent = started();
        // The intent carries the bookmark's position as index, and the relaunched reader opens
        // there.
        assertEquals(place, intent.getIntExtra("index", -1));
        reader = launch(ViewBookActivity.class, intent);
        assertEquals(place, mark().position);
    }
}
