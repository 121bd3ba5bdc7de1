/*
 * Shows the first-run guide as three swipeable pages in a ViewPager. initView needs the layout set
 * by initLayout, since it finds the pager in it; the pages are inflated without a parent, and the
 * adapter also receives the inherited preferencesUtils.
 */
package com.tortavan.app.activity;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.tortavan.activity.R;
import com.tortavan.app.adapter.ViewGuideAdapter;
import com.tortavan.app.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
	private List<View> views;
	private Button goMainBtn;
	private ViewPager vp;
	private ViewGuideAdapter vpAdapter;
	
	@Override
	public void initLayout() {
		setContentView(R.layout.activity_guide);
	}

	@Override
	public void init() {
	}

	@Override
	public void initView() {
		vp = (ViewPager) this.findViewById(R.id.viewpager_guide);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		views = new ArrayList<View>();
		
		// 初始化引导图片列表
        View firstView = inflater.inflate(R.layout.item_guide_one, null);
        views.add(firstView);

        View secondView = inflater.inflate(R.layout.item_guide_two, null);
        views.add(secondView);
        
        View thirdView = inflater.inflate(R.layout.item_guide_three, null);
        views.add(thirdView);
		
		// The adapter gets the pages in list order, so position 0 is the first guide page.
		vpAdapter = new ViewGuideAdapter(views,this,preferencesUtils); 

		vp.setAdapter(vpAdapter);
	}
	@Override
	public void initListener() {
		
	}

	@Override
	public void initValue() {
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
}
