package com.tortavan.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.tortavan.adapter.CuisineAdapter;
import com.tortavan.model.CartItem;

import java.util.ArrayList;

/**
 * The menu's search fields. Typing in the categories' header (mode 1) moves the text to the dish
 * list's header; there (mode 2) the dishes of every category whose name holds the text are listed
 * in place of the categories, which come back when the text is cleared.
 */
class MyTextWatcher implements TextWatcher {

	private final MenuActivity activity;
	private final EditText field;
	private final int mode;

	MyTextWatcher(MenuActivity activity, EditText field, int mode) {
		this.activity = activity;
		this.field = field;
		this.mode = mode;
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
		if (mode == 1) {
			if (!"".equals(text)) {
				field.setText("");
				activity.cuisineEt.setText(text);
				activity.cuisineEt.setSelection(activity.cuisineEt.getText().length());
				activity.cuisineEt.requestFocus();
			}
			return;
		}
		if ("".equals(text) || activity.cuisineMap == null) {
			activity.cuisineLv.setVisibility(View.GONE);
			activity.menuLv.setVisibility(View.VISIBLE);
			return;
		}
		if (activity.cuisines == null) {
			activity.cuisines = new ArrayList();
		}
		activity.cuisines.clear();
		for (Object key : activity.titles) {
			for (Object dish : (ArrayList) activity.cuisineMap.get(key)) {
				if (((CartItem) dish).name.contains(text)) {
					activity.cuisines.add(dish);
				}
			}
		}
		if (activity.adapter == null) {
			activity.adapter = new CuisineAdapter(activity, activity.cuisines, activity.app.selectedCart);
			activity.cuisineLv.setAdapter(activity.adapter);
		} else {
			activity.adapter.notifyDataSetChanged();
		}
		activity.menuLv.setVisibility(View.GONE);
		activity.cuisineLv.setVisibility(View.VISIBLE);
	}
}
