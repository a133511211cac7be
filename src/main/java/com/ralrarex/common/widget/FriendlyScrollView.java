/*
 * A ScrollView that stops intercepting a gesture once that gesture turns out more horizontal than
 * vertical, leaving such drags to its children.
 */
package com.ralrarex.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class FriendlyScrollView extends ScrollView {

    private GestureDetector mGestureDetector = new GestureDetector(new YScrollDetector());
    View.OnTouchListener   mGestureListener;
    
    /**
     * Latch shared by the detector and onInterceptTouchEvent: once false it stays false until an
     * ACTION_UP resets it.
     */
    private boolean canScroll = true;
    
    public FriendlyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if(canScroll==true){
                // E.g. distanceX 10 and distanceY 4 set false; a later vertical move in the same
                // gesture cannot set it back, since this branch only runs while the flag is true.
                if (Math.abs(distanceY) >= Math.abs(distanceX)) {
                    canScroll = true;
                }else{
                    canScroll = false;
                }
            }
            return canScroll;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        
        if(ev.getAction()==MotionEvent.ACTION_UP){
            canScroll = true;
        }
        
        // Because of &&, the detector only receives events for which the ScrollView itself wants
        // to intercept.
        return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
    }
}
