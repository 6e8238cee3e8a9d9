// Stand-in for the KJFrame library (no registry reached here serves it): written from this app's calls.
package org.kymjs.kjframe;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.kymjs.kjframe.ui.AnnotateUtil;

/** onCreate runs setRootView, binds the @BindView fields, then initData and initWidget. */
public abstract class KJActivity extends FragmentActivity implements View.OnClickListener {

    public abstract void setRootView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRootView();
        AnnotateUtil.initBindView(this, getWindow().getDecorView(), this);
        initData();
        initWidget();
    }

    public void initData() {
    }

    public void initWidget() {
    }

    public void widgetClick(View v) {
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }
}
