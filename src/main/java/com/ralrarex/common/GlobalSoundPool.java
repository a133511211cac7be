/*
 * Lazily built singleton that owns one SoundPool holding two short clips and plays them at a fixed
 * volume. getInstance creates the instance on first use, and its constructor loads both clips and
 * records the volume ratio once. kaka and ding play from the shared static pool. release tears the
 * pool down and clears the instance. loadSounds and unloadSounds swap the clips in and out of the
 * existing pool. All state is static, so every caller shares the same pool and ids.
 */
package com.ralrarex.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.ralrarex.R;

/**
 *
 *
 * 项目全局实例化的声音池
 *
 */
public final class GlobalSoundPool {
    private static SoundPool soundPool;
    private static int kaSoundId;
    private static int dingSoundId;
    private static GlobalSoundPool mInstance;

    /** 当前设备媒体音量与最大媒体音量比  */
    private static float streamVolume;

    /**
     * Reached only through getInstance; streamVolume becomes current over max music volume, e.g. 6
     * of 15 steps gives 0.4, and stays fixed until the pool is rebuilt.
     */
    private GlobalSoundPool(Context context) {
        init(context);
    }

    /**
     * 初始化声音
     * @param context
     */
    private static void init(Context context){
        // True whenever reached from the constructor, since mInstance is assigned only after
        // construction returns.
        if(mInstance == null){
            // 实例化SoundPool
            soundPool = new SoundPool(5, AudioManager.STREAM_NOTIFICATION, 0);
            // 加载音频文件
            kaSoundId = soundPool.load(context, R.raw.kaka, 1);
            dingSoundId = soundPool.load(context, R.raw.ding, 1);
            // 获取音频管理器
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // 获取当前设备媒体音量
            streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // 除以当前设备最大媒体音量
            streamVolume = streamVolume / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * 释放声音资源
      */
    public static void release(){
        // Unloads both sounds, then releases the pool; any exception is swallowed. The next
        // getInstance builds a new pool.
        try{
            if(soundPool != null){
                soundPool.unload(kaSoundId);
                soundPool.unload(dingSoundId);
                soundPool.release();
                soundPool = null;
                mInstance = null;
            }
        }catch(Exception ex){

        }
    }

    /**
     * The context is used only when the instance is built; later arguments are ignored.
     */
    public static GlobalSoundPool getInstance(Context context){
        if(mInstance == null){
            mInstance = new GlobalSoundPool(context);
        }
        return mInstance;
    }

    /**
     * 播放咔咔声
     */
    public void kaka(){
        try{
            // After release the pool is null, so a caller still holding the old instance gets
            // silence rather than an exception; play uses priority 1, no loop and normal rate.
            if(soundPool != null)
                soundPool.play(kaSoundId, streamVolume, streamVolume, 1, 0, 1);
        }catch(Exception ex){

        }
    }

    /**
     * 播放叮叮声
     */
    public void ding(){
        try{
            if(soundPool != null)
                soundPool.play(dingSoundId, streamVolume, streamVolume, 1, 0, 1);
        }catch(Exception ex){

        }
    }

    /**
     * 加载音频资源
     */
    public void loadSounds(Context context){
        try{
            // Overwrites both ids in the existing pool; after release the pool is null, the
            // exception is swallowed and nothing loads.
            kaSoundId = soundPool.load(context, R.raw.kaka, 1);
            dingSoundId = soundPool.load(context, R.raw.ding, 1);
        }catch(Exception ex){

        }
    }

    /**
     * 卸载音频资源
     */
    public void unloadSounds(){
        try{
            // Leaves the pool alive; the clips need loadSounds again before they can play.
            soundPool.stop(dingSoundId);
            soundPool.stop(kaSoundId);
            soundPool.unload(kaSoundId);
            soundPool.unload(dingSoundId);
        }catch(Exception ex){

        }
    }
}
