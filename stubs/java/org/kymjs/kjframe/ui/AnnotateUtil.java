// Stand-in for the KJFrame library (no registry reached here serves it): written from this app's calls.
package org.kymjs.kjframe.ui;

import android.view.View;

import java.lang.reflect.Field;

/** Fills the @BindView fields of an activity or fragment from a view tree. */
public class AnnotateUtil {

    public static void initBindView(Object target, View root, View.OnClickListener clicks) {
        for (Field field : target.getClass().getDeclaredFields()) {
            BindView bind = field.getAnnotation(BindView.class);
            if (bind == null) {
                continue;
            }
            View view = root.findViewById(bind.id());
            try {
                field.setAccessible(true);
                field.set(target, view);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            if (bind.click() && view != null) {
                view.setOnClickListener(clicks);
            }
        }
    }
}
