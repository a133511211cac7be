/*
 * Lets the user share one dish to a social platform chosen by name. onCreate reads the dish and
 * the platform name from the intent and binds the views. initData then looks up the ShareSDK
 * platform, builds its share parameters, and loads the dish picture from assets into both the
 * preview and the parameters. The send click joins the typed text with a platform ending and calls
 * share. The listener turns each outcome into a message code, which handleMessage shows as status
 * text, and the bitmap cached while loading is deleted in onDestroy.
 */
package com.ralrarex.modules.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.tools.utils.UIHandler;
import com.ralrarex.R;
import com.ralrarex.base.BaseActivity;
import com.ralrarex.common.utils.CacheUtils;
import com.ralrarex.common.utils.ShareUtils;
import com.ralrarex.common.utils.StringUtils;
import com.ralrarex.modle.SingleCuisine;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 分享界面
 *
 */
public class ShareActivity extends BaseActivity implements Handler.Callback {

    /**
     * Intent extra key for the parcelable SingleCuisine being shared.
     */
    public static final String FOOD = "food";
    /**
     * Intent extra key for the platform name, matched against each platform's NAME in getParams
     * and initData.
     */
    public static final String TYPE = "type";

    private ViewGroup mVgContent;// 分享内容视图
    private ViewGroup mVgState;// 状态视图显示
    private EditText mEtContent;// 输入视图
    private ImageView mIvPic;// 展示图片
    private TextView mTvShare;// 标题
    private TextView mTvFood;// 分享的菜名
    private SingleCuisine mObj;// 菜品
    private TextView mTvState;// 发送状态

