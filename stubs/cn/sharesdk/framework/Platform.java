// Stand-in for the social-sharing SDK's Platform (stubs/, not the real SDK): a share succeeds
// when the app gave the platform its settings through ShareSDK.setPlatformDevInfo, else fails.
package cn.sharesdk.framework;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;

public class Platform {

    private static final int ACTION_SHARE = 9;

    protected final Context context;
    private final String name;
    private PlatformActionListener listener;

    protected Platform(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Reports to the listener on the caller's thread. */
    public void share(ShareParams params) {
        if (ShareSDK.getDevInfo(name) != null) {
            // Nothing is posted to any social network in this stub, unlike ShareSDK, whose share
            // sends the content to the platform; a share that passes the settings check gets an
            // empty result map.
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        } else {
            listener.onError(this, ACTION_SHARE,
                    new IllegalStateException(name + " has no settings"));
        }
    }

    public static class ShareParams {
        public String text;
        public String title;
        public String titleUrl;
        public String site;
        public String siteUrl;
        public String comment;
        public String imagePath;
        public Bitmap imageData;
        public int shareType;

        public void setText(String text) {
            this.text = text;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
