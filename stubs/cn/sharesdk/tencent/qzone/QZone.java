// Stand-in for the social-sharing SDK's QZone platform (stubs/, not the real SDK): shares
// through its web page, QZoneWebActivity, then reports like the other platforms.
package cn.sharesdk.tencent.qzone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    public QZone(Context context) {
        super(context, NAME);
    }

    @Override
    public void share(Platform.ShareParams params) {
        Intent page = new Intent(context, QZoneWebActivity.class);
        if (!(context instanceof Activity)) {
            page.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(page);
        super.share(params);
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
