package com.solbeno.lovebook;

import android.content.Intent;

import com.solbeno.lovebook.activity.BaseActivity;
import com.solbeno.lovebook.constants.Constants;
import com.sun.net.httpserver.HttpServer;

import novelsite.NovelSite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part of a start: runs the stub novel site, points the app at it, launches BaseActivity
 * as Android's launcher would, lets the first load finish and prints the texts on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        HttpServer site = NovelSite.start(0);
        Constants.SERVER = "http://127.0.0.1:" + site.getAddress().getPort() + "/";
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class, launch).setup().get();
        AppTestBase.finishTasks();
        System.out.println("==== screen ====");
        for (String text : AppTestBase.texts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
        site.stop(0);
    }
}
