package com.tortavan.app.activity.shop;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.Backend;
import com.tortavan.app.activity.MainActivity;
import com.tortavan.app.util.preference.PreferencesUtils;
import com.tortavan.app.vo.MyLocationVO;
import com.tortavan.app.vo.ShopVO;
import com.tortavan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.json.simple.BaseJson;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	private final Host host = new Host();

	@Before
	public void setUp() {
		Backend.up();
	}

	private Activity home() {
		host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		return ((TabActivity) host.settle()).getLocalActivityManager().getCurrentActivity();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static List<String> shops(Activity home) {
		ListView list = (ListView) home.findViewById(R.id.listview);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof ShopVO) {
				names.add(((ShopVO) row).getShop_name());
			}
		}
		return names;
	}

	@Test
	public void showsTheAddressOfThePlaceAndTheFirstPageOfShopsNearIt() {
		Activity home = home();
		assertEquals("北京市东城区东长安街", text(home, R.id.navigation_location_tv));
		assertEquals(Arrays.asList("老北京炸酱面馆", "宫保鸡丁快餐", "川味小厨", "甜心奶茶铺", "粤香茶餐厅", "湘西小炒",
				"汉堡工坊", "家常饺子馆", "麻辣香锅坊", "港式烧腊饭"), shops(home));
		assertEquals(home.getString(R.string.takeout_menu_type_default), text(home, R.id.takeout_menu_type_tv));
	}

	@Test
	public void withoutALocationTheScreenSaysSoAndListsNoShops() {
		System.clearProperty("tortavan.location");
		Activity home = home();
		assertEquals(home.getString(R.string.takeout_location_title_error), text(home, R.id.navigation_location_tv));
		assertEquals(0, shops(home).size());
	}

	@Test
	public void withoutALocationTheLastChosenPlaceIsUsed() {
		MyLocationVO last = new MyLocationVO();
		last.setAddr("北京市东城区东长安街");
		last.setCity("北京市");
		last.setDistrict("东城区");
		last.setLat(39.9087);
		last.setLng(116.3975);
		// What an earlier run's MyApp.setLocation left behind.
		new PreferencesUtils(RuntimeEnvironment.getApplication(), "login_user_info")
				.putString("last_location", BaseJson.toJson(last));
		System.clearProperty("tortavan.location");
		Activity home = home();
		assertEquals("北京市东城区东长安街", text(home, R.id.navigation_location_tv));
		assertEquals("老北京炸酱面馆", shops(home).get(0));
	}

	@Test
	public void anUnreachableBackendShowsTheNetworkErrorRow() throws Exception {
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		System.setProperty("tortavan.server", "http://127.0.0.1:" + closedPort);
		Activity home = home();
		assertEquals(0, shops(home).size());
		assertEquals(home.getString(R.string.takeout_network_error), text(home, R.id.list_null_text_tv));
	}
}
