/*
 * Downloads one picture on the shared DefaultThreadPool into dir under the name from the view's
 * tag, then decodes it and posts the scaled bitmap back to the main thread. The tag is read once
 * up front and checked again on the main thread, so a view that was given another tag meanwhile
 * keeps its current image.
 */
package com.tortavan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.tortavan.app.common.Constants;
import com.tortavan.app.net.BaseRequest;
import com.tortavan.app.net.DefaultThreadPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Fetches the picture named by the image view's tag (an address on the backend, or a full URL)
 * into the folder given, then shows it scaled in the view, if the view still asks for it.
 */
public class ThumbnailLoader {

	public void execute(Context context, final ImageView view, final int width, final int height, final String dir) {
		final String name = (String) view.getTag();
		DefaultThreadPool.pool.execute(new Runnable() {
			@Override
			public void run() {
				File file = new File(dir, name);
				// A name such as img/a.jpg becomes BASE_URL + "/img/a.jpg"; a name starting with
				// http is used whole.
				String url = name.startsWith("http") ? name : Constants.BASE_URL + "/" + name;
				InputStream in = null;
				OutputStream out = null;
				try {
					file.getParentFile().mkdirs();
					in = new URL(BaseRequest.serverUrl(url)).openStream();
					out = new FileOutputStream(file);
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
					out.close();
					// Clearing out marks the file as complete, so a failure while closing the
					// input does not delete it.
					out = null;
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
					if (out != null) {
						try { out.close(); } catch (Exception ignored) { }
						file.delete();
					}
					if (in != null) {
						try { in.close(); } catch (Exception ignored) { }
					}
					return;
				}
				final Bitmap bitmap = AppUtils.loadBitmap(file.getPath());
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null && name.equals(view.getTag())) {
							view.setImageBitmap(AppUtils.scaleBitmap(bitmap, width, height));
						}
					}
				});
			}
		});
	}
}
