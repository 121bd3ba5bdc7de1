/*
 * Tests the remark screen. It receives ready-made tags and any text already typed, lets tags be
 * tapped in and out, and returns the joined remark as its result when the right navigation button
 * is pressed.
 */
package com.tortavan.app.activity.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.tortavan.activity.R;
import com.tortavan.app.widget.FlowLayout;
import com.tortavan.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AddRemarkActivityTest {

	@Test
	public void tappedTagsJoinTheTypedRemarkAndGoBack() {
		Activity remark = new Host().launch(new Intent(RuntimeEnvironment.getApplication(), AddRemarkActivity.class)
				.putExtra("remark", new ArrayList<>(Arrays.asList("不要辣", "多放醋"))).putExtra("remarkUser", "少放盐"));
		// The tags sit in a FlowLayout, which is the first child of a container that is itself the
		// first child of add_remark_ll.
		ViewGroup scroll = (ViewGroup) ((ViewGroup) remark.findViewById(R.id.add_remark_ll)).getChildAt(0);
		FlowLayout tags = (FlowLayout) scroll.getChildAt(0);
		tags.getChildAt(1).performClick();
		remark.findViewById(R.id.navigation_right_btn).performClick();
		assertEquals(AddRemarkActivity.REQUEST_REMARK_OK, shadowOf(remark).getResultCode());
		// The typed text comes first, then the chosen tag after three spaces.
		assertEquals("少放盐   多放醋", shadowOf(remark).getResultIntent().getStringExtra("remark"));
	}

	@Test
	public void takingBackATagLeavesALongerTagThatHoldsIt() {
		Activity remark = new Host().launch(new Intent(RuntimeEnvironment.getApplication(), AddRemarkActivity.class)
				.putExtra("remark", new ArrayList<>(Arrays.asList("辣", "不要辣"))));
		ViewGroup scroll = (ViewGroup) ((ViewGroup) remark.findViewById(R.id.add_remark_ll)).getChildAt(0);
		FlowLayout tags = (FlowLayout) scroll.getChildAt(0);
		tags.getChildAt(0).performClick();
		tags.getChildAt(1).performClick();
		// Tapping 辣 again takes it back; 不要辣, which contains 辣, must stay whole in the result.
		tags.getChildAt(0).performClick();
		remark.findViewById(R.id.navigation_right_btn).performClick();
		assertEquals("不要辣", shadowOf(remark).getResultIntent().getStringExtra("remark"));
	}
}
