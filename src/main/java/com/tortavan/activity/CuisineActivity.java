/*
 * Shows the dishes of one menu category as a list or a photo grid, lets the user switch category
 * from a popup, and on a tap opens either the large-photo screen or the dish's remark screen. The
 * category map arrives once through app.cache. dishes is the list both adapters are built on.
 * Category changes refill it in place, and onResume writes an edited dish from app.transferItem
 * back at the index saved when that dish was tapped. The order and fee extras of the launching
 * intent are passed on unchanged to the selected-menu and big-photo screens.
 */
package com.tortavan.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ViewSwitcher;

import com.tortavan.adapter.CategoryAdapter;
import com.tortavan.adapter.CuisineAdapter;
import com.tortavan.adapter.CuisineGridAdapter;
import com.tortavan.model.CartItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CuisineActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	/**
	 * Category key to its list of CartItem, taken from app.cache; keyed by strings of the same
	 * form as the titleStr extra.
	 */
	private HashMap categoryMap = null;
	/**
	 * Dishes currently shown; both adapters are built on this list and it is handed to
	 * CuisineBigPhotoActivity through app.cache, so it is refilled in place rather than
	 * reassigned.
	 */
	ArrayList dishes = null;
	/**
	 * Holds the same items as dishes after each category load, so the full category stays
	 * available when dishes is changed on its own.
	 */
	ArrayList allDishes = null;
	private ArrayList categories = null;
	private CategoryAdapter categoryAdapter = null;
	/**
	 * Only the part of the category key before the first underscore, used to skip a reload when
	 * the category already shown is picked again.
	 */
	private String currentCategory = null;
	private ListView dishListView = null;
	private Button picModeBtn = null, listModeBtn = null;
	private Button categoryBtn = null;
	private GridView photoGridView = null;
	private ViewSwitcher viewSwitcher = null;
	/**
	 * True while the photo grid is shown; onClick checks it so a mode button flips the switcher
	 * only when the other mode is showing, and onItemClick uses it to pick the target screen.
	 */
	private boolean isPicMode = false;
	CuisineAdapter listAdapter = null;
	CuisineGridAdapter photoAdapter = null;
	private String restId = null, thumbnailDir = null;
	private int popupWidth;
	private Intent launchIntent = null;
	private PopupWindow categoryPopup = null;
	private EditText searchEdit = null;
	Button clearSearchBtn = null;
	/**
	 * editingIndex is the dish index from the last tap, where onResume writes the edited item
	 * back; initialPicMode 1 from the isPic extra opens in photo mode; menuType defaults to 2.
	 */
	private int editingIndex, initialPicMode, menuType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cuisine);
		popupWidth = getResources().getDimensionPixelSize(R.dimen.popup_win_witdh);
		thumbnailDir = getCacheDir().toString() + "/thumbnail/";
		launchIntent = getIntent();
		initialPicMode = launchIntent.getIntExtra("isPic", 0);
		String titleStr = launchIntent.getStringExtra("titleStr");
		menuType = launchIntent.getIntExtra("menuType", 2);
		restId = launchIntent.getStringExtra("restId");
		
		// For a title such as Soups_1, only Soups is shown on categoryBtn; the full string stays
		// the map key used below.
		String[] titleParts = titleStr.split("_");
		leftButton = (Button) findViewById(R.id.cuisine_title_bar_left_btn);
		leftButton.setOnClickListener(this);
		categoryBtn = (Button) findViewById(R.id.cuisine_title_bar_middle_btn);
		currentCategory = titleParts[0];
		categoryBtn.setText(currentCategory);
		rightButton = (Button) findViewById(R.id.cuisine_title_bar_right_btn);
		rightButton.setOnClickListener(this);
		// 获取菜色列表集合
		categoryMap = (HashMap) app.cache;
		// The handoff through app.cache is one-shot; clearing it keeps a later screen from
		// reading this map.
		app.cache = null;
		// categoryBtn gets its click listener only when a non-empty map arrived, so without one
		// the category popup can never open.
		if (categoryMap != null && !categoryMap.isEmpty()) {
		    categoryBtn.setOnClickListener(this);
			// 得到集合的键集合
			categories = new ArrayList();
			// Keys come in HashMap iteration order, so the popup's order is not guaranteed to
			// match the order the map was filled in.
			Iterator it = categoryMap.keySet().iterator();
			while (it.hasNext()) {
			    categories.add(it.next());
			}
			// The titled category is copied item by item into two new lists, so changes to dishes
			// or allDishes never alter the lists stored in categoryMap; the CartItem objects
			// themselves are shared.
			dishes = (ArrayList) categoryMap.get(titleStr);
			ArrayList categoryDishes = dishes;
		    dishes = new ArrayList();
		    allDishes = new ArrayList();
		    Iterator iterator = categoryDishes.iterator();
		    CartItem item;
		    while(iterator.hasNext()) {
		        item = (CartItem) iterator.next();
		        dishes.add(item);
		        allDishes.add(item);
		    }
		}
		
		dishListView = (ListView) findViewById(R.id.cuisine_lv);
		dishListView.setOnItemClickListener(this);
		// 添加搜索框
		LayoutInflater inflater = LayoutInflater.from(this);
		View headerView = inflater.inflate(R.layout.cuisine_list_header, null);
		searchEdit = (EditText) headerView.findViewById(R.id.cuisine_list_header_et);
		SearchTextWatcher textWatcher = new SearchTextWatcher(this);
		searchEdit.addTextChangedListener(textWatcher);
		clearSearchBtn = (Button) headerView.findViewById(R.id.cuisine_list_delete_btn);
		clearSearchBtn.setOnClickListener(this);
		// Passing false for isSelectable keeps taps on the search header out of onItemClick, but
		// the header still takes position 0, so list positions run one ahead of the dish index.
		dishListView.addHeaderView(headerView, null, false);

		listAdapter = new CuisineAdapter(this, dishes, app.selectedCart);
		dishListView.setAdapter(listAdapter);

		photoGridView = (GridView) findViewById(R.id.cuisine_photo_gv);
		photoGridView.setOnItemClickListener(this);
		photoAdapter = new CuisineGridAdapter(this, dishes, app.selectedCart,
				photoGridView, thumbnailDir, popupWidth);
		photoGridView.setAdapter(photoAdapter);

		picModeBtn = (Button) findViewById(R.id.cuisine_bottom_pic_mode_btn);
		picModeBtn.setOnClickListener(this);
		listModeBtn = (Button) findViewById(R.id.cuisine_bottom_list_mode_btn);
		listModeBtn.setOnClickListener(this);
		viewSwitcher = (ViewSwitcher) findViewById(R.id.cuisine_vs);
		// The switcher holds two views, so showPrevious moves to the other one, treated here as
		// photo mode; no animation is set in code before this call.
		if (initialPicMode == 1) {
			isPicMode = true;
			picModeBtn
					.setBackgroundResource(R.drawable.cuisine_bottom_pic_mode_pressed);
			listModeBtn
					.setBackgroundResource(R.drawable.cuisine_bottom_list_mode_normal);
			viewSwitcher.showPrevious();
		}
	}

	@Override
	public void onClick(View v) {
		// Each mode button acts only when the other mode is showing; with two views, showPrevious
		// and showNext both flip to the other one, and only the animations differ.
		if (v == picModeBtn && isPicMode == false) {
		    isPicMode = true;
			picModeBtn
					.setBackgroundResource(R.drawable.cuisine_bottom_pic_mode_pressed);
			listModeBtn
					.setBackgroundResource(R.drawable.cuisine_bottom_list_mode_normal);
			viewSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.left_in));
			viewSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.left_out));
			viewSwitcher.showPrevious();
		} else if (v == listModeBtn && isPicMode == true) {
		    isPicMode = false;
			picModeBtn
					.setBackgroundResource(R.drawable.cuisine_bottom_pic_mode_normal);
			listModeBtn
					.setBackgroundResource(R.drawable.cuisine_bottom_list_mode_pressed);
			viewSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.right_in));
			viewSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.right_out));
			viewSwitcher.showNext();
		} else if (v == rightButton) {
			Intent intent = new Intent();
			intent.putExtra("menuType", menuType);
			intent.putExtra("tableOrderId", launchIntent.getStringExtra("tableOrderId"));
			intent.putExtra("name", launchIntent.getStringExtra("name"));
			intent.putExtra("phone", launchIntent.getStringExtra("phone"));
			intent.putExtra("restId", restId);
			intent.putExtra("orderId",launchIntent.getStringExtra("orderId"));
			intent.putExtra("restName",launchIntent.getStringExtra("restName"));
			intent.putExtra("packagingFee", launchIntent.getFloatExtra("packagingFee", 0));
			intent.putExtra("packLadder", launchIntent.getFloatExtra("packLadder", 0));
			intent.putExtra("isPF", launchIntent.getBooleanExtra("isPF",false));
			intent.putExtra("isETS", launchIntent.getBooleanExtra("isETS", false));
			intent.putExtra("fixedDeliveryCharge", launchIntent.getFloatExtra("fixedDeliveryCharge", 0));
			intent.putExtra("delMinOrderAmount", launchIntent.getFloatExtra("delMinOrderAmount", 0));
			intent.putExtra("freeDeliveryLine", launchIntent.getFloatExtra("freeDeliveryLine", 0));
			intent.putExtra("serviceFee", launchIntent.getFloatExtra("serviceFee", 0));
			intent.putExtra("teaBitFee", launchIntent.getFloatExtra("teaBitFee", 0));
			intent.putExtra("personNum", launchIntent.getIntExtra("personNum", 0));
			intent.putExtra("content", launchIntent.getStringExtra("content"));
			intent.setClass(this, SelectedMenuActivity.class);
			startActivity(intent);
		} else if (v == categoryBtn) {
			// The popup is built once, on the first click that finds categories, and then reused;
			// each later click toggles it between shown and dismissed.
			if (categoryPopup == null && categories != null
					&& categories.size() > 0) {
				View view = View.inflate(this, R.layout.cuisine_popupwin, null);
				ListView listView = (ListView) view
						.findViewById(R.id.cuisine_popupwin_lv);
				if (categoryAdapter == null) {
					categoryAdapter = new CategoryAdapter(this, categories,
							false);
					listView.setAdapter(categoryAdapter);
				}
				listView.setOnItemClickListener(this);
				categoryPopup = new PopupWindow(view, 320, 480, true);
				// On older Android versions a PopupWindow without a background drawable does not
				// close on an outside touch, so an empty BitmapDrawable is set.
				categoryPopup.setBackgroundDrawable(new BitmapDrawable());
			}
			if (categoryPopup != null) {
				if (categoryPopup.isShowing()) {
					categoryPopup.dismiss();
				} else {
					categoryPopup.showAsDropDown(categoryBtn, -80, 0);
				}
			}
		} else if (v == clearSearchBtn){
		    // Setting the text also fires the search field's text watcher.
		    searchEdit.setText("");
		} else {
			// Other views, leftButton among them, are handled by BaseActivity.
			super.onClick(v);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// Taps from the dish list or grid open a dish screen; any other parent is the category
		// popup's list, the only other view given this listener.
		if (parent == dishListView || parent == photoGridView) {
		    // The adapter id, not position, is used as the index into dishes because the list's
		    // header shifts positions by one; the same value is kept for onResume.
		    editingIndex = (int) id;
		    Intent intent = new Intent();
            if(isPicMode) {//切换至菜色大图
                // In photo mode dishes itself goes through app.cache, so CuisineBigPhotoActivity
                // edits this same list; position comes from the grid, which has no header.
                app.cache = dishes;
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
                intent.putExtra("isPF", launchIntent.getBooleanExtra("isPF",false));
                intent.putExtra("isETS", launchIntent.getBooleanExtra("isETS", false));
                intent.putExtra("fixedDeliveryCharge", launchIntent.getFloatExtra("fixedDeliveryCharge", 0));
                intent.putExtra("delMinOrderAmount", launchIntent.getFloatExtra("delMinOrderAmount", 0));
                intent.putExtra("freeDeliveryLine", launchIntent.getFloatExtra("freeDeliveryLine", 0));
                intent.putExtra("serviceFee", launchIntent.getFloatExtra("serviceFee", 0));
                intent.putExtra("teaBitFee", launchIntent.getFloatExtra("teaBitFee", 0));
                intent.putExtra("personNum", launchIntent.getIntExtra("personNum", 0));
                intent.putExtra("content", launchIntent.getStringExtra("content"));
                intent.setClass(this, CuisineBigPhotoActivity.class);
            } else {//切换至菜品备注
                // In list mode only the tapped dish is sent, serialized into the intent.
                intent.putExtra("cuisine", (Serializable) dishes.get((int) id));
                intent.putExtra("menuType",menuType);
                intent.putExtra("restId", restId);
                intent.setClass(this, CuisineRemarkActivity.class);
            }
            startActivity(intent);
		} else {
			// Picking a category closes the popup and clears the search before any reload.
			categoryPopup.dismiss();
			// 搜索框文本恢复至初始状态
            searchEdit.setText("");
			String categoryStr = (String) categories.get(position);
			// Only the part before the first underscore is compared, so picking the category
			// already shown does nothing.
			if (!currentCategory.equals(categoryStr.split("_")[0])) {
				currentCategory = categoryStr.split("_")[0];
				ArrayList categoryDishes = (ArrayList) categoryMap.get(categoryStr);
				// An empty or missing category leaves the shown dishes as they are.
				if (categoryDishes != null && categoryDishes.size() > 0) {
				    // The lists are cleared and refilled rather than replaced, so the list object
				    // given to both adapters in onCreate now holds the new category.
				    dishes.clear();
				    allDishes.clear();
				    Iterator iterator = categoryDishes.iterator();
                    CartItem item;
                    while(iterator.hasNext()) {
                        item = (CartItem) iterator.next();
                        dishes.add(item);
                        allDishes.add(item);
                    }
					categoryBtn.setText(currentCategory);
					// Both adapters read dishes, so both are told, the hidden one too.
					photoAdapter.notifyDataSetChanged();
					listAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	@Override
	protected void onDestroy() {
	    if(photoAdapter != null) {
	        // The grid adapter's release runs before the superclass teardown; photoAdapter is null
	        // only if onCreate stopped before creating it.
	        photoAdapter.release();
	    }
	    super.onDestroy();
	}
	
	@Override
	protected void onResume() {
        String title;
        int size;
	    // A CartItem here was left by CuisineRemarkActivity after a list-mode edit and replaces
	    // the entry at editingIndex; after a photo-mode edit CuisineBigPhotoActivity has already
	    // put it into the shared list and cleared transferItem.
	    Object item = app.transferItem;
	    if(item != null && item instanceof CartItem) {
	        dishes.remove(editingIndex);
	        dishes.add(editingIndex, item);
	    }
        // Both adapters are refreshed on every resume, since another screen may have changed the
        // cart or the shared list.
        if(listAdapter != null) {
	        listAdapter.notifyDataSetChanged();
        }
        if(photoAdapter != null) {
	        photoAdapter.notifyDataSetChanged();
	    }
	    if(rightButton != null) {
            HashMap selectedCart = app.selectedCart;
            if(selectedCart != null) {
                size = selectedCart.size();
                // With three entries in selectedCart the button shows the select_menu string
                // followed by (3); with none, the string alone.
                title = size > 0 ?
                        new StringBuilder().append(getString(R.string.select_menu)).append("(")
                        .append(size).append(")").toString()
                        : getString(R.string.select_menu);
                rightButton.setText(title);
            }
	    }
        // 清除缓存数据
        app.transferItem = null;
		super.onResume();
    }
}
