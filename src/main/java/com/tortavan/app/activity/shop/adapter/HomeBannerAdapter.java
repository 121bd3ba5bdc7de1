/*
 * Feeds the home banner pager one page per ad, each inflated from item_home_banner_viewpager with
 * the ad's icon loaded by Universal Image Loader, and keeps the dot indicator on the selected
 * page. The constructor registers the adapter as the pager's page listener and sets the dot count.
 * release() clears that listener.
 */
package com.tortavan.app.activity.shop.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tortavan.activity.R;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.vo.AdInfoVO;
import com.tortavan.app.widget.view.ChildViewPager;
import com.tortavan.app.widget.view.PointWidget;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Home banner pages: one ad_icon image per ad. It follows the pager's page in the dots; release
 * stops that before a new adapter takes the pager.
 */
public class HomeBannerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

	private LayoutInflater mInflater;
	private List<AdInfoVO> dataList;
	private ChildViewPager viewPager;
	private PointWidget pointWidget;
	private DisplayImageOptions options;

	public HomeBannerAdapter(BaseActivity context, List<AdInfoVO> dataList, ChildViewPager viewPager, PointWidget pointWidget) {
		mInflater = LayoutInflater.from(context);
		// A null list becomes an empty one, so getCount is 0 and no pages or dots appear.
		this.dataList = dataList == null ? new ArrayList<AdInfoVO>() : dataList;
		this.viewPager = viewPager;
		this.pointWidget = pointWidget;
		// The banner drawable shows while loading, for an empty address and on failure; images are
		// cached in memory and on disk, and EXIF orientation is applied.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.banner)
				.showImageForEmptyUri(R.drawable.banner)
				.showImageOnFail(R.drawable.banner)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
		// setOnPageChangeListener holds a single listener, so this replaces whatever listener the
		// pager had.
		viewPager.setOnPageChangeListener(this);
		// one page needs no dots
		pointWidget.setPointCount(this.dataList.size() > 1 ? this.dataList.size() : 0);
		// The first dot is marked at the start to match page 0.
		pointWidget.setSelectedPoint(0);
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so an identity check is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mInflater.inflate(R.layout.item_home_banner_viewpager, container, false);
		ImageView imageView = (ImageView) view.findViewById(R.id.item_image);
		ImageLoader.getInstance().displayImage(dataList.get(position).getAd_icon(), imageView, options);
		// The page is added to the container before it is returned, and destroyItem removes that
		// same view.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void onPageSelected(int position) {
		// The dot index equals the page index; with a single ad no dots are drawn, so nothing
		// visible changes.
		pointWidget.setSelectedPoint(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Leaves the pager and the dots to the next adapter.
	 */
	public void release() {
		// After this the pager no longer reports page changes to this adapter, and the dots stop
		// following it.
		viewPager.setOnPageChangeListener(null);
	}
}
