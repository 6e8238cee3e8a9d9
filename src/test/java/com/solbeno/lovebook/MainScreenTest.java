/*
 * Tests the main screen: the tab that a first or later launch opens, switching tabs, and the exit
 * question on back. It also checks the shelf and me tabs, filled from books opened earlier in the
 * test. Launches within one test share stored state, which is why a second launchMain behaves
 * differently from the first.
 */
package com.solbeno.lovebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solbeno.lovebook.activity.BaseActivity;
import com.solbeno.lovebook.activity.BookListActivity;
import com.solbeno.lovebook.bean.Book;
import com.solbeno.lovebook.fragment.ClassifyFragment;
import com.solbeno.lovebook.fragment.HomeFragment;
import com.solbeno.lovebook.fragment.ShelfFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainScreenTest extends AppTestBase {

    /**
     * A plain MAIN intent, without the launcher category that Start adds.
     */
    static BaseActivity launchMain() throws InterruptedException {
        return launch(BaseActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    private static void tab(BaseActivity main, int id) throws InterruptedException {
        main.findViewById(id).performClick();
        finishTasks();
    }

    @Test
    public void firstLaunchShowsSearchLaterOnesTheShelfAndTabsSwitch() throws Exception {
        BaseActivity main = launchMain();
        assertTrue(((RadioButton) main.findViewById(R.id.radiobtn_base_search)).isChecked());
        // The first launch starts on the search tab; the next launch in the same test opens the
        // shelf.
        assertTrue(shown(main) instanceof ClassifyFragment);
        main = launchMain();
        assertTrue(shown(main) instanceof ShelfFragment);
        tab(main, R.id.radiobtn_base_me);
        assertTrue(shown(main) instanceof HomeFragment);
        tab(main, R.id.radiobtn_base_search);
        assertTrue(shown(main) instanceof ClassifyFragment);
        tab(main, R.id.radiobtn_base_shelf);
        assertTrue(shown(main) instanceof ShelfFragment);
    }

    @Test
    public void backAsksBeforeClosing() throws Exception {
        BaseActivity main = launchMain();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否确定退出？", shadowOf(dialog).getMessage());
        // The negative button dismisses the dialog and keeps the activity; the neutral button
        // closes it.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        finishTasks();
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        finishTasks();
        assertTrue(main.isFinishing());
    }

    @Test
    public void shelfListsTheAddedBooksAndOpensThem() throws Exception {
        // The first launch is thrown away, so the second counts as a later launch and opens the
        // shelf.
        launchMain();
        BaseActivity main = launchMain();
        ListView shelf = main.findViewById(R.id.listview_shelf);
        assertEquals(0, shelf.getAdapter().getCount());
        openBook("灵泉记").findViewById(R.id.btn_chapterlist_addshelf).performClick();
        tab(main, R.id.radiobtn_base_shelf);
        // After the tab switch, the list is looked up again through the shown fragment, and it now
        // holds the added book.
        shelf = shown(main).getView().findViewById(R.id.listview_shelf);
        assertEquals(1, shelf.getAdapter().getCount());
        // Discards a queued intent, so the next started() belongs to the row click.
        started();
        shelf.performItemClick(null, 0, 0);
        Book opened = (Book) started().getSerializableExtra("book");
        assertEquals("灵泉记", opened.getBook_name());
    }

    @Test
    public void meListsTheBookBeingReadAndTheDownloadedBooks() throws Exception {
        BookListActivity book = openBook("青云剑歌");
        ((ListView) book.findViewById(R.id.listview_booklist)).performItemClick(null, 2, 0);
        // The read button starts the chapter download, and the me tab then lists the book as
        // downloaded.
        book.findViewById(R.id.btn_chapterlist_read).performClick();
        finishTasks();
        BaseActivity main = launchMain();
        tab(main, R.id.radiobtn_base_me);
        HomeFragment me = (HomeFragment) shown(main);
        TextView reading = me.getView().findViewById(R.id.textview_home_reading);
        assertEquals("正在阅读：青云剑歌  第一章 山村少年", reading.getText().toString());
        ListView downloads = me.getView().findViewById(R.id.listview_home_download);
        assertEquals(1, downloads.getAdapter().getCount());
        // Drains every queued intent, so the two checks below see only the intents their own
        // clicks start.
        while (started() != null) {
        }
        reading.performClick();
        assertEquals("青云剑歌", ((Book) started().getSerializableExtra("book")).getBook_name());
        downloads.performItemClick(null, 0, 0);
        assertEquals("青云剑歌", ((Book) started().getSerializableExtra("book")).getBook_name());
    }
}
