package com.tortavan.activity;

import android.content.DialogInterface;

import com.tortavan.model.DishOption;

/** An option picked in its group: it takes the place of the group's earlier pick and shows on the group's button. */
class OptionChoiceListener implements DialogInterface.OnClickListener {

	private final CuisineRemarkActivity activity;

	OptionChoiceListener(CuisineRemarkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		DishOption option = (DishOption) activity.optionList.get(which);
		for (int i = activity.selectedOptions.size() - 1; i >= 0; i--) {
			if (((DishOption) activity.selectedOptions.get(i)).group.equals(option.group)) {
				activity.selectedOptions.remove(i);
			}
		}
		activity.selectedOptions.add(option);
		activity.optionBtn.setText(activity.optionLabels[which]);
		dialog.dismiss();
	}
}
