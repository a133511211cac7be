/*
 * Singleton that turns raw accelerometer readings into shake events and fans them out to a set of
 * registered listeners. The sensor is attached to the system only while listeners exist:
 * registerListener attaches it for the first listener, and unregisterListener detaches it when the
 * set empties. reRegisterAll, unregisteAll, clear and clearAll let callers drive the sensor and
 * the set separately. All detection state is static and shared. The inner SensorListener samples
 * at most every 100 ms, filters the change in acceleration magnitude and fires at most once per
 * 700 ms.
 */
package com.ralrarex.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 *
 *
 * 用一个单例的 ShakeDetector 来管理需要注册摇一摇监听器的 Activity
 *
 * 每个 Activity 实现 OnShakeListener 监听自己感兴趣的摇一摇事件
 */
public final class ShakeDetector {

    private static Context mContext;
    private static Set<OnShakeListener> mListeners;
    private static ShakeDetector mInstance;
    private static SensorManager mSensorManager;
    private static Sensor mSensor;
    private static float mAccel;// 滤波后的加速度变化量
    private static float mAccelCurrent;// 当前加速度
    private static float mAccelLast;// 上一加速度
    /**
     * Threshold on the filtered value, in m/s², above which a shake counts.
     */
    private static final float sensitivity = 2.3f;// 摇晃灵敏度

    /**
     * Millisecond timestamps of the last processed sample and the last fired shake.
     */
    private static long lastUpdate = 0;
    private static long lastShake = 0;

    private SensorListener sensorListener = null;

    /**
     * 监听传感器
     */
    private class SensorListener implements SensorEventListener {

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        @Override
        public void onSensorChanged(SensorEvent event) {

            if (mSensor.getType() == Sensor.TYPE_ACCELEROMETER) {

                long curTime = System.currentTimeMillis();
                // 每100毫秒检测一次
                if ((curTime - lastUpdate) > 100) {
                    lastUpdate = curTime;

                    float x = event.values[0];
                    float y = event.values[1];
                    float z = event.values[2];

                    mAccelLast = mAccelCurrent;
                    mAccelCurrent = (float) Math.sqrt(x * x + y * y
                            + z * z);
                    float delta = mAccelCurrent - mAccelLast;
                    // Decays the old value and adds the new change. Example: at rest the magnitude
                    // is about 9.81; a jump to 13 gives delta 3.19 and mAccel 0*0.9+3.19 = 3.19 >
                    // 2.3, so a shake fires. The next sample back at 9.81 gives 3.19*0.9-3.19 =
                    // -0.32.
                    mAccel = mAccel * 0.9f + delta; // perform low-cut filter

                    // The 700 ms gap keeps one vigorous shake from firing again on the following
                    // samples.
                    if (mAccel > sensitivity
                            && (curTime - lastShake) > 700) {
                        lastShake = curTime;

                        // 加速度太大且两次摇动大于700毫秒时，受理摇动
                        for(OnShakeListener listener : mListeners){
                            // The set is being iterated here, so onShake must not register or
                            // unregister listeners.
                            if (listener != null) {
                                listener.onShake();
                            }
                        }

                    }

                }
            }
        }

    }

    private ShakeDetector(Context context) {
        mContext = context;
        mListeners = new HashSet<OnShakeListener>();
        mSensorManager = (SensorManager) mContext
                .getSystemService(Context.SENSOR_SERVICE);
        mSensor = mSensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mAccel = 0.00f;
        // Both magnitudes start at standard gravity, so a device at rest yields a first delta near
        // zero instead of a spike.
        mAccelCurrent = SensorManager.GRAVITY_EARTH;
        mAccelLast = SensorManager.GRAVITY_EARTH;

        sensorListener = new SensorListener();

    }

    /**
     * 注册监听器，第一个监听器注册时同时注册传感器
     * @param listener
     */
    public void registerListener(OnShakeListener listener){

        // Ignores null and duplicates. The sensor attaches only when the set grows from empty to
        // one, so after unregisteAll with listeners still held it stays off until reRegisterAll.
        if(!mListeners.contains(listener) && listener != null){
            mListeners.add(listener);
            if(mListeners.size() == 1){
                mSensorManager.registerListener(sensorListener, mSensor,
                        SensorManager.SENSOR_DELAY_GAME);
            }
        }
    }

    /**
     * 取消注册监听器，没有监听器时同时取消注册传感器
     * @param listener
     */
    public void unregisterListener(OnShakeListener listener){

        mListeners.remove(listener);
        // Also detaches when the removed listener was never present, as long as the set is empty.
        if(mListeners.size() == 0){
            mSensorManager.unregisterListener(sensorListener);
        }
    }

    /**
     * Attaches the sensor whatever the listener count.
     */
    public void reRegisterAll(){
        mSensorManager.registerListener(sensorListener, mSensor,
                SensorManager.SENSOR_DELAY_GAME);
        Log.i("zkai", "reRegister shakeDetector");

    }

    public void unregisteAll(){
        mSensorManager.unregisterListener(sensorListener);
    }

    public void clearAll(){
        mListeners.clear();
        unregisteAll();
    }

    /**
     * Drops listeners but leaves the sensor attached; events keep arriving and notify nobody.
     */
    public void clear(){
        mListeners.clear();
    }

    /**
     * Only the first caller's context is stored and used for sensor lookup.
     */
    public static ShakeDetector getInstance(Context context){

        if(mInstance == null){
            mInstance = new ShakeDetector(context);
        }

        return mInstance;
    }

    /**
     *
     *
     * 摇一摇的回调接口
     */
    public interface OnShakeListener{
        void onShake();
    }


}
