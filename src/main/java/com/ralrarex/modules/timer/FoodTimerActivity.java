/*
 * Counts down a cooking step from a time picked on three wheels. A start click turns the wheels
 * into a second count and starts a daemon java.util.Timer that fires every second. Its task only
 * posts a message, so updateHandler does the decrement and the view updates. At zero the handler
 * shows red zeros, stops the timer, plays a ring, notifies when the app is in the background and
 * wakes the screen. Pause cancels the timer and resume builds a new one, since a cancelled Timer
 * cannot be scheduled again; reset and complete return to the wheels.
 */
package com.ralrarex.modules.timer;

import android.app.ActivityManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralrarex.R;
import com.ralrarex.base.BaseActivity;
import com.ralrarex.common.utils.NotificationUtils;
import com.ralrarex.common.widget.wheel.WheelVerticalView;
import com.ralrarex.common.widget.wheel.adapters.NumericWheelAdapter;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 分步制作定时器
 *
 */
public class FoodTimerActivity extends BaseActivity {

    private ImageButton mImgBtnStart, mImgBtnStop, mImgBtnOver, mImgBtnRestart, mImgBtnComplete;
    private WheelVerticalView mColHour, mColMinute, mColSecond;
    private NumericWheelAdapter mHourAdapter, mMinuteAdapter, mSecondAdapter;
    private TextView mTvState, mTvHour, mTvMinute, mTvSecond, mTvColon1, mTvColon2;
    /**
     * Remaining seconds, shared by the click methods and updateHandler; start and resume set it
     * one above the value to show because the first tick fires at once and decrements.
     */
    private int seconds;
    /**
     * Replaced on every start and resume; cancelled by pause, reset, timeout and onDestroy.
     */
    private Timer timer;
    /**
     * Created at timeout by startRing and released by the complete click or onDestroy.
     */
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_timer);

        initUi();
    }

    private void initUi() {
        mTvHour = (TextView) findViewById(R.id.tv_hour);// 时
        mTvMinute = (TextView) findViewById(R.id.tv_minute);// 分
        mTvSecond = (TextView) findViewById(R.id.tv_second);// 秒
        mTvColon1 = (TextView) findViewById(R.id.colon1);// 冒号1
        mTvColon2 = (TextView) findViewById(R.id.colon2);// 冒号2
        mTvState = (TextView) findViewById(R.id.tv_state);// 计时状态
        mImgBtnStart = (ImageButton) findViewById(R.id.btn_start);// 开始按钮
        mImgBtnStop = (ImageButton) findViewById(R.id.btn_stop);// 暂停按钮
        mImgBtnRestart = (ImageButton) findViewById(R.id.btn_restart);// 继续按钮
        mImgBtnOver = (ImageButton) findViewById(R.id.btn_over);// 重置按钮
        mImgBtnComplete = (ImageButton) findViewById(R.id.btn_complete);// 完成按钮
        mColHour = (WheelVerticalView) findViewById(R.id.wheel_hour);// 小时
        mColMinute = (WheelVerticalView) findViewById(R.id.wheel_minute);// 分钟
        mColSecond = (WheelVerticalView) findViewById(R.id.wheel_second);// 秒钟

        // 小时
        mHourAdapter = new NumericWheelAdapter(this, 0, 23, "%02d");// 时间控件
        mHourAdapter.setTextColor(getResources().getColor(android.R.color.white));
        mHourAdapter.setTextSize(35);
        // 分钟
        mMinuteAdapter = new NumericWheelAdapter(this, 0, 59, "%02d");// 分钟控件
        mMinuteAdapter.setTextColor(getResources().getColor(android.R.color.white));
        mMinuteAdapter.setTextSize(35);
        // 秒钟
        mSecondAdapter = new NumericWheelAdapter(this, 0, 59, "%02d");
        mSecondAdapter.setTextColor(getResources().getColor(android.R.color.white));
        mSecondAdapter.setTextSize(35);

        // 小时
        mColHour.setViewAdapter(mHourAdapter);
        // Each adapter starts at 0, so a wheel's item index equals its value and onStartClick can
        // read getCurrentItem directly as hours, minutes or seconds.
        mColHour.setCurrentItem(0);
        mColHour.setInterpolator(new OvershootInterpolator());// 对象的变化率先达到或超过最终值一定数值
        // 分钟
        mColMinute.setViewAdapter(mMinuteAdapter);
        mColMinute.setCurrentItem(0);
        mColMinute.setInterpolator(new OvershootInterpolator());
        // 秒钟
        mColSecond.setViewAdapter(mSecondAdapter);
        mColSecond.setCurrentItem(0);
        mColSecond.setInterpolator(new OvershootInterpolator());
    }

    /**
     * 展示时间控件视图(未进入计时)
     */
    private void showTimeViews() {
        // The wheels keep their last selection, so after a reset or completion the previous time
        // is still picked.
        mColHour.setVisibility(View.VISIBLE);// 小时
        mColMinute.setVisibility(View.VISIBLE);// 分钟
        mColSecond.setVisibility(View.VISIBLE);// 秒钟

        mTvHour.setVisibility(View.GONE);
        mTvMinute.setVisibility(View.GONE);
        mTvSecond.setVisibility(View.GONE);

        // Restores white on the digits and colons, since showTimeOutViews turns them red.
        mTvHour.setTextColor(getResources().getColor(android.R.color.white));
        mTvMinute.setTextColor(getResources().getColor(android.R.color.white));
        mTvSecond.setTextColor(getResources().getColor(android.R.color.white));
        mTvColon1.setTextColor(getResources().getColor(android.R.color.white));
        mTvColon2.setTextColor(getResources().getColor(android.R.color.white));

        mImgBtnStart.setVisibility(View.VISIBLE);
        mImgBtnStop.setVisibility(View.GONE);
        mImgBtnRestart.setVisibility(View.GONE);
        mImgBtnOver.setVisibility(View.GONE);
        mImgBtnComplete.setVisibility(View.GONE);
    }

    /**
     * 展示计时时间控件视图
     */
    private void showTimingViews() {
        // The digit text is left alone here; the first tick, fired at once, fills it in.
        mColHour.setVisibility(View.GONE);
        mColMinute.setVisibility(View.GONE);
        mColSecond.setVisibility(View.GONE);

        mTvHour.setVisibility(View.VISIBLE);
        mTvMinute.setVisibility(View.VISIBLE);
        mTvSecond.setVisibility(View.VISIBLE);

        mImgBtnStart.setVisibility(View.GONE);
        mImgBtnStop.setVisibility(View.VISIBLE);
        mImgBtnRestart.setVisibility(View.GONE);
        mImgBtnOver.setVisibility(View.VISIBLE);
        mImgBtnComplete.setVisibility(View.GONE);
    }

    /**
     * 展示计时完成的视图
     */
    private void showTimeOutViews() {
        mColHour.setVisibility(View.GONE);
        mColMinute.setVisibility(View.GONE);
        mColSecond.setVisibility(View.GONE);

        // Digits are forced to 00 because the final tick returns before formatting any value.
        mTvHour.setText(String.format("%02d", 0));// 小时
        mTvMinute.setText(String.format("%02d", 0));// 分钟
        mTvSecond.setText(String.format("%02d", 0));// 秒钟

        mTvHour.setTextColor(getResources().getColor(R.color.red));
        mTvMinute.setTextColor(getResources().getColor(R.color.red));
        mTvSecond.setTextColor(getResources().getColor(R.color.red));
        mTvColon1.setTextColor(getResources().getColor(R.color.red));
        mTvColon2.setTextColor(getResources().getColor(R.color.red));

        // Only the complete button stays, so the ring is stopped only through onCompleteClick or
        // by leaving the activity.
        mImgBtnStart.setVisibility(View.GONE);
        mImgBtnStop.setVisibility(View.GONE);
        mImgBtnRestart.setVisibility(View.GONE);
        mImgBtnOver.setVisibility(View.GONE);
        mImgBtnComplete.setVisibility(View.VISIBLE);
    }

    /**
     * 设置计时状态
     */
    private void setState(String msg) {
        mTvState.setText(msg);
    }

    private void startRing() {
        mediaPlayer = MediaPlayer.create(this, R.raw.ring);
        mediaPlayer.start();
    }

    private void stopRing() {
        // Expects startRing to have run; its only caller is the complete button, which is shown
        // only after the timeout has started the ring.
        mediaPlayer.release();
    }

    /**
     * 判断应用是否处于后台
     */
    public boolean isBackground(Context context) {
        // Finds this app's own process in the running list and returns true only when its
        // importance is IMPORTANCE_BACKGROUND; an unlisted process gives false.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                return appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
            }
        }
        return false;
    }

    /**
     * 唤醒手机屏幕
     */
    private void screenLight() {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken, and releasing it
        // straight away leaves no lock held afterwards.
        PowerManager.WakeLock wl = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
        wl.acquire();// 获取唤醒锁
        wl.release();// 释放唤醒锁
    }

    //---------------------------------------------------------------------
    //                              计时器部分 分割
    //---------------------------------------------------------------------

    /**
     * 时间刷新UI
     */
    private final Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the thread that created the handler, the main thread here, so the views can
            // be changed; the timer thread never touches them.
            seconds--;
            // With all wheels at 0 the count starts at 1, so the very first tick lands here.
            if (seconds <= 0) {
                // 时间到
                setState("完成");
                showTimeOutViews();
                timer.cancel();// 停止计时

                startRing();// 启动铃声
                if (isBackground(FoodTimerActivity.this)) {// 在后台环境中
                    // Only notifies when isBackground reports the process as background; the ring
                    // and the wake-up run either way.
                    NotificationUtils.showNewMessageNotification(getParent(), "美味小馆", "时间到了");
                }

                screenLight();// 唤醒手机屏幕
            } else {
                // 时分秒
                int hh = seconds / 3600;
                // Splits the count into fields: 3725 gives hh = 1, mm = (3725 - 3600) / 60 = 2 and
                // ss = 3725 % 60 = 5, shown as 01:02:05.
                int mm = (seconds - hh * 3600) / 60;
                int ss = seconds % 60;
                // 更新Ui数据
                mTvHour.setText(String.format("%02d", hh));
                mTvMinute.setText(String.format("%02d", mm));
                mTvSecond.setText(String.format("%02d", ss));
            }
        }
    };

    /**
     * 定时计时异步任务
     */
    private final class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the timer's own thread, so it only posts message 0 and leaves the count and
            // the views to updateHandler.
            updateHandler.sendEmptyMessage(0);
        }
    }

    //---------------------------------------------------------------------
    //                              点击事件分割
    //---------------------------------------------------------------------

    /**
     * 点击开始计时
     */
    public void onStartClick(View v) {
        int hh = mColHour.getCurrentItem();
        int mm = mColMinute.getCurrentItem();
        int ss = mColSecond.getCurrentItem();
        // The extra second is taken by the immediate first tick: wheels at 0, 1, 30 give 91, and
        // the first tick makes it 90 and shows 00:01:30.
        seconds = (hh * 3600) + (mm * 60) + ss + 1;

        showTimingViews();
        setState("正在计时");

        // A daemon timer, so its thread does not keep the process alive; delay 0 makes the first
        // tick immediate.
        timer = new Timer(true);
        timer.schedule(new MyTimerTask(), 0, 1000);
    }

    /**
     * 点击停止计时
     */
    public void onStopClick(View v) {
        setState("暂停");
        // Cancelling keeps seconds at its last shown value, which onRestartClick resumes from.
        timer.cancel();// 停止计时

        mImgBtnStop.setVisibility(View.GONE);
        mImgBtnRestart.setVisibility(View.VISIBLE);
    }

    /**
     * 点击重新计时
     */
    public void onRestartClick(View v) {
        setState("正在计时");
        // Adds one for the immediate first tick, so a count paused at 45 shows 45 again and then
        // counts on.
        seconds = seconds + 1;
        // A cancelled Timer takes no new tasks, so resuming needs a fresh one.
        timer = new Timer(true);
        timer.schedule(new MyTimerTask(), 0, 1000);

        mImgBtnStop.setVisibility(View.VISIBLE);
        mImgBtnRestart.setVisibility(View.GONE);
    }

    /**
     * 点击重置
     */
    public void onOverClick(View v) {
        setState("请选择时间");
        // The leftover count is dropped, since onStartClick recomputes seconds from the wheels.
        timer.cancel();

        showTimeViews();
    }

    /**
     * 点击完成
     */
    public void onCompleteClick(View v) {
        setState("请选择时间");

        showTimeViews();
        stopRing();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover leaving before any start or before any timeout.
        if (timer != null) {
            timer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }
}
