/*
 * Drives a dropdown panel that lives in the layout as a View holding a GridView, not a
 * PopupWindow. showViewByType fills the grid with the menu, sort or welfare adapter and slides the
 * panel in if it is hidden. Asking for the type already showing closes the panel instead. dismiss
 * plays the out animation, and the view becomes GONE only when that animation ends. The view's
 * visibility is the single record of whether the panel is showing.
 */
package com.tortavan.app.util;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.tortavan.activity.R;
import com.tortavan.app.activity.shop.adapter.TakeoutMenuAdapter;
import com.tortavan.app.activity.shop.adapter.TakeoutSortAdapter;
import com.tortavan.app.activity.shop.adapter.TakeoutWelfareAdapter;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.base.ETSBaseAdapter;
import com.tortavan.app.vo.AdAndShopMenuVO;

import java.util.List;

public class PopMenuUtil {

	private Context context;
	private View view;
	private GridView gridview;
	/**
	 * Created on the thread that builds this object and used to post the delayed redraw.
	 */
	private Handler handler = new Handler();
	private TakeoutMenuAdapter menuAdapter;
	private TakeoutSortAdapter sortAdapter;
	private TakeoutWelfareAdapter welfareAdapter;
	private PopupWindow.OnDismissListener onDismissListener;
	/**
	 * -1 matches no type, so the first call can never act as a toggle-close.
	 */
	private int type = -1;
	public static final int TYPE_MENU = 0;
	public static final int TYPE_SORT = 1;
	public static final int TYPE_WELFARE = 2;
	private Animation outAnimation;
	private Animation inAnimation;
	/**
	 * True from the start of dismiss until the out animation ends. It stops a second dismiss from
	 * restarting the animation and calling the listener twice.
	 */
	private boolean closing;

	public PopMenuUtil(Context context, View view) {
		this.context = context;
		this.view = view;
		gridview = (GridView) view.findViewById(R.id.gridview);

		inAnimation = AnimationUtils.loadAnimation(context, R.anim.top_in);
		outAnimation = AnimationUtils.loadAnimation(context, R.anim.top_out);
		outAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Because the view hides only here, isShowing stays true while the out animation
				// plays.
				closing = false;
				view.setVisibility(View.GONE);
			}
		});
	}

	private void show() {
		// Slides in only when coming from hidden, so switching types while open does not replay
		// the animation.
		if (view.getVisibility() != View.VISIBLE) {
			gridview.startAnimation(inAnimation);
		}
		view.setVisibility(View.VISIBLE);
	}

	public void showViewByType(int type, List<AdAndShopMenuVO> dataList, DialogUtil.OnAlertSelectId onAlertSelectId, PopupWindow.OnDismissListener onDismissListener) {
		try {
			view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			ETSBaseAdapter adapter = null;
			switch (type) {
			case TYPE_MENU:
				// The menu adapter is reused but refilled with dataList on every call. The sort
				// and welfare adapters are filled only when first created, so later dataList
				// values are ignored for those types.
				if (menuAdapter == null) {
					menuAdapter = new TakeoutMenuAdapter((BaseActivity) context, gridview, onAlertSelectId, this);
				}
				adapter = menuAdapter;
				menuAdapter.clear();
				menuAdapter.addLast(dataList, false);
				// The menu is laid out in three columns; sort and welfare use one.
				gridview.setNumColumns(3);
				break;
			case TYPE_SORT:
				// 排序
				if (sortAdapter == null) {
					sortAdapter = new TakeoutSortAdapter((BaseActivity) context, gridview, onAlertSelectId, this);
					sortAdapter.addLast(dataList, false);
				}
				adapter = sortAdapter;
				gridview.setNumColumns(1);
				break;
			case TYPE_WELFARE:
				// 活动
				if (welfareAdapter == null) {
					welfareAdapter = new TakeoutWelfareAdapter((BaseActivity) context, gridview, onAlertSelectId, this);
					welfareAdapter.addLast(dataList, false);
				}
				adapter = welfareAdapter;
				gridview.setNumColumns(1);
				break;
			// An unknown type leaves the adapter null, and the grid is given that null adapter.
			default:
				break;
			}
			gridview.setAdapter(adapter);
			gridview.setSelector(R.drawable.item_white_background);
			// A tap on the panel view itself, rather than on a child that takes the click, closes
			// the menu.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			setOnDismissListener(onDismissListener);

			// For example, calling with TYPE_MENU opens the panel. Calling TYPE_MENU again closes
			// it. Calling TYPE_SORT while the menu is open swaps the content and keeps the panel
			// open.
			if (!isShowing()) {
				show();
			} else {
				if (this.type == type) {
					dismiss();
				}
			}
			// Asks for a redraw 10 ms later through the handler.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					view.postInvalidate();
				}
			}, 10);

			// Recorded after the toggle check, so that check compares against the previous type.
			// It is stored even when this call closed the panel.
			this.type = type;
		} catch (Exception e) {
			// Any failure in the steps above is only logged; the panel keeps whatever state it
			// reached.
			LogUtil.e(e);
		}
	}

	/**
	 * true:显示 false:隐藏
	 */
	public boolean isShowing() {
		return view != null && view.getVisibility() == View.VISIBLE ? true : false;
	}

	/**
	 * 关闭菜单
	 */
	public void dismiss() {
		// Does nothing if the panel is already hidden or the out animation is still running.
		if (!isShowing() || closing) {
			return;
		}
		closing = true;
		if (view != null) {
			gridview.startAnimation(outAnimation);
		}
		// The listener runs as closing begins, while the view is still visible.
		if (onDismissListener != null)
			onDismissListener.onDismiss();
	}

	/**
	 * 关闭事件监听
	 * 
	 * @param onDismissListener
	 */
	public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
		this.onDismissListener = onDismissListener;
	}
}
