/*
 * Shows one recipe record, loaded from the local "singlemenu" table by the id passed in EXTRA_ID,
 * and fills the screen with asset images, ingredients and numbered steps. onCreate must run
 * getRecord before initTitle, initUi, fillUiWithData and switchLayout, because each of them reads
 * mObj; if the id is missing or no row matches, setup stops and the views stay unfilled. A step
 * with a nonzero minute count gets a button that opens a countdown popup. While it runs, a Timer
 * posts a message to updateHandler once per second, which lowers the shared seconds field and,
 * once it goes below zero, stops through handleTimer and plays the loaded ring sound. Title
 * buttons toggle the favorite state and open a share popup, and the share results come back as
 * toasts through handleMessage.
 */
package com.ralrarex.modules.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mob.tools.utils.UIHandler;
import com.ralrarex.R;
import com.ralrarex.base.BaseActivity;
import com.ralrarex.common.Global;
import com.ralrarex.common.utils.FavGroupUtils;
import com.ralrarex.common.utils.FileUtils;
import com.ralrarex.common.utils.ScreenUtils;
import com.ralrarex.common.utils.ShareUtils;
import com.ralrarex.common.utils.StringUtils;
import com.ralrarex.modle.DBObjectUtils;
import com.ralrarex.modle.DbHelper;
import com.ralrarex.modle.Favor;
import com.ralrarex.modle.SingleCuisine;
import com.ralrarex.modules.product.CookwareActivity;
import com.ralrarex.modules.share.ShareActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

public class SingleDetailActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {

    /**
     * Intent extra key carrying the record id as a long; a missing value reads as -1, which
     * onCreate treats as invalid.
     */
    public static final String EXTRA_ID = "extra_id";
    private ImageButton mBtnTitleLeft;
    private ImageButton mBtnTitleRight;
    private ImageButton mBtnTitleRight2;
    private long mId;
    private ViewGroup mLayoutTop1;
    private ViewGroup mLayoutTop2;
    private ViewGroup mLayoutTop0;
    private ImageView mIvTop;
    private TextView mTvTop;

