package com.tortavan.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.tortavan.utils.AppUtils;
import com.tortavan.utils.ThumbnailLoader;

/**
 * A notice's picture (extra imageUrl) on the whole screen: from the thumbnail cache, else fetched
 * into it. A tap closes it.
 */
public class ImageViewActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView imageView = new ImageView(this);
		imageView.setOnClickListener(this);
		setContentView(imageView);
		String imageUrl = getIntent().getStringExtra("imageUrl");
		String dir = getCacheDir() + "/thumbnail/";
		imageView.setTag(imageUrl);
		Bitmap bitmap = AppUtils.loadBitmap(dir + imageUrl);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			new ThumbnailLoader().execute(this, imageView, 480, 480, dir);
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
