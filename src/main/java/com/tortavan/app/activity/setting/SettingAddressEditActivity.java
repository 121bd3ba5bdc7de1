/*
 * Lets the user create or edit a shipping address: contact name, gender, mobile number, a city and
 * district picked from wheel dialogs, and an address line with place suggestions. The city and
 * district list is read from a preferences JSON cache or fetched from the server. It is then
 * indexed into name arrays and name-to-id maps, and text watchers on the city and district views
 * turn the displayed names into cityId and districtId. Typing in the address line requests keyword
 * suggestions, while the locate button uses a stored or freshly obtained position to preselect
 * city and district and reverse-geocode nearby places; both paths fill searchDataList and the
 * pop-up list. Saving, deleting and the city fetch go through startHttpRequest and come back in
 * onCallbackFromThread keyed by request code, and a save refused for an unverified mobile is sent
 * again once the verification screen returns OK.
 */
package com.tortavan.app.activity.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.tortavan.activity.R;
import com.tortavan.app.activity.setting.adapter.SettingPoiAddressAdapter;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.common.Constants;
import com.tortavan.app.net.utils.RequestParameter;
import com.tortavan.app.procotol.EmptyResponseMessage;
import com.tortavan.app.procotol.ShippingAddressCityResponseMessage;
import com.tortavan.app.procotol.ShippingAddressModityResponseMessage;
import com.tortavan.app.util.DeviceUtil;
import com.tortavan.app.util.DialogUtil;
import com.tortavan.app.util.LogUtil;
import com.tortavan.app.util.StringUtil;
import com.tortavan.app.util.Utils;
import com.tortavan.app.util.ViewUtil;
import com.tortavan.app.vo.MyLocationVO;
import com.tortavan.app.vo.ShippingAddressCityVO;
import com.tortavan.app.vo.ShippingAddressVO;
import com.tortavan.app.vo.ShippingDistrictVO;
import com.tortavan.app.widget.ArrayWheelAdapter;
import com.tortavan.app.widget.OnWheelScrollListener;
import com.tortavan.app.widget.WheelView;
import com.tortavan.app.widget.dialog.TortaVanDialog;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.simple.BaseJson;

/**
 * Registers itself with SuggestionSearch in init, so onGetSuggestionResult receives the answers to
 * the keyword requests made by the address text watcher.
 */
public class SettingAddressEditActivity extends BaseActivity implements OnGetSuggestionResultListener{
	/**
	 * These two codes tag screens started through showActivityForResult and come back in
	 * onActivityResult.
	 */
	private static final int REQUEST_CONTACT_CODE = 10001;
	private static final int REQUEST_VERIFY_MOBILE_CODE = 10002;
	/**
	 * These three codes tag HTTP requests and come back as resultCode in onCallbackFromThread.
	 */
	private static final int REQUEST_READ_ALL_CITY_CODE = 1001;
	private static final int REQUEST_ADD_ADDRESS_CODE = 1002;
	private static final int REQUEST_DEL_ADDRESS_CODE = 1003; 
	/**
	 * Built anew by each initLocation call; stopped by the listener after its first fix and again
	 * in onDestroy.
	 */
	private LocationClient mLocClient;
	/**
	 * One listener instance is reused, so it can be unregistered from whichever client is
	 * currently running.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	/*views*/
	private EditText addressUserNameEt;
	/**
	 * The two gender views act as a radio pair: onClick swaps their selected and default drawables
	 * and sets gender.
	 */
	private TextView addressGenderMaleRb;
	private TextView addressGenderFemaleRb;
	private EditText addressPhoneEt;
	private Button addressShowContantsBtn;
	private LinearLayout addressCityLl;
	//area
	private TextView addressCityAtv;
	private LinearLayout addressDistrictLl;
	private TextView addressDistrictAtv;
	private EditText addressInfoAtv;
	private ImageView addressShowInfosBtn;
	private Button addressRemoveBtn;
	
