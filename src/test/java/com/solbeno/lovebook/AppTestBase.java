/*
 * Gives every Robolectric test its own stub novel site on a free port and points the app's server
 * address at it before the test body runs. The static helpers launch activities and simulate list
 * gestures and clicks, then call finishTasks. finishTasks keeps running the main looper until no
 * loading dialog is shown, so assertions see the loaded rows. started and latestPopup read what
 * the app queued or popped up.
 */
package com.solbeno.lovebook;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.solbeno.lovebook.activity.BookListActivity;
import com.solbeno.lovebook.bean.Book;
import com.solbeno.lovebook.constants.Constants;
import com.solbeno.lovebook.interfaces.GetBooksList;
import com.solbeno.lovebook.view.XListView;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import novelsite.NovelSite;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Starts the stub site for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected HttpServer site;

    @Before
    public void startSite() throws Exception {
        // Port 0 lets the system pick a free port, so the real port is read back from the server
        // address.
        site = NovelSite.start(0);
        // A test that stops the site and calls startSite again gets a new port, and this line
        // points the app at it.
        Constants.SERVER = "http://127.0.0.1:" + site.getAddress().getPort() + "/";
    }

    @After
    public void stopSite() {
        site.stop(0);
    }

    public static <T extends Activity> T launch(Class<T> activity, Intent intent)
            throws InterruptedException {
        // setup() takes the activity through create, start, resume and becoming visible, and
        // finishTasks then waits out its first load.
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        finishTasks();
        return started;
    }

    /** The next activity that the app started, or null. */
    public static Intent started() {
        // Each call removes the intent it returns from the queue, so one call discards a stale
        // intent before a click.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static android.widget.PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A book of the site, found by its name. */
    public static Book book(String name) {
        // Searches the running site by name and takes the first hit; a name with no match makes
        // get(0) throw.
        return new GetBooksList().getJsonDataByContent(0, 1, name).get(0);
    }

    public static BookListActivity openBook(String name) throws InterruptedException {
        return launch(BookListActivity.class, new Intent().putExtra("book", book(name)));
    }

    /** The fragment that the activity shows in its content frame. */
    public static Fragment shown(FragmentActivity activity) {
        // Returns the first added, non-hidden fragment in the manager's list order; entries may be
        // null, hence the check.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isAdded() && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    /** The rows of an XListView, without its header and footer rows. */
    public static ListAdapter rows(XListView list) {
        // The cast holds only while the list has header or footer views; the wrapped adapter
        // counts data rows alone.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    public static void loadMore(XListView list) throws InterruptedException {
        ListAdapter all = list.getAdapter();
        // The last position of the full adapter is the footer row, and clicking it asks the list
        // for its next page.
        all.getView(all.getCount() - 1, null, list).performClick();
        finishTasks();
    }

    public static void pullDown(XListView list) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        // Down at y=10, a move to y=400 and up form a 390-pixel downward drag, which the tests use
        // to refresh a list.
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 400, 0));
        finishTasks();
    }

    /** Runs the main looper until every ThreadWithProgressDialog task has finished. */
    public static void finishTasks() throws InterruptedException {
        // At most 1000 rounds with a 10 ms sleep, about ten seconds, before the test fails.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = false;
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Any shown ProgressDialog counts as a running task, whichever code opened it.
                busy |= dialog instanceof ProgressDialog && dialog.isShowing();
            }
            if (!busy) {
                return;
            }
            Thread.sleep(10);
        }
        fail("tasks did not finish");
    }

    /** Runs the main looper until the condition holds, as a background job finishes. */
    public static void waitFor(java.util.function.BooleanSupplier condition)
            throws InterruptedException {
        // Gives up silently after 500 rounds, so callers assert the condition again afterwards.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            finishTasks();
        }
    }

    /** The texts of the shown TextViews below a view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Hidden views and empty texts are skipped; children are visited depth-first in child
        // order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
