package com.ralrarex.common.utils;

/**
 *
 * 字符串工具类
 */
public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Trimmed text; null gives "", so callers can use the result as it is.
     */
    public static String trim(String s) {
        return s == null ? "" : s.trim();
    }
}
