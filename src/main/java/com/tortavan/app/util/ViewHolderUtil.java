package com.tortavan.app.util;

import android.util.SparseArray;
import android.view.View;

/**
 * Finds a row's child views once and keeps them in a SparseArray set as the row's tag, so a
 * recycled row has a non-null tag. A row that already carries a tag of the caller's own is left
 * alone and looked up each time.
 */
public class ViewHolderUtil {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		Object tag = convertView.getTag();
		if (tag != null && !(tag instanceof SparseArray)) {
			return (T) convertView.findViewById(id);
		}
		SparseArray<View> holder = (SparseArray<View>) tag;
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = convertView.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
