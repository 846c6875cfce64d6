/*
 * Lets the user drag a floating container by changing its translation, while taps still reach the
 * child. The intercept step follows each gesture from its down event and takes the gesture over
 * only after the finger moves past the system touch slop. From then on onTouchEvent shifts the
 * view by each move's delta.
 */
package com.vellato.shoppingguide.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 可拖动的浮动布局：拖动时跟随手指移动，单击仍交给里面的子View
 */
public class DragFloatView extends FrameLayout {

    private final int touchSlop;
    /**
     * Raw screen coordinates of the last point seen; raw values are used because the view itself
     * moves under the finger.
     */
    private float lastX;
    private float lastY;

    public DragFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = event.getRawX();
            lastY = event.getRawY();
            return false;
        }
        // Only a move beyond the touch slop is a drag; a plain tap stays with the child.
        return event.getAction() == MotionEvent.ACTION_MOVE
                && (Math.abs(event.getRawX() - lastX) > touchSlop || Math.abs(event.getRawY() - lastY) > touchSlop);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            setTranslationX(getTranslationX() + event.getRawX() - lastX);
            setTranslationY(getTranslationY() + event.getRawY() - lastY);
        }
        lastX = event.getRawX();
        lastY = event.getRawY();
        return true;
    }
}
