/*
 * Offers two ways to share a text passed in the content extra. SMS opens a send-to composer with
 * the text as sms_body. Email opens a mailto composer with the text as body and a subject cut from
 * it. Any other click goes to BaseActivity.
 */
package com.tortavan.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 通知朋友
 * 
 */
public class NotifyFriendActivity extends BaseActivity {

	/** 通过短信通知朋友 */
	private TextView smsTv = null;
	/** 通过邮件通知朋友 */
	private TextView emailTv = null;

	/** 通知的内容 */
	private String content = null;

	/**
	 * 页面事件监听
	 */
	@Override
	public void onClick(final View view) {
		if (view == smsTv) {
			final Uri uri = Uri.parse("smsto:");
			final Intent itSend = new Intent(Intent.ACTION_SENDTO, uri);
			itSend.putExtra("sms_body", content);
			try {
				// Without an app that handles smsto: a toast is shown instead.
				startActivity(itSend);
			} catch (ActivityNotFoundException e) {
				this.showToast("未找到可发送短信的应用");
			}
		} else if (view == emailTv) {
			try {
				final Uri uri = Uri.parse("mailto:");
				final Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				// The subject is the text between the last comma and the first 订位: content A,B订位
				// gives indices 2 to 3, so B, and the subject 来自B的订台邀请. Any exception, whether
				// from substring bounds, a null content or no mail app, ends in the same toast.
				String title = content.substring(
						content.lastIndexOf(",") + 1, content.indexOf("订位"));
				intent.putExtra("android.intent.extra.SUBJECT", "来自" + title + "的订台邀请");
				intent.putExtra("android.intent.extra.TEXT", content);
				startActivity(intent);
			} catch (Exception e) {
				this.showToast("请先绑定您的邮箱");
			}
		} else {// 如果没找到控件，调用父方法
			super.onClick(view);
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.notify_friend);

		// 接收传递的内容
		final Intent intent = getIntent();
		content = intent.getStringExtra("content");

		super.initTitleBar(getString(R.string.back),
				getString(R.string.notify_friend), null,
				R.id.notify_friend_title_bar);

		// 通知朋友
		smsTv = (TextView) findViewById(R.id.notify_friend_sms_tv);
		smsTv.setOnClickListener(this);
		emailTv= (TextView) findViewById(R.id.notify_friend_email_tv);
		emailTv.setOnClickListener(this);
	}

}
