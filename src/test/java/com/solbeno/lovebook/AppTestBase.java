package com.solbeno.lovebook;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solbeno.lovebook.constants.Constants;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;

import novelsite.NovelSite;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Starts the stub site for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected HttpServer site;

    @Before
    public void startSite() throws Exception {
        site = NovelSite.start(0);
        Constants.SERVER = "http://127.0.0.1:" + site.getAddress().getPort() + "/";
    }

    @After
    public void stopSite() {
        site.stop(0);
    }

    /** Runs the main looper until every ThreadWithProgressDialog task has finished. */
    public static void finishTasks() throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = false;
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                busy |= dialog instanceof ProgressDialog && dialog.isShowing();
            }
            if (!busy) {
                return;
            }
            Thread.sleep(10);
        }
        fail("tasks did not finish");
    }

    /** The texts of the shown TextViews below a view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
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
