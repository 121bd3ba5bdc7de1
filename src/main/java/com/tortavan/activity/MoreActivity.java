/*
 * Account hub that sends the user to login whenever app.userId is "0", and to the requested screen
 * otherwise. When no one is signed in, onCreate restores the last user id and phone from
 * AppUtils.getUserInfo and sets the title bar's right button to login or exit; onResume switches
 * it to exit once a user id is present. Clicking exit resets app.userId and the saved userId to
 * "0", while clicking login opens LoginActivity. The notice, queue and card entries pass a flag
 * extra to LoginActivity when it is shown instead.
 */
package com.tortavan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.tortavan.utils.AppUtils;

import java.util.HashMap;

public class MoreActivity extends BaseActivity{
	RelativeLayout accountRl = null;
	RelativeLayout orderRl = null;
	RelativeLayout eventRl = null;
	RelativeLayout webRl = null;
	RelativeLayout noticeRl = null;
	RelativeLayout queueRl = null;
	RelativeLayout etaoCardRl = null;
	
	@Override
	public void onClick(View v){
		if (v == accountRl){ //我的帐户
			Intent intent = new Intent();
			// A user id of "0" means signed out; the account and order entries go to login without
			// a flag.
			if ("0".equals(app.userId)){
				intent.setClass(this, LoginActivity.class);
			} else {
				intent.setClass(this, PerInfoActivity.class);
			}
			startActivity(intent);
		} else if (v == orderRl){ //我的订单
			Intent intent = new Intent();
			if ("0".equals(app.userId)){
				intent.setClass(this, LoginActivity.class);
			} else {
				intent.setClass(this, OrderListActivity.class);
			}
			startActivity(intent);
		} else if (v == eventRl){ //活动
			Intent intent = new Intent();
			intent.setClass(this, EtsActivity.class);
			startActivity(intent);
		} else if (v == webRl){ //官网
			Uri uri = Uri.parse("http://www.shop.example");
			Intent intent = new Intent("android.intent.action.VIEW", uri);
			startActivity(intent);
		} else if (v == rightButton){ //登陆或退出
			// The button's current text decides the action: if it equals the login string the
			// login screen opens, and any other text signs out.
			String button = rightButton.getText().toString();
			if (getString(R.string.login).equals(button)){
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			} else {
				// Only the in-memory id and the stored userId key are reset; userName, password
				// and isSave stay, so LoginActivity still pre-fills the saved credentials.
				app.userId = "0"; //退出清空userId
				
				SharedPreferences.Editor editor = getSharedPreferences("tortavan", Context.MODE_PRIVATE).edit();
				editor.putString("userId", "0");
				editor.commit();

				rightButton.setText(getString(R.string.login));
			}
		} else if (v == noticeRl){ //消息中心
			Intent intent = new Intent();
			if ("0".equals(app.userId)){
				intent.putExtra("flag", 6);	//6-信息中心
				intent.setClass(this, LoginActivity.class);
			} else {
				intent.setClass(this, NoticeListActivity.class);
			}
			startActivity(intent);
		} else if (v == queueRl){ //排队中心
			Intent intent = new Intent();
			if ("0".equals(app.userId)){
				intent.putExtra("flag", 4);	//4-排队中心
				intent.setClass(this, LoginActivity.class);
			} else {
				intent.setClass(this, QueueListActivity.class);
			}
			startActivity(intent);
		} else if (v == etaoCardRl){
			Intent intent = new Intent();
			if ("0".equals(app.userId)){
				intent.putExtra("flag", 5);	//5-卡
				intent.setClass(this, LoginActivity.class);
			} else {
				intent.setClass(this, EtaoCardActivity.class);
			}
			startActivity(intent);
		} else {
			super.onClick(v);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		
		String rightTitle = null;
		/* 未登录情况下去取最近登陆的id和手机号 */
		if ("0".equals(app.userId)){
			// A stored id other than "0" signs the user back in here without a login request.
			HashMap map = AppUtils.getUserInfo(this);	//用户信息
			String userId = (String)map.get("userId");
			if ("0".equals(userId)){
				rightTitle = getString(R.string.login);
			} else {
				app.userId = userId;
				app.userPhone = (String)map.get("phone");
				rightTitle = getString(R.string.exit);
			}
		} else {
			rightTitle = getString(R.string.exit);
		}

		super.initTitleBar(getString(R.string.back), 
				getString(R.string.more), rightTitle, R.id.more_title_bar);
		// Builds the bottom bar with the More tab selected.
		super.initBottomBar(R.id.more_bottom_bar);
		super.selectMoreTab();
		
		accountRl = (RelativeLayout)this.findViewById(R.id.rela1);
		orderRl = (RelativeLayout)this.findViewById(R.id.rela2);
		eventRl = (RelativeLayout)this.findViewById(R.id.rela3);
		webRl = (RelativeLayout)this.findViewById(R.id.rela4);
		noticeRl = (RelativeLayout)this.findViewById(R.id.notice_rl);
		queueRl = (RelativeLayout)this.findViewById(R.id.queue_rl);
		etaoCardRl = (RelativeLayout)this.findViewById(R.id.etao_card_rl);
		
		accountRl.setOnClickListener(this);
		orderRl.setOnClickListener(this);
		eventRl.setOnClickListener(this);
		webRl.setOnClickListener(this);
		noticeRl.setOnClickListener(this);
		queueRl.setOnClickListener(this);
		etaoCardRl.setOnClickListener(this);
		
	}

	/* 已登录时将右侧按钮改为退出 */
	@Override
	protected void onResume() {
		// Only the signed-in case is handled here; the switch back to login happens in onClick's
		// sign-out branch.
		if (rightButton != null && !"0".equals(app.userId)){
			rightButton.setText(getString(R.string.exit));
		}
		super.onResume();
	}
	
}
