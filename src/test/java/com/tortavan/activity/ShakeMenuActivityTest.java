/*
 * Checks the shake-to-suggest menu. Dine-in for three diners is chosen from a restaurant page, an
 * accelerometer event is sent to the shake screen, and then the suggested dishes and the fees
 * passed to the next screen are read back. setUp first registers an accelerometer on the
 * Robolectric device and lets its media player prepare any source.
 */
package com.tortavan.activity;

import static com.tortavan.activity.SelectedMenuActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import com.tortavan.app.Backend;
import com.tortavan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class ShakeMenuActivityTest {
	private final Host host = new Host();

	@Before
	public void setUp() {
		Backend.up();
		// the device: an accelerometer, and a player for the shake sound
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// Every data source gets an empty MediaInfo, so ShadowMediaPlayer can prepare it instead
		// of failing on a source it does not know.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	@Test
	public void aShakeAfterChoosingThreeDinersSuggestsThreeDishes() {
		host.launch(new Intent(RuntimeEnvironment.getApplication(), RestInfoActivity.class).putExtra("restId", "101")
				.putExtra("restName", "老北京炸酱面馆"));
		Activity rest = host.settle();
		tap(rest, R.id.title_bar_right_btn);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		shadowOf(dialog).clickOnItem(1); // 3 people
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // dine-in
		// Runs whatever the positive click posted to the main looper before the next screen is
		// settled.
		shadowOf(Looper.getMainLooper()).idle();
		ShakeMenuActivity shake = (ShakeMenuActivity) host.settle();
		// Five dishes are already chosen before any shake.
		assertEquals(5, shake.selectedMenus.size());
		SensorManager sensors = (SensorManager) shake.getSystemService(Context.SENSOR_SERVICE);
		SensorEvent event = SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] {20, 0, 0}).build();
		shadowOf(sensors).sendSensorEventToListeners(event);
		assertEquals(View.VISIBLE, shake.findViewById(R.id.shake_menu_iv).getVisibility());
		host.settle();
		// After settling, three dishes are suggested, as many as the diners chosen.
		assertEquals(3, shake.menuItems.size());
		assertEquals(View.VISIBLE, shake.findViewById(R.id.shake_menu_vs).getVisibility());
		tap(shake, R.id.title_bar_right_btn);
		Intent selected = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals(0.1f, selected.getFloatExtra("serviceFee", 0), 0.001);
		assertEquals(3f, selected.getFloatExtra("teaBitFee", 0), 0.001);
	}
}
