package com.tortavan.app.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

/**
 * Animations of the dish list's cart.
 */
public class ETSAnimationUtil {

	private static final long CURVE_DURATION = 500;

	/**
	 * Flies flyView along a curve from the centre of startView to the centre of endView, above the
	 * whole window. The listener hears the start and the end (the caller adds to the cart at the
	 * end); no view Animation runs, so the Animation it is given is null.
	 */
	public static void setCurveAnimation(Activity activity, View startView, final View flyView, View endView,
			final Animation.AnimationListener listener) {
		final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
		int[] rootLocation = new int[2];
		int[] start = new int[2];
		int[] end = new int[2];
		root.getLocationInWindow(rootLocation);
		startView.getLocationInWindow(start);
		endView.getLocationInWindow(end);
		flyView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		final float startX = start[0] - rootLocation[0] + (startView.getWidth() - flyView.getMeasuredWidth()) / 2f;
		final float startY = start[1] - rootLocation[1] + (startView.getHeight() - flyView.getMeasuredHeight()) / 2f;
		final float endX = end[0] - rootLocation[0] + (endView.getWidth() - flyView.getMeasuredWidth()) / 2f;
		final float endY = end[1] - rootLocation[1] + (endView.getHeight() - flyView.getMeasuredHeight()) / 2f;
		// quadratic curve bent through the point level with the start, above the end
		final float controlX = endX;
		final float controlY = startY;

		root.addView(flyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		flyView.setTranslationX(startX);
		flyView.setTranslationY(startY);

		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(CURVE_DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float t = (Float) animation.getAnimatedValue();
				float u = 1 - t;
				flyView.setTranslationX(u * u * startX + 2 * t * u * controlX + t * t * endX);
				flyView.setTranslationY(u * u * startY + 2 * t * u * controlY + t * t * endY);
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (listener != null) {
					listener.onAnimationStart(null);
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				root.removeView(flyView);
				if (listener != null) {
					listener.onAnimationEnd(null);
				}
			}
		});
		animator.start();
	}

	/**
	 * Swells the cart icon briefly, as the flown item lands in it.
	 */
	public static void startShopCarViewAnim(Context context, View view) {
		ScaleAnimation animation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(150);
		animation.setRepeatCount(1);
		animation.setRepeatMode(Animation.REVERSE);
		view.startAnimation(animation);
	}
}
