package com.tortavan.app.widget.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of a FatListView: rows come in sections, each led by a header row. Subclasses give the
 * sections and their rows; this class lays them out as one flat list.
 */
public abstract class FatListViewAdapter extends BaseAdapter {

	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		int count = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			count += getCountForSection(i) + 1;
		}
		return count;
	}

	/**
	 * Flat position of a section's header row.
	 */
	public int getPositionBySection(int section) {
		int position = 0;
		for (int i = 0; i < section && i < getSectionCount(); i++) {
			position += getCountForSection(i) + 1;
		}
		return position;
	}

	/**
	 * Section that holds a flat position.
	 */
	int getSectionForPosition(int position) {
		int start = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			int end = start + getCountForSection(i) + 1;
			if (position < end) {
				return i;
			}
			start = end;
		}
		return getSectionCount() - 1;
	}

	/**
	 * Row of a flat position within its section, -1 for the header row.
	 */
	private int getPositionInSection(int position) {
		return position - getPositionBySection(getSectionForPosition(position)) - 1;
	}

	boolean isSectionHeader(int position) {
		return getPositionInSection(position) == -1;
	}

	@Override
	public Object getItem(int position) {
		if (isSectionHeader(position)) {
			return null;
		}
		return getItem(getSectionForPosition(position), getPositionInSection(position));
	}

	@Override
	public long getItemId(int position) {
		if (isSectionHeader(position)) {
			return -1;
		}
		return getItemId(getSectionForPosition(position), getPositionInSection(position));
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		if (isSectionHeader(position)) {
			return getSectionHeaderView(section, convertView, parent);
		}
		return getItemView(section, getPositionInSection(position), convertView, parent);
	}
}
