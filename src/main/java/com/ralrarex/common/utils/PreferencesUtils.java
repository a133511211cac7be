package com.ralrarex.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *
 * Settings 操作 工具类
 */
public final class PreferencesUtils {

    /** PreferencesUtils文件名 **/
    private static final String PRE_NAME = "QCW_PRE";

    /** 是否登录 **/
    private static final String KEY_LOGIN = "key_login";

    /** 用于表示是否是第一次启动  **/
    private static final String KEY_FIRST_START_CODE = "key_first_start_12";




    private PreferencesUtils(){

    }

    /**
     * 是否登录
     * @param context
     * @return
     */
    public static boolean isLogin(Context context) {
        // False when the key has never been written.
        return getPreferences(context).getBoolean(KEY_LOGIN, false);
    }

    /**
     * 设置登录状态
     * @param context
     * @param login
     */
    public static void setLogin(Context context, boolean login) {
        // commit writes synchronously; its success result is not checked.
        getEditor(context).putBoolean(KEY_LOGIN, login).commit();
    }






    /**
     * 获取是否是首次启动APP
     * @param context
     * @return
     */
    public static boolean isFirstStart(Context context) {
        // Defaults to true, so a fresh install or cleared data counts as a first start. Changing
        // the key string makes every existing user count as first start again.
        return getPreferences(context).getBoolean(KEY_FIRST_START_CODE, true);
    }

    /**
     * 设置是否是首次启动APP
     * @param context
     * @param firstStart
     */
    public static void setFirstStart(Context context, boolean firstStart) {
        getEditor(context).putBoolean(KEY_FIRST_START_CODE, firstStart).commit();
    }



    /********************************************************************************************************************
     * private methods
     */

    /**
     * 返回设置的 {@link android.content.SharedPreferences.Editor}
     * @param context
     * @return
     * @see android.content.SharedPreferences.Editor
     */
    private static SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }

    /**
     * 返回全局 {@link android.content.SharedPreferences}
     * @param context
     * @return
     * @see android.content.SharedPreferences
     */
    private static SharedPreferences getPreferences(Context context) {
        // Every value lives in the private file QCW_PRE; renaming it loses the stored login and
        // first-start flags.
        return context.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
    }
}
