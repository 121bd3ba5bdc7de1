/*
 * Sets up process-wide services when the app starts and keeps shared state for the screens.
 * onCreate configures the image loader, the Baidu map SDK and a location client, then opens the
 * "login_user_info" preferences and restores the user from the JSON stored under "user_info".
 * Static fields hold the application context, the preferences and the display options so that
 * static helpers such as showToast can use them, which needs onCreate to have run first.
 * setLocation and setUserInfo write through to preferences, while the current location, the
 * contact list and the location client live only in memory.
 */
package com.tortavan.app;

import com.tortavan.activity.TortaVanApplication;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.tortavan.activity.R;
import com.tortavan.app.util.StringUtil;
import com.tortavan.app.util.preference.PreferencesUtils;
import com.tortavan.app.vo.ContactVO;
import com.tortavan.app.vo.MyLocationVO;
import com.tortavan.app.vo.UserInfoVO;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.simple.BaseJson;

public class MyApp extends TortaVanApplication {
	private final String TAG = MyApp.class.getSimpleName();
	/**
	 * Static so showToast can use it without an instance; it stays null until onCreate sets it.
	 */
	private static Context context;
	private LocationClient mLocClient;
	private MyLocationVO mLocation;
	private MyLocationVO mCurrentLocation;
	private UserInfoVO mUserInfo;
	private List<ContactVO> contactList;
	public static DisplayImageOptions options;
	public static PreferencesUtils preferencesUtils;
	@Override
	public void onCreate() {
		super.onCreate();
	    context = getApplicationContext();
	    //初始化全局图片加载器
	    initImageLoader(getApplicationContext());
		SDKInitializer.initialize(getApplicationContext());
		mLocClient = new LocationClient(getApplicationContext());
		// The chosen location starts empty on each launch; the copy saved under "last_location" is
		// not read back here.
		mLocation = new MyLocationVO();
		// Must be created before the next line reads from it and before setLocation or setUserInfo
		// write to it.
		preferencesUtils = new PreferencesUtils(context,"login_user_info");
		mUserInfo = BaseJson.parser(new TypeToken<UserInfoVO>(){}, preferencesUtils.getString("user_info", ""));
	}
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		.threadPriority(Thread.NORM_PRIORITY - 2) //设置线程优先级
		.denyCacheImageMultipleSizesInMemory()  //设置禁止内存使用多种大小的图像
		.diskCacheFileNameGenerator(new Md5FileNameGenerator())	//将保存的时候的URI名称用MD5加密
		.diskCacheSize(50*1024*1024)	//50 Mb 磁盘缓存大小
		.tasksProcessingOrder(QueueProcessingType.LIFO)  //设置图片下载和显示的工作队列排序
		.build();	//初始化
		ImageLoader.getInstance().init(config);
		
		//初始化图片加载时的配置
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.img_dish_default)  	//设置图片在下载期间显示的图片
			.showImageForEmptyUri(R.drawable.img_dish_default)  //设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.img_dish_default)  		//设置图片加载或解码过程中发生错误显示的图片
			.cacheInMemory(true)  				//设置下载的图片是否缓存在内存中
			.cacheOnDisk(true)  				//设置下载的图片是否缓存在SD卡中
			.considerExifParams(true)  			//是否考虑JPEG图像EXIF参数（旋转，翻转）
			.build(); //构建完成
	}
	public DisplayImageOptions getDefaultImageLoaderOptions(){
		return options;
	}
	
	public LocationClient getLocClient() {
		return mLocClient;
	}

	public MyLocationVO getLocation() {
		return mLocation;
	}


	public void setLocation(MyLocationVO location) {
		// Copies the five fields into a fresh object, so later changes to the caller's object
		// don't reach the stored one; the saved JSON is built from the argument itself.
		this.mLocation = new MyLocationVO();
		this.mLocation.setAddr(location.getAddr());
		this.mLocation.setCity(location.getCity());
		this.mLocation.setDistrict(location.getDistrict());
		this.mLocation.setLat(location.getLat());
		this.mLocation.setLng(location.getLng());
		//save in file
		preferencesUtils.putString("last_location", BaseJson.toJson(location));
	}

	public List<ContactVO> getContactList() {
		return contactList;
	}

	
	public void setCurrentLocation(MyLocationVO currentLocation) {
		// Same field copy as setLocation, but nothing is saved to preferences.
		this.mCurrentLocation = new MyLocationVO();
		this.mCurrentLocation.setAddr(currentLocation.getAddr());
		this.mCurrentLocation.setCity(currentLocation.getCity());
		this.mCurrentLocation.setDistrict(currentLocation.getDistrict());
		this.mCurrentLocation.setLat(currentLocation.getLat());
		this.mCurrentLocation.setLng(currentLocation.getLng());
	}
	public MyLocationVO getCurrentLocation() {
		// Created on first read, so callers never get null.
		if(this.mCurrentLocation==null){
			this.mCurrentLocation = new MyLocationVO();
		}
		return this.mCurrentLocation;
	}
	public void setContactList(List<ContactVO> contactList) {
		this.contactList = contactList;
	}
	public UserInfoVO getUserInfo() {
		return mUserInfo;
	}

	
	public void setUserInfo(UserInfoVO mUserInfo) {
		this.mUserInfo = mUserInfo;
		//save in file
		preferencesUtils.putString("user_info", BaseJson.toJson(mUserInfo));
	}

	 /**
     * 	Toast弹出语句
     * @param msg
     */
	public static void showToast(String msg) {
		// Messages that StringUtil.isEmpty flags are replaced by an empty string.
		Toast toast = Toast.makeText(context, StringUtil.isEmpty(msg)?"":msg, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	//全局的ImageLoaderListener
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	
	public ImageLoadingListener getAnimateFirstListener(){
		return animateFirstListener;
	}
	
	/**
	 * Fades an image in only the first time its URI finishes loading in this process; the static
	 * synchronized list is shared by all instances and gains one entry per new URI, and nothing
	 * here removes entries.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				// The cast requires every view passed to this listener to be an ImageView.
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
