/*
 * Returns a random int from 0 through range inclusive; range must be non-negative.
 */
package com.ralrarex.common.utils;

import java.util.Random;

/**
 *
 * 随机数。。。
 */
public class RandomUtils {

    private static final Random random = new Random();

    public static final int getRandomInt(int range){
        return random.nextInt(range + 1);
    }
}