	/*data*/
	private int gender = -1;
	/**
	 * Captured from the inputs when save is pressed, then read by saveAddress, including the
	 * second save after mobile verification.
	 */
	private String name;
	private String contact;
	private String address;
	/**
	 * Kept in step with the displayed names by the text watchers; a name missing from the map
	 * gives null here.
	 */
	private String cityId;
	private String districtId;
	/**
	 * Maps city name to city id and is rebuilt in handlerCityListToArray; because it is keyed by
	 * name, two cities with the same name keep only the later id.
	 */
	private Map<String, String> mCityIdMaps;
	/**
	 * Holds only the districts of the currently displayed city and is rebuilt each time the city
	 * text changes.
	 */
	private Map<String, String> mDistrictIdMaps;
	/**
	 * Set from the "date" extra; null means create mode, which hides the remove button and leaves
	 * address_id out of the save request.
	 */
	private ShippingAddressVO mCurrentShippingAddress;
	/**
	 * Every city with its district list, taken from the preferences cache or from the server
	 * response.
	 */
	private List<ShippingAddressCityVO> mCityDistrctList;
	private String[] mCityArray;//城市
	private String[] mDistrictArray;//区域
	/**
	 * Maps a city name to its districts; the city watcher reads it to rebuild the district
	 * choices.
	 */
	private Map<String, List<ShippingDistrictVO>> mCityDistrctsIndexMap;
	private ProgressBar addressPoiProgress;
	private LinearLayout mPoiAddressContainerLL;
	private ListView mPoiAddressLv;
	private SettingPoiAddressAdapter mPoiAddressAdapter;
	/**
	 * The item under the wheel in whichever picker is open; both the city and the district pickers
	 * share it, and it is reset to item 0 each time a picker opens.
	 */
	private String selectedCity;
    private SuggestionSearch mSuggestionSearch = null;
    private GeoCoder mGeoSearch = null;
    private MyLocationVO mLocation;
    
    /**
     * Filled by both the suggestion callback and the reverse-geocode callback, so whichever
     * answers last decides the pop-up list contents.
     */
    private List<String> searchDataList = new ArrayList<String>();
    /**
     * Set when a list item is written into the address field, so the text change that follows does
     * not send another suggestion request; the address watcher clears it.
     */
    private boolean isPoiClicked;
    
	@Override
	public void initLayout() {
		setContentView(R.layout.activity_setting_address_edit);
	}

	@Override
	public void init() {
		// These maps are only cleared later and never replaced, so the watchers and the loaders
		// always share the same instances.
		mCityIdMaps = new HashMap<String, String>();
		mDistrictIdMaps = new HashMap<String, String>();
		Bundle param = getIntent().getExtras();
		if(param != null) {
			// A missing extras bundle leaves mCurrentShippingAddress null, which puts the screen
			// in create mode.
			mCurrentShippingAddress = (ShippingAddressVO) param.getSerializable("date");
		}
		// Both search objects are destroyed in onDestroy.
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		
		mGeoSearch = GeoCoder.newInstance();
		mGeoSearch.setOnGetGeoCodeResultListener(geoCoderlistener);
	}
	
	
	@Override
	public void initView() {
		addressUserNameEt = (EditText) findViewById(R.id.address_user_name_et);
		addressGenderMaleRb = (TextView) findViewById(R.id.address_gender_male_rb);
		addressGenderFemaleRb = (TextView) findViewById(R.id.address_gender_female_rb);
		addressPhoneEt = (EditText) findViewById(R.id.address_phone_et);
		addressShowContantsBtn = (Button) findViewById(R.id.address_show_contants_btn);
		addressCityLl = (LinearLayout) findViewById(R.id.address_city_ll);
		addressCityAtv = (TextView) findViewById(R.id.address_city_atv);
		addressDistrictLl = (LinearLayout) findViewById(R.id.address_district_ll);
		addressDistrictAtv = (TextView) findViewById(R.id.address_district_atv);
		addressInfoAtv = (EditText) findViewById(R.id.address_info_atv);
		addressShowInfosBtn = (ImageView) findViewById(R.id.address_show_infos_btn);
		addressRemoveBtn = (Button) findViewById(R.id.address_remove_btn);
		addressPoiProgress = (ProgressBar) findViewById(R.id.address_ipo_progress);
		mPoiAddressContainerLL = (LinearLayout) findViewById(R.id.address_edit_poi_address_ll);
		mPoiAddressLv = (ListView) findViewById(R.id.address_edit_poi_address_lv);
		mPoiAddressAdapter = new SettingPoiAddressAdapter(context, mPoiAddressLv);
		mPoiAddressLv.setAdapter(mPoiAddressAdapter);
		
		// The spinner starts hidden and is shown only while a locate request is in flight.
		addressPoiProgress.setVisibility(View.GONE);
	}

