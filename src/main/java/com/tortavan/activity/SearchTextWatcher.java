/*
 * Filters on each edit: the trimmed text is matched case-sensitively against every dish name in
 * allDishes. The matches refill dishes, and both the list and photo adapters are told to redraw.
 */
package com.tortavan.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.tortavan.model.CartItem;

/** The category's search field: only the dishes whose name holds the text are shown; the clear button with text. */
class SearchTextWatcher implements TextWatcher {

	private final CuisineActivity activity;

	SearchTextWatcher(CuisineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString().trim();
		activity.clearSearchBtn.setVisibility("".equals(text) ? View.GONE : View.VISIBLE);
		// Before the dishes have loaded, only the clear button changes.
		if (activity.allDishes == null) {
			return;
		}
		activity.dishes.clear();
		for (Object dish : activity.allDishes) {
			// An empty text is contained in every name, so clearing the field restores the full
			// list.
			if (((CartItem) dish).name.contains(text)) {
				activity.dishes.add(dish);
			}
		}
		activity.listAdapter.notifyDataSetChanged();
		activity.photoAdapter.notifyDataSetChanged();
	}
}
