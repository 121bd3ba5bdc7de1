/*
 * Shared base for the app's screens: on create it stores the application object and registers the
 * activity with a Navigator, which later finishes it or unwinds back to MainActivity. Subclasses
 * call setContentView first, then initTitleBar and initBottomBar, which look up the bar views and
 * send their clicks to onClick. Any selectXxxTab call needs initBottomBar to have run, because it
 * sets all five tab backgrounds. Dialog ids 262, 263 and 265 map to the loading, network-settings
 * and exit dialogs, and currentTab stops a bottom-bar tap from reopening the screen already shown.
 */
package com.tortavan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortavan.net.HttpRequest;
import com.tortavan.utils.AppUtils;
import com.tortavan.utils.Navigator;

public class BaseActivity extends Activity implements View.OnClickListener {

	protected TortaVanApplication app = null;

	protected Button leftButton = null;
	protected TextView titleView = null;
	protected Button rightButton = null;

	protected ImageView homeTab = null;
	protected ImageView sideTab = null;
	protected ImageView searchTab = null;
	protected ImageView collectTab = null;
	protected ImageView moreTab = null;

	/** 网络连接任务 **/
	protected HttpRequest httpTask = null;

	/** 网络加载数据对话框 **/
	protected Dialog loadingDialog = null;

	/** 当前所在TAB **/
	protected int currentTab = 1;

	protected final void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	/** A request that failed (reply 259): the no-network dialog when its reason is 257, else the network-error toast. */
	final void showRequestFailure(Object reason) {
		// Boxing the constant lets equals cope with a null or non-Integer reason, and both of
		// those get the toast.
		if (Integer.valueOf(HttpRequest.NO_NETWORK).equals(reason)) {
			showDialog(263);
		} else {
			showToast(getString(R.string.net_error));
		}
	}

	protected final void initTitleBar(String left, String title, String right, int titleBarId) {

		View bar = this.findViewById(titleBarId);
		// Both buttons are optional: a null label leaves that button's field null, so onClick
		// never matches it.
		if (left != null) {
			leftButton = (Button) bar.findViewById(R.id.title_bar_left_btn);
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setText(left);
			leftButton.setOnClickListener(this);
		}

		titleView = (TextView) bar.findViewById(R.id.title_bar_middle_tv);
		titleView.setText(title);

		if (right != null) {
			rightButton = (Button) bar.findViewById(R.id.title_bar_right_btn);
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText(right);
			rightButton.setOnClickListener(this);
		}
	}

	protected final void initBottomBar(int bottomBarId) {

		View bar = this.findViewById(bottomBarId);
		homeTab = (ImageView) bar.findViewById(R.id.bottom_bar_home_iv);
		homeTab.setOnClickListener(this);

		sideTab = (ImageView) bar.findViewById(R.id.bottom_bar_side_iv);
		sideTab.setOnClickListener(this);

		searchTab = (ImageView) bar.findViewById(R.id.bottom_bar_search_iv);
		searchTab.setOnClickListener(this);

		collectTab = (ImageView) bar.findViewById(R.id.bottom_bar_collect_iv);
		collectTab.setOnClickListener(this);

		moreTab = (ImageView) bar.findViewById(R.id.bottom_bar_more_iv);
		moreTab.setOnClickListener(this);
	}

	protected final void selectSideTab() {

		currentTab = 1;

		homeTab.setBackgroundResource(R.drawable.bottom_home_normal);
		sideTab.setBackgroundResource(R.drawable.bottom_side_pressed);
		searchTab.setBackgroundResource(R.drawable.bottom_search_normal);
		collectTab.setBackgroundResource(R.drawable.bottom_collect_normal);
		moreTab.setBackgroundResource(R.drawable.bottom_more_normal);
	}

	protected final void selectSearchTab() {

		currentTab = 2;

		homeTab.setBackgroundResource(R.drawable.bottom_home_normal);
		sideTab.setBackgroundResource(R.drawable.bottom_side_normal);
		searchTab.setBackgroundResource(R.drawable.bottom_search_pressed);
		collectTab.setBackgroundResource(R.drawable.bottom_collect_normal);
		moreTab.setBackgroundResource(R.drawable.bottom_more_normal);
	}

