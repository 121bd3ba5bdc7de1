/*
 * Presents an app update prompt built from a VersionUpdateVO, showing its description and version
 * and letting the user cancel or update. The update button hands an .apk URL to AppUpdateService
 * and closes the dialog. There is also an in-dialog download path: DownloadTask runs downlaodFile
 * on a worker thread, which streams the file into mDownloadPath and posts progress, success or
 * failure messages to mHandler. The handler, on the thread that created the dialog, drives the
 * progress bar, closes the dialog and launches the package installer for the saved file.
 */
package com.tortavan.app.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.tortavan.activity.R;
import com.tortavan.app.service.AppUpdateService;
import com.tortavan.app.util.DialogUtil;
import com.tortavan.app.util.FileUtil;
import com.tortavan.app.vo.VersionUpdateVO;
import com.tortavan.app.widget.NumberProgressBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class TortavanUpdateDialog extends Dialog implements View.OnClickListener{

	/**
	 * Message codes for mHandler. Progress messages carry the total length in arg1 and the bytes
	 * read so far in arg2.
	 */
	private static final int MSG_DOWNLOADING = 0x3E9;

	private static final int MSG_DOWNLOAD_SUCCESSED = 0x3EA;

	private static final int MSG_DOWNLOAD_FAILED = 0x3EB;

	private Activity mActivity;

	private View mDialogView;

	private TextView mUpdateDescTv;

	private TextView mUpdateVersionTv;

	private NumberProgressBar mUpdateProgressBar;

	private TextView mCancelBtn;

	private TextView mUpdateBtn;

	private boolean isForceUpdate;

	private String mDesc;

	private String mVersion;

	private String mDownloadUrl;

	/**
	 * Download directory on external storage, chosen by initDirs when that storage is mounted;
	 * otherwise the data path below is used.
	 */
	public static final String APK_DOWNLOAD_SD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/tortavan/app";

	public static final String APK_DOWNLOAD_DATA_PATH = Environment
			.getDataDirectory().getAbsolutePath()
			+ "/data/tortavan/app";

	private String mDownloadPath;

	/**
	 * Written by downlaodFile on the worker thread and copied into each progress message.
	 */
	private int progress = 0;
	private int fileLength = 0;

	public TortavanUpdateDialog(Activity activity, VersionUpdateVO versionUpdateInfo) {
		super(activity);

		mActivity = activity;

		mDesc = versionUpdateInfo.getVersion_desc();
		mVersion = versionUpdateInfo.getLast_version_name();
		mDownloadUrl = versionUpdateInfo.getDownload_url();
		isForceUpdate = versionUpdateInfo.isVersion_compulsory();

		// The views must exist before listeners and values are applied, since both use the views
		// that initView finds. onCreate later only installs the prebuilt view.
		initView();
		initListener();
		setValuse();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(mDialogView);
	}

	private void initView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.color.transparent_background);

		// The back key and outside touches cannot close the prompt, so only the buttons or the
		// handler dismiss it.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		// initView
		mDialogView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_app_update, null);
		mUpdateDescTv = (TextView) mDialogView.findViewById(R.id.view_dialog_app_update_desc);
		mUpdateVersionTv = (TextView) mDialogView.findViewById(R.id.view_dialog_app_update_version);
		mUpdateProgressBar = (NumberProgressBar) mDialogView.findViewById(R.id.view_dialog_app_update_progress_bar);
		mCancelBtn = (TextView) mDialogView.findViewById(R.id.view_dialog_app_update_cancal_btn);
		mUpdateBtn = (TextView) mDialogView.findViewById(R.id.view_dialog_app_update_update_btn);
	}

	private void initListener() {
		mCancelBtn.setOnClickListener(this);
		mUpdateBtn.setOnClickListener(this);
	}

	/**
	 * For a compulsory update the cancel button is made non-clickable. This must run after
	 * initListener, because setOnClickListener makes a view clickable again.
	 */
	private void setValuse() {
		mUpdateDescTv.setText(mActivity.getString(R.string.dialog_app_update_desc, mDesc));
		mUpdateVersionTv.setText(mActivity.getString(R.string.dialog_app_update_version, mVersion));
		if (isForceUpdate) {
			mCancelBtn.setClickable(false);
		}
	}

	public Activity getActivity() {
		return mActivity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_dialog_app_update_cancal_btn:
			dismiss();
			break;
		case R.id.view_dialog_app_update_update_btn:
			// An empty URL makes the update button do nothing and keeps the dialog open. A URL
			// that does not end in .apk closes the dialog and shows an error toast instead of
			// starting the service.
			if (!TextUtils.isEmpty(mDownloadUrl)) {
				if (mDownloadUrl.endsWith(".apk")) {
					Intent intent = new Intent(getContext(),
							AppUpdateService.class);
					intent.putExtra("downloadUrl", mDownloadUrl);
					getContext().startService(intent);
					dismiss();
				}else{
					dismiss();
					Toast.makeText(mActivity, mActivity.getString(R.string.dialog_app_update_download_error), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Picks external storage when its state is MEDIA_MOUNTED, and the data directory otherwise. It
	 * creates the folder if absent, and otherwise passes the folder to FileUtil.delectDirs.
	 * downlaodFile reads mDownloadPath, so this must run first.
	 */
	private String initDirs() {
		mDownloadPath = Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()) ? APK_DOWNLOAD_SD_PATH
						: APK_DOWNLOAD_DATA_PATH;
				File tmpFile = new File(mDownloadPath);
				if (!tmpFile.exists()) {
					tmpFile.mkdirs();
				} else {
					FileUtil.delectDirs(mDownloadPath);
				}
				return mDownloadPath;
	}

	/**
	 * Built with the default constructor, so it runs on the looper of the thread that created the
	 * dialog, and the worker thread can update views through it.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DOWNLOADING:
				mUpdateProgressBar.setMax(msg.arg1);
				mUpdateProgressBar.setProgress(msg.arg2);
				mUpdateProgressBar.setVisibility(View.VISIBLE);
				break;
			case MSG_DOWNLOAD_SUCCESSED:
				dismiss();
				File file = (File) msg.obj;
				openFile(file);
				break;
			case MSG_DOWNLOAD_FAILED:
				dismiss();
				DialogUtil.showTipDialog(mActivity, "文件下载失败");
				break;
			default:
				break;
			}
		}
	};

	class DownloadTask extends Thread {
		@Override
		public void run() {
			// An empty URL reports failure at once. When downlaodFile returns null it has already
			// posted the failure, so nothing more is sent here.
			if (TextUtils.isEmpty(mDownloadUrl)) {
				mHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
			} else {
				File file = downlaodFile(mDownloadUrl);
				if (file != null) {
					Message msg = mHandler.obtainMessage();
					msg.what = MSG_DOWNLOAD_SUCCESSED;
					msg.obj = file;
					msg.sendToTarget();
				}
			}
		}
	}

	/**
	 * Every path that returns null first posts MSG_DOWNLOAD_FAILED and deletes the partial file.
	 * The millisecond time in the name keeps repeated downloads apart.
	 */
	protected File downlaodFile(String httpUrl) {
		String path = mDownloadPath;
		String name = "tortavan" + System.currentTimeMillis() + ".apk";
		File file = new File(path + File.separator + name);
		URL url = null;
		try {
			url = new URL(httpUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
			file.delete();
			file = null;
			return file;
		}
		try{
			HttpURLConnection conn;
			InputStream is;
			try {
				conn = (HttpURLConnection) url.openConnection();
				is = conn.getInputStream();
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
				file.delete();
				file = null;
				return file;
			}

			FileOutputStream fos;
			try {
				fos = new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
				file.delete();
				file = null;
				return file;
			}
			byte[] buf = new byte[4096];
			conn.connect();
			//获取服务器响应状态，如果状态码>=400执行异常处理
			if(conn.getResponseCode() < 400){	
				fileLength = conn.getContentLength();
				int numRead = 0;
				// Reads up to 4096 bytes per pass, pausing 10 ms before each read; a read of zero
				// or -1 ends the loop. If every read fills the buffer, a 10000-byte file sends
				// progress values of 4096, 8192 and 10000 against a fileLength of 10000.
				while (true) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (is != null) {
						numRead = is.read(buf);
					} else {
						break;
					}
					if (numRead > 0) {
						fos.write(buf, 0, numRead);
						progress = progress + numRead;
						Message msg = mHandler.obtainMessage();
						msg.arg1 = fileLength;
						msg.arg2 = progress;
						msg.what = MSG_DOWNLOADING;
						mHandler.sendMessage(msg);
					} else {
						break;
					}
				}
			}else{
				mHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
			}
			conn.disconnect();

			fos.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
			file.delete();
			file = null;
			return file;
		}

		return file;
	}

	/**
	 * Asks the system to view the file as an Android package archive, which opens the installer.
	 * NEW_TASK is added, and any exception is only printed.
	 */
	private void openFile(File file) {
		try {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			mActivity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
