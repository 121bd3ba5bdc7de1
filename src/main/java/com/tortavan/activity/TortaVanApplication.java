/*
 * Holds state shared across the app's activities: user session fields, cart contents, a cache for
 * passing objects between screens and the set of opened activities. onCreate publishes the static
 * instance and prepares the address database before any activity runs.
 */
package com.tortavan.activity;

import android.app.Application;

import com.baidu.mapapi.BMapManager;
import com.tortavan.utils.AddressManager;
import com.tortavan.utils.Navigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Application
 */
public class TortaVanApplication extends Application {

    /**
     * Set in onCreate; null until the application has been created.
     */
    public static TortaVanApplication instance = null;
    
    /**
     * Activity帮助类
     */
    public Navigator appHelper = null;

    /**
     * 缓存对象
     */
    public Object cache = null;

    /**
     * 已选菜品（菜品ID -> CartItem）
     */
    public HashMap selectedCart = new HashMap();

    /**
     * 下单的菜品
     */
    public ArrayList cartItems = new ArrayList();

    /**
     * 刚编辑过的菜品
     */
    public Object transferItem = null;

    /**
     * 百度地图辅助类
     */
    public BMapManager mapManager = null;

    /**
     * 百度地图KEY
     */
    
    public String mapKey = "YOUR_BAIDU_MAP_KEY";
    /**
     * 已初始化状态
     */
    public boolean initialized = true;

    public String userId = "0";

    public String userName = "";

    public String userToken = "";

    public String userPhone = "";

    public String userEmail = "";

    public HashMap settings = null;

    /**
     * 临时对象
     */
    public Object extra = null;

    /**
     * 数据库辅助类
     */
    private AddressManager databaseHelper = null;

    /**
     * Creates the helper lazily if it is still null; onCreate normally creates it first.
     */
    public final AddressManager getDatabaseHelper() {
        if (databaseHelper == null) {
            databaseHelper = new AddressManager(getApplicationContext());
        }
        return databaseHelper;
    }

    public String cityId = null;

    public String cityIdDefault = "0";

    /**
     * 已打开的Activity
     */
    public HashSet openedActivities = null;

    /**
     * "0" means no phone is stored; EtaoCardActivity then asks for an SMS code.
     */
    public String savedPhone = "0";

    public boolean loggedIn = false;

    /**
     * 版本号
     */
    public String appVersion = "1.7";

    public int errorCount = 0;

    @Override
    public void onCreate() {
        instance = this;
        appHelper = Navigator.getInstance();
        databaseHelper = new AddressManager(getApplicationContext());
        databaseHelper.initAddresses();
        databaseHelper.initOrderAddresses();
        databaseHelper.initSavedAddresses();
        databaseHelper.initContacts();
        openedActivities = new HashSet();
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        // The map manager is destroyed once and cleared so it is not reused.
        if (mapManager != null) {
            mapManager.destroy();
            mapManager = null;
        }
        super.onTerminate();
    }
}
