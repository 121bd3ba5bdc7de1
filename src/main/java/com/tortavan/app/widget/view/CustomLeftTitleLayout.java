/*
 * Lays out one city group as a coloured title cell on the left, with city names to its right that
 * flow into rows. A new row starts when a row would grow wider than the screen minus the title.
 * setCity rebuilds all children on each call and measures each name to decide its row. It then
 * stretches the title to the total row height, and clicks on a name report that city to the
 * listener passed to setCity.
 */
package com.tortavan.app.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.util.DeviceUtil;
import com.tortavan.app.vo.CityVO;

public class CustomLeftTitleLayout extends RelativeLayout {

	private int titleWidth;
	private int contentPadding;
	private int contentHeight;
	private int screenWidth;
	private OnContentItemCLickListener onContentItemCLickListener;

	public CustomLeftTitleLayout(Context context) {
		super(context);
		init();
	}

	public CustomLeftTitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomLeftTitleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Reads the sizes in pixels once. screenWidth is the first entry of DeviceUtil.getScreenPx and
	 * is treated as the full width shared by the title and the rows.
	 */
	public void init() {

		titleWidth = getContext().getResources().getDimensionPixelSize(R.dimen.custom_layout_left_title_width);
		contentPadding = getContext().getResources().getDimensionPixelSize(R.dimen.custom_layout_content_padding);
		contentHeight = getContext().getResources().getDimensionPixelSize(R.dimen.custom_layout_left_content_height);
		screenWidth = DeviceUtil.getScreenPx(getContext())[0];
	}

	/**
	 * Width already used in the current row; it is reset at the start of each setCity.
	 */
	private int curBodyWidth = 0;

	/**
	 * A null city leaves the current children untouched. Clicks use the listener passed here, not
	 * the one stored by setOnContentItemCLickListener. position only picks the title background:
	 * even positions get bg1 and odd positions get bg2.
	 */
	public void setCity(final CityVO city, int position, final OnContentItemCLickListener onContentItemCLickListener) {
		if(city != null) {
			curBodyWidth = 0;
			removeAllViews();
			int headerHeight = contentHeight;
			TextView headerTv = new TextView(getContext());
			headerTv.setText(city.getCity_group());
			headerTv.setTextColor(Color.WHITE);
			headerTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			headerTv.setMinHeight(contentHeight);
			headerTv.setGravity(Gravity.CENTER);
			// This id lets the body be placed RIGHT_OF the title.
			headerTv.setId(R.id.custom_layout_title);
			LayoutParams headerParams = new LayoutParams(titleWidth, LayoutParams.MATCH_PARENT);
			if (position % 2 == 0) {
				headerTv.setBackgroundResource(R.color.custom_layout_title_bg1);
			} else {
				headerTv.setBackgroundResource(R.color.custom_layout_title_bg2);
			}
			addView(headerTv, headerParams);

			LinearLayout bodyLayout = new LinearLayout(getContext());
			bodyLayout.setOrientation(LinearLayout.VERTICAL);
			bodyLayout.setId(R.id.custom_layout_body);
			LayoutParams bodyParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			bodyParams.addRule(RelativeLayout.RIGHT_OF, R.id.custom_layout_title);
			addView(bodyLayout, bodyParams);

			LinearLayout childLayout = null;
			for (int i = 0; city != null && i < city.getCity_list().size(); i++) {
				final CityVO bean = city.getCity_list().get(i);
				// The first item always opens the first row, so childLayout is non-null before any
				// item is added.
				if (i == 0) {
					childLayout = new LinearLayout(getContext());
					childLayout.setOrientation(LinearLayout.HORIZONTAL);
					bodyLayout.addView(childLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, contentHeight));
				}
				TextView contentTv = new TextView(getContext());
				contentTv.setText(bean.getCity_name());
				contentTv.setTextColor(Color.BLACK);
				contentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				contentTv.setGravity(Gravity.CENTER);
				contentTv.setPadding(contentPadding, 0, contentPadding, 0);
				contentTv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (onContentItemCLickListener != null) {
							onContentItemCLickListener.onItemClick(bean);
						}
					}
				});
				
				// Unspecified specs give the text's natural width, including its side padding. The
				// wrap check needs this width before the view is attached.
				contentTv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				// wrap to a new row when the item no longer fits beside the title
				if(curBodyWidth + contentTv.getMeasuredWidth() > screenWidth - titleWidth) {
					childLayout = new LinearLayout(getContext());
					childLayout.setOrientation(LinearLayout.HORIZONTAL);
					bodyLayout.addView(childLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, contentHeight));
					curBodyWidth = contentTv.getMeasuredWidth();
					headerHeight += contentHeight;
				}
				else {
					curBodyWidth += contentTv.getMeasuredWidth();
				}
				childLayout.addView(contentTv, new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			}

			// The title height becomes contentHeight times the number of rows, and it is applied
			// only after all rows are known.
			headerParams.height = headerHeight;
			headerTv.setLayoutParams(headerParams);
		}
	}

	public OnContentItemCLickListener getOnContentItemCLickListener() {
		return onContentItemCLickListener;
	}

	public void setOnContentItemCLickListener(OnContentItemCLickListener onContentItemCLickListener) {
		this.onContentItemCLickListener = onContentItemCLickListener;
	}

	public interface OnContentItemCLickListener {
		void onItemClick(Object bean);
	}
}
