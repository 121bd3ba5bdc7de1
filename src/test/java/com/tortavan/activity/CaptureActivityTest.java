/*
 * Drives the QR scanning screen with fake camera frames: the test raises the surface callbacks
 * itself, feeds NV21 preview frames through the shadow camera, and checks that only a frame
 * holding a code finishes the screen with the decoded text and releases the camera.
 */
package com.tortavan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tortavan.app.Backend;
import com.tortavan.start.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
	private final Host host = new Host();
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Backend.up();
	}

	/** The device's surface comes up; returns the camera the screen opened on it. */
	private static Camera surfaceCreated(CaptureActivity capture) {
		SurfaceView view = (SurfaceView) capture.findViewById(R.id.capture_preview_view);
		// Each registered callback gets surfaceCreated by hand; that is what makes the screen open
		// its camera and start the preview.
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(view.getHolder());
		}
		return ReflectionHelpers.getField(capture.getCameraManager(), "camera");
	}

	/** An NV21 preview frame of the camera's size: blank, or with the QR code of text in its middle. */
	private static byte[] frame(Camera camera, String text) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 holds width×height luma bytes followed by half as many chroma bytes; for 640×480
		// that is 307200 + 153600 = 460800.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(nv21, (byte) 0xFF);
		if (text != null) {
			// The code fills three quarters of the shorter side and is centred: at 640×480, side
			// 360, left 140, top 60.
			int side = Math.min(size.width, size.height) * 3 / 4;
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
			int left = (size.width - side) / 2, top = (size.height - side) / 2;
			for (int y = 0; y < side; y++) {
				for (int x = 0; x < side; x++) {
					if (code.get(x, y)) {
						// Only the luma plane is written; dark modules become 0 on a white (0xFF)
						// background.
						nv21[(top + y) * size.width + left + x] = 0;
					}
				}
			}
		}
		return nv21;
	}

	@Test
	public void aFrameWithAQrCodeIsDecodedAndItsTextGoesBack() throws Exception {
		CaptureActivity capture = (CaptureActivity) host.launch(new Intent(app, CaptureActivity.class));
		Camera camera = surfaceCreated(capture);
		assertTrue(shadowOf(camera).isPreviewing());

		// A blank frame decodes to nothing, so the screen stays open.
		shadowOf(camera).invokePreviewCallback(frame(camera, null));
		host.settle();
		assertFalse(capture.isFinishing());

		String text = "http://click.order.example/download.php?supplier=1";
		shadowOf(camera).invokePreviewCallback(frame(camera, text));
		host.settle();
		assertTrue(capture.isFinishing());
		assertEquals(0, shadowOf(capture).getResultCode());
		assertEquals(text, shadowOf(capture).getResultIntent().getStringExtra("codeStr"));
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void theBackButtonLeavesWithoutACode() {
		CaptureActivity capture = (CaptureActivity) host.launch(new Intent(app, CaptureActivity.class));
		surfaceCreated(capture);
		// No settle is run, so the finishing screen can still be inspected.
		capture.findViewById(R.id.capture_back_btn).performClick();
		assertTrue(capture.isFinishing());
		assertEquals(null, shadowOf(capture).getResultIntent());
	}
}
