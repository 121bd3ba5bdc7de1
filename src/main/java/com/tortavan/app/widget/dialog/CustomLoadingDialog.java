/*
 * Shows a modal loading dialog with the custom_dialog style and the custom_loading_dialog layout.
 * The isGoBack flag ties the dialog to its host. When it is set, dismissing the dialog also waits
 * briefly on the shared DefaultThreadPool, and pressing back both closes the dialog and finishes a
 * BaseActivity host.
 */
package com.tortavan.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.net.DefaultThreadPool;
import com.tortavan.app.util.LogUtil;

import java.util.concurrent.TimeUnit;

public class CustomLoadingDialog extends Dialog{

	static int theme = R.style.custom_dialog;
	String content = "";

	TextView loading_del_textview;
	boolean isGoBack = true;

	private Context context;

	/**
	 * A positive resid is resolved to a string through the context; zero or a negative value
	 * leaves content empty.
	 */
	public CustomLoadingDialog(Context context, int resid, boolean isGoBack) {

		super(context, theme);

		this.context = context;

		if(resid > 0)
			this.content = context.getString(resid);

		this.isGoBack = isGoBack;
	}

	public CustomLoadingDialog(Context context, String content, boolean isGoBack) {

		super(context, theme);

		this.context = context;
		this.content = content;

		this.isGoBack = isGoBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_loading_dialog);

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	public void show() {

		super.show();
	}

	@Override
	public void dismiss() {

		super.dismiss();

		try
		{
			// awaitTermination blocks for at most one microsecond. Any exception it throws, such
			// as an interruption, is logged rather than propagated out of dismiss.
			if(isGoBack)
				DefaultThreadPool.pool.awaitTermination(1, TimeUnit.MICROSECONDS);                
		}
		catch (Exception e) {
			LogUtil.d("awaitTermination", "awaitTermination");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// If the KEYCODE_BACK was pressed
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only when isGoBack is set does back also close the dialog and finish a BaseActivity
			// host. In both branches the key event still goes on to the default Dialog handling.
			if(isGoBack)
			{
				dismiss();
				if(context instanceof BaseActivity)
				{
					BaseActivity activity = (BaseActivity)context;
					activity.finish();
				}
				return super.onKeyDown(keyCode, event);
			}
			else
				return super.onKeyDown(keyCode, event);

		} else {

			// Otherwise pass the event to its parent
			return super.onKeyDown(keyCode, event);

		}
	}

}
