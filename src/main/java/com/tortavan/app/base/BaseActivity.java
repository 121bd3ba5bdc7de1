/*
 * Base screen class for the app's activities. onCreate runs a fixed setup sequence through five
 * abstract hooks and records each live instance in a static list. The class also sends HTTP
 * requests to a shared thread pool with common parameters added. A connectivity receiver,
 * registered between onStart and onStop, shows a network settings dialog when the device is
 * offline and reruns initValue when the network returns while that dialog is showing. Static
 * helpers start other screens by action strings derived from class names. Further helpers cover
 * the navigation bar, back handling with slide animations, and a fade-in image listener that
 * remembers already displayed URIs in static state.
 */
package com.tortavan.app.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortavan.activity.R;
import com.tortavan.app.MyApp;
import com.tortavan.app.common.Constants;
import com.tortavan.app.net.AsyncHttpGet;
import com.tortavan.app.net.AsyncHttpPost;
import com.tortavan.app.net.BaseRequest;
import com.tortavan.app.net.DefaultThreadPool;
import com.tortavan.app.net.ThreadCallBack;
import com.tortavan.app.net.utils.RequestParameter;
import com.tortavan.app.util.DeviceUtil;
import com.tortavan.app.util.DialogUtil;
import com.tortavan.app.util.LogUtil;
import com.tortavan.app.util.StringUtil;
import com.tortavan.app.util.preference.PreferencesUtils;
import com.tortavan.app.vo.UserInfoVO;
import com.tortavan.app.widget.dialog.CustomLoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity implements ThreadCallBack, View.OnClickListener{
	/**
	 * Uses the runtime subclass's simple name, so each concrete screen logs under its own tag.
	 */
	protected final String TAG = getClass().getSimpleName();
	/**
	 * Prefix for implicit intent actions; getActivityAction appends the class name without
	 * "Activity" to it.
	 */
	public final static String FIRST_ACTION = "com.tortavan.app.";
	public static final int REQUEST_LOCATION_UPDATE_CODE = 10001;
	private static final long serialVersionUID = 1111L;
	public final int SUCCESS = 1;
	public MyApp mApp;
	public CustomLoadingDialog loadingDialog;
	/**
	 * Static and shared by every instance: onCreate adds to it, onDestroy removes from it, and
	 * clearTask empties it, so it holds strong references to each live screen.
	 */
	public static List<Activity> activityList = new ArrayList<Activity>() ;
	protected BaseActivity context = this;
	/**
	 * Created in onCreate before any hook runs; startHttpRequst appends to it and cancelRequest
	 * walks it when the screen is destroyed.
	 */
	protected List<BaseRequest> requestList = null;
	public PreferencesUtils preferencesUtils;
	protected UserInfoVO mUserInfo;
	protected Dialog notNetworkDialog;
	private ConnectivityManager connectivityManager;
	private NetworkInfo info;
	/**
	 * Created in onCreate and registered only between onStart and onStop; the same object is also
	 * the lock that guards notNetworkDialog creation.
	 */
	private NetowrkReceiver netowrkReceiver;
	/**
	 * Subclasses pass this to image display calls so each URI fades in only on its first display.
	 */
	protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	public DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestList = new ArrayList<BaseRequest>();
		super.onCreate(savedInstanceState);
		preferencesUtils=new PreferencesUtils(context, "file_config");
		mApp=(MyApp) this.getApplication();
		mUserInfo=mApp.getUserInfo();
		// The contains check keeps an instance from being listed twice.
		if(!activityList.contains(this)){
			activityList.add(this);
		}
		// Must exist before any hook calls startHttpRequst, because its offline branch
		// synchronizes on this receiver.
		netowrkReceiver = new NetowrkReceiver();
		 // Hooks run in this fixed order: initLayout, init, initView, initListener, then
		 // initValue, so subclasses can rely on views existing by initListener.
		 initLayout();
		 init();
		 initView();
		 initListener();
		 initValue();
		 
		 //配置option
		 options = new DisplayImageOptions.Builder()
		 .showImageOnLoading(R.drawable.icon_shop_default)//加载中的默认图片
         .showImageForEmptyUri(R.drawable.icon_shop_default)//uri为空时显示的图片
         .showImageOnFail(R.drawable.icon_shop_default)//加载失败时显示的图片
         .cacheInMemory(true)//设置下载的图片是否缓存在内存中
         .cacheOnDisk(true)//设置下载的图片是否缓存在sd卡中
         .considerExifParams(true) //是否考虑图片方向
         .build();//构建完成
         initUMeng();
	}
	
	/**
	 * 友盟配置
	 */
	private void initUMeng(){
		//开启debug开关
		MobclickAgent.setDebugMode(true);
	}

	public abstract void init();
	public abstract void initLayout();
	public abstract void initListener();
	public abstract void initValue();
	public abstract void initView();

	@Override
	protected void onStart() {
		// Paired with the unregister in onStop; the receiver only reacts while the screen is
		// visible.
		registerReceiver(netowrkReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
		super.onStart();
	}

	@Override
	protected void onStop() {
		unregisterReceiver(netowrkReceiver);
		super.onStop();
	}
	
	@Override
	public void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
		// Reloads the user from the application object so changes made on other screens are picked
		// up on return.
		mUserInfo=mApp.getUserInfo();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		// Hides the soft keyboard if it is open and a view holds focus, so it does not stay up
		// over the next screen.
		if (DeviceUtil.getIMMStatus(context) && getCurrentFocus() != null) {
			DeviceUtil.hideIMM(context, getCurrentFocus());
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Pending requests are aborted before the instance leaves the static list and its dialog
		// is dismissed.
		cancelRequest();
		if(activityList.contains(this)){
			activityList.remove(this);
		}
		if(notNetworkDialog != null && notNetworkDialog.isShowing()){
			notNetworkDialog.dismiss();
		}
		notNetworkDialog = null;
		// The URI list is static, so clearing it here makes images fade in again on every screen,
		// not only this one.
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onDestroy();
	}
	  
	/**
	 * Aborts each tracked request whose underlying request object exists; an
	 * UnsupportedOperationException from abort is swallowed and the loop continues.
	 */
	public void cancelRequest() {
		if (requestList != null && requestList.size() > 0) {
			for (BaseRequest request : requestList) {
				if (request.getRequest() != null) {
					try {
						request.getRequest().abort();
						requestList.remove(request.getRequest());
					} catch (UnsupportedOperationException e) {
					}
				}
			}
		}
	}

	@Override
	public void onCallbackFromThread(String resultJson) {
	}
	
	/**
	 * Created during field initialization on the UI thread, so posted runnables run on the main
	 * looper.
	 */
	protected Handler mHandler = new Handler() {
	};

	protected void showToast(String message) {
		// A null or empty message is shown as an empty toast.
		message = StringUtil.isEmpty(message) ? "" : message;
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		toast.show();
	}
    

	protected void showIMM(final View view) {
		// Opening the keyboard is delayed 500 ms, giving the view time to be laid out and
		// focusable.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				DeviceUtil.showIMM(context, view);
			}
		}, 500);
	}

	public void startHttpRequest(String httpMethod, String url, List<RequestParameter> list,
			boolean isShowLoading, String loadingMessage, int whatSuccess) {
		// Shortcut: the loading dialog is closeable and both timeouts use the short constants.
		startHttpRequst(httpMethod, url, list, isShowLoading, loadingMessage,
				true, Constants.CONNECTION_SHORT_TIMEOUT, Constants.READ_SHORT_TIMEOUT, whatSuccess);
	}
	
	public void startHttpRequst(String httpMethod, String url, List<RequestParameter> list,
			boolean isShowLoading, String loadingMessage, boolean closeable,
			int whatSuccess) {
		startHttpRequst(httpMethod, url, list, isShowLoading, loadingMessage,
				closeable, Constants.CONNECTION_SHORT_TIMEOUT, Constants.READ_SHORT_TIMEOUT, whatSuccess);
	}
	
	/**
	 * Main request path. When online, it adds four fields to the caller's list (version code,
	 * platform, channel, device id), so reusing one list for two calls repeats them. A null list
	 * skips them. "POST" in any case builds a POST request and every other method builds a GET
	 * request.
	 */
	public void startHttpRequst(String httpMethod, String url, List<RequestParameter> list,
			final boolean isShowLoading, String loadingMessage, boolean closeable,
			final int connectTimeout, final int readTimeout, int whatSuccess) {

		if (DeviceUtil.isConnectNet(context) || context.isFinishing()) {
			if (list != null) {
				list.add(new RequestParameter("version_code", String.valueOf(DeviceUtil.getVersionCode(context))));
				list.add(new RequestParameter("platform", "Android"));
				list.add(new RequestParameter("channel", "ets"));
				list.add(new RequestParameter("deviceId", DeviceUtil.getImei(context)));
				for(int i = 0;i<list.size();i++){
					RequestParameter param = list.get(i);
					LogUtil.d("requestParameter", param.getName()+"="+param.getValue());
				}
			}
			BaseRequest request = null;
			if ("POST".equalsIgnoreCase(httpMethod)) {
				request = new AsyncHttpPost(this, url, list, isShowLoading,
						loadingMessage, closeable, connectTimeout, readTimeout, whatSuccess);
			} else {
				request = new AsyncHttpGet(this, url, list, isShowLoading,
						loadingMessage, closeable, connectTimeout, readTimeout, whatSuccess, this);
			}
			// The request starts on the pool before it is tracked, so cancelRequest sees it only
			// after this call returns.
			DefaultThreadPool.getInstance().execute(request);// 加入线程池
			requestList.add(request);
		} else {
			// Locks on the receiver so this path and onReceive create at most one dialog; an
			// existing dialog is reshown only if its owning activity is not finishing.
			synchronized (netowrkReceiver) {
				if (notNetworkDialog == null) {
					notNetworkDialog = DialogUtil
							.showSettingWIFIDialog(context);
				} else if (!notNetworkDialog.isShowing()) {
					if(notNetworkDialog.getContext() instanceof Activity){
						if (!((Activity) notNetworkDialog.getContext()).isFinishing()) {
							notNetworkDialog.show();
						}
					}else{
						notNetworkDialog.show();
					}
				}
			}
		}
	}

	/**
	 * 启动界面
	 * @param context
	 * @param ac
	 */
	public static void showActivity(Context context, Class<?> ac){
		// Every overload ends in showActivity(Context, String, Bundle), which adds the action
		// extras and the slide animation.
		String action = getActivityAction(ac);
		showActivity(context, action, null);
	}
	
	/**
	 * 启动界面
	 * @param context
	 * @param ac
	 * @param info
	 */
	public static void showActivity(Context context, Class<?> ac, String info){
		String action = getActivityAction(ac);
		Bundle bundle = new Bundle();
		// The string travels under the extra key "info"; a null string is stored as null.
		bundle.putString("info", info);
		showActivity(context, action, bundle);
	}
	
	/**
	 * 启动界面
	 * @param context
	 * @param ac
	 * @param bundle
	 */
	public static void showActivity(Context context, Class<?> ac, Bundle bundle){
		String action = getActivityAction(ac);
		showActivity(context, action, bundle);
	}
	
	public static void showActivity(Context context, String action) {
		showActivity(context, action, null);
	}
	
	/**
	 * 启动界面
	 * @param context
	 * @param action
	 * @param bundle
	 */
	public static void showActivity(Context context, String action, Bundle bundle){
		// A null bundle is replaced, so the "action" and "pAction" extras are always present.
		if(bundle == null) {
			bundle = new Bundle();
		}
		bundle.putString("action", action);
		// 传递父action
		bundle.putString("pAction", getActivityAction(context.getClass()));
		Intent intent = new Intent();
		// Implicit intent: it resolves only if some activity declares this action in an intent
		// filter.
		intent.setAction(action);
		intent.putExtras(bundle);
		context.startActivity(intent);
		// Only an Activity context can override the transition, so other contexts start the screen
		// without the slide.
		if(context instanceof Activity)
			((Activity)context).overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
	}
	
	public static void showActivityForResult(Activity context, Class<?> ac,
			int requestCode, Bundle bundle) {
		if(bundle == null) {
			bundle = new Bundle();
		}
		Intent intent = new Intent();
		// Targets the class directly, not an action, and adds no "action" or "pAction" extras.
		intent.setClass(context, ac);
		intent.putExtras(bundle);
		context.startActivityForResult(intent, requestCode);
		if(context instanceof Activity)
			context.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
	}
	
	/**
	 * 获得activity action 
	 * 
	 * @param ac
	 * @return
	 *  String
	 */
	public static String getActivityAction(Class<?> ac){
		// Every "Activity" in the simple name is dropped. For example, OrderDetailActivity gives
		// "com.tortavan.app.OrderDetail", and ActivityListActivity gives "com.tortavan.app.List".
		String acStr = ac.getSimpleName();
		return FIRST_ACTION + acStr.replace("Activity", "");
	}

	@Override
	public void onCallbackFromThread(String resultJson, int whatSuccess) {
		
	}
	
	/**
	 * 设置导航按钮的 文本内容
	 * 
	 * @param value
	 */
	public void setNavigationTitle(String value) {
		TextView title = (TextView) findViewById(R.id.navigation_title_tv);
		if (title != null) {
			// Null or empty values leave the current title text unchanged; a missing title view is
			// ignored.
			if (StringUtil.isNotEmpty(value)) {
				title.setText(value);
			} 
		}
	}
	
	/**
	 * 设置导航按钮的 文本内容
	 * 
	 * @param resid
	 */
	public void setNavigationTitle(int resid) {
		setNavigationTitle(getResources().getString(resid));
	}

	/**
	 * 设置导航二级页面带右边icon的title
	 * @param drawableId
	 */
	public void setNavigationTitleRightDrawable(int drawableId) {
		TextView title = (TextView) findViewById(R.id.navigation_title_tv);
		if (title != null) {
			// Zero means no drawable; bounds must be set explicitly because setCompoundDrawables
			// does not size the drawable.
			if (drawableId != 0) {
				Drawable drawable = getResources().getDrawable(drawableId);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				title.setCompoundDrawables(null, null, drawable, null);
			}
		}
	}
	
	/**
	 * 设置导航二级页面带右边btn的颜色
	 * @param drawableId
	 */
	public void setNavigationTitleRightColor(int drawableId) {
		TextView title = (TextView) findViewById(R.id.navigation_right_btn);
		if (title != null) {
			if (drawableId != 0) {
				// The nonzero int is passed straight to setTextColor.
				title.setTextColor(drawableId);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Subclasses overriding onClick should call super to keep the keyboard hiding and the
		// left-button back navigation.
		if (DeviceUtil.getIMMStatus(context) && getCurrentFocus() != null) {
			DeviceUtil.hideIMM(context, getCurrentFocus());
		}
		switch (v.getId()) {
			case R.id.navigation_left_btn:
				goBack();
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back presses go through goBack for the reverse slide; other keys take the default
		// handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	public void goBack(){
		finish();
		overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
	}

	/**
	 * 设置左侧导航按钮 
	 * 
	 * @param visiableType
	 * @param drawable_resid
	 * @param text_resid
	 */
    public void setNavigationLeftButton(int visiableType, int drawable_resid, int text_resid){
		Button backBtn = (Button) findViewById(R.id.navigation_left_btn);
		if (backBtn != null) {
			// GONE is mapped to INVISIBLE, so the button keeps its space in the navigation bar
			// layout.
			if (visiableType == View.GONE || visiableType == View.INVISIBLE) {
				backBtn.setVisibility(View.INVISIBLE);
			} else {
				backBtn.setVisibility(View.VISIBLE);
				backBtn.setOnClickListener(this);
				// Resource ids are applied only when positive, so 0 keeps the layout's background
				// or text.
				if(drawable_resid > 0) {
					backBtn.setBackgroundResource(drawable_resid);
				}
				if(text_resid > 0) {
					backBtn.setText(text_resid);
				}
			}
		}
	}
    
    /**
	 * 设置右侧导航按钮
	 * @param visiableType
	 * @param drawable_resid
	 * @param text_resid
	 */
    public void setNavigationRightButton(int visiableType, int drawable_resid, int text_resid){
		Button rightbtn = (Button) findViewById(R.id.navigation_right_btn);
		if(rightbtn != null){
			if(visiableType == View.GONE || visiableType == View.INVISIBLE){
				rightbtn.setVisibility(View.INVISIBLE);
			} else {
				rightbtn.setVisibility(View.VISIBLE);
				rightbtn.setOnClickListener(this);
				if(drawable_resid > 0){
					rightbtn.setBackgroundResource(drawable_resid);
				}
				if(text_resid > 0){
					rightbtn.setText(text_resid);
				}
			}
		}
	}

    public static void clearTask(){
    	// Iterates from the end so removing by index never shifts unvisited entries; removal
    	// before finish means onDestroy later finds nothing to remove.
    	for(int i= activityList.size()-1; i>=0; i--){
    		 Activity act= activityList.get(i);
    		 activityList.remove(i);
    		 act.finish();
    	}
    }
    
    public int getDimen(int resId){
    	return getResources().getDimensionPixelSize(resId);
    }
    
    /**
	 * 获取BaseRequest请求的 String 参数
	 * 
	 * @return List<RequestParameter>
	 */
	protected List<RequestParameter> getBaseRequestParams() {
		// Returns a new mutable list each time, because startHttpRequst appends common fields to
		// it.
		return new ArrayList<RequestParameter>();
	}
	
	class NetowrkReceiver extends BroadcastReceiver {
		@Override
		public synchronized void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				connectivityManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				info = connectivityManager.getActiveNetworkInfo();
				// initValue reruns only when the offline dialog was showing, so a reconnect with
				// no prior prompt does not reload data.
				if (info != null && info.isAvailable()) {
					// 网络恢复后关闭提示并重新加载数据
					if (notNetworkDialog != null&& notNetworkDialog.isShowing()) {
						notNetworkDialog.dismiss();
						initValue();
					}
				} else {
					synchronized (netowrkReceiver) {
						if (notNetworkDialog == null) {
							notNetworkDialog = DialogUtil
									.showSettingWIFIDialog(BaseActivity.this);
						} else if (!notNetworkDialog.isShowing()) {
							notNetworkDialog.show();
						}
					}
				}
			}
		}
	}
	
	public Drawable getResourceDrawable(int resid) {
		return getResources().getDrawable(resid);
	}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized because image callbacks from every activity share it; onDestroy
		 * clears it.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// The view is cast to ImageView, so this listener must only be used with image
				// views; the first display of a URI fades in over 500 ms.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
