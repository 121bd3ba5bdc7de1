/*
 * Downloads the APK named by the "downloadUrl" extra and opens the system installer on it.
 * onCreate prepares the folder and creates a single DownloadTask, and onStart stores the URL and
 * starts that thread once. The thread writes the file and posts progress, success or failure
 * messages to mHandler. On the service's thread, mHandler then refreshes the notification,
 * launches the installer or shows a toast. Both success and failure end with stopSelf, and
 * onDestroy removes the notification.
 */
package com.tortavan.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.tortavan.activity.R;
import com.tortavan.app.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class AppUpdateService extends Service{
	
	public static final String APK_DOWNLOAD_SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tortavan/app";
	public static final String APK_DOWNLOAD_DATA_PATH = Environment.getDataDirectory().getAbsolutePath() + "/data/tortavan/app" ;
	private String mDownloadPath;
	private static final int MSG_DOWNLOADING = 1001;
	private static final int MSG_DOWNLOAD_SUCCESSED = 1002;
	private static final int MSG_DOWNLOAD_FAILED = 1003;
	private NotificationManager manager;
	private int progress = 0;
	private int fileLength = 0 ;
	
	private String mDownloadUrl;
	private DownloadTask mDownloadTask;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE); 
		// 创建apk存储路径
		initDirs();
		
		progress = 0;
		// A Thread can be started only once, so this task serves the service's whole lifetime. A
		// fresh one comes only with a new service instance after stopSelf.
		mDownloadTask= new DownloadTask();
	}
	
	@Override
	public void onStart(Intent action, int startId) {
		super.onStart(action, startId);
		if(action != null){
			// Each start overwrites the URL, but the thread reads it when run begins. A URL that
			// arrives after that point is not downloaded.
			mDownloadUrl = action.getStringExtra("downloadUrl");
			if(mDownloadTask.getState() == Thread.State.NEW){
				mDownloadTask.start();
			}
		}
	}
	

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void showDownloadDialog() { 
		final int resId = android.R.drawable.stat_sys_download;
		Notification notification = new Notification(resId, "开始下载", System.currentTimeMillis());  
		notification.icon = resId;
		notification.contentView = new RemoteViews(getPackageName(), R.layout.view_notify_item_app_update);  
		// The bar reads the fileLength and progress fields written by the download thread, not the
		// message arguments. For example, fileLength 8192 with progress 4096 draws a half-full
		// bar.
		notification.contentView.setProgressBar(R.id.pb, fileLength, progress, false);
		// 点击通知时使用空Intent
 		notification.contentIntent = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
		notification.flags=Notification.FLAG_AUTO_CANCEL; 
		// 获取通知管理器
		manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE); 
		// Using the service's hashCode as the id makes every progress message replace one
		// notification, and lets onDestroy cancel it with the same id.
		manager.notify(hashCode(), notification);
	}
	
	@Override
	public void onDestroy() {
		manager.cancel(hashCode());
		super.onDestroy();
	}
	
	/** The app's own folder for the update: no other app can write it. UpdateFileProvider lends from it. */
	static File downloadDir(Context context) {
		return new File(context.getFilesDir(), "tortavan/app");
	}

	/**
	 * 初始化目录文件夹
	 */
	private String initDirs() { 
		// From Android 7 the installer reads it through UpdateFileProvider; before, it reads only file addresses.
		mDownloadPath = (Build.VERSION.SDK_INT < Build.VERSION_CODES.N && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) ? APK_DOWNLOAD_SD_PATH : downloadDir(this).getAbsolutePath();
		File tmpFile = new File(mDownloadPath);
		if (!tmpFile.exists()) {// 目录不存在
			tmpFile.mkdirs();
		}else{
			// 目录已存在时清空其中的文件
			FileUtil.delectDirs(mDownloadPath);
		}
		return mDownloadPath;
	}
	
	/**
	 * 下载文件
	 */
	protected File downlaodFile(String httpUrl) { 
	    File file = new File(mDownloadPath + File.separator + "tortavan" + System.currentTimeMillis() + ".apk"); 
	    URL myURL; 
	    try {
			myURL = new URL(httpUrl);
			URLConnection conn = null; 
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				conn = (HttpURLConnection)myURL.openConnection();
				is = conn.getInputStream(); 
			    fos = new FileOutputStream(file);  
			    byte buf[] = new byte[4096]; 
			    conn.connect(); 
			    if(((HttpURLConnection)conn).getResponseCode() >= 400){ 
			       mHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
			    }else{ 
				    fileLength = conn.getContentLength();
				    do{ 
						try {
							// The 10 ms pause per chunk of up to 4096 bytes limits speed. A 4 MB
							// file read in 1024 full chunks spends at least about 10 seconds
							// sleeping.
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					    if(is == null) 
					       break; 
					    int numRead = is.read(buf); 
					    // read returns -1 at end of stream, and that, not the content length, ends
					    // the loop.
					    if(numRead <= 0) 
					       break; 
					    fos.write(buf, 0, numRead); 
					    progress +=numRead; 
					    //更新进度
				      	Message msg = mHandler.obtainMessage();
						msg.arg1 = fileLength;
						msg.arg2 = progress;
						msg.what = MSG_DOWNLOADING;
						mHandler.sendMessage(msg);
				    }while(true);
			    }
			    ((HttpURLConnection) conn).disconnect(); 
			    fos.close(); 
			    is.close(); 
			} catch (IOException e) {
				e.printStackTrace();
				// On an I/O error the partial file is deleted and null is returned, so
				// DownloadTask posts no success message.
				mHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
				// 出现异常 清空file的空文件
				file.delete();
				file = null;
			} finally {
				// These closes run on every path, including after the normal closes above, and
				// their exceptions are ignored.
				if (fos != null) {
					try { fos.close(); } catch (IOException ignored) { }
				}
				if (is != null) {
					try { is.close(); } catch (IOException ignored) { }
				}
				if (conn != null) {
					((HttpURLConnection) conn).disconnect();
				}
			}
		} catch (MalformedURLException e2) { 
			e2.printStackTrace();
			mHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
			// 出现异常 清空file的空文件
			file.delete();
			file = null;
		}
		
		return file;
	}

	/**
	 * 安装文件
	 */
	private void openFile(File file) { 
	   try { 
	      Intent intent = new Intent(); 
          //执行动作 
	      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
	      intent.setAction(Intent.ACTION_VIEW); 
          //执行的数据类型 
	      intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? UpdateFileProvider.uriFor(this, file) : Uri.fromFile(file),"application/vnd.android.package-archive"); 
	      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); 
	      startActivity(intent); 
	    } catch (Exception e) { 
	       // If no activity can handle the install intent, the exception is only printed and the
	       // handler still stops the service.
	       e.printStackTrace();
	    } 
	}

	/**
	 * 消息更新UI主线程
	 */
   	Handler mHandler = new Handler() {
   		// Built without a Looper argument, the handler is bound to the thread that constructs the
   		// service, which is Android's main thread. Toasts and notifications are therefore issued
   		// there rather than from the download thread.
   		@Override
   		public void handleMessage(Message msg) {
   			switch (msg.what) {
				case MSG_DOWNLOADING:
					showDownloadDialog();
					break;
				case MSG_DOWNLOAD_SUCCESSED:
					File file=(File) msg.obj;
					openFile(file);
					AppUpdateService.this.stopSelf();
					break;
					
				case MSG_DOWNLOAD_FAILED:
					Toast.makeText(AppUpdateService.this, "更新失败", Toast.LENGTH_SHORT).show();
					AppUpdateService.this.stopSelf();
					break;

				default:
					break;
			}
   			
   		}
   	};
   	class DownloadTask extends Thread{
   		private boolean isRunning = false;
		
		@Override
		public void run() {
			isRunning = true;
			
			// An empty or missing URL fails at once, without opening a connection.
			if(TextUtils.isEmpty(mDownloadUrl)){
				mHandler.sendEmptyMessage(MSG_DOWNLOAD_FAILED);
			}else {
				File file = downlaodFile(mDownloadUrl);
				// A null file means downlaodFile already posted a failure. Only a real file
				// produces the success message, which carries the file in obj.
				if(file !=null ){
					Message msg = mHandler.obtainMessage();
					msg.what = MSG_DOWNLOAD_SUCCESSED;
					msg.obj = file;
					msg.sendToTarget();
				}
			}
			
			isRunning = false;
		}

		public boolean isRunning() {
			return isRunning;
		}

		public void setRunning(boolean isRunning) {
			this.isRunning = isRunning;
		}
   	}
}
