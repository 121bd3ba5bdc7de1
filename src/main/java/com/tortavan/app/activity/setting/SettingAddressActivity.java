/*
 * Shows the signed-in user's shipping addresses from the server and lets the user add and delete
 * them. initValue starts two requests: one for the addresses and one for the full
 * province/city/district list. onCallbackFromThread sorts their replies by request code; the
 * addresses refill the adapter, and the city list is saved as JSON in preferences before a
 * CityUtil is built for getCityUtil. A successful delete, a pull-down refresh or an OK result from
 * the edit page triggers a fresh address read. When the page is opened from the takeout order
 * page, it tracks a default address id and hands that address back on leaving.
 */
package com.tortavan.app.activity.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tortavan.activity.R;
import com.tortavan.app.activity.setting.adapter.SettingAddressAdapter;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.net.utils.RequestParameter;
import com.tortavan.app.procotol.EmptyResponseMessage;
import com.tortavan.app.procotol.ShippingAddressCityResponseMessage;
import com.tortavan.app.procotol.ShippingAddressResponseMessage;
import com.tortavan.app.util.CityUtil;
import com.tortavan.app.util.DialogUtil;
import com.tortavan.app.vo.ShippingAddressCityVO;
import com.tortavan.app.vo.ShippingAddressVO;
import com.tortavan.app.widget.view.PullToRefreshView;

import java.util.List;

import org.json.simple.BaseJson;

/**
 * Title  : SettingAddressActivity
 * Desc   : 配送地址
 */

