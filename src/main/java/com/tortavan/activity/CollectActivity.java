/*
 * Lists the user's favourite restaurants from the app's local database helper and opens the
 * restaurant detail screen for the tapped one, passing its id and name.
 */
package com.tortavan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortavan.adapter.RestListAdapter;
import com.tortavan.model.RestSummary;
import com.tortavan.utils.AddressManager;

import java.util.ArrayList;

public class CollectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView listView = null;
	private TextView emptyView = null;

	private AddressManager favoriteManager = null;
	private ArrayList<RestSummary> favorites = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect);
		
		// 布局标题
		super.initTitleBar(getString(R.string.back), getString(R.string.collect), null, R.id.collect_title_bar);

		emptyView = (TextView) findViewById(R.id.collect_tv);
		super.initBottomBar(R.id.collect_bottom_bar);
		super.selectCollectTab();

		listView = (ListView) findViewById(R.id.collect_lv);

		favoriteManager = app.getDatabaseHelper();
		favorites = favoriteManager.getFavorites();
		// With no favourites, the empty view stays as the layout left it and the list gets no
		// adapter or click listener, so onItemClick only runs over a non-empty favorites list.
		if (favorites != null && favorites.size() > 0) {
			emptyView.setVisibility(View.GONE);

			// The adapter gets the default_head dimension, converted to pixels, as its head size.
			int headSize = getResources().getDimensionPixelSize(R.dimen.default_head);
			listView.setVisibility(View.VISIBLE);
			RestListAdapter adapter = new RestListAdapter(this, favorites, listView, null,
					headSize);
			listView.setAdapter(adapter);

			listView.setOnItemClickListener(this);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent intent = new Intent();
		// position indexes favorites directly, because the adapter is built over that same list.
		intent.putExtra("restId", favorites.get(position).id);
		intent.putExtra("restName", favorites.get(position).name);
		intent.setClass(this, RestInfoActivity.class);

		startActivity(intent);
	}
}