    /**
     * Platform-specific suffix appended after the typed text in onSendClick; filled in by
     * getParams.
     */
    String strEnding = "";
    /**
     * Platform found by type in initData and shared to on each send click.
     */
    Platform plat;
    /**
     * Parameters built by getParams; initData adds the image and onSendClick the text, and the
     * same object is reused on every send click.
     */
    Platform.ShareParams sp;
    String type;// 分享平台名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // mObj must be read before initData, since getParams and genPicPath use its name and
        // picture fields.
        mObj = getIntent().getParcelableExtra(FOOD);
        // Views are bound before initData because getParams writes the title into mTvShare and
        // initData fills the picture and dish name.
        findViews();
        initData();
    }

    private void findViews() {
        mEtContent = (EditText) findViewById(R.id.et_content);
        mIvPic = (ImageView) findViewById(R.id.iv_pic);
        mTvShare = (TextView) findViewById(R.id.tv_share);
        mTvFood = (TextView) findViewById(R.id.tv_food);
        mVgContent = (ViewGroup) findViewById(R.id.layout_content);
        mVgState = (ViewGroup) findViewById(R.id.layout_state);
        mTvState = (TextView) findViewById(R.id.tv_state);
    }

    private void initData() {
        type = getIntent().getStringExtra(TYPE);
        plat = ShareSDK.getPlatform(this, type);
        // Registered before any share call so every outcome reaches handleMessage through the
        // listener.
        plat.setPlatformActionListener(listener);
        sp = getParams(type);
        // An empty or too-short picture name gives a null path, which skips loading and leaves
        // both the preview and the parameters without an image.
        String path = genPicPath(mObj.mainpicname);
        if (!StringUtils.isEmpty(path)) {
            InputStream is = null;
            Bitmap bmp = null;
            try {
                is = getAssets().open(path);
                bmp = BitmapFactory.decodeStream(is);
                is.close();
            } catch (IOException ignored) {
            } finally {
                // The finally block runs even when opening or decoding fails, so bmp may be null
                // when it is cached, shown and attached.
                CacheUtils.saveBitmapCache(bmp);
                mIvPic.setImageBitmap(bmp);
                // Only the two WeChat types take the bitmap itself; every other platform gets a
                // file path instead.
                if (type.equals(WechatMoments.NAME) || type.equals(Wechat.NAME)) {
                    sp.setImageData(bmp);
                } else {
                    sp.imagePath = "/data/data/com.ralrarex/files/cache.png";
                }
            }
        }
        mTvFood.setText("转发: " + mObj.name);
    }

    /**
     * 获取不同渠道的发送内容
     */
    private Platform.ShareParams getParams(String type) {
        // Each branch also sets strEnding and the title text; the WeChat branches leave strEnding
        // empty.
        Platform.ShareParams sp = null;
        // Each branch picks both the ShareParams subclass and its extra fields; a type matching
        // none of the six leaves sp null.
        if (type.equals(SinaWeibo.NAME)) {
            strEnding = ShareUtils.getSinaWeiboText(getApplicationContext());
            mTvShare.setText("分享到新浪微博");
            sp = new SinaWeibo.ShareParams();
        } else if (type.equals(TencentWeibo.NAME)) {
            strEnding = ShareUtils.getTxWeiboText(getApplicationContext());
            mTvShare.setText("分享到腾讯微博");
            sp = new TencentWeibo.ShareParams();
        } else if (type.equals(QZone.NAME)) {
            strEnding = ShareUtils.getQzoeText(getApplicationContext());
            mTvShare.setText("分享到QQ空间");
            sp = new QZone.ShareParams();
            // QZone and Renren also carry a title and link, with the dish name as the title.
            QZone.ShareParams qzone = (QZone.ShareParams) sp;
            qzone.title = mObj.name;
            qzone.titleUrl = "http://share.example/client/download"; // 标题的超链接
            qzone.site = "美味小馆";
            qzone.siteUrl = "http://share.example/client/download";
        } else if (type.equals(Renren.NAME)) {
            strEnding = ShareUtils.getRenrenText(getApplicationContext());
            mTvShare.setText("分享到人人网");
            sp = new Renren.ShareParams();
            Renren.ShareParams renr = (Renren.ShareParams) sp;
            renr.title = mObj.name;
            renr.titleUrl = "http://share.example/client/download";
            renr.comment = mObj.name;
        } else if (type.equals(WechatMoments.NAME)) {
            mTvShare.setText("分享到微信朋友圈");
            sp = new WechatFavorite.ShareParams();
            WechatFavorite.ShareParams moments = (WechatFavorite.ShareParams) sp;
            moments.shareType = 2;
        } else if (type.equals(Wechat.NAME)) {
            mTvShare.setText("分享到微信");
            sp = new Wechat.ShareParams();
            Wechat.ShareParams wechat = (Wechat.ShareParams) sp;
            wechat.shareType = 2;
        }

        return sp;
    }

    /**
     * 更新状态
     */
    private void setState(String msg) {
        mTvState.setText(msg);
    }

    /**
     * 展示可发送分享状态
     */
    @SuppressWarnings("unused")
    private void showContentViews() {
        mVgContent.setVisibility(View.VISIBLE);
        mVgState.setVisibility(View.GONE);
    }

    /**
     * 展示发送状态
     */
    private void showStateViews() {
        mVgContent.setVisibility(View.GONE);
        mVgState.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the picture name minus its last two characters as the folder, so "1203" gives
     * QueenCooker/12/1203.png; names of two characters or fewer would leave an empty folder, so
     * they return null.
     */
    private String genPicPath(String picName) {
        String path;
        if (!StringUtils.isEmpty(picName) && picName.length() > 2) {
            String dir = picName.substring(0, picName.length() - 2);
            path = "QueenCooker" + File.separator + dir + File.separator + picName + ".png";
        } else {
            path = null;
        }
        return path;
    }

    public void onCloseClick(View v) {
        finish();
    }

    /**
     * Switches to the status view before sharing so the result from handleMessage replaces the
     * sending text there.
     */
    public void onSendClick(View v) {
        setState("正在发送...");
        showStateViews();// 切换到发送状态
        // With nothing typed and an empty ending this is a single space, which trims to empty and
        // leaves sp.text as it was; otherwise the text always ends with a space and the ending.
        String content = mEtContent.getText().toString() + " " + strEnding;

        if (content != null && content.trim().length() > 0) {
            sp.text = content;
        }
        // The outcome arrives later through the listener, not as a return value.
        plat.share(sp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the bitmap that initData cached.
        CacheUtils.delBitmapCache();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Codes come from the listener: -1 cancelled, 0 failed, 1 succeeded; any other code leaves
        // the status text unchanged.
        switch (msg.what) {
            case -1:
                setState("发送取消");
                break;

            case 0:
                setState("发送失败");
                break;

            case 1:
                setState("发送成功");
                break;
        }
        return false;
    }

    /**
     * Each callback only logs and forwards a code through UIHandler to this activity's
     * handleMessage, which owns the status text.
     */
    PlatformActionListener listener = new PlatformActionListener() {
        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            System.out.println("share--------------------onError---------------" + throwable + "   " + action + "    "
                    + platform.getName());
            UIHandler.sendEmptyMessage(0, ShareActivity.this);
        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            System.out.println("share--------------------onComplete---------------");
            UIHandler.sendEmptyMessage(1, ShareActivity.this);
        }

        @Override
        public void onCancel(Platform platform, int action) {
            System.out.println("share--------------------onCancel---------------");
            UIHandler.sendEmptyMessage(-1, ShareActivity.this);
        }
    };

    /**
     * Maps action codes to labels; any code not listed, such as 3 or 4, returns UNKNOWN.
     */
    public static String actionToString(int action) {
        switch (action) {
            case 1:
                return "ACTION_AUTHORIZING";
            case 2:
                return "ACTION_GETTING_FRIEND_LIST";
            case 6:
                return "ACTION_FOLLOWING_USER";
            case 5:
                return "ACTION_SENDING_DIRECT_MESSAGE";
            case 7:
                return "ACTION_TIMELINE";
            case 8:
                return "ACTION_USER_INFOR";
            case 9:
                return "ACTION_SHARE";
            default:
                return "UNKNOWN";
        }
    }
}