public class SettingAddressActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
    /**
     * Request code for the edit page reached from the list footer; setCurAddress uses the same
     * number, 10001, as its result code.
     */
    public static final int REQUEST_ADD_OR_MODIFY_ADDRESS_CODE = 10001;

    /**
     * Codes that tell the three server replies apart in onCallbackFromThread.
     */
    private static final int REQUEST_READ_ADDRESS_CODE = 1001;
    private static final int REQUEST_DEL_ADDRESS_CODE = 1002;
    private static final int REQUEST_READ_ALL_CITY_CODE = 1003;

    //FLAG
    private int clickType;
    private PullToRefreshView mRefreshView;

    private ListView listView;
    private SettingAddressAdapter settingAddressAdapter;
    /**
     * Set by deleteAddress. When the next address list arrives, it is read together with
     * deleteAddressId to tell whether the default address was the one removed.
     */
    private boolean deleteAddressflag=false;
    private int deleteAddressId;
    /**
     * Id of the address treated as the default for the order page; -1 when the caller passes none.
     */
    private int defautlAddressId;
    /**
     * Caller name from the "from" extra; only "SubmitTakeOutOrderActivity" turns on the
     * default-address handling, and the value is also given to the adapter.
     */
    private String from;
    private CityUtil mCityUtil;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_setting_address);
    }

    @Override
    public void init() {
        // 得到点击类型
        clickType = getIntent().getIntExtra("clickType", 0);

    }

    @Override
    public void initView() {
        mRefreshView = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    public void initListener() {
        mRefreshView.setOnHeaderRefreshListener(this);
        //停用底部加载
        mRefreshView.setFootStop(true, "");
    }

    @Override
    public void initValue() {
        setNavigationTitle(R.string.setting_address_title);
        // On older Android a ListView accepts footers only before setAdapter, so the footer is
        // added first.
        addListFoot();
        readAddress(true);
        readCityList();
        // 得到跳转来源页面
        from=getIntent().getStringExtra("from");
        defautlAddressId=getIntent().getIntExtra("default_addressId",-1);
        settingAddressAdapter = new SettingAddressAdapter(context, listView,from);
        listView.setAdapter(settingAddressAdapter);

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Long-pressing a row asks for confirmation and deletes only after the positive
                // button; returning true consumes the long press so no normal click follows.
                final ShippingAddressVO item = (ShippingAddressVO) settingAddressAdapter.getItem(position);
                if (item != null) {
                    DialogUtil.showDoubleBtnTipDialog(context,
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteAddress(item.getAddress_id());
                        }
                    }, getString(R.string.setting_address_remove_tip));
                }
                return true;
            }
        });
    }

    //添加列表Foot
    private void addListFoot() {
        View footerView = getLayoutInflater().inflate(
                R.layout.item_setting_address_list_foot, null);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转编辑
                BaseActivity.showActivityForResult(context,
                        SettingAddressEditActivity.class, REQUEST_ADD_OR_MODIFY_ADDRESS_CODE,
                        null);
            }
        });
        listView.addFooterView(footerView);
    }
    //读取用户配送地址
    private void readAddress(boolean showLoadingDialog) {
        List<RequestParameter> params = getBaseRequestParams();
        // Needs a signed-in user, because mUserInfo supplies the user_id sent with the request.
        params.add(new RequestParameter("user_id", String.valueOf(mUserInfo.getUser_id())));
        startHttpRequest("GET", "https://newapi.shop.example/Address/GetUserAddressLists", params, showLoadingDialog, "",
                REQUEST_READ_ADDRESS_CODE);
    }
    //删除用户地址
    public void deleteAddress(int addressId) {
        // The flag and id are stored before the request, so the reload after a successful delete
        // can check whether the default was removed.
        deleteAddressflag=true;
        deleteAddressId=addressId;
        List<RequestParameter> params = getBaseRequestParams();
        params.add(new RequestParameter("user_id", String.valueOf(mUserInfo.getUser_id())));
        params.add(new RequestParameter("address_id", String.valueOf(addressId)));
        startHttpRequest("GET", "https://newapi.shop.example/Address/DeleteCustomerAddress", params,
                true, "", REQUEST_DEL_ADDRESS_CODE);
    }
    //读取配送省市区
    private void readCityList() {
        List<RequestParameter> params = getBaseRequestParams();
        // The city list needs only the base parameters, and no loading dialog is shown for it.
        startHttpRequest("GET", "https://newapi.shop.example/Address/GetCityListAll", params, false, "",
                REQUEST_READ_ALL_CITY_CODE);
    }

    @Override
    public void onCallbackFromThread(String responseJson, int requestCode) {
        super.onCallbackFromThread(responseJson, requestCode);
        switch (requestCode) {
            case REQUEST_READ_ADDRESS_CODE: // 读取地址
                try {
                    // The refresh header is reset before parsing, so it stops even when the reply
                    // cannot be parsed.
                    mRefreshView.onHeaderRefreshComplete();
                    ShippingAddressResponseMessage response = new ShippingAddressResponseMessage(context);
                    response.parseResponse(responseJson);
                    // A result code of 1 counts as success; any other code or a parse error leaves
                    // the current list unchanged.
                    if (response.getResultCode() == 1) {
                        List<ShippingAddressVO> list= response.getResults();
                        //判断是不是点击默认地址删除，如果是删除默认地址
                        if("SubmitTakeOutOrderActivity".equals(from)){
                            // When the deleted address was the order page's default, the first
                            // address in the new list becomes the default. Example: default 7 is
                            // deleted and the list returns 12 and 15, so the default becomes 12;
                            // with an empty list it stays 7.
                            if(deleteAddressflag&&deleteAddressId==defautlAddressId) {
                                if(list.size()>0){
                                    ShippingAddressVO vo=list.get(0);
                                    if(vo!=null){
                                        defautlAddressId=vo.getAddress_id();
                                    }
                                }
                            }
                        }

                        // Clearing first makes each successful read replace the rows rather than
                        // add to them.
                        settingAddressAdapter.clear();
                        settingAddressAdapter.addFirst(list);
                    }
                } catch (Exception e) {
                    // 解析失败时忽略
                }
                break;
            case REQUEST_DEL_ADDRESS_CODE://删除地址
                try {
                    EmptyResponseMessage response = new EmptyResponseMessage(context);
                    response.parseResponse(responseJson);
                    if (response.getResultCode() == 1) {
                        // After a successful delete, the list is read again from the server rather
                        // than edited locally.
                        readAddress(true);
                    }
                } catch (Exception e) {
                    // 解析失败时忽略
                }
                break;
            case REQUEST_READ_ALL_CITY_CODE://读取配送省市区
                try {
                    ShippingAddressCityResponseMessage response = new ShippingAddressCityResponseMessage(context);
                    response.parseResponse(responseJson);
                    if (response.getResultCode() == 1) {
                        List<ShippingAddressCityVO> mCityDistrctList = response.getResults();
                        //保存数据
                        preferencesUtils.putString("city_district_info", BaseJson.toJson(mCityDistrctList));
                        mCityUtil = new CityUtil(context);
                    }
                } catch (Exception e) {
                    // 解析失败时忽略
                }
                break;
        }
    }

    //判断是否有默认地址
    private ShippingAddressVO isHasDefalutAddress(List<ShippingAddressVO> list) {
        ShippingAddressVO vo=null;
        for(ShippingAddressVO addressVO :list){
            if(addressVO.isIsdefault()){
                vo=addressVO;
                return vo;
            }
        }
        return vo;
    }

    /**
     * 跳转完成的视图处理
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //添加和修改都要刷新页面
        if (resultCode == RESULT_OK && requestCode == REQUEST_ADD_OR_MODIFY_ADDRESS_CODE) {
            //刷新-读取地址
            readAddress(true);
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Pull-down refresh reloads without the loading dialog.
        readAddress(false);
    }

    public CityUtil getCityUtil() {
        return mCityUtil;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_left_btn://返回按钮点击处理
                // The left navigation button sets the result before finishing, so the order page
                // still receives the chosen address.
                setCurAddress();
                finish();
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A back key press sets the same result as the left button before the default handling
            // closes the page.
            setCurAddress();
            }
        return super.onKeyDown(keyCode, event);
    }

    //判断是否处理默认地址
    private void setCurAddress() {
        // Only the order page gets a result. The rows are searched for the address whose id equals
        // defautlAddressId; if none matches, null is sent under the "date" extra, with result code
        // 10001.
        if("SubmitTakeOutOrderActivity".equals(from)) {
            ShippingAddressVO vo=null;
            if(listView.getCount()>0){
                for(int i=0;i<listView.getCount();i++){
                    ShippingAddressVO addressVO =(ShippingAddressVO)listView.getItemAtPosition(i);
                    if(addressVO !=null){
                        int addressId=addressVO.getAddress_id();
                        if(addressId==defautlAddressId){
                            vo=addressVO;
                            break;
                        }
                    }
                }
            }
            Intent data=new Intent();
            data.putExtra("date", vo);
            setResult(10001,data);
        }
    }
}
