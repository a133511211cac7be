// Stand-in for the analytics SDK's MobclickAgent (stubs/, not the real SDK): a service these
// machines can't reach, so page visits are not reported anywhere.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
