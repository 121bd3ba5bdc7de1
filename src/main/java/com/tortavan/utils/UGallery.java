/*
 * Gallery that turns each fling into one arrow key press, so a swipe steps one item instead of
 * scrolling freely.
 */
package com.tortavan.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class UGallery extends Gallery{

public UGallery(Context context, AttributeSet attrs) {
	super(context, attrs);
}

@Override
public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    int keyCode;
    // Swiping right sends LEFT, moving to the previous item.
    if(e2.getX() > e1.getX()){
        keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
    } else{
        keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
    }
    onKeyDown(keyCode,null);
    return true;
}
}
