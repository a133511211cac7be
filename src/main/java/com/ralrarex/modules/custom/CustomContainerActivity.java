/*
 * Embeds GroupTabActivity inside this ActivityGroup through a LocalActivityManager and shows that
 * child's window view in the container. The manager is told of each lifecycle step. While resumed,
 * a broadcast receiver registered for FILTER calls show to swap the container contents. The resume
 * and pause handlers also start and stop shake detection and sound loading. The static mContext
 * and currentActivity fields are shared with other screens: GroupActivity uses mContext as its
 * dialog owner, and onKeyDown reads currentActivity to decide what Back does.
 */
package com.ralrarex.modules.custom;

import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.ralrarex.R;
import com.ralrarex.api.StatisticsAPI;
import com.ralrarex.common.GlobalSoundPool;
import com.ralrarex.common.ShakeDetector;

import java.util.HashMap;
import java.util.Map;

public class CustomContainerActivity extends ActivityGroup implements View.OnClickListener {

    public static final int INDEX_MAIN = 0;
    public static final int INDEX_SINGLE = 1;
    public static final int INDEX_GROUP = 2;
    public static final String FILTER = "CustomContainerActivity";
    public static final String EXTRA_INDEX = "extra_index";
    public static final String EXTRA_SELECTION = "extra_selection";
    /**
     * Created once per activity. It is registered in onResume and unregistered in onPause, so
     * broadcasts switch the view only while this screen is in the foreground.
     */
    private MyReceiver mReceiver = new MyReceiver();
    private LocalActivityManager mLocalActivityManager;


    private ImageButton mBtnBack;
    private LinearLayout mContainer;
    private View childTab;
    private View childSingle;
    private View childGroup;
    public static int currentTab = 1;
    public static final int TAB_SINGLE = 1;
    public static final int TAB_GROUP = 2;

    /**
     * Set to this activity in onCreate and read elsewhere as a shared Context.
     */
    public static Context mContext;

    /**
     * Makes the hosted child view fill the container in both directions.
     */
    private LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

    public static Map<String, Context> contexts = new HashMap<String, Context>();

    /**
     * A value of -1 means no child screen is current. When it is ACTIVITY_SINGLE or
     * ACTIVITY_GROUP, Back returns to the main view instead of leaving.
     */
    public static int currentActivity = -1;
    public static final int ACTIVITY_SINGLE = 1;
    public static final int ACTIVITY_GROUP = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_container);

        // Passing true puts the manager in single mode, so only one embedded activity is resumed
        // at a time.
        mLocalActivityManager = new LocalActivityManager(this, true);
        // Lets embedded activities restore from the saved state bundle before any are started.
        mLocalActivityManager.dispatchCreate(savedInstanceState);
        mContext = this;

        mContainer = (LinearLayout) findViewById(R.id.container);
        mBtnBack = (ImageButton) findViewById(R.id.btn_title_left);
        mBtnBack.setBackgroundResource(R.drawable.selector_title_back);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = contexts.get("SingleCustomResultActivity");
                // Clearing the marker means the next Back press takes the leaving branch of
                // onKeyDown.
                currentActivity = -1;
                show(INDEX_MAIN, null);
            }
        });

        Intent ti = new Intent(this, GroupTabActivity.class);
        // Starts the child under the id "main" and keeps its decor view, so show can re-add the
        // same view each time.
        childTab = mLocalActivityManager.startActivity("main", ti).getDecorView();
        childTab.setVisibility(View.VISIBLE);
        childTab.setFocusableInTouchMode(true);

        show(INDEX_MAIN, null);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("zkai", "custom container onKeyDown");

        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first unwinds a child screen and consumes the key. Only when no child is marked
            // does it leave the screen.
            if (currentActivity == ACTIVITY_GROUP || currentActivity == ACTIVITY_SINGLE) {
                currentActivity = -1;
                show(INDEX_MAIN, null);
                handled = true;
            }  else {
                // Shake listeners are cleared and the package is restarted before normal Back
                // handling runs.
                ShakeDetector.getInstance(this).clearAll();
                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                am.restartPackage(getPackageName());
                handled = super.onKeyDown(keyCode, event);
            }
        }

        return handled;
    }


    private void show(int index, String selection) {
        // The container is emptied first, so an index other than INDEX_MAIN leaves it with no
        // view.
        mContainer.removeAllViews();
        switch (index) {
            case INDEX_MAIN:
                mContainer.addView(childTab, params);
                // The main view is the top level, so the back button is hidden there.
                mBtnBack.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        StatisticsAPI.postStatistics(this, 1, "dz");
        // Resume is forwarded to the embedded activities before the receiver is registered.
        mLocalActivityManager.dispatchResume();
        IntentFilter iF = new IntentFilter(FILTER);
        registerReceiver(mReceiver, iF);

        ShakeDetector.getInstance(this).reRegisterAll();

        Log.i("zkai", "onResume in CustomContainer");
        // Shake listeners are registered again and then cleared, and the sounds are loaded again
        // for this screen.
        ShakeDetector.getInstance(this).clear();
        GlobalSoundPool.getInstance(this).loadSounds(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // False tells the embedded activities that this pause is not a finish.
        mLocalActivityManager.dispatchPause(false);
        unregisterReceiver(mReceiver);
        // Releases shake listeners and sounds so they are not held while the screen is in the
        // background.
        ShakeDetector.getInstance(this).unregisteAll();
        Log.i("zkai", "onPause in CustomContainer");
        GlobalSoundPool.getInstance(this).unloadSounds();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // True marks the embedded activities as finishing, so they are torn down for good.
        mLocalActivityManager.dispatchDestroy(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mLocalActivityManager.dispatchStop();
    }

    /**
     * Switches the container on broadcasts with action FILTER. A missing EXTRA_INDEX reads as
     * INDEX_MAIN.
     */
    public final class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int index = intent.getIntExtra(EXTRA_INDEX, INDEX_MAIN);

            String selection = intent.getStringExtra(EXTRA_SELECTION);

            show(index, selection);
        }

    }

    @Override
    public void onClick(View v) {
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });

    }
}
