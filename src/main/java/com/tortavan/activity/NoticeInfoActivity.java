/*
 * Shows one notice passed in the Intent and lets the user follow or stop following the restaurant
 * that sent it. The "type" extra picks the behaviour. For type 2 with a logged-in user, onCreate
 * first asks the server which suppliers the user follows (action 1) and does not draw the notice
 * itself. Other types draw it at once. Following goes through subscribe as action 2. onResult
 * parses each reply by the current action into response and posts a message to handler.
 */
package com.tortavan.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import com.tortavan.json.JsonException;
import com.tortavan.json.JsonMap;
import com.tortavan.model.Notice;
import com.tortavan.model.OrderResult;
import com.tortavan.net.HttpRequest;
import com.tortavan.net.ResponseListener;
import com.tortavan.utils.AppUtils;
import com.tortavan.utils.JsonParser;
import com.tortavan.utils.ThumbnailLoader;

public class NoticeInfoActivity extends BaseActivity implements View.OnClickListener, ResponseListener {
	
	// 数据
	private int type;
	Notice notice = null;
	int action; //1－判断是否有关注 2－关注某个供应商
	OrderResult response = null; // 解析后的结果集
	
	// 界面
	private TextView titleText = null;
	private ImageView imageView = null;
	private TextView contentText = null;
	private TextView bottomText = null;
	Button subscribeButton = null;
	
	private Handler handler = new NoticeInfoHandler(this);
	/**
	 * A reply that fails to parse still sends 260, with response set to null, unlike a network
	 * failure, which sends 259. An empty body leaves response as it was.
	 */
	@Override
	public final void onResult(int flag, Object result) {
		Message message = new Message();
		switch (flag) {
		case HttpRequest.NO_NETWORK:
		case HttpRequest.TIMEOUT:
		case HttpRequest.FAILED:
			message.what = 259;
			message.obj = flag;
			break;
		case HttpRequest.SUCCESS:
			String jsonString = (String) result;
			if (jsonString.length() > 0) {
				try {
					if(action == 1) {
						response = JsonParser.parseSupplierIds(jsonString);
					} else if(action == 2) {
						response = JsonParser.parseOrderResult(jsonString);
					}
				} catch (Exception e) {
					e.printStackTrace();
					response = null;
				}
			}
			message.what = 260;
			break;
		}
		handler.sendMessage(message);
	}
	