	@Override
	public void initListener() {
		addressShowContantsBtn.setOnClickListener(this);
		addressGenderMaleRb.setOnClickListener(this);
		addressGenderFemaleRb.setOnClickListener(this);
		addressCityLl.setOnClickListener(this);
		addressDistrictLl.setOnClickListener(this);
		addressShowInfosBtn.setOnClickListener(this);
		addressRemoveBtn.setOnClickListener(this);
		
		// Touching the list area hides the soft keyboard; returning false passes the touch on, so
		// scrolling and item clicks still work.
		mPoiAddressContainerLL.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(DeviceUtil.getIMMStatus(context) && getCurrentFocus() != null) {
					DeviceUtil.hideIMM(context, getCurrentFocus());
				}
				return false;
			}
		});
		
		mPoiAddressLv.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(DeviceUtil.getIMMStatus(context) && getCurrentFocus() != null) {
					DeviceUtil.hideIMM(context, getCurrentFocus());
				}
				return false;
			}
		});
		
		mPoiAddressLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Set before setText because setText fires the address watcher right away, and
				// that watcher checks this flag to skip a new search.
				isPoiClicked = true;
				String item = (String) mPoiAddressAdapter.getItem(position);
				addressInfoAtv.setText(item);
				// Puts the caret after the inserted place name.
				addressInfoAtv.setSelection(addressInfoAtv.getText().toString().length());
				
				// Closing the list lets the remove button show again, but only in edit mode, as in
				// hidePoiAddressList.
				mPoiAddressContainerLL.setVisibility(View.INVISIBLE);
				if(mCurrentShippingAddress != null) {
					addressRemoveBtn.setVisibility(View.VISIBLE);
				}else {
					addressRemoveBtn.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		addressCityAtv.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// For example, choosing a city whose districts are A and B rebuilds mDistrictArray
				// as [A, B], maps both names to their ids and sets the district text to A, which
				// fires the district watcher and sets districtId. A city missing from the index
				// still sets cityId but keeps the earlier districts.
				String city = s.toString().trim();
				if(!TextUtils.isEmpty(city)) {
					cityId = mCityIdMaps.get(city);
					if(mCityDistrctsIndexMap.containsKey(city)) {
						List<ShippingDistrictVO> districts = mCityDistrctsIndexMap.get(city);
						// Cleared before refilling, so districts of the previous city can no
						// longer resolve to an id.
						mDistrictIdMaps.clear();
						mDistrictArray = null;
						mDistrictArray = new String[districts.size()];
						int lenght = districts.size();
						for(int i=0; i<lenght; i++) {
							mDistrictArray[i] = districts.get(i).getDistrict_name();
							mDistrictIdMaps.put(districts.get(i).getDistrict_name(), districts.get(i).getDistrict_id());
						}
						
						if(mDistrictArray != null && mDistrictArray.length > 0) {
							addressDistrictAtv.setText(mDistrictArray[0]);
						}
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		addressDistrictAtv.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text is skipped, so districtId keeps its previous value when the view is
				// blanked.
				String district = s.toString().trim();
				if(!TextUtils.isEmpty(district)) {
					districtId = mDistrictIdMaps.get(district);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		addressInfoAtv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focusing the address field closes the suggestion list and spinner, so the list
				// does not cover the keyboard input.
				if(hasFocus) {
					addressPoiProgress.setVisibility(View.GONE);
					hidePoiAddressList();
				}
			}
		});
		
		addressInfoAtv.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
			
			@Override
			public void onTextChanged(CharSequence cs, int start, int before, int count) {
				// A non-empty line shows the clear icon and an empty line the locate icon,
				// matching the branch onClick takes for the same button.
				addressPoiProgress.setVisibility(View.GONE);
				if(cs != null && cs.length() > 0) {
					addressShowInfosBtn.setImageResource(R.drawable.icon_close_small);
					// Suggestions are requested only for typed text, never for text placed by a
					// list click, and only when the app's stored location has a city name to scope
					// the query.
					if(!isPoiClicked) {
						if(!TextUtils.isEmpty(cs.toString()) && !TextUtils.isEmpty(mApp.getLocation().getCity())) {
				            SuggestionSearchOption option = new SuggestionSearchOption().keyword(cs.toString()).city(mApp.getLocation().getCity());
				            if(option != null) {
				            	mSuggestionSearch.requestSuggestion(option);
				            }
						}
					}
					// The flag is reset after one change, so the next keystroke searches again.
					isPoiClicked = false;
				}else {
					addressShowInfosBtn.setImageResource(R.drawable.icon_locs);
				}
			}
		});
	}

	@Override
	public void initValue() {
		// The save action from this right button is handled in onClick under navigation_right_btn.
		setNavigationTitle(R.string.setting_add_address_title);
		setNavigationRightButton(0, 0, R.string.setting_invoice_save);

		// City data is loaded before setCurrentValues below so the address ids can be matched; if
		// the list has to be fetched, the callback calls setCurrentValues again once it arrives.
		readCityAndDistrcts();
		
		if(DeviceUtil.getSDKVersionInt() >= Build.VERSION_CODES.GINGERBREAD) {
			mPoiAddressLv.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
		}
		
		// In edit mode the form is prefilled and the remove button is shown; in create mode the
		// button stays invisible and so cannot be clicked.
		if(mCurrentShippingAddress != null) {
			setCurrentValues();
			addressRemoveBtn.setVisibility(View.VISIBLE);
		}else {
			addressRemoveBtn.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Gender goes through performClick so onClick sets both drawables and the field: 0 selects
	 * male and any other value female. A city matches on either the address's city id or its
	 * province id. Setting the city text runs the city watcher, which picks the first district,
	 * and then the district whose id matches the address replaces it.
	 */
	private void setCurrentValues() {
		addressPhoneEt.setText(mCurrentShippingAddress.getMobile());
		addressUserNameEt.setText(mCurrentShippingAddress.getName());
		addressInfoAtv.setText(mCurrentShippingAddress.getInfo());
		addressUserNameEt.setSelection(addressUserNameEt.getText().toString().length());
		if(mCurrentShippingAddress.getGender() == 0) {
			addressGenderMaleRb.performClick();
		}else {
			addressGenderFemaleRb.performClick();
		}
		
		// Null while the city list is not yet loaded; the fetch callback then runs this method
		// again.
		if(mCityDistrctList != null) {
			for (ShippingAddressCityVO city : mCityDistrctList) {
				if(city.getCity_id().equals(String.valueOf(mCurrentShippingAddress.getCity())) || 
						city.getCity_id().equals(String.valueOf(mCurrentShippingAddress.getProvince()))) {
					addressCityAtv.setText(city.getCity_name());
					List<ShippingDistrictVO> districts = city.getDistrict_list();
					for (ShippingDistrictVO district : districts) {
						if(district.getDistrict_id().equals(String.valueOf(mCurrentShippingAddress.getDistrict()))) {
							addressDistrictAtv.setText(district.getDistrict_name());
						}
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Any click hides the locate spinner before the action is chosen.
		super.onClick(v);
		addressPoiProgress.setVisibility(View.GONE);
		switch(v.getId()) {
		case R.id.address_gender_male_rb:
			// The guard makes repeated clicks on the selected option do nothing.
			if(gender != 0) {
				ViewUtil.setViewDrawable(context,addressGenderMaleRb, R.drawable.radio_sel,0,0,0);
				ViewUtil.setViewDrawable(context,addressGenderFemaleRb, R.drawable.radio_def,0,0,0);
				gender = 0;
			}
			break;
		case R.id.address_gender_female_rb:
			if(gender != 1) {
				ViewUtil.setViewDrawable(context,addressGenderMaleRb, R.drawable.radio_def,0,0,0);
				ViewUtil.setViewDrawable(context,addressGenderFemaleRb, R.drawable.radio_sel,0,0,0);
				gender = 1;
			}
			break;
		case R.id.address_show_contants_btn:
			// The picked contact comes back in onActivityResult, which fills the phone field.
			showActivityForResult(context, ContactActivity.class,REQUEST_CONTACT_CODE,null);
			break;
		case R.id.address_city_ll:
			// A list that is not loaded or is empty shows a tip instead of an empty wheel; the
			// same tip string is passed below as the picker title.
			if(mCityArray == null || mCityArray.length == 0) {
				DialogUtil.showTipDialog(context, getString(R.string.setting_address_city_empty_tip));
			}else {
				popCitySelectDialog(getString(R.string.setting_address_city_empty_tip), addressCityAtv, mCityArray);
			}
			break;
		case R.id.address_district_ll:
			if(mDistrictArray == null || mDistrictArray.length == 0) {
				DialogUtil.showTipDialog(context, getString(R.string.setting_address_district_empty_tip));
			}else {
				popCitySelectDialog(getString(R.string.setting_address_district_empty_tip), addressDistrictAtv, mDistrictArray);
			}
			break;
		case R.id.address_show_infos_btn:
			// An empty address line means locate; a non-empty line means clear the text and close
			// the list.
			if(StringUtil.isEmpty(addressInfoAtv.getText().toString())) {
				addressPoiProgress.setVisibility(View.VISIBLE);
				// A missing position, or a latitude or longitude of exactly 0, counts as no fix,
				// so a fresh location is requested and the listener does the city lookup later.
				if(mApp.getCurrentLocation() == null || mApp.getCurrentLocation().getLat() == 0 || mApp.getCurrentLocation().getLng() == 0) {
					initLocation();
				}else {
					// With a stored position, the city check runs at once; the reverse geocode
					// below runs whether or not the city is supported.
					boolean ishsa = handlerLocationCityDistrict(mApp.getCurrentLocation());
					if(!ishsa) {
						addressPoiProgress.setVisibility(View.GONE);
					}
		            mGeoSearch.reverseGeoCode(new ReverseGeoCodeOption()
		            .location(new LatLng(mApp.getCurrentLocation().getLat(), mApp.getCurrentLocation().getLng())));
				}
			}else{
				addressInfoAtv.setText("");
				hidePoiAddressList();
			}
			break;
		case R.id.address_remove_btn:
			// Deletion runs only after the user confirms in the two-button dialog.
			DialogUtil.showDoubleBtnTipDialog(context, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					deleteAddress();
				}
			}, getString(R.string.setting_address_remove_tip));
			break;
		case R.id.navigation_right_btn:
			// Fields are checked in order and the first failure shows its tip and stops; saving
			// happens only when name, name format, gender, mobile and address all pass.
			name = addressUserNameEt.getText().toString().trim();
			// Spaces are removed before validation, so "123 456" is checked and sent as "123456".
			contact = addressPhoneEt.getText().toString().trim().replace(" ", "");
			address = addressInfoAtv.getText().toString().trim();
			
			if(TextUtils.isEmpty(name)) {
				DialogUtil.showTipDialog(context, getString(R.string.setting_address_name_empty_tip));
			}else if(!Utils.verifyAddressUserNameFormat(name)) {
				DialogUtil.showTipDialog(context, getString(R.string.setting_address_username_error_tip));
			}else if(gender == -1) {
				DialogUtil.showTipDialog(context, getString(R.string.setting_address_gender_empty_tip));
			}else if(!Utils.verifyMobileNumber(contact)) {
				DialogUtil.showTipDialog(context, getString(R.string.setting_address_contact_empty_tip));
			}else if(TextUtils.isEmpty(address)) {
				DialogUtil.showTipDialog(context, getString(R.string.setting_address_address_empty_tip));
			}else {
				saveAddress();
			}
			
			break;
		default:
			break;
		}
	}
	
	public void onResume() {
		super.onResume();
		// Puts focus on the name field with the keyboard each time the screen resumes.
		showIMM(addressUserNameEt);
	}
	
	/**
	 * Stops and unregisters any running client before creating a new one. It asks for
	 * high-accuracy mode and for address data, so the fix carries the city and district names that
	 * handlerLocationCityDistrict matches. Exceptions are only logged.
	 */
	public void initLocation() {
		try {
			LogUtil.d(TAG, "location start");
			if (mLocClient != null && mLocClient.isStarted()) {
				mLocClient.unRegisterLocationListener(myListener);
				mLocClient.stop();
			}
			mLocClient = new LocationClient(getApplicationContext());
			mLocClient.registerLocationListener(myListener);
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			option.setCoorType("bd09ll");
			option.setScanSpan(Constants.LOCATION_SCAN_SPAN);
			option.setIsNeedAddress(true);
			mLocClient.setLocOption(option);
			mLocClient.start();
		}catch(Exception e) {
			LogUtil.e(e);
		}
	}
	
	/**
	 * The remove button shows only when the list is hidden and an address is being edited, since
	 * the list and the button are not shown together.
	 */
	private void hidePoiAddressList() {
		mPoiAddressContainerLL.setVisibility(View.INVISIBLE);
		if(mCurrentShippingAddress != null) {
			addressRemoveBtn.setVisibility(View.VISIBLE);
		}else {
			addressRemoveBtn.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Returns true only when the located city name is a key of mCityIdMaps. Setting the city text
	 * runs the city watcher at once and rebuilds mDistrictIdMaps, so the district check after it
	 * sees that city's districts. An unsupported city hides the spinner, shows a tip and skips the
	 * reverse geocode.
	 */
	private boolean handlerLocationCityDistrict(MyLocationVO location) {
		boolean result = false;
		Set<String> cityKeys = mCityIdMaps.keySet();
		if(cityKeys.contains(location.getCity())) {
			addressCityAtv.setText(location.getCity());
			Set<String> districtKeys = mDistrictIdMaps.keySet();
			if(districtKeys.contains(location.getDistrict())) {
				addressDistrictAtv.setText(location.getDistrict());
			}
			result = true;
            mGeoSearch.reverseGeoCode(new ReverseGeoCodeOption()
            .location(new LatLng(location.getLat(), location.getLng())));
		}else {
			if(addressPoiProgress != null) {
				addressPoiProgress.setVisibility(View.GONE);
			}
			DialogUtil.showTipDialog(context, getString(R.string.setting_address_no_support_city));
			result = false;
		}
		return result;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A contact result without OK or without data leaves the phone field as it was.
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode) {
		case REQUEST_CONTACT_CODE:
			if(resultCode == Activity.RESULT_OK) {
				if(data != null) {
					@SuppressWarnings("unused")
					String name = data.getStringExtra("name");
					String phone = data.getStringExtra("phone");
					// Spaces are stripped, so the number has the same form the save validation
					// expects.
					phone = phone.replace(" ", "");
					addressPhoneEt.setText(phone);
				}
			}
			break;
		case REQUEST_VERIFY_MOBILE_CODE:
			if(Activity.RESULT_OK == resultCode) {
				// After verification the same captured fields are sent again, with no need to
				// press save a second time.
				saveAddress();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Rebuilds the city array, the district index and the id map from mCityDistrctList in list
	 * order, then picks the starting city. The first city is chosen first, then, in edit mode, the
	 * address's city by id; in create mode the located city is chosen if it is in the list. Each
	 * setText goes through the city watcher.
	 */
	private void handlerCityListToArray() {
		if(mCityDistrctsIndexMap != null) {
			mCityDistrctsIndexMap.clear();
			mCityDistrctsIndexMap = null;
		}
		mCityDistrctsIndexMap = new HashMap<String, List<ShippingDistrictVO>>();
	    
		mCityIdMaps.clear();
		mCityArray = null;
		mCityArray = new String[mCityDistrctList.size()];
		int lenght = mCityDistrctList.size();
		for(int i=0; i<lenght; i++) {
			ShippingAddressCityVO cityItem = mCityDistrctList.get(i);
			mCityArray[i] = cityItem.getCity_name();
			mCityDistrctsIndexMap.put(cityItem.getCity_name(), cityItem.getDistrict_list());
			mCityIdMaps.put(cityItem.getCity_name(), cityItem.getCity_id());
		}
		
		if(mCityArray != null && mCityArray.length > 0) {
			// Defaults to the first city, which also fills the district choices through the
			// watcher.
			addressCityAtv.setText(mCityArray[0]);
		}
		
		if(mCurrentShippingAddress != null) {
			// Names are looked up by id; an unknown id writes empty text, which the watchers skip,
			// so cityId and districtId keep the first city's values.
			String city = findNameById(mCityIdMaps, String.valueOf(mCurrentShippingAddress.getCity()));
			addressCityAtv.setText(city == null ? "" : city);
			String district = findNameById(mDistrictIdMaps, String.valueOf(mCurrentShippingAddress.getDistrict()));
			addressDistrictAtv.setText(district == null ? "" : district);
		}else {
			// In create mode the app's stored location preselects its city and district when both
			// appear in the lists.
			MyLocationVO location = mApp.getLocation();
				List<String> citys = Arrays.asList(mCityArray);
				if(citys != null && citys.contains(location.getCity())) {
					addressCityAtv.setText(location.getCity());
				}

				// mDistrictArray stays null when no city with districts has been shown yet.
				List<String> districts = mDistrictArray == null ? null : Arrays.asList(mDistrictArray);
				if(districts != null && districts.contains(location.getDistrict())) {
					addressDistrictAtv.setText(location.getDistrict());
				}
		}
	}
	
	/**
	 * Reverse lookup by value: it scans every entry, returns the first name in HashMap iteration
	 * order whose id equals id, and returns null when none does.
	 */
	private String findNameById(Map<String, String> map, String id) {
		for (Map.Entry<String, String> entry : map.entrySet()) {
			if (id.equals(entry.getValue())) {
				return entry.getKey();
			}
		}
		return null;
	}
	
	private void readCityAndDistrcts() {
		 // The cached JSON under "city_district_info" is tried first; a null parse result leads to
		 // a server fetch, whose callback writes the cache back.
		 mCityDistrctList = BaseJson.parser(new TypeToken<List<ShippingAddressCityVO>>(){}, 
		  			preferencesUtils.getString("city_district_info",""));
		
		 if(mCityDistrctList != null) {
			 handlerCityListToArray();
		 }else {
			 readCityList();
		 }
	}

	private void readCityList() {
		// The answer arrives in onCallbackFromThread under REQUEST_READ_ALL_CITY_CODE.
		List<RequestParameter> params = getBaseRequestParams();
		startHttpRequest("GET", "https://api.foodorder.example/Address/GetCityListAll", params, true, "",REQUEST_READ_ALL_CITY_CODE);
	}
	
	/**
	 * Sends the fields captured when save was pressed, with cityId and districtId taken from the
	 * watchers. address_id is added only in edit mode, and both cases return under
	 * REQUEST_ADD_ADDRESS_CODE.
	 */
	private void saveAddress() {
		 List<RequestParameter> params = getBaseRequestParams();
		 params.add(new RequestParameter("user_id",String.valueOf(mUserInfo.getUser_id())));
		 params.add(new RequestParameter("user_name",name));
		 params.add(new RequestParameter("gender",String.valueOf(gender)));
		 params.add(new RequestParameter("mobile",contact));
		 params.add(new RequestParameter("city_id",cityId));
		 params.add(new RequestParameter("district_id",districtId));
		 params.add(new RequestParameter("address_info",address));
		 if(mCurrentShippingAddress != null) {
			 params.add(new RequestParameter("address_id",String.valueOf(mCurrentShippingAddress.getAddress_id())));
		 }
		 startHttpRequest("GET", "https://api.foodorder.example/Address/SaveUserAddress", params, true, "",REQUEST_ADD_ADDRESS_CODE);
	}
	
	/**
	 * Reached only from the confirm dialog of the remove button, which is visible only in edit
	 * mode, so mCurrentShippingAddress is set here.
	 */
	private void deleteAddress() {
		 List<RequestParameter> params = getBaseRequestParams();
		 params.add(new RequestParameter("user_id",String.valueOf(mUserInfo.getUser_id())));
		 params.add(new RequestParameter("address_id",String.valueOf(mCurrentShippingAddress.getAddress_id())));
		 startHttpRequest("GET", "https://api.foodorder.example/Address/DeleteCustomerAddress", params, true, "",REQUEST_DEL_ADDRESS_CODE);
	}
	
	@Override
	public void onCallbackFromThread(String resultJson, int resultCode) {
		super.onCallbackFromThread(resultJson, resultCode);
		switch(resultCode){
		case REQUEST_READ_ALL_CITY_CODE:
			try{
				 ShippingAddressCityResponseMessage addressCityResponseMessage = new ShippingAddressCityResponseMessage(context);
				 addressCityResponseMessage.parseResponse(resultJson);
				 // A result code of 1 is success. The list is cached and indexed, and the form is
				 // refilled because initValue ran setCurrentValues before any list existed.
				 if(addressCityResponseMessage.getResultCode() == 1) {
					 mCityDistrctList = addressCityResponseMessage.getResults();
					 preferencesUtils.putString("city_district_info", BaseJson.toJson(mCityDistrctList));
					 handlerCityListToArray();
					 
					 if(mCurrentShippingAddress != null) {
						 setCurrentValues();
					 }
				 }
			}catch(Exception e){
				// parse failures are logged and reported to the user
				LogUtil.e(e);
				showToast("数据解析异常，请重试");
			}
			break;
		case REQUEST_ADD_ADDRESS_CODE:
			try{
				 ShippingAddressModityResponseMessage modityResponseMessage = new ShippingAddressModityResponseMessage(context);
				 modityResponseMessage.parseResponse(resultJson,false);
				 if(modityResponseMessage.getResultCode() == 1) {
					 Intent intent = new Intent();
					 // Hands the saved address back to the calling screen under "data" and closes
					 // this one.
					 intent.putExtra("data",modityResponseMessage.getResult());
					 setResult(RESULT_OK,intent);
					 finish();
				 } else if(modityResponseMessage.getResultCode() == 40055){
					 // the mobile number has to be verified before the address can be saved
					 DialogUtil.showTipDialog(context, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Bundle param = new Bundle();
							param.putString("mobile", contact);
							showActivityForResult(context, SettingAddressMobileVerifyActivity.class, REQUEST_VERIFY_MOBILE_CODE, param);
						}
					}, getString(R.string.setting_address_mobile_verify_tip));
				 }else{
					 // Any other result code shows the server's message and keeps the form open.
					 showToast(modityResponseMessage.getMessage());
				 }
			}catch(Exception e){
				// parse failures are logged and reported to the user
				LogUtil.e(e);
				showToast("数据解析异常，请重试");
			}
			break;
		case REQUEST_DEL_ADDRESS_CODE:
			try{
				 EmptyResponseMessage delEmptyResponseMessage = new EmptyResponseMessage(context);
				 delEmptyResponseMessage.parseResponse(resultJson);
				 // Only a result code of 1 closes the screen with OK; other codes leave it open
				 // without a message.
				 if(delEmptyResponseMessage.getResultCode() == 1) {
					 setResult(Activity.RESULT_OK);
					 finish();
				 }
			}catch(Exception e){
				// parse failures are logged and reported to the user
				LogUtil.e(e);
				showToast("数据解析异常，请重试");
			}
			break;
		}
	}
	
	/**
	 * Shows a wheel over the given names, always starting at item 0 rather than the current value.
	 * selectedCity follows the wheel each time scrolling stops. Submit copies it into the target
	 * view, which fires that view's watcher, while cancel leaves the text unchanged.
	 */
	private void popCitySelectDialog(String title,final TextView text,String[] cityArray) {
		TortaVanDialog.Builder builder = new TortaVanDialog.Builder(this);
		View mWheelLayout = View.inflate(this, R.layout.wheel_city_layout_dialog, null);
		final WheelView cityWV = (WheelView)mWheelLayout.findViewById(R.id.wv_city_setting);
		
		cityWV.setAdapter(new ArrayWheelAdapter<String>(cityArray));
		OnWheelScrollListener cityScrollListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				selectedCity = cityWV.getAdapter().getItem(cityWV.getCurrentItem());
			}
		};
		
		cityWV.addScrollingListener(cityScrollListener);
		
		cityWV.setCurrentItem(0);
		// Seeded so that submitting without scrolling still picks the first item.
		selectedCity = cityWV.getAdapter().getItem(0);
		builder.setContentView(mWheelLayout);
		builder.setTitle(title);
		builder.setBackgroundColor(getResources().getColor(R.color.text_white));
		builder.setBottomBackgroundColor(getResources().getColor(R.color.text_white));
		builder.setPositiveButtonText(R.string.btn_submit);
		builder.setNegativeButtonText(R.string.btn_cancel);
		builder.setNegativeButtonTextColor(getResources().getColor(R.color.order_textview_color_normal_right));
		builder.setPositiveButtonListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Blank names are ignored, so the target view and its derived id stay unchanged.
				if(selectedCity != null && !"".equals(selectedCity.trim())) {
					text.setText(selectedCity);
				}
			}
		});
		
		builder.setNegativeButtonListener(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		TortaVanDialog ed = builder.create();
		ed.show();
	}
	
	//poi
	
	private OnGetGeoCoderResultListener geoCoderlistener = new OnGetGeoCoderResultListener() {
		
		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			if(addressPoiProgress != null) {
				addressPoiProgress.setVisibility(View.GONE);
			}
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				// lookup errors are not reported to the user
			}
			
			searchDataList.clear();
			if(result != null && result.getPoiList() != null) {
				for(int i=0;i<result.getPoiList().size();i++) {
					searchDataList.add(result.getPoiList().get(i).name);
				}
			}
			updateSearchAdapter();
		}
		
		@Override
		public void onGetGeoCodeResult(GeoCodeResult result) {
			if(addressPoiProgress != null) {
				addressPoiProgress.setVisibility(View.GONE);
			}
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				// lookup errors are not reported to the user
			}
		}
	};
	
	/**
	 * Works as a one-shot listener: the first usable fix is stored, matched against the city list,
	 * and then the client is stopped.
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			LogUtil.d(TAG, "location onReceiveLocation");
			//Receive Location
			if (location == null || context == null || context.isFinishing()) {
				return;
			}
            mLocation = new MyLocationVO();
            mLocation.setLat(location.getLatitude());
            mLocation.setLng(location.getLongitude());
            mLocation.setCity(location.getCity());
            mLocation.setAddr(location.getAddrStr());
            mLocation.setDistrict(location.getDistrict());
            // Matches the city and district and, when the city is supported, starts the reverse
            // geocode that fills the place list.
            handlerLocationCityDistrict(mLocation);
            
			try {
				// Stopping after one fix keeps the scan span from delivering repeated updates;
				// failures while stopping are ignored.
				mLocClient.unRegisterLocationListener(myListener);
				mLocClient.stop();
			}catch(Exception e) {
			}
		}
		
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		if(addressPoiProgress != null) {
			addressPoiProgress.setVisibility(View.GONE);
		}
		
		if (res == null || res.getAllSuggestions() == null) {
            return;
        }
		searchDataList.clear();
        for (int i = 0; i < res.getAllSuggestions().size(); i++) {
        	// Only each suggestion's key text is kept, and it is what a list click writes into the
        	// address field.
        	searchDataList.add(res.getAllSuggestions().get(i).key);
        }
        updateSearchAdapter();
	}
	
	/**
	 * Shows the pop-up only when there are entries and hides the remove button while it is shown.
	 * The adapter is emptied and refilled from searchDataList on every call, even when the list is
	 * empty.
	 */
	public void updateSearchAdapter() {
		if(searchDataList == null || searchDataList.size() == 0) {
			mPoiAddressContainerLL.setVisibility(View.INVISIBLE);
			if(mCurrentShippingAddress != null) {
				addressRemoveBtn.setVisibility(View.VISIBLE);
			}else {
				addressRemoveBtn.setVisibility(View.INVISIBLE);
			}
		}else {
			mPoiAddressContainerLL.setVisibility(View.VISIBLE);
			addressRemoveBtn.setVisibility(View.INVISIBLE);
		}
		
		// Scrolls back to the top so a new result set starts at its first entry.
		mPoiAddressLv.setSelection(0);
		
		mPoiAddressAdapter.clear();
		mPoiAddressAdapter.addFirst(searchDataList);
	}
	
	@Override  
    protected void onDestroy() {  
        // Stops any running location client and destroys both search objects before the base class
        // tears down.
        if (mLocClient != null && mLocClient.isStarted()) {
            mLocClient.stop();
        }
        mGeoSearch.destroy();
        mSuggestionSearch.destroy();
        super.onDestroy();  
    } 
}
