package com.tortavan.app.activity.setting;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortavan.activity.R;
import com.tortavan.app.base.BaseActivity;

/**
 * 给我们好评: shows the maker's site in a page of its own.
 */
public class SettingCommentTortavanActivity extends BaseActivity {

	private WebView commentWv;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_setting_comment_tortavan);
	}

	@Override
	public void init() {

	}

	@Override
	public void initView() {
		commentWv = (WebView) findViewById(R.id.view_comment_tortavan_wv);
	}

	@Override
	public void initListener() {
		// Links open inside this page rather than in a browser.
		commentWv.setWebViewClient(new WebViewClient());
	}

	@Override
	public void initValue() {
		setNavigationTitle(R.string.setting_appr);
		commentWv.loadUrl("http://www.shop.example");
	}
}
