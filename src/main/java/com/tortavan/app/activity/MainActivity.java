/*
 * Hosts the home, order and settings screens as tabs tagged "1" to "3", with a custom foot bar
 * whose first three children act as the tab buttons. setSelectItem keeps tabs and foot bar in
 * step, resetting the old button to its default icon and gray text and marking the new one
 * selected and red. The TabHost is static so static helpers can jump to a tab after finishing
 * every stacked activity that isn't a tab screen. Two back presses within two seconds close the
 * app.
 */
package com.tortavan.app.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.tortavan.activity.R;
import com.tortavan.app.MyApp;
import com.tortavan.app.activity.order.OrderActivity;
import com.tortavan.app.activity.setting.SettingActivity;
import com.tortavan.app.activity.shop.HomeActivity;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends TabActivity implements View.OnClickListener{
	private final String TAG = getClass().getSimpleName();
	private static TabHost mTabHost;
	private Intent homeIntent;
	private Intent orderIntent;
	private Intent settingIntent;
	private LinearLayout mFootBarLayout;
	public final static String mTag1 = "1";
	public final static String mTag2 = "2";
	public final static String mTag3 = "3";
	/**
	 * -1 means nothing is highlighted yet; on the first setSelectItem call the reset switch
	 * matches no case.
	 */
	private int mCurTabId = -1;

	private void init() {
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);
		// initIntent must run before initView, because buildTabSpec uses the intents it creates.
		init();
		initIntent();
		initView();		
	}

    private void initView() {
    	
    	// Held statically, so setCurrentTabByTag acts on the TabHost of the most recently created
    	// MainActivity.
    	mTabHost = getTabHost();
    	mTabHost.addTab(buildTabSpec(mTag1, 0, homeIntent));
    	mTabHost.addTab(buildTabSpec(mTag2, 0, orderIntent));
		mTabHost.addTab(buildTabSpec(mTag3, 0, settingIntent));
		mFootBarLayout = (LinearLayout)findViewById(R.id.foot_bar);
		for(int i=0;i<mFootBarLayout.getChildCount();i++){
			mFootBarLayout.getChildAt(i).setOnClickListener(this);
		}
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				if(StringUtil.isNumber(tabId)){
					// Tags are 1-based and foot-bar indexes 0-based: tag "2" selects index 1.
					int id = Integer.parseInt(tabId);
					setSelectItem(id-1);
				}
			}
		});
		//默认选择第一项
		setSelectItem(0);
    }
    
    private void initIntent(){
		homeIntent = new Intent(this, HomeActivity.class);
        orderIntent = new Intent(this, OrderActivity.class);
        settingIntent = new Intent(this, SettingActivity.class);
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.tabBtn1:
				setSelectItem(0);
				break;
			case R.id.tabBtn2:
				setSelectItem(1);
				break;
			case R.id.tabBtn3:
				setSelectItem(2);
				break;
		}
	}
	
	/**
	 * Example: going from 0 to 2, child 0 gets the takeout default icon and gray text, child 2 the
	 * setting selected icon and red text, and mCurTabId becomes 2. If setCurrentTab fires the
	 * change listener, this method re-enters with the same index and the outer call still ends
	 * with select highlighted.
	 */
	public void setSelectItem(int select){
		TextView curView=null;
		TextView positionView=null;		
		mTabHost.setCurrentTab(select);	//设置当前tab
		
		positionView = (TextView) mFootBarLayout.getChildAt(mCurTabId);
		switch(mCurTabId){
			case 0:
				setTabItem(positionView,R.drawable.tab_icon_takeout_def,R.color.text_gray);
				break;
			case 1:
				setTabItem(positionView,R.drawable.tab_icon_order_def,R.color.text_gray);
				break;
			case 2:
				setTabItem(positionView,R.drawable.tab_icon_setting_def,R.color.text_gray);
				break;
		}
		
		curView = (TextView) mFootBarLayout.getChildAt(select);
		switch(select){
			case 0:
				setTabItem(curView,R.drawable.tab_icon_takeout_sel,R.color.text_red);	
				break;
			case 1:
				setTabItem(curView,R.drawable.tab_icon_order_sel,R.color.text_red);
				break;
			case 2:
				setTabItem(curView,R.drawable.tab_icon_setting_sel,R.color.text_red);
				break;
		}
		mCurTabId = select;
	}
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, final Intent content) {
		// The built-in indicator gets no text and a transparent background, leaving the foot bar
		// as the visible tab strip.
		return mTabHost
				.newTabSpec(tag)
				.setIndicator("",
						getResources().getDrawable(R.color.transparent_background)
						)
				.setContent(content);
	}
	private void setTabItem(TextView tv,int topRid,int textColor){
		Drawable drawable= getResources().getDrawable(topRid);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size first or the icon would not show.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(null, drawable, null, null);
        tv.setTextColor(getResources().getColor(textColor));
	}
	public static void setCurrentTabByOrderList(){
		setCurrentTabByTag(MainActivity.mTag2);
	}
	public static void setCurrentTabByShopList(){
		setCurrentTabByTag(MainActivity.mTag1);
	}
	public static void setCurrentTabByTag(String tab){
		// Walks from the end so removing index i doesn't shift entries still to be visited; only
		// simple class names are compared.
		for(int i = BaseActivity.activityList.size()-1;i>=0;i--){
			Activity act = BaseActivity.activityList.get(i);
			if(!act.getClass().getSimpleName().equals(HomeActivity.class.getSimpleName()) && 
					!act.getClass().getSimpleName().equals(OrderActivity.class.getSimpleName()) && 
					!act.getClass().getSimpleName().equals(SettingActivity.class.getSimpleName())){
				BaseActivity.activityList.remove(i);
				act.finish();
			}
		}
    	mTabHost.setCurrentTabByTag(tab);
    }
    @Override
	protected void onResume() {
		//友盟统计服务启动
		MobclickAgent.onResume(this);
		super.onResume();
		//设置过度动画效果
		overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
	}
    @Override
    protected void onPause() {
    	//友盟统计服务暂停
    	MobclickAgent.onPause(this);
    	super.onPause();
    	//设置过度动画效果
    	overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
    }
    
    //监控返回键，连续按2次退出系统
    long first = 0;
    @Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret= true;
		// Every back event returns false without reaching super; only the first down press, with
		// repeat count 0, is acted on.
		if((event.getKeyCode()==KeyEvent.KEYCODE_BACK )) { 
	           if (event.getAction() == KeyEvent.ACTION_DOWN  
	                   && event.getRepeatCount() == 0) {
	        	   //菜单显示时不处理返回键
	        	   if(HomeActivity.isShowMenuList()){
	        		   return false;
	        	   }
	               // first starts at 0, so the first press always shows the toast; presses at
	               // 10,000 and 11,500 ms differ by 1,500, under 2,000, so the second one exits.
	               long second = System.currentTimeMillis();  
	               // If the press comes within 2000 ms of the previous one, this finishes and
	               // clears the task; otherwise the toast asks for a second press.
	               if (second - first < 2000) {  
	            	   finish();
	                   ((MyApp)(this.getApplication())).getContactList();
	            	   BaseActivity.clearTask();
	               } else {
	            	   Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
	               }
	               // Recorded on both branches, so each press is timed against the one just before
	               // it.
	               first = second; 
	               
	           }
	           return false;
	      }else{
	    	   ret = super.dispatchKeyEvent(event);
	      }
	      return ret;
	}
    
    @Override
    public void finish(){
    	super.finish();
    }
    
}
