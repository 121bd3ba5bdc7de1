/*
 * Shows one shop on a Baidu map with a marker and a tappable address tip. init reads the ShopVO
 * from the "data" extra and builds its coordinate. initView centres the map on it at zoom 18 and
 * adds the marker. initValue fills the tip view with the address and wraps it in an InfoWindow
 * placed above the icon. Marker taps toggle the tip, tapping the tip hides it, and mTipIsShowed
 * records which state is current. The MapView is told of resume, pause and destroy so the map
 * follows the activity lifecycle.
 */
package com.tortavan.app.activity.shop;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.tortavan.activity.R;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.vo.ShopVO;

public class ShopMapActivity extends BaseActivity {

    // 百度地图
    private MapView mMapView;
    private BaiduMap mBaiduMap;

    // 自定义的图标
    private BitmapDescriptor overlayBitmap;

    /**
     * The only marker; marker clicks are compared against it by reference.
     */
    private Marker mMarker = null;

    // 界面传入的店铺数据
    private ShopVO mShopBean;

    /**
     * Inflated without a parent: it is never placed in the layout and is only rendered into the
     * InfoWindow's bitmap.
     */
    private View mShopAddressLayout;

    private TextView mShopAddressTv;

    private InfoWindow mInfoWindow;

    private InfoWindow.OnInfoWindowClickListener mInfoClickListener;

    private LatLng mShopAddressLl;

    /**
     * Pixel height of the marker icon, used as the tip's vertical offset.
     */
    private int mMarkerHeight;

    /**
     * Must stay in step with the map: every show or hide call in this class updates it.
     */
    private boolean mTipIsShowed;

    private final int MSG_HIDE_INFO_WINDOW = 100;

    // 收到隐藏消息时关闭地址提示
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The null check ignores a hide message that arrives before initValue has built the
            // tip.
            if (msg.what == MSG_HIDE_INFO_WINDOW && mInfoWindow != null) {
                mBaiduMap.hideInfoWindow();
                mTipIsShowed = false;
            }
        }
    };

    @Override
    public void initLayout() {
        // 在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_shop_map);
        mShopAddressLayout = LayoutInflater.from(context).inflate(
                R.layout.view_shop_map_address_tip, null);
    }

    @Override
    public void init() {
        mShopBean = (ShopVO) getIntent().getSerializableExtra("data");
        // LatLng takes latitude first, then longitude.
        mShopAddressLl = new LatLng(mShopBean.getShop_lat(), mShopBean.getShop_long());
    }

    @Override
    public void initView() {
        mShopAddressTv = (TextView) mShopAddressLayout.findViewById(R.id.shop_map_address_tv);
        mMapView = (MapView) findViewById(R.id.shop_map_view);
        mBaiduMap = mMapView.getMap();
        // Zoom and centre are applied as two separate status updates.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18.0f));
        MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(mShopAddressLl);
        mBaiduMap.setMapStatus(msu);

        // 初始化地图标示
        initOverlay();
    }

    @Override
    public void initListener() {

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                if (marker == mMarker) {
                    if (mTipIsShowed) {
                        mBaiduMap.hideInfoWindow();
                        mTipIsShowed = false;
                    } else {
                        mBaiduMap.showInfoWindow(mInfoWindow);
                        mTipIsShowed = true;
                    }
                }
                return false;
            }
        });

        // This listener must be assigned before initValue builds mInfoWindow; otherwise the window
        // is created with a null click listener.
        mInfoClickListener = new InfoWindow.OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick() {
                if (mTipIsShowed) {
                    mBaiduMap.hideInfoWindow();
                    mTipIsShowed = false;
                }
            }
        };
    }

    @Override
    public void initValue() {
        // 设置界面
        setNavigationTitle(mShopBean.getShop_name());
        setNavigationRightButton(4, 0, R.string.shop_favorite);
        // 设置地址
        mShopAddressTv.setText(mShopBean.getShop_address());

        // 获取图片的高度
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds only the size is read and no bitmap is allocated; outHeight then
        // holds the icon height.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.icon_shop_location, options);
        mMarkerHeight = options.outHeight;
        // The negative offset lifts the tip by the icon height, e.g. -60 for a 60-pixel icon, so
        // it sits above the marker rather than over it.
        mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(mShopAddressLayout),
                mShopAddressLl, -mMarkerHeight, mInfoClickListener);
    }

    public void initOverlay() {
        //定义Marker图标
        overlayBitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_shop_location);
        //构建MarkerOption，用于在地图上添加Marker  
        OverlayOptions overlayOptions = new MarkerOptions().position(mShopAddressLl)
                .icon(overlayBitmap).zIndex(9).draggable(true);
        //在地图上添加Marker，并显示  
        mMarker = (Marker) (mBaiduMap.addOverlay(overlayOptions));
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView must receive the activity's resume, pause and destroy calls, as done here and
        // below.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

}
