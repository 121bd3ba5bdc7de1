/*
 * Shows a keyword search screen whose list holds the previously saved keywords, and opens
 * SideActivity for each search. A search-button tap saves the trimmed keyword to the store from
 * app.getDatabaseHelper(), reloads the list from it and starts SideActivity with the keyword and
 * flag 1. Tapping a listed keyword copies it into the input box. Tapping the list footer opens
 * dialog 278, whose confirm and cancel listeners act on the saved records.
 */
package com.tortavan.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.tortavan.adapter.SearchResultAdapter;
import com.tortavan.utils.AddressManager;

import java.util.ArrayList;

/**
 * 搜索Activity
 *
 */
public class SearchActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	ListView resultList = null;
	private LayoutInflater inflater = null;
	private View footerView = null;
	private Button searchButton = null;
	AddressManager history = null;
	SearchResultAdapter adapter = null;
	/**
	 * The adapter is given this same list object, so it is cleared and refilled in place;
	 * replacing it with a new list would leave the adapter on the old one.
	 */
	ArrayList historyItems = null;
	private EditText keywordInput = null;

	@Override
	public void onClick(View v) {
		if (v == footerView) {
			showDialog(278);
		} else if (v == searchButton) {
			String keyword = keywordInput.getText().toString().trim();
			// Input is trimmed first, so text made only of spaces also gets the notice toast.
			if ("".equals(keyword)) {
				showToast(getString(R.string.search_key_notice));
			} else {
				history.saveKeyword(keyword);
				// Emptied before reloading so the list holds only what the store returns.
				historyItems.clear();
				history.loadKeywords(historyItems);
				
				if (!resultList.isShown()) {
					resultList.setVisibility(View.VISIBLE);
				}
	
				// The adapter is built here only when onCreate found no saved keywords and skipped
				// building it.
				if (adapter == null) {
					adapter = new SearchResultAdapter(this,
							historyItems);
					resultList.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				
				Intent intent = new Intent();
				intent.putExtra("titleStr",keyword);
				intent.putExtra("flag", 1);
				intent.setClass(this, SideActivity.class);
				startActivity(intent);
				
			}
		} else {
			super.onClick(v);
		}
	}

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.search);

		super.initTitleBar(getString(R.string.back),
				getString(R.string.search_rest), null, R.id.search_title_bar);
		super.initBottomBar(R.id.search_bottom_bar);
		super.selectSearchTab();

		keywordInput = (EditText) findViewById(R.id.search_et);

		searchButton = (Button) findViewById(R.id.search_btn);
		searchButton.setOnClickListener(this);

		resultList = (ListView) findViewById(R.id.search_lv);
		resultList.setOnItemClickListener(this);

		// 创建足部View
		inflater = LayoutInflater.from(this);
		footerView = inflater.inflate(R.layout.search_list_footer, null);
		footerView.setOnClickListener(this);
		// The footer is added before any setAdapter call, which older ListView versions require.
		resultList.addFooterView(footerView);

		history = app.getDatabaseHelper();
		if (historyItems == null) {
			historyItems = new ArrayList();
		} else {
			historyItems.clear();
		}

		history.loadKeywords(historyItems);

		if (historyItems.size() > 0) {
			resultList.setVisibility(View.VISIBLE);
			adapter = new SearchResultAdapter(this, historyItems);
			resultList.setAdapter(adapter);
		}

	}

	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if (id == 278) {
			dialog = new AlertDialog.Builder(this)
					.setIcon(R.drawable.ic_dialog_menu_generic)
					.setTitle(R.string.exit_title)
					.setMessage(R.string.clear_search_record_notice)
					.setPositiveButton(R.string.ok,
							new ClearSearchConfirmListener(this))
					.setNegativeButton(R.string.cancel,
							new ClearSearchCancelListener(this)).create();

		} else {
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	// 搜索关键字的点击事件
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// No header view is added, so position indexes straight into historyItems.
		String keyword = (String) historyItems.get(position);
		keywordInput.setText(keyword);
		// Puts the cursor after the last character of the copied keyword.
		keywordInput.setSelection(keyword.length());
		
	}

}
