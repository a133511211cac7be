/*
 * Shows one swipeable page for each groupmenu row whose groupmainpic equals the EXTRA_GROUP_ID
 * extra. queryData loads the rows into mList, and initUi then inflates a page per item in a
 * MyViewFliper. A PageIndicator follows the current page through callback. fillViewWithItem fills
 * each page with a name, a main picture, a cookware picture, ingredient rows and numbered steps,
 * reading images from assets. The asset paths come from genPicPath, which depends on groupDir
 * being set earlier in the same fill. The title button and the Back key both finish with
 * RESULT_CANCELED.
 */
package com.ralrarex.modules.custom;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrarex.R;
import com.ralrarex.base.BaseActivity;
import com.ralrarex.common.utils.StringUtils;
import com.ralrarex.common.widget.MyViewFliper;
import com.ralrarex.common.widget.PageIndicator;
import com.ralrarex.modle.DBObjectUtils;
import com.ralrarex.modle.DbHelper;
import com.ralrarex.modle.GroupCuisine;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

public class GroupDetailActivity extends BaseActivity implements MyViewFliper.ScrollToScreenCallback {
    private MyViewFliper mFliper;
    private PageIndicator mIndicator;
    private List<GroupCuisine> mList = new LinkedList<GroupCuisine>();
    public static final String EXTRA_GROUP_ID = "extra_group_id";
    public static final String EXTRA_PAGE_INDEX = "extra_page_index";
    private String groupId;
    private String groupDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_detail);

        groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);

        // With no group id nothing is loaded and the flipper stays null, which the delayed handler
        // checks for.
        if (!StringUtils.isEmpty(groupId)) {
            queryData();
            initTitle();
            initUi();
        }

        // Posts the jump to EXTRA_PAGE_INDEX (default 0) for 30 ms later instead of calling
        // setToScreen directly, so it runs after onCreate has returned. Without a group id there
        // is no flipper to move.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int index = getIntent().getIntExtra(EXTRA_PAGE_INDEX, 0);

                if (mFliper != null) {
                    mFliper.setToScreen(index);
                }

            }
        }.sendEmptyMessageDelayed(0, 30);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("zkai", "onNewIntent");
    }

    private void initUi() {
        mFliper = (MyViewFliper) findViewById(R.id.content_fliper);
        mFliper.setScrollToScreenCallback(this);
        mIndicator = (PageIndicator) findViewById(R.id.indicator);
        // The indicator gets one dot per loaded item, and the first page is marked.
        mIndicator.setCount(mList.size());
        mIndicator.generatePageControl(0);

        for (GroupCuisine item : mList) {
            final View v = View.inflate(this, R.layout.layout_group_detail_view, null);

            fillViewWithItem(v, item);

            // Touches on the page's scroll view are also passed to the flipper, so horizontal
            // swipes can change pages. Returning false lets the scroll view still scroll on its
            // own.
            v.findViewById(R.id.scroll_view).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    mFliper.onTouchEvent(event);
                    return false;
                }
            });

            v.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

            mFliper.addView(v);

        }
    }

    private void queryData() {
        SQLiteDatabase db = DbHelper.getDatabase(this);

        String selection = "groupmainpic = ?";
        String[] selectionArgs = new String[]{groupId};
        // A null column list selects every column, so the mapping to GroupCuisine has every field
        // available.
        String[] columns = null;

        // The group id is bound through the ? placeholder instead of being joined into the clause
        // text.
        Cursor cur = db.query("groupmenu", columns, selection, selectionArgs, null, null, null);

        if (cur != null) {
            if (cur.moveToFirst()) {
                while (!cur.isAfterLast()) {
                    // Maps the current row into a GroupCuisine, and the rows are collected in
                    // query order.
                    mList.add((GroupCuisine) DBObjectUtils.cursorToObject(cur, GroupCuisine.class));

                    cur.moveToNext();
                }
            }

            cur.close();
        }

        db.close();

    }

    private void initTitle() {
        View view = getTitleLeftButton();
        if (view != null) {
            ImageButton btn = (ImageButton) view;
            btn.setBackgroundResource(R.drawable.selector_title_back);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
        }
    }

    /**
     * Called by the flipper when it settles on a page, and moves the indicator to that page.
     */
    @Override
    public void callback(int currentIndex) {
        mIndicator.generatePageControl(currentIndex);
    }

    private void fillViewWithItem(View v, GroupCuisine item) {
        if (item != null) {
            if (!StringUtils.isEmpty(item.groupmainpic)) {
                if (item.groupmainpic.length() > 2) {
                    // Drops the last two characters, so "A0103" gives "A01". Every loaded row has
                    // groupmainpic equal to groupId, so each page sets the same value before its
                    // pictures are resolved.
                    groupDir = item.groupmainpic.substring(0, item.groupmainpic.length() - 2);
                }
            }

            String mainPic = genPicPath(item.singlemainpicname);
            if (!StringUtils.isEmpty(mainPic)) {
                Bitmap pic = null;
                try {
                    InputStream is = getAssets().open(mainPic);
                    // If the asset cannot be opened, pic stays null and the image view is given a
                    // null bitmap.
                    pic = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (IOException e) {
                }
                ((ImageView) v.findViewById(R.id.iv_main_pic)).setImageBitmap(pic);
            }

            TextView tv = (TextView) v.findViewById(R.id.tv_name);
            String name = StringUtils.trim(item.name);
            tv.setText(name);

            // A name of 9 or more characters uses 12sp, 7 or 8 characters use 16sp, and shorter
            // names keep the size set by the layout.
            if (name.length() > 8) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            } else if (name.length() > 6) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }

            String cookerPic = genPicPath(item.panpicname);
            if (!StringUtils.isEmpty(cookerPic)) {
                Bitmap pic = null;
                try {
                    InputStream is = getAssets().open(cookerPic);
                    pic = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (IOException e) {
                }
                ((ImageView) v.findViewById(R.id.iv_cooker_pic)).setImageBitmap(pic);
            }

            ((TextView) v.findViewById(R.id.tv_cooker_name)).setText(StringUtils.trim(item.recommendpan));

            if (!StringUtils.isEmpty(item.material)) {

                LinearLayout zhuliao = (LinearLayout) v.findViewById(R.id.row_zhuliao);
                LinearLayout fuliao = (LinearLayout) v.findViewById(R.id.row_fuliao);
                LinearLayout peiliao = (LinearLayout) v.findViewById(R.id.row_peiliao);


                // The first three '&'-separated fields fill the three rows in order, and an empty
                // field hides its row. String.split drops trailing empty fields, so "a&b&" gives
                // two parts and all three rows are hidden.
                String[] mat = item.material.split("&");
                if (mat != null && mat.length != 0 && mat.length >= 3) {
                    if (StringUtils.isEmpty(mat[0])) {
                        zhuliao.setVisibility(View.GONE);
                    } else {
                        ((TextView) v.findViewById(R.id.tv_zhuliao)).setText(StringUtils.trim(mat[0]));
                    }

                    if (StringUtils.isEmpty(mat[1])) {
                        fuliao.setVisibility(View.GONE);
                    } else {
                        ((TextView) v.findViewById(R.id.tv_fuliao)).setText(StringUtils.trim(mat[1]));
                    }

                    if (StringUtils.isEmpty(mat[2])) {
                        peiliao.setVisibility(View.GONE);
                    } else {
                        ((TextView) v.findViewById(R.id.tv_peiliao)).setText(StringUtils.trim(mat[2]));
                    }
                } else {
                    // Fewer than three fields hides all three rows.
                    zhuliao.setVisibility(View.GONE);
                    fuliao.setVisibility(View.GONE);
                    peiliao.setVisibility(View.GONE);
                }
            }

            if (!StringUtils.isEmpty(item.step) && !StringUtils.isEmpty(item.steppicname)) {

                LinearLayout container = (LinearLayout) v.findViewById(R.id.layout_steps);

                String[] steps = item.step.split("&");
                // Step pictures are '/'-separated and matched to steps by index. Pictures beyond
                // the number of steps are ignored.
                String[] stepPics = item.steppicname.split("/");
                if (steps != null && stepPics != null) {
                    for (int i = 0; i < steps.length; i++) {
                        View view = View.inflate(this, R.layout.layout_step_view, null);
                        TextView order = (TextView) view.findViewById(R.id.tv_order);
                        TextView text = (TextView) view.findViewById(R.id.tv_step);
                        // Steps are numbered from 1.
                        order.setText((i + 1) + ".");
                        text.setText("       " + steps[i].trim());
                        ImageView iv = (ImageView) view.findViewById(R.id.iv_step);
                        // A step gets a picture only if a name exists at its index and that name
                        // is neither empty nor "0". Otherwise its image view is hidden.
                        if (stepPics.length > i && (!StringUtils.isEmpty(stepPics[i]) && !"0".equals(stepPics[i]))) {
                            String stepPic = genPicPath(stepPics[i]);
                            Bitmap pic = null;

                            try {
                                InputStream is = getAssets().open(stepPic);
                                pic = BitmapFactory.decodeStream(is);
                                is.close();
                            } catch (IOException e) {
                            }

                            iv.setImageBitmap(pic);
                        } else {
                            iv.setVisibility(View.GONE);
                        }

                        container.addView(view);
                    }
                }

            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here, and the screen finishes with the same cancelled result as
        // the title button.
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            setResult(RESULT_CANCELED);
            finish();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    private String genPicPath(String value) {
        String s = null;

        if (!StringUtils.isEmpty(value)) {
            // Any value of two characters or fewer gives null, and callers skip the image.
            // Example: "A0105" gives dir "A0" and the path QueenCooker/<groupDir>/A0/A0105.png.
            if (value.length() > 2) {
                String dir = value.substring(0, value.length() - 2);
                s = "QueenCooker" + File.separator + groupDir + File.separator + dir + File.separator + value + ".png";
            }
        }

        return s;
    }
}
