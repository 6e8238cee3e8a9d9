// Stand-in for the KJFrame library (no registry reached here serves it): written from this app's calls.
package org.kymjs.kjframe;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/** Loads an image from its address off the main thread and sets it on the view. */
public class KJBitmap {

    public void display(final ImageView imageView, final String url) {
        new Thread() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    // the view keeps what it shows
                }
            }
        }.start();
    }
}