	protected final void selectCollectTab() {

		currentTab = 3;

		homeTab.setBackgroundResource(R.drawable.bottom_home_normal);
		sideTab.setBackgroundResource(R.drawable.bottom_side_normal);
		searchTab.setBackgroundResource(R.drawable.bottom_search_normal);
		collectTab.setBackgroundResource(R.drawable.bottom_collect_pressed);
		moreTab.setBackgroundResource(R.drawable.bottom_more_normal);
	}

	protected final void selectMoreTab() {

		currentTab = 4;

		homeTab.setBackgroundResource(R.drawable.bottom_home_normal);
		sideTab.setBackgroundResource(R.drawable.bottom_side_normal);
		searchTab.setBackgroundResource(R.drawable.bottom_search_normal);
		collectTab.setBackgroundResource(R.drawable.bottom_collect_normal);
		moreTab.setBackgroundResource(R.drawable.bottom_more_pressed);
	}

	protected final void hideKeyboard() {

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Nothing to hide when no view holds the focus.
		View focus = this.getCurrentFocus();
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View button) {

		// Every tab except home calls backTo(MainActivity) before starting its own screen; the
		// home tab only unwinds.
		if (button == leftButton) {
			app.appHelper.finishActivity(this);
		} else if (button == homeTab) {
			app.appHelper.backTo(MainActivity.class);
		} else if (button == sideTab) {
			if (currentTab != 1) {
				app.appHelper.backTo(MainActivity.class);

				Intent intent = new Intent();
				// The side screen gets its title through the "titleStr" extra.
				intent.putExtra("titleStr", getString(R.string.side_rest));
				startActivity(intent.setClass(this, SideActivity.class));
			}
		} else if (button == searchTab) {
			if (currentTab != 2) {
				app.appHelper.backTo(MainActivity.class);
				
				Intent intent = new Intent().setClass(this, SearchActivity.class);
				startActivity(intent);

			}
		} else if (button == collectTab) {
			if (currentTab != 3) {
				app.appHelper.backTo(MainActivity.class);
				
				startActivity(new Intent().setClass(this, CollectActivity.class));
			}
		} else if (button == moreTab) {
			if (currentTab != 4) {
				app.appHelper.backTo(MainActivity.class);
				
				startActivity(new Intent().setClass(this, MoreActivity.class));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// app must be set here before anything else, since onClick and onKeyDown reach the
		// Navigator only through it.
		app = (TortaVanApplication) getApplication();
		// The Navigator is fetched once and kept on the application object, so every activity
		// registers with the same one.
		if (app.appHelper == null) {
			app.appHelper = Navigator.getInstance();
		}
		app.appHelper.addActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// The match is on the simple class name, so renaming MainActivity or IndexActivity
			// changes what Back does on that screen.
			String curActivityName = getClass().getSimpleName();
			if ("MainActivity".equals(curActivityName)) { // 退出程序
				showDialog(265);

			} else if ("IndexActivity".equals(curActivityName)) {
				// On IndexActivity, Back is reported as not handled and super.onKeyDown is
				// skipped.
				return false;
			} else {
				// Every other screen finishes through the Navigator, the same path the title bar's
				// left button takes.
				app.appHelper.finishActivity(this);
			}

			return true;
		} else { // 其他如menu等按键交给系统父类处理
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 创建加载、网络设置及退出对话框
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		// Android calls this only once per id and reuses the dialog after that, so loadingDialog
		// is assigned on the first showDialog(262) alone.
		Dialog dialog = null;

		if (id == 262) {
			loadingDialog = AppUtils.createLoadingDialog(this, getString(R.string.loading_str));
			loadingDialog.setOnKeyListener(new LoadingKeyListener(this));
			return loadingDialog;
		} else if (id == 263) {
			dialog = new AlertDialog.Builder(this).setTitle(R.string.notice_message)
					.setMessage(R.string.apn_set)
					.setPositiveButton(R.string.ok, new ApnPositiveListener(this))
					.setNegativeButton(R.string.cancel, new ApnNegativeListener(this)).create();
			return dialog;
		} else if (id == 265) {
			dialog = new AlertDialog.Builder(this).setIcon(R.drawable.ic_dialog_menu_generic)
					.setTitle(R.string.exit_title).setMessage(R.string.exit_message)
					.setPositiveButton(R.string.ok, new ExitPositiveListener(this))
					.setNegativeButton(R.string.cancel, new ExitNegativeListener(this)).create();
			return dialog;
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so each return to a screen uses the fade transition.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