    /**
     * The timer popup is built once in initUi and only shown from onClick; the share popup is
     * built lazily on its first use in showSharePopup.
     */
    private PopupWindow mPopWindow;
    private PopupWindow mSharePopWindow;
    private TextView mTvTimeText1;
    private TextView mTvTimeText2;
    /**
     * A fresh Timer is created each time counting starts; it is cancelled on stop, on popup
     * dismiss and in onDestroy.
     */
    private Timer timer;
    /**
     * Remaining countdown in seconds, preset in onClick as minutes * 60 and lowered by one on each
     * tick in updateHandler.
     */
    private int seconds;
    /**
     * Per-step durations in minutes, parsed from steptimecount; index i belongs to step i, and 0
     * means that step has no timer button.
     */
    private int[] stepTimes;
    private SingleCuisine mObj;
    private SoundPool soundPool;
    private int soundId;
    /**
     * Read by the popup's touch listener, so that a tap on the popup closes it only while no
     * countdown is running.
     */
    private boolean isCounting = false;
    /**
     * Shared client; getInfoData cancels this activity's earlier requests on it before issuing a
     * new one.
     */
    AsyncHttpClient httpClient = new AsyncHttpClient();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_detail);
        
        // The SDK is set up before any share handler can run and is stopped again in onDestroy.
        ShareSDK.initSDK(getApplicationContext());
        
        // An early return here leaves soundPool, mObj and the popups null; onDestroy checks each
        // of these for null, so teardown still runs.
        mId = getIntent().getLongExtra(EXTRA_ID, -1);
        if (mId == -1) {// id is invalid.
            return;
        }
        // A maximum of one stream means at most one ring plays at a time; the sound is loaded up
        // front so ring() can play it by id.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundId = soundPool.load(this, R.raw.ring, 1);
        // Leaves mObj null when no row has this id, which the next check turns into an early exit.
        getRecord();

        if (mObj == null) {
            return;
        }
        // initTitle reads mObj.favor, so it must come after the null check; switchLayout runs last
        // so it can replace the top area after fillUiWithData.
        initTitle();
        initUi();
        fillUiWithData();
        switchLayout();
    }

    /**
     * For records with an id of 185 or above, hides layout_top1 and layout_top2 and shows
     * layout_top0 with a large picture and the name. The large picture uses the main picture path
     * with ".png" replaced by "_l.png". If genPicPath yields nothing, the two layouts stay hidden
     * and layout_top0 keeps its layout visibility.
     */
    private void switchLayout() {
        mLayoutTop0 = (ViewGroup)findViewById(R.id.layout_top0);
        mLayoutTop1 = (ViewGroup)findViewById(R.id.layout_top1);
        mLayoutTop2 = (ViewGroup)findViewById(R.id.layout_top2);
        mIvTop = (ImageView)findViewById(R.id.iv_top_pic);
        mTvTop = (TextView)findViewById(R.id.tv_top_name);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)mIvTop.getLayoutParams();
        params.width = ScreenUtils.getScreenWidth(this);
        // Keeps a 480:270 ratio to the screen width; a width of 1080 gives 1080 * 270 / 480 = 607
        // after integer division.
        params.height = ScreenUtils.getScreenWidth(this) * 270 / 480;
        mIvTop.setLayoutParams(params);
        
        if (mId >= 185) {
            mLayoutTop1.setVisibility(View.GONE);
            mLayoutTop2.setVisibility(View.GONE);
            
            String path = genPicPath(mObj.mainpicname);
            if (!StringUtils.isEmpty(path)) {
                path = path.replace(".png", "_l.png");
                
                Bitmap pic = null;
                // If the asset cannot be opened, pic stays null and the image view is cleared
                // rather than left showing an old bitmap.
                try {
                    InputStream is = getAssets().open(path);
                    pic = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (IOException e) {
                    Log.i("SingleDetail",  "get assets: " + e);
                }
                mIvTop.setImageBitmap(pic);
                
                mTvTop.setText(mObj.name);
                
                mLayoutTop0.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops further ticks from reaching updateHandler after the activity
        // is gone, and dismissing both popups detaches their windows from the finishing activity.
        super.onDestroy();

        ShareSDK.stopSDK(this);
        
        if (timer != null) {
            timer.cancel();
        }
        if (mPopWindow != null && mPopWindow.isShowing()) {
            mPopWindow.dismiss();
        }
        if (mSharePopWindow != null) {
            mSharePopWindow.dismiss();
        }
        if (soundPool != null) {
            soundPool.unload(soundId);
            soundPool.release();
        }
    }

    /**
     * Looks up the row whose _id equals mId, passed as a bound argument, and maps only the first
     * row to a SingleCuisine through DBObjectUtils. The cursor and the database are closed in both
     * the found and not-found cases.
     */
    private void getRecord() {
        SQLiteDatabase db = DbHelper.getDatabase(this);
        String selection = "_id = ?";
        String[] selectionArgs = {String.valueOf(mId)};
        Cursor cur = db.query("singlemenu", null, selection, selectionArgs, null, null, null);
        if (cur != null) {
            if (cur.getCount() != 0 && cur.moveToFirst()) {
                mObj = (SingleCuisine)DBObjectUtils.cursorToObject(cur, SingleCuisine.class);
            }
            cur.close();
        }
        db.close();
    }

    /**
     * With save true, stores this record's id under the given folder id; with save false, deletes
     * the favorite by record id alone and ignores folderId. The callers ignore the boolean result.
     */
    private boolean doFavor(boolean save, String folderId) {
        return save ? FavGroupUtils.saveFavor(this, String.valueOf(mId), folderId) : FavGroupUtils.delFavor(this, String.valueOf(mId));
    }
    
    /**
     * Builds the countdown popup and wires its start button and dismiss reset; nothing is shown
     * here. The transparent background drawable, together with setOutsideTouchable, lets outside
     * taps dismiss the popup.
     */
    private void initUi() {
        // Popup Menu
        final View view = View.inflate(this, R.layout.layout_popup_timer, null);
        mPopWindow = new PopupWindow(this);
        mPopWindow.setContentView(view);
        mPopWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        mPopWindow.setBackgroundDrawable(dw);

        mTvTimeText1 = (TextView)view.findViewById(R.id.tv_time_text1);
        mTvTimeText2 = (TextView)view.findViewById(R.id.tv_time_text2);

        mPopWindow.setTouchable(true);
        mPopWindow.setFocusable(true);
        // 填充区域以外的部分是否能够点击
        mPopWindow.setOutsideTouchable(true);

        // 计时中点击填充区域不会关闭popwindow
        mPopWindow.getContentView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the content area is consumed. When idle, a tap there closes the
                // popup; while counting, the popup stays open and only the start/stop button acts.
                if (!isCounting) {
                    mPopWindow.dismiss();
                }
                return true;
            }
        });

        final Button btn = (Button)view.findViewById(R.id.btn_start);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleTimer();
            }
        });
        
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            
            @Override
            public void onDismiss() {
                // Any dismissal, whether from an outside tap, the back key or handleTimer, returns
                // the popup to idle: the flag is cleared, the start icon and the second label come
                // back, and the timer is cancelled so no tick arrives afterwards.
                isCounting = false;
                btn.setBackgroundResource(R.drawable.pop_timer_start);
                mTvTimeText2.setVisibility(View.VISIBLE);
                if (timer != null) {
                    timer.cancel();
                }
            }
        });
    }

    private void showSharePopup() {
        // The popup is created once and reused; it is anchored below the second right title
        // button, and each opening also refreshes the share info from the server.
        if (mSharePopWindow == null) {    
            // Popup Menu
            final View view = View.inflate(this, R.layout.layout_popup_share, null);
            mSharePopWindow = new PopupWindow(this);
            mSharePopWindow.setContentView(view);
            mSharePopWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            mSharePopWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
            ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
            mSharePopWindow.setBackgroundDrawable(dw);

            // 填充区域以外的部分是否能够点击
            mSharePopWindow.setOutsideTouchable(true);
        }
        
        mSharePopWindow.showAsDropDown(getTitleRightButton2());
        
        getInfoData();
        
    }

    private void getInfoData() {
        // The second argument lets requests that are already running be interrupted, so only the
        // latest fetch can call onSuccess.
        httpClient.cancelRequests(this, true);
        // The server base comes from the system property "cookbook.server", with a built-in
        // default. On success, the raw body is saved to info.txt and then handed to ShareUtils; a
        // JSON parse error is only printed, and failures have no handler.
        httpClient.get(System.getProperty("cookbook.server", "http://cookbook.example") + "/info.json", new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content){
                
                FileUtils.writeFileData(getApplicationContext(),
                        "info.txt", content);

                try {
                    ShareUtils.setToShareSDK(content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    
    /**
     * Toggles between counting and idle. Starting creates a Timer whose first tick fires at once
     * and then every 1000 ms; because each tick lowers seconds before showing it, the first value
     * shown is one below the preset. For example, 5 minutes gives seconds 300, and the display at
     * once reads 04:59. Stopping cancels the timer and dismisses the popup, and the dismiss
     * listener repeats the reset.
     */
    private void handleTimer() {
        final Button btn = (Button)mPopWindow.getContentView().findViewById(R.id.btn_start);
        isCounting = !isCounting;
        if (isCounting) {
            btn.setBackgroundResource(R.drawable.pop_timer_end);
            mTvTimeText2.setVisibility(View.GONE);
        } else {
            btn.setBackgroundResource(R.drawable.pop_timer_start);
            mTvTimeText2.setVisibility(View.VISIBLE);
        }
        if (!isCounting) {
            timer.cancel();
            mPopWindow.dismiss();
        } else {
            // The Timer runs as a daemon, and its task runs on the timer's own thread, so it only
            // posts to updateHandler, which updates the views on the main thread.
            timer = new Timer(true);
            timer.schedule(new MyTimerTask(), 0, 1000);
        }
    }

    private void initTitle() {
        // The left title button and the back key in onKeyDown follow the same path: cancelled
        // result, back broadcast, finish.
        View view = getTitleLeftButton();
        if (view != null) {
            mBtnTitleLeft = (ImageButton)view;
            mBtnTitleLeft.setImageResource(R.drawable.selector_title_back);
            mBtnTitleLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_CANCELED);
                    sendBackBroadcast();
                    finish();
                }
            });
        }
        View view1 = getTitleRightButton();
        if (view1 != null) {
            mBtnTitleRight = (ImageButton)view1;
            mBtnTitleRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // FAVOR means already saved. Tapping removes it at once, while saving first
                    // asks for a folder.
                    if (mObj.favor == Global.FAVOR) {
                        doFavor(false, null);
                        mObj.favor = Global.UNFAVOR;
                        mBtnTitleRight.setImageResource(R.drawable.unfavor);
                    } else {
                        showChooseDialog();
                    }
                }
            });
            // The starting icon reflects the favor value stored in the loaded record.
            if (mObj.favor == Global.FAVOR) {
                mBtnTitleRight.setImageResource(R.drawable.favor);
            } else {
                mBtnTitleRight.setImageResource(R.drawable.unfavor);
            }
        }
        
        View view2 = getTitleRightButton2();
        if (view2 != null) {
            mBtnTitleRight2 = (ImageButton)view2;
            mBtnTitleRight2.setImageResource(R.drawable.selector_share_btn);
            mBtnTitleRight2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSharePopup();
                }
            });
        }
    }

    private void showChooseDialog() {
        // Folders are shown in the reverse of the order returned by getAllFolder. The click index
        // which is looked up in the same reversed list, so the chosen name and the stored folder
        // id match. With no folders, the dialog has no items.
        final List<Favor> listFavors = FavGroupUtils.getAllFolder(this);
        Collections.reverse(listFavors);

        String[] mItems = new String[listFavors.size()];
        for (int i = 0; i < mItems.length; i++) {
            mItems[i] = listFavors.get(i).getName();
        }
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("选择文件夹").setItems(mItems, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                doFavor(true, listFavors.get(which).getId());
                mObj.favor = Global.FAVOR;
                mBtnTitleRight.setImageResource(R.drawable.favor);
            }
        }).create();
        dialog.show();
    }

    private void fillUiWithData() {

        // Returns before touching any view when no record was loaded.
        if (mObj == null) {
            return;
        }

        // 主图
        String mainPic = genPicPath(mObj.mainpicname);
        if (!StringUtils.isEmpty(mainPic)) {
            
            Bitmap pic = null;
            try {
                InputStream is = getAssets().open(mainPic);
                pic = BitmapFactory.decodeStream(is);
                is.close();
            } catch (IOException e) {
                Log.i("SingleDetail",  "get assets: " + e);
            }
            ((ImageView)findViewById(R.id.iv_main_pic)).setImageBitmap(pic);
        }

        // 菜名
        TextView tv = (TextView)findViewById(R.id.tv_name);
        String name = StringUtils.trim(mObj.name);
        tv.setText(name);
        // Names of up to 6 characters keep the layout's text size, 7 to 8 characters get 16sp, and
        // longer names get 14sp; a 10-character name is shown at 14sp.
        if (name.length() > 6 && name.length() <= 8) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } else if (name.length() > 8) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }

        
        // 无油无水
        boolean oilFree = false;
        if (mObj.oilfree == 1) {
            oilFree = true;
        }
        boolean waterFree = false;
        if (mObj.anhydrous == 1) {
            waterFree = true;
        }
        
        ImageView oil_water = (ImageView)findViewById(R.id.iv_oil_water);
        // The two flags pick one of four images: both gives oil_water_3, neither gives
        // oil_water_0, oil-free only gives oil_water_2, and water-free only gives oil_water_1.
        if (oilFree && waterFree) {
            oil_water.setImageResource(R.drawable.oil_water_3);
        } else if (!oilFree && !waterFree) {
            oil_water.setImageResource(R.drawable.oil_water_0);
        } else if (oilFree && !waterFree) {
            oil_water.setImageResource(R.drawable.oil_water_2);
        } else if (!oilFree && waterFree) {
            oil_water.setImageResource(R.drawable.oil_water_1);
        }
        
        // 加热时间
        if (mObj.hasheatingpic == 0) {
            findViewById(R.id.block_heating).setVisibility(View.GONE);
        } else {
            
            String heating = String.format("约<font color=\"#8f0000\"><b>%s</b></font>分钟", mObj.cookingtime);
            ((TextView)findViewById(R.id.tv_heating)).setText(Html.fromHtml(heating));
        }

        // 卡路里
        String heat = String.format("约<b><font color=\"#8f0000\">%s</font></b>千卡", mObj.heat);
        ((TextView)findViewById(R.id.tv_heat)).setText(Html.fromHtml(heat));

        // 健康提示
        ((TextView)findViewById(R.id.tv_tip_content)).setText(mObj.healthytips);

        // 推荐锅
        String cookerPic = genPicPath(mObj.panpicname);
        if (!StringUtils.isEmpty(cookerPic)) {
            
            Bitmap pic = null;
            try {
                InputStream is = getAssets().open(cookerPic);
                pic = BitmapFactory.decodeStream(is);
                is.close();
            } catch (IOException e) {
                Log.i("SingleDetail",  "get assets: " + e);
            }
            ((ImageView)findViewById(R.id.iv_cooker_pic)).setImageBitmap(pic);
        }
        ((TextView)findViewById(R.id.tv_cooker_name)).setText(StringUtils.trim(mObj.recommendpan));

        // 原料
        if (!StringUtils.isEmpty(mObj.material)) {

            LinearLayout zhuliao = (LinearLayout)findViewById(R.id.row_zhuliao);
            LinearLayout fuliao = (LinearLayout)findViewById(R.id.row_fuliao);
            LinearLayout peiliao = (LinearLayout)findViewById(R.id.row_peiliao);
            // The material text is split on "&" into parts that fill row_zhuliao, row_fuliao and
            // row_peiliao in that order, and a missing or empty part hides its row. Because split
            // drops trailing empty strings, "a&b&" yields two parts and hides the third row, while
            // "a&&c" hides only the second row.
            String[] mat = mObj.material.split("&");
            if (mat == null || mat.length == 0) {
                zhuliao.setVisibility(View.GONE);
                fuliao.setVisibility(View.GONE);
                peiliao.setVisibility(View.GONE);
            } else {
                if (mat.length >= 1 && !StringUtils.isEmpty(mat[0])) {
                    ((TextView)findViewById(R.id.tv_zhuliao)).setText(StringUtils.trim(mat[0]));
                } else {
                    zhuliao.setVisibility(View.GONE);
                }
                if (mat.length >= 2 && !StringUtils.isEmpty(mat[1])) {
                    ((TextView)findViewById(R.id.tv_fuliao)).setText(StringUtils.trim(mat[1]));
                } else {
                    fuliao.setVisibility(View.GONE);
                }
                if (mat.length >= 3 && !StringUtils.isEmpty(mat[2])) {
                    ((TextView)findViewById(R.id.tv_peiliao)).setText(StringUtils.trim(mat[2]));
                } else {
                    peiliao.setVisibility(View.GONE);
                }
            }
        }

        // 步骤
        if (!StringUtils.isEmpty(mObj.step) && !StringUtils.isEmpty(mObj.steppicname)) {

            LinearLayout container = (LinearLayout)findViewById(R.id.layout_steps);
            String[] steps = mObj.step.split("&");
            String[] stepPics = mObj.steppicname.split("/");
            if (steps == null || stepPics == null) {
                return;
            }
            String[] timeCount = mObj.steptimecount.split("/");

            if (timeCount == null) {
                stepTimes = new int[] {
                        0, 0, 0, 0
                };
            } else {
                // Each entry is parsed as whole minutes. A bad entry stops the loop and leaves it
                // and every later slot at 0, which hides those buttons: "3/x/5" gives {3, 0, 0}.
                stepTimes = new int[timeCount.length];
                try {
                    for (int i = 0; i < timeCount.length; i++) {
                        stepTimes[i] = Integer.valueOf(timeCount[i].trim());
                    }
                } catch (Exception e) {
                }
            }
            // One view is inflated per step text. A step past the end of the picture list, or
            // whose picture name is empty, "0" or "empty", gets no image.
            for (int i = 0; i < steps.length; i++) {
                View view = View.inflate(this, R.layout.layout_single_step_view, null);

                TextView order = (TextView)view.findViewById(R.id.tv_order);
                TextView text = (TextView)view.findViewById(R.id.tv_step);
                order.setText((i + 1) + ".");
                text.setText("       " + steps[i].trim());
                ImageView iv = (ImageView)view.findViewById(R.id.iv_step);
                if (stepPics.length <= i || StringUtils.isEmpty(stepPics[i])
                        || "0".equals(stepPics[i]) || "empty".equals(stepPics[i])) {
                    iv.setVisibility(View.GONE);
                } else {
                    String stepPic = genPicPath(stepPics[i]);
                    Bitmap pic = null;
                    try {
                        InputStream is = getAssets().open(stepPic);
                        pic = BitmapFactory.decodeStream(is);
                        is.close();
                    } catch (IOException e) {
                        Log.i("SingleDetail",  "get assets: " + e);
                    }
                    iv.setImageBitmap(pic);
                }

                ImageButton stepBtn = (ImageButton)view.findViewById(R.id.btn_step);
                // A step gets a button only when it has a nonzero time, and its tag holds the step
                // index that onClick uses to read stepTimes. Only indexes 0 to 3 get a numbered
                // background; later buttons keep the layout's default.
                if (stepTimes.length > i && stepTimes[i] != 0) {
                    stepBtn.setTag(i);
                    stepBtn.setOnClickListener(this);
                    switch (i) {
                        case 0:
                            stepBtn.setBackgroundResource(R.drawable.step1);
                            break;
                        case 1:
                            stepBtn.setBackgroundResource(R.drawable.step2);
                            break;
                        case 2:
                            stepBtn.setBackgroundResource(R.drawable.step3);
                            break;
                        case 3:
                            stepBtn.setBackgroundResource(R.drawable.step4);
                            break;
                    }
                } else {
                    stepBtn.setVisibility(View.GONE);
                }

                container.addView(view);
            }
        }

    }

    /**
     * Builds an asset path from the name plus a folder named after the name without its last two
     * characters: "ab12" gives "QueenCooker/ab/ab12.png". Names of two characters or fewer return
     * null, which callers catch with StringUtils.isEmpty.
     */
    private String genPicPath(String value) {
        String s = null;
        if (!StringUtils.isEmpty(value) && value.length() > 2) {
            String dir = value.substring(0, value.length() - 2);
            s = "QueenCooker" + File.separator + dir + File.separator + value + ".png";
        }
        return s;
    }

    /**
     * Created on the main thread during field setup, so each tick is handled on the UI thread.
     * Once seconds goes below zero, handleTimer sees isCounting true and flips it, which cancels
     * the timer and dismisses the popup, and then the ring plays. Hours appear only when nonzero:
     * 3725 shows "01:02:05", and 125 shows "02:05".
     */
    private final Handler updateHandler = new Handler() {
        public void handleMessage(Message msg) {
            seconds--;

            if (seconds < 0) {
                handleTimer();
                ring();
            } else {
                int h = seconds / 3600;
                int m = (seconds - h * 3600) / 60;
                int s = seconds % 60;

                String text = "";
                if (h != 0) {
                    text += String.format("%02d", h) + ":";
                }
                text += String.format("%02d", m) + ":";
                text += String.format("%02d", s);

                mTvTimeText1.setText(text);
            }
        }

    };

    private void ring() {
        // Plays at the music stream's current level as a fraction of its maximum, so 6 out of 15
        // plays both channels at 0.4, with priority 1, no loop and normal rate.
        AudioManager au = (AudioManager)getSystemService(AUDIO_SERVICE);
        float volume = au.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = au.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volume = volume / maxVolume;
        soundPool.play(soundId, volume, volume, 1, 0, 1);
    }

    private final class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's background thread, so it touches no views and only posts an
            // empty message.
            updateHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves the cooker button and every step button. Any view other than
        // btn_cooker must carry the step index tag set in fillUiWithData.
        if (v.getId() == R.id.btn_cooker) {
            Intent i = new Intent(this, CookwareActivity.class);
            startActivity(i);
        } else {
            // Presets seconds to minutes * 60 and fills the labels without starting the countdown,
            // which waits for the start button. 5 minutes gives the labels "05:" and "00", and 90
            // minutes gives h = 1 and the labels "01:30:" and "00". The popup then opens below the
            // left title button.
            int tag = (Integer)v.getTag();
            int minutes = stepTimes[tag];
            int s = minutes % 60;
            seconds = minutes * 60;
            System.out.println(String.format("%02d", s) + ":");
            System.out.println(String.format("%02d", 0));

            int h = seconds / 3600;
            String text = "";
            if (h != 0) {
                text = String.format("%02d", h) + ":" + String.format("%02d", s) + ":";
                mTvTimeText1.setText(text);
            } else {
                text = String.format("%02d", s) + ":";
                mTvTimeText1.setText(text);
            }
            mTvTimeText2.setText(String.format("%02d", 0));

            mPopWindow.getContentView().requestFocus();
            mPopWindow.showAsDropDown(mBtnTitleLeft, 0, 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key takes the same exit path as the left title button and reports the key as
        // handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            sendBackBroadcast();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void sendBackBroadcast() {
        String source = getIntent().getStringExtra("source");
        if ("custom_result".equals(source)) {
        }
    }
    
    /**
     * 取消分享
     */
    public void onShareCancelClick(View v) {
        if (mSharePopWindow != null) {
            mSharePopWindow.dismiss();
        }
    }
    
    /**
     * 分享到新浪微博
     */
    public void onShareSinaWeiboClick(View v) {
        // Each platform handler below dismisses the share popup first, then passes the whole
        // record as the Parcelable "food" and the platform name as "type" to ShareActivity.
        if (mSharePopWindow != null) {
            mSharePopWindow.dismiss();
        }
        Bundle b = new Bundle();
        b.putParcelable("food", mObj);
        b.putString("type", SinaWeibo.NAME);
        startActivity(new Intent(this, ShareActivity.class).putExtras(b));
    }

    /**
     * 分享到腾讯微博
     */
    public void onShareTxWeiboClick(View v) {
        if (mSharePopWindow != null) {
            mSharePopWindow.dismiss();
        }
        Bundle b = new Bundle();
        b.putParcelable("food", mObj);
        b.putString("type", TencentWeibo.NAME);
        startActivity(new Intent(this, ShareActivity.class).putExtras(b));
    }
    
    /**
     * 分享到QQ空间
     */
    public void onShareQZoneClick(View v) {
        if (mSharePopWindow != null) {
            mSharePopWindow.dismiss();
        }
        Bundle b = new Bundle();
        b.putParcelable("food", mObj);
        b.putString("type", QZone.NAME);
        startActivity(new Intent(this, ShareActivity.class).putExtras(b));
    }
    
    /**
     * 分享到人人网
     */
    public void onShareRenrenClick(View v) {
        if (mSharePopWindow != null) {
            mSharePopWindow.dismiss();
        }
        Bundle b = new Bundle();
        b.putParcelable("food", mObj);
        b.putString("type", Renren.NAME);
        startActivity(new Intent(this, ShareActivity.class).putExtras(b));
    }
    
    /**
     * 分享到微信朋友圈
     */
    public void onShareMomentsClick(View v) {
        if (mSharePopWindow != null) {
            mSharePopWindow.dismiss();
        }
        Bundle b = new Bundle();
        b.putParcelable("food", mObj);
        b.putString("type", WechatMoments.NAME);
        startActivity(new Intent(this, ShareActivity.class).putExtras(b));
    }
    
    /**
     * 分享到微信好友
     */
    public void onShareWeChatsClick(View v) {
        if (mSharePopWindow != null) {
            mSharePopWindow.dismiss();
        }
        // Unlike the other handlers, this one shares straight through ShareSDK with text from
        // ShareUtils instead of going through ShareActivity.
        shareSomething(Wechat.NAME, ShareUtils.getWeChatText(this));
    }
    
    /**
     * Forwards the result codes 1 (complete), 0 (error) and -1 (cancel) through UIHandler to this
     * activity's handleMessage. These are empty messages without the Throwable, so an error
     * reaches handleMessage with a null obj and shows the general failure text.
     */
    PlatformActionListener listener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
            UIHandler.sendEmptyMessage(1, SingleDetailActivity.this);
        }

        @Override
        public void onError(Platform platform, int action, Throwable t) {
            UIHandler.sendEmptyMessage(0, SingleDetailActivity.this);
        }

        @Override
        public void onCancel(Platform platform, int action) {
            UIHandler.sendEmptyMessage(-1, SingleDetailActivity.this);
        }
    };
    
    private void shareSomething(String name, String content) {
        // The title is the recipe name and the text is the content passed in. The main picture is
        // attached when its path exists; the finally block sets the image data even if reading the
        // asset failed, in which case it is null. The result arrives later through listener.
        Platform plat = ShareSDK.getPlatform(name);
        plat.setPlatformActionListener(listener);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(2);
        sp.setText(content);
        sp.setTitle(mObj.name);
        
        String path = genPicPath(mObj.mainpicname);
        if (!StringUtils.isEmpty(path)) {
            
            Bitmap pic = null;
            try {
                InputStream is = getAssets().open(path);
                pic = BitmapFactory.decodeStream(is);
                is.close();
            } catch (IOException e) {
            } finally {
                sp.setImageData(pic);
            }
        }

        plat.share(sp);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Turns each result code into toast text. A failure that carries an exception in obj is
        // checked by its class simple name, and the WeChat client-missing and timeline-unsupported
        // cases both show the wechat_client_inavailable string. An unknown code shows an empty
        // toast, and false is returned in every case.
        String text = "";
        switch(msg.what) {
            case 1: // 成功
                text = "分享成功";
                break;
            case -1: // 取消
                text = "分享取消";
                break;
            case 0: // 失败
                if (msg.obj == null) {
                    text = "分享失败";
                    break;
                }
                if ("WechatClientNotExistException".equals(msg.obj.getClass().getSimpleName())) {
                    text = getResources().getString(R.string.wechat_client_inavailable);
                } else if ("WechatTimelineNotSupportedException".equals(msg.obj.getClass().getSimpleName())) {
                    text = getResources().getString(R.string.wechat_client_inavailable);
                } else {
                    text = "分享失败";
                }
                break;
            default:
                break;
        }
        
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
        return false;
    }
}
