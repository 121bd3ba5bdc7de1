/*
 * Shows a contact list screen: the layout's ListView is filled by a SettingResurceAdapter, and the
 * navigation bar gets a title with its right button hidden.
 */
package com.tortavan.app.activity.setting;

import android.view.View;
import android.widget.ListView;

import com.tortavan.activity.R;
import com.tortavan.app.activity.setting.adapter.SettingResurceAdapter;
import com.tortavan.app.base.BaseActivity;

/**
 * 联系人列表界面
 * 
 * 
 */
public class SettingResurceActivity extends BaseActivity {

	private ListView mResurceContactLv;
	private SettingResurceAdapter mContactAdapter;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_setting_resurce);
	}

	@Override
	public void init() {

	}

	@Override
	public void initView() {
		mResurceContactLv = (ListView) findViewById(R.id.resurce_contact_list);
	}

	@Override
	public void initListener() {

	}

	@Override
	public void initValue() {
		// The adapter is given the ListView as well as the context; it is built in initValue,
		// after initView has looked up the list.
		mContactAdapter = new SettingResurceAdapter(context, mResurceContactLv);
		mResurceContactLv.setAdapter(mContactAdapter);

		setNavigationRightButton(View.GONE, 0, 0);
		setNavigationTitle(R.string.resurce_title);
	}
}
