package com.tortavan.activity;

import android.view.View;
import android.widget.CompoundButton;

/**
 * The table booking's "for someone else": checked opens the other diner's name and type and moves
 * the remark down below them; unchecked closes them again.
 */
class CheckListener implements CompoundButton.OnCheckedChangeListener {

	private final OrderActivity activity;

	CheckListener(OrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		int shown = checked ? View.VISIBLE : View.GONE;
		activity.anotherNameEt.setVisibility(shown);
		activity.anotherTypeBtn.setVisibility(shown);
		if (checked) {
			activity.upLayout.startAnimation(activity.slideDownAnim);
		} else {
			activity.downLayout.startAnimation(activity.slideUpAnim);
		}
	}
}
