/*
 * Runs a camera preview on a SurfaceView, lets a CaptureActivityHandler decode frames, and returns
 * the decoded text to the caller. The camera opens only once a surface exists: if hasSurface is
 * already true, onResume opens it at once; otherwise surfaceCreated does. hasSurface is the shared
 * flag that keeps those two paths from both opening the driver. onPause stops the handler, closes
 * the camera and detaches the surface callback, and onResume builds a new CameraManager each time,
 * so each resume starts from a fresh camera.
 */
package com.tortavan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.tortavan.camera.CameraManager;
import com.tortavan.zxing.FinishListener;
import com.tortavan.zxing.ViewfinderView;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Collection;

/**
 * This activity opens the camera, scans a barcode and returns the decoded
 * text to the calling activity.
 */
public final class CaptureActivity extends Activity implements SurfaceHolder.Callback {

	private CameraManager cameraManager;
	private CaptureActivityHandler handler;
	private InactivityTimer inactivityTimer;

	private ViewfinderView viewfinderView;
	private boolean hasSurface;
	/**
	 * Only onResume assigns decodeFormats and characterSet, and always to null, so the handler is
	 * built with a null format set and a null character set.
	 */
	private Collection decodeFormats;
	private String characterSet;

	/**
	 * This holds a result for the next initCamera, which posts it to the new handler as
	 * decode_succeeded and then clears it.
	 */
	private Result lastResult;
	private Result result;

	private TextView statusView = null;
	private Button backButton = null;

	public final Handler getHandler() {
		return handler;
	}

	final CameraManager getCameraManager() {
		return cameraManager;
	}

	public final void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			cameraManager.openDriver(surfaceHolder);
			// onResume and onPause both reset handler to null, so a fresh one is built here after
			// openDriver succeeds following each resume.
			if (handler == null) {
				handler = new CaptureActivityHandler(this, decodeFormats, characterSet, cameraManager);
			}

			if (handler == null) {
				lastResult = null;
			} else {
				if (lastResult != null) {
					Message message = Message.obtain(handler, R.id.decode_succeeded, lastResult);
					handler.sendMessage(message);
				}
				lastResult = null;
			}
		} catch (IOException ioe) {
			// A failure to open the camera, whether IOException or RuntimeException, shows an
			// alert whose OK button and cancel both go to FinishListener.
			showCameraError();
		} catch (RuntimeException e) {
			showCameraError();
		}
	}

	private void showCameraError() {
		AlertDialog.Builder builder = new AlertDialog.Builder(CaptureActivity.this);
		builder.setTitle(getString(R.string.app_name));
		builder.setMessage(getString(R.string.msg_camera_framework_bug));
		builder.setPositiveButton(R.string.ok, new FinishListener(CaptureActivity.this));
		builder.setOnCancelListener(new FinishListener(CaptureActivity.this));
		builder.show();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.capture);

		hasSurface = false;

		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	protected final void onResume() {
		super.onResume();

		cameraManager = new CameraManager(getApplication());

		viewfinderView = ((ViewfinderView) findViewById(R.id.capture_viewfinder_view));
		viewfinderView.setCameraManager(cameraManager);
		statusView = (TextView) findViewById(R.id.capture_status_view);
		backButton = (Button) findViewById(R.id.capture_back_btn);
		backButton.setOnClickListener(new BackClickListener(this));

		handler = null;
		result = null;

		statusView.setText(R.string.msg_default_status);
		statusView.setVisibility(View.VISIBLE);
		viewfinderView.setVisibility(View.VISIBLE);
		result = null;

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		inactivityTimer.onResume();
		decodeFormats = null;
		characterSet = null;
	}

	@Override
	protected final void onPause() {
		if (handler != null) {
			// The handler was built over cameraManager, so it is stopped before the driver is
			// closed below.
			handler.quitSynchronously();
			handler = null;
		}
		inactivityTimer.onPause();

		cameraManager.closeDriver();

		// With no surface, the callback is still waiting for surfaceCreated; removing it keeps
		// that callback from opening the camera while the activity is paused.
		if (!hasSurface) {
			SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview_view);
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			surfaceHolder.removeCallback(this);
		}

		super.onPause();
	}

	@Override
	protected final void onDestroy() {

		inactivityTimer.shutdown();

		super.onDestroy();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back shuts the timer down here, and onDestroy shuts it down again after the activity
			// finishes.
			inactivityTimer.shutdown();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		// This guard stops a repeated surfaceCreated from opening the driver a second time.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the flag makes the next onResume install the callback again instead of opening
		// the camera directly.
		hasSurface = false;
	}

	final ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * A barcode has been decoded, so return its text to the caller and
	 * finish.
	 * 
	 * @param rawResult
	 *            The contents of the barcode.
	 */
	public final void handleDecode(Result rawResult) {

		inactivityTimer.onActivity();
		result = rawResult;

		Intent data = new Intent();
		data.putExtra("codeStr", rawResult.getText());

		// Callers get RESULT_CANCELED together with the "codeStr" text, so they have to read the
		// extra rather than rely on the result code.
		setResult(RESULT_CANCELED, data);
		finish();
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}
	
	
}
