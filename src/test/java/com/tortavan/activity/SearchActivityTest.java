/*
 * Types a keyword into the search screen and follows it to the side list of matching restaurants.
 * It checks that the keyword is trimmed, passed on as the list's title and saved as the top
 * history entry. The second test checks that a blank keyword only raises a toast, and that
 * clearing the history through the footer's confirm dialog hides the list and empties the saved
 * keywords.
 */
package com.tortavan.activity;

import static com.tortavan.activity.SelectedMenuActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.tortavan.app.Backend;
import com.tortavan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	private final Host host = new Host();

	@Before
	public void setUp() {
		Backend.up();
	}

	private static void search(Activity activity, String keyword) {
		((EditText) activity.findViewById(R.id.search_et)).setText(keyword);
		tap(activity, R.id.search_btn);
	}

	@Test
	public void aKeywordIsKeptAndListsTheRestaurantsThatServeIt() {
		host.launch(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
		Activity search = host.settle();
		// Surrounding spaces are dropped before the keyword is searched, shown and saved.
		search(search, " 炸酱面 ");
		Activity side = host.settle();
		assertEquals("炸酱面", side.getIntent().getStringExtra("titleStr"));
		assertEquals(List.of("老北京炸酱面馆"), SideActivityTest.names(side));
		// The side list opened by a search hides its bottom bar.
		assertEquals(View.GONE, side.findViewById(R.id.side_bottom_bar).getVisibility());
		ListView history = (ListView) search.findViewById(R.id.search_lv);
		// The search screen stays underneath, and its history now starts with the keyword just
		// used.
		assertEquals("炸酱面", history.getItemAtPosition(0));
	}

	@Test
	public void aBlankKeywordOnlyAsksForOneAndTheHistoryCanBeCleared() {
		host.launch(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
		Activity search = host.settle();
		// Only the toast is expected here. The history check below relies on "面" being the search
		// that fills it.
		search(search, "  ");
		assertEquals(search.getString(R.string.search_key_notice), ShadowToast.getTextOfLatestToast());
		search(search, "面");
		ListView history = (ListView) search.findViewById(R.id.search_lv);
		assertEquals(View.VISIBLE, history.getVisibility());
		// The footer is the adapter's last position. Its view is built through getView and
		// clicked, which opens the confirm dialog.
		history.getAdapter().getView(history.getAdapter().getCount() - 1, null, history).performClick(); // the footer
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the clearing finish before visibility is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, history.getVisibility());
		java.util.ArrayList kept = new java.util.ArrayList();
		((TortaVanApplication) search.getApplication()).getDatabaseHelper().loadKeywords(kept);
		assertEquals(0, kept.size());
	}
}
