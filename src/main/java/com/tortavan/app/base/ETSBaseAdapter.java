package com.tortavan.app.base;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.tortavan.activity.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Base list adapter. Rows live in dataList. When a load brings no rows into an empty list,
 * CURRENT_TYPE becomes 3 and the list shows one row: the list_is_null view (tag 3), whose reload
 * button calls loadData. Subclasses call super.getView in that mode and relabel the row.
 */
public abstract class ETSBaseAdapter extends BaseAdapter {

	/** CURRENT_TYPE of the empty-list row */
	private static final int TYPE_EMPTY = 3;

	protected BaseActivity context;
	protected LayoutInflater mInflater;
	protected List dataList = new ArrayList();
	/** 0 = rows, 3 = the empty-list row */
	protected int CURRENT_TYPE = 0;
	protected int loadRow = 0;
	protected DisplayImageOptions options;
	protected ImageLoadingListener animateFirstListener;
	/** main-thread handler for posting list updates */
	protected Handler handler = new Handler(Looper.getMainLooper());

	public ETSBaseAdapter(BaseActivity context, AbsListView listView) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		options = context.mApp.getDefaultImageLoaderOptions();
		animateFirstListener = context.mApp.getAnimateFirstListener();
	}

	/**
	 * Loads the rows again; the empty row's reload button calls it.
	 */
	public abstract void loadData();

	@Override
	public int getCount() {
		return CURRENT_TYPE == TYPE_EMPTY ? 1 : dataList.size();
	}

	/**
	 * null for a position outside the rows (also the empty row).
	 */
	@Override
	public Object getItem(int position) {
		if (position >= 0 && position < dataList.size()) {
			return dataList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The empty-list row, new on every call so no relabelling from an earlier call is left.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.list_is_null, parent, false);
		view.setTag(TYPE_EMPTY);
		view.findViewById(R.id.list_null_reload_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData();
			}
		});
		return view;
	}

	/**
	 * Appends rows. null or no rows while the list is empty shows the empty row; with rows
	 * present they stay (no more pages).
	 */
	public void addLast(List list) {
		if (list != null && list.size() > 0) {
			CURRENT_TYPE = 0;
			dataList.addAll(list);
		} else if (dataList.size() == 0) {
			CURRENT_TYPE = TYPE_EMPTY;
		}
		notifyDataSetChanged();
	}

	/**
	 * As addLast(list), after dropping the present rows when isClear.
	 */
	public void addLast(List list, boolean isClear) {
		if (isClear) {
			dataList.clear();
			CURRENT_TYPE = 0;
		}
		addLast(list);
	}

	/**
	 * Puts rows in front of the present ones.
	 */
	public void addFirst(List list) {
		if (list != null && list.size() > 0) {
			CURRENT_TYPE = 0;
			dataList.addAll(0, list);
		}
		notifyDataSetChanged();
	}

	public void addItem(Object item) {
		CURRENT_TYPE = 0;
		dataList.add(item);
		notifyDataSetChanged();
	}

	public void clear() {
		dataList.clear();
		CURRENT_TYPE = 0;
		notifyDataSetChanged();
	}

	/**
	 * Drops pending posts; the rows stay until the list goes.
	 */
	public void onDestroy() {
		handler.removeCallbacksAndMessages(null);
	}
}
