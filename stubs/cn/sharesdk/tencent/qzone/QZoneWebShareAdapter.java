// Stand-in for the social-sharing SDK's QZoneWebShareAdapter (stubs/, not the real SDK): the
// hook the app subclasses to dress QZone's web share page.
package cn.sharesdk.tencent.qzone;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class QZoneWebShareAdapter {

    Activity activity;
    TitleLayout titleLayout;

    public void onCreate() {
    }

    public Activity getActivity() {
        return activity;
    }

    public TitleLayout getTitleLayout() {
        return titleLayout;
    }

    /** The page's title bar. */
    public static class TitleLayout extends LinearLayout {
        private final TextView tvTitle;

        public TitleLayout(Context context) {
            super(context);
            tvTitle = new TextView(context);
            addView(tvTitle);
        }

        public TextView getTvTitle() {
            return tvTitle;
        }
    }
}
