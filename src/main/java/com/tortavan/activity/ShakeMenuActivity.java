/*
 * Shows a restaurant's menu as a list or a photo grid inside a ViewSwitcher, and plays a shake
 * effect when the accelerometer reports a strong jolt. onCreate restores the cart for this
 * restaurant and menu type into app.selectedCart and sends the menu request. onResult then parses
 * the reply into selectedMenus plus the service and tea fees and posts a message to the handler.
 * Item taps open a detail screen. onResume writes back any CartItem left in app.transferItem at
 * the remembered position, then refreshes both adapters and the cart count on the title button.
 * The accelerometer listener is registered in onResume and removed in onPause, so shakes are only
 * seen while the screen is in front.
 */
package com.tortavan.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.tortavan.model.CartItem;
import com.tortavan.model.OrderResult;
import com.tortavan.json.JsonException;
import com.tortavan.json.JsonMap;
import com.tortavan.net.HttpRequest;
import com.tortavan.net.ResponseListener;
import com.tortavan.adapter.CuisineAdapter;
import com.tortavan.adapter.CuisineGridAdapter;
import com.tortavan.utils.JsonParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ShakeMenuActivity extends BaseActivity implements 
			SensorEventListener, AdapterView.OnItemClickListener, ResponseListener {

	private SensorManager sensorManager = null;
	private Vibrator vibrator = null;
	ImageView shakeImage = null;
	TextView titleText = null;
	private Animation rotateAnimation = null;
	/**
	 * Read from the "num" extra with default 2, while the extras forwarded to other screens use
	 * "personNum" from the launch intent instead.
	 */
	int personNum = 0;
	/**
	 * Filled by JsonParser.parseMenu on each successful response, and created lazily just before
	 * the first parse.
	 */
	ArrayList selectedMenus = null;

	ViewSwitcher viewSwitcher = null;	
	GridView photoGrid = null;
	ListView menuList = null;
	TextView bottomText = null;
	/**
	 * Both the list and grid click handlers index into this list directly with the tapped
	 * position.
	 */
	ArrayList menuItems = null;
	CuisineAdapter cuisineListAdapter = null;
	CuisineGridAdapter cuisineGridAdapter = null;
	/**
	 * Guards the shake sequence, so a reading above the threshold starts it only while this is
	 * false.
	 */
	boolean isShaking = false;
	private String restId = null;
	private int menuType;
	/**
	 * Position of the last tapped item, used by onResume to swap in the edited CartItem at the
	 * same index.
	 */
	private int selectedPosition;
	private Intent launchIntent = null;
	String thumbnailDir = null;
	LinearLayout bottomBar = null;
	/**
	 * Parsed together with teaBitFee from the menu response's message, and keeps its previous
	 * value, 0 at first, when parsing fails.
	 */
	private float serviceFee;
	private float teaBitFee;
	private Button picModeButton = null;
	private Button listModeButton = null;
	/**
	 * False at start, so the list button counts as the active mode; onClick flips it only when the
	 * mode actually changes.
	 */
	private boolean picMode = false;
	int popupWidth;
	
	private Handler handler = new ShakeMenuHandler(this);

	@Override
	public final void onResult(int resultCode, Object returnData) { //响应数据解析
		Message message = new Message();
		switch (resultCode) {
			case HttpRequest.NO_NETWORK:
			case HttpRequest.TIMEOUT:
			case HttpRequest.FAILED:
				message.what = 259;
				message.obj = resultCode;
				break;
			case HttpRequest.SUCCESS:
				String json = (String)returnData;
				if (json.length() > 0) {
					try {
						if (selectedMenus == null) {
							selectedMenus = new ArrayList();
						}
						OrderResult currentOrderResult = JsonParser.parseMenu(json, selectedMenus);
						String fees = currentOrderResult.message;
						// Both fees arrive in one string split on a literal pipe, e.g. "1.5|2"
						// gives serviceFee 1.5 and teaBitFee 2; a missing second part throws and
						// is caught below, leaving serviceFee already set.
						String[] feePair = fees.split("\\|");
						serviceFee = Float.parseFloat(feePair[0]);
						teaBitFee = Float.parseFloat(feePair[1]);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				message.what = 260;
				break;
			default:
				break;
		}
		handler.sendMessage(message);
	}
	
	@Override
	public void onClick(View v) {
		if (v == picModeButton &&
				!picMode) {
			picMode = true;
			picModeButton.setBackgroundResource(R.drawable.cuisine_bottom_pic_mode_pressed);
			listModeButton.setBackgroundResource(R.drawable.cuisine_bottom_list_mode_normal);
			viewSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.left_in));
			viewSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.left_out));
			viewSwitcher.showPrevious();
		} else if (v == listModeButton &&
				picMode) {
			picMode = false;
			picModeButton.setBackgroundResource(R.drawable.cuisine_bottom_pic_mode_normal);
			listModeButton.setBackgroundResource(R.drawable.cuisine_bottom_list_mode_pressed);
			viewSwitcher.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.right_in));
			viewSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.right_out));
			viewSwitcher.showNext();
		} else if (v == rightButton) {
			// Opens the selected-menu screen, forwarding the restaurant's pricing extras from the
			// launch intent together with the fees parsed from the menu response.
			Intent intent = new Intent();
			intent.putExtra("menuType", menuType);
			intent.putExtra("restId", restId);
			intent.putExtra("restName", launchIntent.getStringExtra("restName"));
			intent.putExtra("packagingFee", launchIntent.getFloatExtra("packagingFee", 0));
			intent.putExtra("packLadder", launchIntent.getFloatExtra("packLadder", 0));
			intent.putExtra("isPF", launchIntent.getBooleanExtra("isPF", false));
			intent.putExtra("isETS", launchIntent.getBooleanExtra("isETS", false));
			intent.putExtra("fixedDeliveryCharge", launchIntent.getFloatExtra("fixedDeliveryCharge", 0));
			intent.putExtra("delMinOrderAmount", launchIntent.getFloatExtra("delMinOrderAmount", 0));
			intent.putExtra("freeDeliveryLine", launchIntent.getFloatExtra("freeDeliveryLine", 0));
			intent.putExtra("serviceFee", serviceFee);
			intent.putExtra("teaBitFee", teaBitFee);
			intent.putExtra("personNum", launchIntent.getIntExtra("personNum", 0));
			intent.putExtra("content", launchIntent.getStringExtra("content"));
			intent.setClass(this, SelectedMenuActivity.class);
			startActivity(intent);
		} else {
			super.onClick(v);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shake_menu);
		
		launchIntent = getIntent();
		menuType = launchIntent.getIntExtra("menuType", 2);
		restId = launchIntent.getStringExtra("restId");
		personNum = launchIntent.getIntExtra("num", 2);

		// app.selectedCart is rebuilt from the cached cart and keyed by item id. When two
		// items share an id, the later one wins.
		ArrayList memCacheItems = AppState.getInstance().getCartItems(restId, String.valueOf(menuType));
		int size = memCacheItems.size();
		HashMap itemMap = new HashMap();
		for (int i = 0; i < size; i++) {
			CartItem item = (CartItem) memCacheItems.get(i);
			itemMap.put(item.id, item);
		}
		app.selectedCart = itemMap;
		// The cart size becomes a suffix on the right title button; e.g. three distinct item ids
		// give the select_menu text followed by "(3)", and an empty cart leaves the plain text.
		String title = getString(R.string.select_menu);
		if (itemMap != null) {
			size = itemMap.size();
			if (size > 0) {
				title += ("(" + size + ")");
			}
		}
		super.initTitleBar(getString(R.string.back), getString(R.string.shake_menu_title), title, R.id.shake_menu_title_bar);
		
		shakeImage = (ImageView) findViewById(R.id.shake_menu_iv);
		titleText = (TextView) findViewById(R.id.shake_menu_title_tv);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		
		viewSwitcher = (ViewSwitcher) findViewById(R.id.shake_menu_vs);
		menuList = (ListView) findViewById(R.id.share_menu_lv);
		menuList.setOnItemClickListener(this);
		bottomText = (TextView) findViewById(R.id.shake_menu_bottom_tv);
		photoGrid = (GridView) findViewById(R.id.cuisine_photo_gv);
		photoGrid.setOnItemClickListener(this);
		bottomBar = (LinearLayout) findViewById(R.id.shake_menu_ll);
		picModeButton = (Button)findViewById(R.id.shake_menu_bottom_pic_mode_btn);
		picModeButton.setOnClickListener(this);
		listModeButton = (Button)findViewById(R.id.shake_menu_bottom_list_mode_btn);
		listModeButton.setOnClickListener(this);
		
		thumbnailDir = getCacheDir().toString() + "/thumbnail/";
		popupWidth = getResources().getDimensionPixelSize(R.dimen.popup_win_witdh);

		// The request body holds the restaurant id and menu type; the reply arrives later through
		// onResult.
		JsonMap requestBody = null;
		try {
			requestBody = new JsonMap();
			requestBody.put("commercialID", restId);
			requestBody.put("menuType", menuType);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		httpTask = new HttpRequest(this, this, "Supplier/getCommercialMenu?jsondate=", requestBody.toString());
		httpTask.execute();
	}

	@Override
	protected void onDestroy() {
		// The grid adapter exists only once the menu has been shown in the grid, so it is released
		// only when it was created.
		if (cuisineGridAdapter != null) {
			cuisineGridAdapter.release();
		}
		super.onDestroy();
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		this.selectedPosition = position;
		Intent intent = new Intent();

		// Picture mode shares the whole list through app.cache and passes only a
		// position. List mode passes the single item as a Serializable extra.
		if (picMode) {
			app.cache = menuItems;
			intent.putExtra("position", position);
			intent.putExtra("menuType", menuType);
			intent.putExtra("tableOrderId", launchIntent.getStringExtra("tableOrderId"));
			intent.putExtra("name", launchIntent.getStringExtra("name"));
			intent.putExtra("phone", launchIntent.getStringExtra("phone"));

			intent.putExtra("restId", restId);
			intent.putExtra("orderId", launchIntent.getStringExtra("orderId"));
			intent.putExtra("restName", launchIntent.getStringExtra("restName"));
			intent.putExtra("packagingFee", launchIntent.getFloatExtra("packagingFee", 0));
			intent.putExtra("packLadder", launchIntent.getFloatExtra("packLadder", 0));
			intent.putExtra("isPF", launchIntent.getBooleanExtra("isPF", false));
			intent.putExtra("isETS", launchIntent.getBooleanExtra("isETS", false));
			intent.putExtra("fixedDeliveryCharge", launchIntent.getFloatExtra("fixedDeliveryCharge", 0));
			intent.putExtra("delMinOrderAmount", launchIntent.getFloatExtra("delMinOrderAmount", 0));
			intent.putExtra("freeDeliveryLine", launchIntent.getFloatExtra("freeDeliveryLine", 0));
			intent.putExtra("serviceFee", serviceFee);
			intent.putExtra("teaBitFee", teaBitFee);
			intent.putExtra("personNum", launchIntent.getIntExtra("personNum", 0));
			intent.putExtra("content", launchIntent.getStringExtra("content"));
			intent.setClass(this, CuisineBigPhotoActivity.class);
		} else {
			intent.putExtra("cuisine", (Serializable) menuItems.get(position));
			intent.putExtra("menuType", menuType);
			intent.putExtra("restId", restId);
			intent.setClass(this, CuisineRemarkActivity.class);
		}
		startActivity(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
	}

	@Override
	protected void onResume() {
		Object newItem = app.transferItem;
		if (newItem != null &&
				(newItem instanceof CartItem)) {
			menuItems.remove(this.selectedPosition);
			CartItem item = (CartItem)newItem;
			menuItems.add(this.selectedPosition, item);
		}

		if (cuisineListAdapter != null) {
			cuisineListAdapter.notifyDataSetChanged();
		}
		if (cuisineGridAdapter != null) {
			cuisineGridAdapter.notifyDataSetChanged();
		}

		if (rightButton != null) {
			HashMap itemMap = app.selectedCart;
			if (itemMap != null) {
				String title = getString(R.string.select_menu);
				int size = itemMap.size();
				if (size > 0) {
					title += ("(" + size + ")");
				}
				rightButton.setText(title);
			}
		}
		app.transferItem = null;

		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		super.onResume();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		float[] values = event.values;

		if (sensorType == Sensor.TYPE_ACCELEROMETER) {
			/**
			 * 正常情况下，任意轴发数值在-10 ~ 10之间，只要超过17就说明有摇晃
			 *
			 */
			if (Math.abs(values[0]) > 17 || Math.abs(values[1]) > 17 || Math.abs(values[2]) > 17) {
				if (!isShaking) {
					isShaking = true;
					shakeImage.setVisibility(View.VISIBLE);
					titleText.setVisibility(View.VISIBLE);
					viewSwitcher.setVisibility(View.GONE);
					bottomText.setVisibility(View.GONE);
					bottomBar.setVisibility(View.GONE);
					
					vibrator.vibrate(500);
					// Each shake creates a new player, and the completion listener releases it
					// once the sound has finished.
					MediaPlayer player = MediaPlayer.create(this, R.raw.backsound);
					player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});
					player.start();

					AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
					audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
					shakeImage.setImageResource(R.drawable.yyiy);

					// The animation turns from 0 to -45 degrees around the image centre over 1500
					// ms; it is built on the first shake and reused afterwards.
					if (rotateAnimation == null) {
						rotateAnimation = new RotateAnimation(0, -45, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
						rotateAnimation.setDuration(1500);
						shakeImage.setAnimation(rotateAnimation);
					}
					shakeImage.startAnimation(rotateAnimation);
					Message message = new Message();
					message.what = 289;
					handler.sendMessageDelayed(message, 2000);
				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
