/*
 * Shows the dishes handed over by CuisineActivity as a gallery of large photos, starting at the
 * tapped position. From here the user can open the selected-menu screen with the forwarded order
 * extras, or open CuisineRemarkActivity for the dish under the gallery's current selection. On
 * resume an edited dish left in app.transferItem is written back into the shared list at that
 * selection and transferItem is cleared, so the calling screen sees the change through the same
 * list and does not apply it again. The selected-menu button shows the cart's entry count.
 */
package com.tortavan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.tortavan.adapter.GalleryAdapter;
import com.tortavan.model.CartItem;
import com.tortavan.utils.UGallery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class CuisineBigPhotoActivity extends BaseActivity {
    private Button backBtn = null, selectedMenuBtn = null;
    private Button orderDishesBtn = null;
    /**
     * The caller's own dishes list, so replacements made here are also seen by CuisineActivity.
     */
    private ArrayList dishes = null;
    private UGallery gallery = null;
    private GalleryAdapter photoAdapter = null;
    private String restId = null, thumbnailDir = null;
    private int menuType;
    private int position;
    private Intent launchIntent = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cuisine_big_photo);
        thumbnailDir = getCacheDir().toString() + "/thumbnail/";
        launchIntent = getIntent();
        menuType = launchIntent.getIntExtra("menuType", 2);
        restId = launchIntent.getStringExtra("restId");
        // dishes is the caller's own list instance passed through app.cache. It is null
        // unless the caller set it just before starting this screen, and clearing the field makes
        // the handoff single-use.
        dishes = (ArrayList) app.cache;
        app.cache = null;
        position = getIntent().getIntExtra("position", 0);
        gallery = (UGallery) findViewById(R.id.cuisine_big_photo_gallery);
        photoAdapter = new GalleryAdapter(this, dishes, app.selectedCart, gallery, thumbnailDir);
        gallery.setAdapter(photoAdapter);
        // The gallery starts on the dish tapped in the grid; position defaults to 0 when the extra
        // is absent.
        gallery.setSelection(position, true);
        
        backBtn = (Button) findViewById(R.id.cuisine_big_photo_back_btn);
        backBtn.setOnClickListener(this);
        selectedMenuBtn = (Button) findViewById(R.id.cuisine_big_photo_selected_menu_btn);
        selectedMenuBtn.setOnClickListener(this);
        orderDishesBtn = (Button) findViewById(R.id.cuisine_big_photo_order_dishes_btn);
        orderDishesBtn.setOnClickListener(this);
        // 显示已点菜色数量
        updateSelectedCount();
    }
    
    /**
     * Sets selectedMenuBtn to the select_menu string, followed by the entry count in parentheses
     * when selectedCart is non-empty, such as (2) for two entries; with no cart map the text is
     * left unchanged.
     */
    private void updateSelectedCount() {
        HashMap selectedCart = app.selectedCart;
        if(selectedCart != null) {
            int size = selectedCart.size();
            String title = size > 0 ? 
                    new StringBuilder().append(getString(R.string.select_menu)).append("(")
                        .append(size).append(")").toString() 
                    : getString(R.string.select_menu);
            selectedMenuBtn.setText(title);
        }
    }
    
    @Override
    protected void onDestroy() {
        if(photoAdapter != null) {
            photoAdapter.release();
        }
        super.onDestroy();
    }
    
    @Override
    public void onClick(View v) {
        if(v == backBtn) {// 返回至上一页
            app.appHelper.finishActivity(this);
        } else if(v == selectedMenuBtn){// 切换至已点菜单
            // The extras received from CuisineActivity are passed on with the same keys and
            // defaults.
            Intent intent = new Intent();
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
            intent.setClass(this, SelectedMenuActivity.class);
            startActivity(intent);
        } else if(v == orderDishesBtn) {// 切换至对现行菜色点菜 
            Intent intent = new Intent();
            // The dish under the gallery's current selection is sent, and onResume later uses the
            // selection index to put the edited dish back in the same slot.
            intent.putExtra("cuisine", 
                    (Serializable) dishes.get(gallery.getSelectedItemPosition()));
            intent.putExtra("menuType", menuType);
            intent.putExtra("restId", restId);
            intent.setClass(this, CuisineRemarkActivity.class);
            startActivity(intent);
        } else {
            super.onClick(v);
        }
    }
    
    @Override
    protected void onResume() {
        // 更新已选菜色
        Object item = app.transferItem;
        if(item != null && item instanceof CartItem) {
            // The item replaces the entry at the current gallery selection, in the list shared
            // with CuisineActivity.
            int index = gallery.getSelectedItemPosition();
            dishes.remove(index);
            dishes.add(index, (CartItem) item);
        }
        if(photoAdapter != null) {
            photoAdapter.notifyDataSetChanged();
        }
        if(selectedMenuBtn != null) {
            updateSelectedCount();
        }
        // Clearing transferItem keeps CuisineActivity's onResume from writing the same item again
        // at its own editingIndex.
        app.transferItem = null;
        super.onResume();
    }
}
