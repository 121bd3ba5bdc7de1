/*
 * Home screen that starts locating the device as soon as it opens and links to the nearby, search,
 * favourites and more screens. A visible progress bar marks a location run in progress. While it
 * is shown, the nearby and refresh buttons show a "locating" toast instead of acting, and
 * LocationHelper reports back through MainHandler. onCreate also reports the screen size, opens
 * any URL passed in the intent, and loads the saved user id and phone into the app object.
 */
package com.tortavan.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortavan.net.ReportTask;
import com.tortavan.utils.AppUtils;
import com.tortavan.utils.LocationHelper;

import java.util.HashMap;

public class MainActivity extends BaseActivity{
	private Button nearbyBtn, collectBtn, searchBtn,moreBtn;
	TextView locationTv = null;
	private Button refreshLocationBtn = null;
	ProgressBar progressBar = null;
	private LocationHelper locationHelper = null;
	
	/* 接收定位结果 */
	private Handler handler = new MainHandler(this);

	
	@Override
	public void onClick(View v){
		if (v == nearbyBtn){ //附近-等待定位成功方可进入
			// Nearby opens SideActivity only while the progress bar is hidden.
			if (progressBar.isShown()){ //正在定位
				showToast(getString(R.string.locating));
			} else {
				Intent intent = new Intent();
				intent.putExtra("titleStr", getString(R.string.side_rest));
				intent.setClass(this, SideActivity.class);
				startActivity(intent);
			}
		} else if (v == searchBtn){ //搜索
			Intent intent = new Intent();
			intent.setClass(this, SearchActivity.class);
			startActivity(intent);
		}else if(v == collectBtn){ //收藏
			Intent intent = new Intent();
			intent.setClass(this, CollectActivity.class);
			startActivity(intent);			
		}else if (v == moreBtn){ //更多
			Intent intent = new Intent();
			intent.setClass(this, MoreActivity.class);
			startActivity(intent);
		} else if (v == refreshLocationBtn){ //刷新定位
			if (progressBar.isShown()){
				showToast(getString(R.string.locating));
			} else { //显示正在加载定位
				progressBar.setVisibility(View.VISIBLE);
				locationTv.setText(R.string.locating);
				
				// The helper is created once and reused, bound to the same handler as the start-up
				// run.
				if (locationHelper == null)
					locationHelper = new LocationHelper(this, handler);
				
				locationHelper.startLocation();
			}
		} else{
			super.onClick(v);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main);
		
		//附近
		nearbyBtn = (Button)this.findViewById(R.id.shenbian1);
		nearbyBtn.setOnClickListener(this);

		//搜索
		searchBtn = (Button)this.findViewById(R.id.sousuo1);
		searchBtn.setOnClickListener(this);
		
		//收藏
		collectBtn = (Button)this.findViewById(R.id.shoucang1);
		collectBtn.setOnClickListener(this);
		
		//更多
		moreBtn = (Button)this.findViewById(R.id.gengduo1);
		moreBtn.setOnClickListener(this);
		
		//定位信息-启动时定位
		locationTv = (TextView)this.findViewById(R.id.main_location_tv);

		//刷新定位
		refreshLocationBtn = (Button)this.findViewById(R.id.main_refresh_location_btn);
		refreshLocationBtn.setOnClickListener(this);
		
		progressBar = (ProgressBar)this.findViewById(R.id.main_pb);
		// The bar is made visible before startLocation, so a tap during the first run is caught by
		// the isShown checks.
		progressBar.setVisibility(View.VISIBLE); 
		locationTv.setText(R.string.locating);
		
		if (locationHelper == null)
			locationHelper = new LocationHelper(this, handler);
		
		locationHelper.startLocation();
		
		/* 启动时上报屏幕分辨率 */
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The value is width and height in pixels joined by an asterisk, e.g. 720*1280.
		new ReportTask(this, app, "2", 
				new StringBuilder(String.valueOf(dm.widthPixels)).append("*").append(dm.heightPixels).toString());
	
		/* 通过intent传入URL时打开 */
		Intent intent = this.getIntent();
		String url = intent.getStringExtra("url");
		// A null or empty url opens nothing; otherwise a VIEW intent hands the parsed URI to
		// whichever app handles it.
		if (url != null && !"".equals(url)){
			Intent openIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
			startActivity(openIntent);
		}
		
		/* 初始化用户信息 */
		HashMap map = AppUtils.getUserInfo(this);	//用户信息
		// MoreActivity treats a user id of "0" as signed out.
		app.userId = (String)map.get("userId");
		app.userPhone = (String)map.get("phone");
	}

}
