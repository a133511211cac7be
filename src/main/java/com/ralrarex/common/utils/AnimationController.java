package com.ralrarex.common.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 *
 * 标题栏进出动画
 */
public class AnimationController {

    /**
     * Slides the view in from above its own top edge.
     */
    public void slideIn(View view, long duration, long delay) {
        view.setVisibility(View.VISIBLE);
        view.startAnimation(slide(-1f, 0f, duration, delay));
    }

    /**
     * Slides the view out upwards; it is hidden once the animation ends.
     */
    public void slideOut(View view, long duration, long delay) {
        view.startAnimation(slide(0f, -1f, duration, delay));
        // A view with a running animation is still drawn, so the slide shows before it goes.
        view.setVisibility(View.INVISIBLE);
    }

    private Animation slide(float fromY, float toY, long duration, long delay) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, fromY,
                Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(duration);
        animation.setStartOffset(delay);
        return animation;
    }
}
