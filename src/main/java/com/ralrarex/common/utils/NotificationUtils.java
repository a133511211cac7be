/*
 * Posts and clears this app's status bar notification. showNewMessageNotification builds one with
 * lights, default sound and vibration, and auto-cancel. Tapping it relaunches the calling
 * activity's intent. cancelNotification clears every notification the app is showing, not only
 * this one.
 */
package com.ralrarex.common.utils;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import com.ralrarex.R;

/**
 *
 *
 * Notification的二次封装工具
 */
public class NotificationUtils {

    public static void showNewMessageNotification(Activity context, String title, String desc) {

        // 定义Notification的各种属性
        Notification notification = new Notification();

        // 使用灯光
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        // FLAG_AUTO_CANCEL 该通知能被状态栏的清除按钮给清除掉
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        notification.tickerText = "美食小屋";
        notification
                .setLatestEventInfo(context, title, desc,
                        PendingIntent.getActivity(context, 0,
                                context.getIntent(), 0));

        // DEFAULT_ALL requests the default sound, vibration and lights.
        notification.defaults = Notification.DEFAULT_ALL;

        notification.icon = R.drawable.ic_launcher;
        notification.when = System.currentTimeMillis();

        // create notification
        NotificationManager mNotifMan = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id of 0 means each call replaces the previous notification instead of stacking.
        mNotifMan.notify(0, notification);
    }

    public static void cancelNotification(Activity context) {
        NotificationManager mNotifMan = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifMan.cancelAll();
    }


}
