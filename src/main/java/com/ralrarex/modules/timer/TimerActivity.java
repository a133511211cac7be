/*
 * Runs a countdown picked on two wheels (hours 0–23, minutes 0–59) and plays a ring sound when it
 * reaches zero. The start button toggles between picking and counting. On start, the wheels' frame
 * is hidden, the chosen time becomes a seconds count, and a background Timer sends one message per
 * second to a main-thread Handler. The Handler decrements the count and redraws the text; at zero
 * it rings and toggles back to picking. The flag, the seconds count and the timer are shared by
 * the button path and the Handler.
 */
package com.ralrarex.modules.timer;

import android.app.ActivityManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralrarex.R;
import com.ralrarex.api.StatisticsAPI;
import com.ralrarex.base.BaseActivity;
import com.ralrarex.common.ShakeDetector;
import com.ralrarex.common.widget.wheel.AbstractWheel;
import com.ralrarex.common.widget.wheel.OnWheelScrollListener;
import com.ralrarex.common.widget.wheel.WheelVerticalView;
import com.ralrarex.common.widget.wheel.adapters.NumericWheelAdapter;

import java.util.Timer;
import java.util.TimerTask;

public class TimerActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvTime;
    private ImageButton mBtnStart;
    private WheelVerticalView mColHour;
    private WheelVerticalView mColMinute;

    /**
     * True while a countdown runs; every handleTimer call flips it, so button presses and reaching
     * zero alternate start and stop.
     */
    private boolean isCounting = false;
    /**
     * Remaining seconds, set by handleTimer on start and decremented by the Handler on each tick,
     * both on the main thread.
     */
    private int seconds;
    private Timer timer;

    private SoundPool soundPool;
    private int soundId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);

        // At most one stream plays, so one ring never overlaps another.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundId = soundPool.load(this, R.raw.ring, 1);

        initUi();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatisticsAPI.postStatistics(this, 1, "jsq");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from being queued once the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        soundPool.unload(soundId);
        soundPool.release();
        ShakeDetector.getInstance(this).clearAll();
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        am.restartPackage(getPackageName());
    }

    private void initUi() {
        mColHour = (WheelVerticalView) findViewById(R.id.wheel_hour);
        mColMinute = (WheelVerticalView) findViewById(R.id.wheel_minute);

        // 滚动动画停止时监听器
        OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel wheel) {
            }

            @Override
            public void onScrollingFinished(AbstractWheel wheel) {
                // 如果时分都等于0则使分将滚动条定位在1
                if (mColHour.getCurrentItem() == 0 && mColMinute.getCurrentItem() == 0) {
                    // Animated correction that keeps the duration at one minute or more, so a
                    // countdown never starts from zero.
                    mColMinute.setCurrentItem(1, true);
                }
            }
        };

        // 设置adapter
        mColHour.setViewAdapter(new NumericWheelAdapter(this, 0, 23, "%02d"));
        // Items start at 0, so the current index equals the hour or minute value that handleTimer
        // reads.
        mColHour.setCurrentItem(0);
        mColHour.setInterpolator(new OvershootInterpolator());

        mColMinute.setViewAdapter(new NumericWheelAdapter(this, 0, 59, "%02d"));
        mColMinute.setCurrentItem(1);
        mColMinute.setInterpolator(new OvershootInterpolator());

        mColHour.addScrollingListener(scrolledListener);
        mColMinute.addScrollingListener(scrolledListener);

        mTvTime = (TextView) findViewById(R.id.tv_time);
        mBtnStart = (ImageButton) findViewById(R.id.btn_start);
        mBtnStart.setOnClickListener(this);
    }

    private void ring() {
        // 提示音设置
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        float volumeCurrent = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        float volumeMax = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Scales the ring to the music stream setting; for example, current 5 of max 15 gives
        // about 0.33 on both channels.
        float volume = volumeCurrent / volumeMax;

        soundPool.play(soundId, volume, volume, 1, 0, 1f);
    }

    @Override
    public void onClick(View v) {
        // 按钮背景变换
        handleTimer();
    }

    /**
     * Created during construction on the main thread, so it uses that looper and the timer
     * thread's messages update views there.
     */
    private final Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The decrement comes before the zero check, which is why the start count adds one
            // second.
            seconds--;
            if (seconds == 0) {
                // 计时结束提示音
                ring();
                // Toggles back to stopped, which cancels the timer and shows the wheels again.
                handleTimer();
            } else {
                // 更新显示
                int hours = seconds / 3600;
                int minutes = (seconds - hours * 3600) / 60;
                int second = seconds % 60;

                String text = "";
                if (hours != 0) {
                    text += String.format("%02d", hours) + ":";
                }
                text += String.format("%02d", minutes) + ":";
                text += String.format("%02d", second);

                mTvTime.setText(text);
            }

        }
    };

    private final class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread and only posts a message, leaving all view work to the
            // Handler.
            updateHandler.sendEmptyMessage(0);
        }
    }

    private void handleTimer() {
        isCounting = !isCounting;
        if (isCounting) {
            mBtnStart.setBackgroundResource(R.drawable.selector_btn_timer_end);
        } else {
            mBtnStart.setBackgroundResource(R.drawable.selector_btn_timer_start);
        }

        if (!isCounting) {
            // 停止倒计时
            timer.cancel();
            mTvTime.setVisibility(View.GONE);
            findViewById(R.id.frame).setVisibility(View.VISIBLE);
        } else {
            // 开始倒计时
            mTvTime.setVisibility(View.VISIBLE);
            findViewById(R.id.frame).setVisibility(View.GONE);

            // 获取选择的时分
            int hours = mColHour.getCurrentItem();
            int minutes = mColMinute.getCurrentItem();
            // The extra second offsets the decrement on the first tick, which fires at once; 0 h 1
            // min gives 61, shown first as 01:00.
            seconds = hours * 3600 + minutes * 60 + 1;

            // 开始计时
            mTvTime.setText("");
            // A daemon thread doesn't keep the process alive, and a new Timer is needed because a
            // cancelled one can't be scheduled again.
            timer = new Timer(true);
            timer.schedule(new MyTimerTask(), 0, 1000);
        }
    }
}
