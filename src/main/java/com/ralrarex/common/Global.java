/*
 * App-wide constants: picture folder and extension, and the favor flag values written to recipe
 * rows.
 */
package com.ralrarex.common;

/**
 *
 * 用于定义程序中需要的一些常量，如默认文件夹
 *
 */
public final class Global{

    /**  图片保存的根目录  */
    public static final String PIC_ROOT = "QueenCooker";
    public static final String PIC_EXT= ".png";
    public static final int FAVOR=1;
    public static final int UNFAVOR=0;

    /**
     * 私有化本来不需要的构造器
     */
    private Global(){

    }
}
