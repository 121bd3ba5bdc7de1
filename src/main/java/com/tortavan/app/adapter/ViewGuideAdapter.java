/*
 * Pages through a fixed list of guide views given by the caller. The last page's btn_go_main
 * clears the per-version is_first_login flag, opens MainActivity and finishes the guide screen.
 */
package com.tortavan.app.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.tortavan.activity.R;
import com.tortavan.app.activity.MainActivity;
import com.tortavan.app.util.DeviceUtil;
import com.tortavan.app.util.preference.PreferencesUtils;

import java.util.List;

/**
 * First-run guide pages. The last page's btn_go_main marks the guide as seen for this version
 * (the is_first_login key SplashActivity reads), opens MainActivity and closes the guide.
 */
public class ViewGuideAdapter extends PagerAdapter {

	private List<View> views;
	private Activity activity;
	private PreferencesUtils preferencesUtils;

	public ViewGuideAdapter(List<View> views, Activity activity, PreferencesUtils preferencesUtils) {
		this.views = views;
		this.activity = activity;
		this.preferencesUtils = preferencesUtils;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Views are never inflated here: the same View objects are added and removed as the pager
		// moves, so each one can sit in the container only once at a time.
		View view = views.get(position);
		container.addView(view);
		// The click listener is set again each time the last page is made; btn_go_main must exist
		// in that page's layout.
		if (position == views.size() - 1) {
			view.findViewById(R.id.btn_go_main).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The key ends with the version code, e.g. "is_first_login" and 12 give
					// "is_first_login12", so the flag is kept separately for each version code.
					preferencesUtils.putBoolean("is_first_login" + DeviceUtil.getVersionCode(activity), false);
					activity.startActivity(new Intent(activity, MainActivity.class));
					activity.finish();
				}
			});
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
