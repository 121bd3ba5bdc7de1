/*
 * Drives the scanning screen's decode loop. The constructor configures the reader, starts the
 * preview and asks for one frame. Each frame arrives as a decode message and is decoded on the
 * shared thread pool. Its outcome is posted back to this handler as decode_succeeded or
 * decode_failed, and a failure asks for the next frame. The running flag ends the loop after the
 * first success or after quitSynchronously.
 */
package com.tortavan.activity;

import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.tortavan.app.net.DefaultThreadPool;
import com.tortavan.camera.CameraManager;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Runs the scan: starts the preview, takes one frame at a time, decodes it off the main thread
 * (QR codes unless other formats are given) and hands the first code read to the screen.
 */
final class CaptureActivityHandler extends Handler {

	private final CaptureActivity activity;
	private final CameraManager cameraManager;
	private final MultiFormatReader reader = new MultiFormatReader();
	/**
	 * Cleared on success and on quit; handleMessage then ignores every message, including results
	 * still coming back from the pool.
	 */
	private boolean running = true;

	CaptureActivityHandler(CaptureActivity activity, Collection decodeFormats, String characterSet,
			CameraManager cameraManager) {
		this.activity = activity;
		this.cameraManager = cameraManager;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS,
				decodeFormats == null || decodeFormats.isEmpty() ? EnumSet.of(BarcodeFormat.QR_CODE) : decodeFormats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);
		cameraManager.startPreview();
		cameraManager.requestPreviewFrame(this, R.id.decode);
		activity.drawViewfinder();
	}

	@Override
	public void handleMessage(Message message) {
		if (!running) {
			return;
		}
		if (message.what == R.id.decode) {
			// A frame message carries the preview bytes in obj and the width and height in arg1
			// and arg2.
			decode((byte[]) message.obj, message.arg1, message.arg2);
		} else if (message.what == R.id.decode_succeeded) {
			running = false;
			activity.handleDecode((Result) message.obj);
		} else if (message.what == R.id.decode_failed) {
			cameraManager.requestPreviewFrame(this, R.id.decode);
		}
	}

	private void decode(final byte[] data, final int width, final int height) {
		DefaultThreadPool.pool.execute(new Runnable() {
			@Override
			public void run() {
				Result result = null;
				try {
					result = reader.decodeWithState(
							new BinaryBitmap(new HybridBinarizer(cameraManager.buildLuminanceSource(data, width, height))));
				} catch (ReaderException e) {
					// no code in this frame
				} finally {
					// reset clears the reader's state after every attempt, whether or not a code
					// was found, before the next frame is tried.
					reader.reset();
				}
				// obtainMessage targets this handler, so the outcome is handled on the handler's
				// thread, not the pool's.
				obtainMessage(result == null ? R.id.decode_failed : R.id.decode_succeeded, result).sendToTarget();
			}
		});
	}

	/** Stops the preview; frames and results still on their way are dropped. */
	void quitSynchronously() {
		running = false;
		cameraManager.stopPreview();
		removeMessages(R.id.decode);
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}
}
