/*
 * Runs as an unbound background service that posts status-bar notifications built from server
 * replies. onCreate fetches the NotificationManager and starts a NoticePoller given this service,
 * and HTTP results come back through onResult. The state field decides how a successful body is
 * read. At 1 it is parsed as notices; then, if a phone is stored, a queue request for that phone
 * is sent, and that reply arrives at state 2 and is parsed as queue items, which sets state back
 * to 1. Each item becomes an auto-cancelling notification whose id is also its PendingIntent
 * request code.
 */
package com.tortavan.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.tortavan.model.Notice;
import com.tortavan.model.QueueItem;
import com.tortavan.json.JsonException;
import com.tortavan.json.JsonMap;
import com.tortavan.net.HttpRequest;
import com.tortavan.net.ResponseListener;
import com.tortavan.utils.AppUtils;
import com.tortavan.utils.JsonParser;

import java.util.ArrayList;

public class NoticeService extends Service implements ResponseListener {

	private NoticePoller poller = null;
	private NotificationManager notificationManager = null;
	/**
	 * Selects the parser for the next successful body: 1 means notice list, and any other value,
	 * including the initial 0, means queue list.
	 */
	int state;
	/**
	 * Holds the queue request sent after the latest notice list; it is replaced on each round.
	 */
	HttpRequest request = null;

	/** 让下一次返回的结果按通知信息处理 */
	void resetState() {
		state = 1;
	}
	
	@Override
	public void onResult(final int resultCode, final Object result) {
		Notification notification = null;

		// Only SUCCESS with a non-empty body is handled; any other result code or an empty body
		// posts nothing and leaves state unchanged.
		switch (resultCode) {
		case HttpRequest.SUCCESS:
			final String res =(String) result;
			if (res.length() > 0) {
				if (state == 1) {//如果上一次获取到的通知信息是排队通知，则进行
					// Switched before the queue request is sent, so its reply, routed back into
					// this method, takes the queue branch.
					state = 2;
					ArrayList tmpList = new ArrayList();
					try {
						// A parse failure is only printed and whatever tmpList holds is still
						// posted; an empty list posts nothing but still goes on to the queue
						// request.
						JsonParser.parseNoticeList(res, tmpList);
					} catch (final Exception e) {
						e.printStackTrace();
					}
					int size = tmpList.size();

					for (int i = 0; i < size; i++) {
						final Notice notice = (Notice) tmpList.get(i);
						notification = new Notification(
								R.drawable.title_icon, notice.title,
								System.currentTimeMillis());

						notification.flags |= Notification.FLAG_AUTO_CANCEL;

						notification.contentView = new RemoteViews(
								this.getPackageName(), R.layout.notification);
						notification.contentView.setTextViewText(
								R.id.notification_tltle_tv, notice.title);
						notification.contentView.setTextViewText(
								R.id.notification_content_tv,
								notice.content);

						final Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("notice", notice);
						intent.putExtra("type", 3);
						intent.setClass(this.getApplicationContext(),
								NoticeInfoActivity.class);

						// The parsed notice id is both the PendingIntent request code and the
						// notification id, so a later notice with the same id replaces the one
						// shown, and FLAG_UPDATE_CURRENT swaps in its extras.
						notification.contentIntent = PendingIntent
								.getActivity(
										this.getApplicationContext(), Integer.parseInt(notice.id),
										intent,
										PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

						notificationManager.notify(Integer.parseInt(notice.id),
								notification);
					}

					String phone = AppUtils.getPhone(getApplicationContext());
					if (phone.length() == 0) { // no one signed in (AppUtils.getPhone gives "")
						// Returning here leaves state at 2, so the next successful body takes the
						// queue branch unless resetState runs first.
						return;
					}
					JsonMap jsonMap = null;
					try {
						jsonMap = new JsonMap();
						jsonMap.put("phone", phone);
					} catch (JsonException e) {
						e.printStackTrace();
					}
					// Passes this service as both context and listener, so the reply comes back
					// into onResult.
					request = new HttpRequest(this, this, "Queue/GetSendUser?jsonDate=", jsonMap.toString());
					request.execute();
				} else {// 排队通知
					// Puts the notice branch back in place for the next response.
					state = 1;
					ArrayList<QueueItem> tmpList = new ArrayList<QueueItem>();
					try {
						JsonParser.parseQueueList(res, tmpList);
					} catch (Exception e) {
						e.printStackTrace();
					}

					for (QueueItem queue: tmpList) {
						String merchantName = queue.restName;
						int queueNum = queue.waitCount;
						
						notification = new Notification(
								R.drawable.title_icon, "饭友排队提醒",
								System.currentTimeMillis());

						notification.flags |= Notification.FLAG_AUTO_CANCEL;

						notification.contentView = new RemoteViews(
								this.getPackageName(), R.layout.notification);
						notification.contentView.setTextViewText(
								R.id.notification_tltle_tv, "饭友排队提醒");
						// The body reads e.g. X提醒您：您前面还有3组等待，请尽快前来餐厅就餐！ for restName X and
						// waitCount 3.
						notification.contentView.setTextViewText(
								R.id.notification_content_tv,
								merchantName + "提醒您：您前面还有" + queueNum + "组等待，请尽快前来餐厅就餐！");

						final Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						
						// QueueInfoActivity receives the queue's phone, restId and restName as
						// extras.
						intent.putExtra("phone", queue.phone);
						intent.putExtra("restId", queue.restId);
						intent.putExtra("restName", queue.restName);
						intent.setClass(this.getApplicationContext(),
								QueueInfoActivity.class);

						notification.contentIntent = PendingIntent
								.getActivity(
										this.getApplicationContext(), Integer.parseInt(queue.id),
										intent,
										PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

						notificationManager.notify(Integer.parseInt(queue.id),
								notification);
					}
				}
				
			}
			break;
		default:
			break;
		}
	}

	@Override
	public IBinder onBind(final Intent intent) {
		// Returning null means clients cannot bind, so the service is only started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// The manager is fetched before the poller starts, because onResult uses it to post.
		notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		poller = new NoticePoller(this);
		poller.start();
	}

}
