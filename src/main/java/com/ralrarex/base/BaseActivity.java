/*
 * Gives subclasses a shared title bar. Each button getter looks up its view by id, makes it
 * visible if found and returns it, or null when the layout lacks it. setContentView must run
 * first.
 */
package com.ralrarex.base;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ralrarex.R;

public class BaseActivity extends Activity {

    /**
     * Runtime class name, so each subclass logs under its own name.
     */
    protected final String LOG_TAG = getClass().getSimpleName();


    protected View getTitleLeftButton() {
        View bt = findViewById(R.id.btn_title_left);
        if (bt != null) {
            bt.setVisibility(View.VISIBLE);
        }

        return bt;
    }

    protected View getTitleRightButton() {
        View bt = findViewById(R.id.btn_title_right);
        if (bt != null) {
            bt.setVisibility(View.VISIBLE);
        }

        return bt;
    }

    protected View getTitleRightButton2() {
        View bt = findViewById(R.id.btn_title_right2);
        if (bt != null) {
            bt.setVisibility(View.VISIBLE);
        }

        return bt;
    }

    protected void setTitleText(String text) {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        // Requires tv_title in the layout; a null lookup throws here.
        tvTitle.setText(text);
    }

}
