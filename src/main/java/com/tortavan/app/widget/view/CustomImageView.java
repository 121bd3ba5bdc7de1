package com.tortavan.app.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * ImageView that reports when a finger goes down on it (true) and when it lifts or leaves (false),
 * so callers can swap the image while it is pressed.
 */
public class CustomImageView extends ImageView {

	private OnClickStateChangeListener mOnClickStateChangeListener;

	public CustomImageView(Context context) {
		super(context);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mOnClickStateChangeListener != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mOnClickStateChangeListener.clickStateChange(true);
				super.onTouchEvent(event);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mOnClickStateChangeListener.clickStateChange(false);
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	public void setOnClickStateChangeListener(OnClickStateChangeListener onClickStateChangeListener) {
		mOnClickStateChangeListener = onClickStateChangeListener;
	}

	public interface OnClickStateChangeListener {
		void clickStateChange(boolean state);
	}
}
