/*
 * Launches the main screen the way a launcher tap does, once AppTestBase has started the stub
 * site, and prints every visible non-empty text after loading ends.
 */
package com.solbeno.lovebook;

import android.content.Intent;

import com.solbeno.lovebook.activity.BaseActivity;

import org.junit.Test;

/**
 * The host's part of a start: runs the stub novel site, points the app at it (both in AppTestBase),
 * launches BaseActivity as Android's launcher would, lets the first load finish and prints the
 * texts on the screen.
 */
public class Start extends AppTestBase {

    @Test
    public void start() throws Exception {
        // MAIN with the LAUNCHER category matches a home-screen launch.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        BaseActivity activity = launch(BaseActivity.class, launch);
        System.out.println("==== screen ====");
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
    }
}