	/**
	 * Fills the views from notice. The image is looked up in the cache directory under thumbnail/
	 * by its imageUrl text. If found, it goes through AppUtils.scaleBitmap at 480 by 480;
	 * otherwise ThumbnailLoader is started with the same size and folder. An empty imageUrl leaves
	 * the image view alone.
	 */
	final void showNotice() {
		titleText.setText(notice.title);
		String imageFileName = notice.imageUrl;
		String imageFilePath = this.getCacheDir().toString()
				+ "/thumbnail/";
		if (!"".equals(imageFileName)) {
			imageView.setTag(notice.imageUrl);
			Bitmap bitmap = AppUtils.loadBitmap(imageFilePath + imageFileName);
			if (bitmap != null) {
				Bitmap thumbnail = AppUtils.scaleBitmap(bitmap, 480, 480);
				imageView.setImageBitmap(thumbnail);
			} else {
				new ThumbnailLoader().execute(this, imageView,
						480, 480,
						imageFilePath);
			}
		}
		// The content is HTML and is shown with its markup rendered.
		Spanned text = Html.fromHtml(notice.content);
		contentText.setText(text);
		
		StringBuilder builder = new StringBuilder();
		builder.append(notice.time).append(" ").append("来自").append(" ");
		// Supplier ID "1" marks a system notice: the footer names no restaurant and the follow
		// button stays hidden.
		if("1".equals(notice.supplierId)) {
			builder.append("系统消息");
		} else {
			builder.append(notice.supplierName);
		}
		bottomText.setText(builder.toString());
		if(!"1".equals(notice.supplierId)) {
			subscribeButton.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Sends a follow request for the notice's supplier with IsOr as given; the button handler
	 * passes 0 for a new follow. action is set to 2 first, so onResult parses the reply with
	 * parseOrderResult.
	 */
	final void subscribe(int isOr) {
		action = 2;
		showDialog(262);
		JsonMap jsonMap = null; // json对象
		try {
			jsonMap = new JsonMap();
			jsonMap.put("SupplierID", notice.supplierId);
			// userId is sent as the customer ID, and "0" sends the user to login instead,
			// so it must be set before following.
			jsonMap.put("CustomerID", app.userId);
			jsonMap.put("Token", "");
			jsonMap.put("IsOr", isOr);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		httpTask = new HttpRequest(this, this, "Follower/InsertOrTDFollowerInfo?jsonDate=",
				jsonMap.toString());
		httpTask.execute();
	}
	
	/**
	 * The title's right button opens the sender's restaurant, except for type 2, which goes back
	 * to NoticeListActivity. The follow button's action is chosen by its current text, so the text
	 * set in onCreate and onResume decides between follow and unfollow.
	 */
	@Override
	public void onClick(View v) {
		if(v == rightButton) { // 进入某个餐厅
			if(type == 2) {
				app.appHelper.goBack("NoticeInfoActivity", "NoticeListActivity");
			} else {
				if(type == 3) {
					app.appHelper.finishAll();
				}
				Intent intent = new Intent();
				intent.putExtra("restId", notice.supplierId); // 餐厅ID
				intent.putExtra("restName", notice.supplierName); // 餐厅名称
				intent.setClass(this, RestInfoActivity.class);
				this.startActivity(intent);
			}
		} else if(v == subscribeButton) { // 取消关注 或 新关注某个餐厅
			String text = subscribeButton.getText().toString();
			// A user ID of "0" means not logged in, so login comes before any change to following.
			if("0".equals(app.userId)) { // 登录
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				this.startActivity(intent);
			} else if(this.getString(R.string.unsubscribe_notice).equals(text)) { // 取消关注,显示 dialog
				// Unfollowing first asks for confirmation through dialog 288.
				showDialog(288);
			} else if(this.getString(R.string.new_subscribe_notice).equals(text) ||
					this.getString(R.string.subscribe_notice).equals(text)) { // 新关注
				subscribe(0);
			}
		} else if(v == leftButton) {
			if(type == 3) {
				app.appHelper.finishAll();
				Intent intent = new Intent();
				intent.setClass(this, MainActivity.class);
				this.startActivity(intent);
			} else {
				app.appHelper.finishActivity(this);
			}
		} else if(v == imageView) {
			Intent intent = new Intent();
			intent.putExtra("imageUrl", notice.imageUrl);
			intent.setClass(this, ImageViewActivity.class);
			this.startActivity(intent);
		} else {
			super.onClick(v); 
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.notice_info);
		notice = (Notice) this.getIntent().getSerializableExtra("notice");
		// A system notice gets no right title button, since there is no restaurant to open.
		if("1".equals(notice.supplierId)) {
			super.initTitleBar(this.getString(R.string.back),
					this.getString(R.string.notice_info), null, R.id.notice_info_title_bar);
		} else {
			super.initTitleBar(this.getString(R.string.back),
					this.getString(R.string.notice_info), this.getString(R.string.into_rest),
					R.id.notice_info_title_bar);
		}
		super.initBottomBar(R.id.notice_info_bottom_bar);
		super.selectMoreTab();
		
		titleText = (TextView) this.findViewById(R.id.notice_info_title_tv);
		imageView = (ImageView) this.findViewById(R.id.notice_info_iv);
		imageView.setOnClickListener(this);
		contentText = (TextView) this.findViewById(R.id.notice_info_content_tv);
		bottomText = (TextView) this.findViewById(R.id.notice_info_bottom_tv);
		subscribeButton = (Button) this.findViewById(R.id.notice_info_subscrib_btn);
		subscribeButton.setOnClickListener(this);
		
		// Type 2 needs the user's follow state before the button text can be set. For a guest it
		// is shown as not followed, without asking the server.
		type = this.getIntent().getIntExtra("type", 0);
		if(type == 2) {
			if("0".equals(app.userId)) {
				this.showNotice();
				subscribeButton.setText(R.string.new_subscribe_notice);
			} else {
				action = 1;
				showDialog(262);
				JsonMap jsonMap = null;
				try {
					jsonMap = new JsonMap(); // json对象
					jsonMap.put("CustomerID", app.userId);
				} catch (JsonException e) {
					e.printStackTrace();
				}
				httpTask = new HttpRequest(this, this, "SpecialOffer/GetSupplierIDByCustomerID?jsonDate=",
						jsonMap.toString());
				httpTask.execute();
			}
		} else {
			this.showNotice();
			subscribeButton.setText(R.string.unsubscribe_notice);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		
		Dialog dialog = null;
		switch(id) {
		case 288:
			dialog = new AlertDialog.Builder(this)
			.setIcon(R.drawable.ic_dialog_menu_generic)
			.setTitle(R.string.unsubscribe_notice_title)
			.setMessage(R.string.unsubscribe_notice_content)
			.setPositiveButton(R.string.ok, new UnsubscribePositiveListener(this))
			.setNegativeButton(R.string.cancel, new UnsubscribeNegativeListener(this))
			.create();
			break;
		
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	/**
	 * For type 2 the button text is set again each time the screen comes back, from whether
	 * app.openedActivities holds the supplier ID.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(type == 2) { // 刷新关注状态
			if(app.openedActivities.contains(notice.supplierId)) {
				subscribeButton.setText(R.string.unsubscribe_notice);
			} else {
				subscribeButton.setText(R.string.new_subscribe_notice);
			}
		}
	}
}
