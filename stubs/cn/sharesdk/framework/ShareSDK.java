// Stand-in for the social-sharing SDK's entry point (stubs/, not the real SDK): keeps the
// settings the app hands over per platform and creates the platforms by name.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class ShareSDK {

    private static Context sContext;
    private static final HashMap<String, HashMap<String, Object>> sDevInfo =
            new HashMap<String, HashMap<String, Object>>();

    public static void initSDK(Context context) {
        sContext = context;
    }

    public static void stopSDK(Context context) {
        sContext = null;
    }

    public static void setPlatformDevInfo(String name, HashMap<String, Object> info) {
        sDevInfo.put(name, info);
    }

    static HashMap<String, Object> getDevInfo(String name) {
        return sDevInfo.get(name);
    }

    public static Platform getPlatform(String name) {
        return getPlatform(sContext, name);
    }

    /** Returns null for a name that is none of the app's platforms. */
    public static Platform getPlatform(Context context, String name) {
        if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo(context);
        } else if (TencentWeibo.NAME.equals(name)) {
            return new TencentWeibo(context);
        } else if (QZone.NAME.equals(name)) {
            return new QZone(context);
        } else if (Renren.NAME.equals(name)) {
            return new Renren(context);
        } else if (Wechat.NAME.equals(name)) {
            return new Wechat(context);
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments(context);
        }
        return null;
    }
}
