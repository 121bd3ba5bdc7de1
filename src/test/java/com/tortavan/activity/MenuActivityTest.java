/*
 * A Robolectric test of the menu screen for restaurant 101. It checks that categories are listed
 * with their dish counts and that the service fee rate is loaded. Typing in the search box hides
 * the categories and lists the matching dishes of all categories; tapping a result starts the
 * remark screen with that dish, and clearing the search shows the categories again.
 */
package com.tortavan.activity;

import static com.tortavan.activity.SelectedMenuActivityTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tortavan.app.Backend;
import com.tortavan.model.CartItem;
import com.tortavan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
	private final Host host = new Host();

	@Before
	public void setUp() {
		Backend.up();
	}

	/**
	 * Launches the menu with restaurant id, name and the given menu type, and returns the settled
	 * activity.
	 */
	static Activity menu(Host host, int menuType) {
		host.launch(new Intent(RuntimeEnvironment.getApplication(), MenuActivity.class).putExtra("restId", "101")
				.putExtra("restName", "老北京炸酱面馆").putExtra("menuType", menuType));
		return host.settle();
	}

	@Test
	public void listsTheCategoriesAndASearchListsTheMatchingDishesOfAll() {
		MenuActivity menu = (MenuActivity) menu(host, 2);
		ListView categories = (ListView) menu.findViewById(R.id.menu_lv);
		// A category row shows its name with its dish count in parentheses.
		assertEquals("招牌面 (3)", ((TextView) categories.getAdapter().getView(1, null, categories)).getText());
		// The rate is compared with a 0.001 tolerance since it is a float.
		assertEquals(0.1f, menu.serviceFee, 0.001);
		menu.headerEt.setText("面");
		assertEquals(View.GONE, categories.getVisibility());
		assertEquals(3, menu.cuisines.size());
		tapRow(menu, R.id.menu_cuisine_lv, 3);
		// The remark screen is not run; only its intent is read, whose cuisine extra carries the
		// tapped CartItem.
		Intent remark = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("打卤面", ((CartItem) remark.getSerializableExtra("cuisine")).name);
		((EditText) menu.cuisineEt).setText("");
		assertEquals(View.VISIBLE, categories.getVisibility());
	}
}
