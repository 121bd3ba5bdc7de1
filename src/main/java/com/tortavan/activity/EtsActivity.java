package com.tortavan.activity;

import android.os.Bundle;

/**
 * Events (from the More tab): the screen that tells of current events; there are none to show.
 */
public class EtsActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ets);
		super.initTitleBar(getString(R.string.back), getString(R.string.more_event), null, R.id.ets_title_bar);
	}
}
