/*
 * Shows the forgot-password flow as a ViewPager with a single page, a phone-based reset fragment
 * that the inner adapter creates on first request and caches in a field. The page-change listener
 * set in initListener reads the adapter that initValue assigns, so initValue must run before any
 * page is selected or the listener finds a null adapter. When the reset screen started from that
 * fragment returns RESULT_OK, this activity passes the returned mobile and password on to its own
 * caller, shows a success toast and closes.
 */
package com.tortavan.app.activity.user;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.tortavan.activity.R;
import com.tortavan.app.activity.user.fragment.UserForgotPasswordByPhoneFragment;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.base.BaseFragment;

/**
 * 忘记密码页面
 */
public class UserForgotPasswordActivity extends BaseActivity {
	
	private ViewPager forgotPasswordBodyVp;
	
	/**
	 * Cached by getItem so the pager and the page-change listener work on the same fragment
	 * instance.
	 */
	private UserForgotPasswordByPhoneFragment forgotPasswordByPhoneFragment;
	
	private TabFragmentPagerAdapter forgotPasswordBodyAdapter;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_user_forgot_password);
	}

	@Override
	public void init() {
		
	}

	@Override
	public void initView() {
		forgotPasswordBodyVp = (ViewPager) findViewById(R.id.forgot_password_body_vp);
	}

	@Override
	public void initListener() {
		forgotPasswordBodyVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// getItem hands back the cached fragment rather than a new one, so init runs again
				// on the page already on screen.
				BaseFragment bf = (BaseFragment) forgotPasswordBodyAdapter.getItem(position);
				bf.init();
				forgotPasswordBodyAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	@Override
	public void initValue() {
		setNavigationTitle(R.string.user_forgot_password_title);
		forgotPasswordBodyVp.setOffscreenPageLimit(2);
		forgotPasswordBodyAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager());
		forgotPasswordBodyVp.setAdapter(forgotPasswordBodyAdapter);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The fragment's request code is checked here because the result is delivered to this
		// activity; any other code, or a cancel, leaves the screen open.
		if (requestCode == UserForgotPasswordByPhoneFragment.REQUEST_ACTIVITY_FOR_RESULT && resultCode == RESULT_OK) {
			Intent intent = new Intent();
			// With no data the caller still gets RESULT_OK, only without credentials.
			if (data != null) {
				intent.putExtra("mobile", data.getStringExtra("mobile"));
				intent.putExtra("password", data.getStringExtra("password"));
			}
			showToast(getString(R.string.user_reset_password_success_tip));
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	public class TabFragmentPagerAdapter extends FragmentPagerAdapter {

		public TabFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment ft = null;
			// getCount returns 1, so only position 0 is asked for; any other position would yield
			// null.
			switch (position) {
				case 0:
					if (null == forgotPasswordByPhoneFragment) {
						forgotPasswordByPhoneFragment = new UserForgotPasswordByPhoneFragment();
						forgotPasswordByPhoneFragment.setContext(context);
					}
					ft = forgotPasswordByPhoneFragment;
					break;
				default:
					break;
			}
			
			return ft;
		}
		
		@Override
		public int getCount() {
			return 1;
		}
	}

}
