/*
 * Filters a dish list passed in by the calling screen and hands the cart back when leaving. init
 * parses the "foodList" extra into categories. It tags each dish with a copy of its category, puts
 * dishes with food_num above zero into shopCarList, and flattens all dishes into dataList.
 * filterDataList starts as a full copy of dataList. Each text change rebuilds filterDataList from
 * dataList and reloads the adapter with it. The back button serializes shopCarList to JSON and
 * returns it with RESULT_OK.
 */
package com.tortavan.app.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.tortavan.activity.R;
import com.tortavan.app.activity.shop.adapter.FoodSearchAdapter;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.util.LogUtil;
import com.tortavan.app.vo.ShopCatetoryVO;
import com.tortavan.app.vo.ShopDishVO;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.BaseJson;

/**
 * @ClassName ShopFoodSearchActivity
 * @Description 店主菜品搜索
 */
public class ShopFoodSearchActivity extends BaseActivity {
    /**
     * 搜索输入框
     */
    private AutoCompleteTextView shopSearchAct;
    private ListView listview;
    private FoodSearchAdapter foodSearchAdapter;

    /** 原始数据信息 */
    private List<ShopDishVO> dataList = new ArrayList<ShopDishVO>();
    /** 过滤后的数据 */
    private List<ShopDishVO> filterDataList = new ArrayList<ShopDishVO>();
    /** 购物车数据 */
    private List<ShopDishVO> shopCarList = new ArrayList<ShopDishVO>();

    /*
     * (non-Javadoc)
     * @see com.tortavan.app.base.BaseActivity#initLayout()
     */
    @Override
    public void initLayout() {
        setContentView(R.layout.activity_shop_food_search);
    }

    /*
     * (non-Javadoc)
     * @see com.tortavan.app.base.BaseActivity#init()
     */
    @Override
    public void init() {
        //菜品原始数据
        List<ShopCatetoryVO> list = BaseJson.parser(
                new TypeToken<List<ShopCatetoryVO>>() {}, getIntent().getExtras().getString("foodList"));

        // A null parse result skips the loop entirely, leaving dataList and the shown list empty.
        for (int i = 0; list != null && i < list.size(); i++) {
            // The copy holds only id and name, so a dish's category reference carries no food list
            // from the parsed data when the cart is serialized at the back button.
            ShopCatetoryVO category = new ShopCatetoryVO();
            category.setCategory_id(list.get(i).getCategory_id());
            category.setCategory_name(list.get(i).getCategory_name());

            for (int j = 0; j < list.get(i).getFood_list().size(); j++) {
                list.get(i).getFood_list().get(j).setCategory(category);

                // Dishes already ordered, with food_num above zero, go straight into the cart;
                // zero-count dishes are listed but not added.
                if (list.get(i).getFood_list().get(j).getFood_num() > 0) {
                    addShopCarByFood(list.get(i).getFood_list().get(j));
                }
            }

            dataList.addAll(list.get(i).getFood_list());
        }

        // Until the user types, every dish is shown.
        filterDataList.addAll(dataList);
    }

    /*
     * (non-Javadoc)
     * @see com.tortavan.app.base.BaseActivity#initView()
     */
    @Override
    public void initView() {
        shopSearchAct = (AutoCompleteTextView) findViewById(R.id.shop_search_act);
        listview = (ListView) findViewById(R.id.listview);
    }

    /*
     * (non-Javadoc)
     * @see com.tortavan.app.base.BaseActivity#initListener()
     */
    @Override
    public void initListener() {
        //菜品搜索监听
        shopSearchAct.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //过滤数据
                filterDataList.clear();
                for (int i = 0; dataList != null && i < dataList.size(); i++) {
                    // Plain substring match, case-sensitive for Latin text: "Rice" does not match
                    // "fried rice". An emptied box gives indexOf("") == 0, so every dish matches
                    // again.
                    if (dataList.get(i).getFood_name().indexOf(s.toString()) != -1) {
                        filterDataList.add(dataList.get(i));
                    }
                }

                //列表重新加载
                foodSearchAdapter.clear();
                foodSearchAdapter.addLast(filterDataList, false);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    /*
     * (non-Javadoc)
     * @see com.tortavan.app.base.BaseActivity#initValue()
     */
    @Override
    public void initValue() {
        foodSearchAdapter = new FoodSearchAdapter(context, listview);
        listview.setAdapter(foodSearchAdapter);

        foodSearchAdapter.addLast(filterDataList, false);

    }

    /*
     * (non-Javadoc)
     * @see com.tortavan.app.base.BaseActivity#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.shop_search_back_btn:
                Intent data = new Intent();
                // The caller receives the cart as a JSON string under "shopCarList".
                data.putExtra("shopCarList", BaseJson.toJson(shopCarList));
                // setResult must come before finish() for the result to reach the caller.
                setResult(Activity.RESULT_OK, data);

                finish();
                break;
        }
    }

    /**
     * 加入购物车菜品
     * 
     * @param shopDish
     */
    public void addShopCarByFood(ShopDishVO shopDish) {
        try {
            // Duplicate detection relies on ShopDishVO's equals, so the same dish is held once
            // however many times it is added.
            if (!shopCarList.contains(shopDish))
                shopCarList.add(shopDish);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * 删除购物车菜品
     * 
     * @param shopDish
     */
    public void delShopCarByFood(ShopDishVO shopDish) {
        try {
            // A dish is removed only once its count has dropped to zero; a dish with a remaining
            // count stays in the cart. Exceptions here and in addShopCarByFood are logged, not
            // rethrown.
            if (shopDish.getFood_num() == 0)
                shopCarList.remove(shopDish);
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }
}
