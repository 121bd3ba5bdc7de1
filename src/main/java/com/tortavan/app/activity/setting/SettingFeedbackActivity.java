/*
 * Collects feedback text and a contact (email or mobile), checks both, and sends them to the
 * server. A signed-in user's id is added when one is known. A reply with result code 1 shows the
 * server's message and closes the screen; any other reply leaves the form open.
 */
package com.tortavan.app.activity.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tortavan.activity.R;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.net.utils.RequestParameter;
import com.tortavan.app.procotol.EmptyResponseMessage;
import com.tortavan.app.util.DialogUtil;
import com.tortavan.app.util.Utils;

import java.util.List;

/**
 * @Description: 意见反馈
 */
public class SettingFeedbackActivity extends BaseActivity {
	// 提交反馈
	private static final int REQUEST_FEEDBACK_CODE = 1001;

	// 反馈内容
	private EditText feedbackContentEt;
	// 联系方式
	private EditText feedbackContactEt;
	// 提交
	private Button feedbackSubmitBtn;

	/**
	 * Trimmed values taken when Submit is tapped and read by sendFeedback.
	 */
	private String mContact;
	private String mFeedbackContent;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_setting_feedback);
	}

	@Override
	public void init() {

	}

	@Override
	public void initView() {
		feedbackContentEt = (EditText) findViewById(R.id.feedback_content_et);
		feedbackContactEt = (EditText) findViewById(R.id.feedback_contact_et);
		feedbackSubmitBtn = (Button) findViewById(R.id.feedback_submit_btn);
	}

	@Override
	public void initListener() {
		feedbackSubmitBtn.setOnClickListener(this);
	}

	@Override
	public void initValue() {
		setNavigationTitle(R.string.setting_feedback_title);
	}

	@Override
	public void onResume() {
		super.onResume();
		showIMM(feedbackContentEt);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 提交反馈
		case R.id.feedback_submit_btn:
			mFeedbackContent = feedbackContentEt.getText().toString().trim();
			mContact = feedbackContactEt.getText().toString().trim();
			// The checks run in order and the first failure shows its tip; the request is sent
			// only when all pass. For example, filled content with contact "abc" passes the first
			// two checks and fails verifyEmailOrMobile.
			if (TextUtils.isEmpty(mFeedbackContent)) {
				DialogUtil.showTipDialog(context,
						getString(R.string.setting_feedback_content_tip));
			} else if (TextUtils.isEmpty(mContact)) {
				DialogUtil.showTipDialog(context,
						getString(R.string.setting_feedback_contact_tip));
			} else if (!Utils.verifyEmailOrMobile(mContact)) {
				DialogUtil.showTipDialog(context,
						getString(R.string.setting_feedback_contact_format_error_tip));
			} else {
				sendFeedback();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 提交反馈，未登录时不带用户id
	 */
	private void sendFeedback() {
		List<RequestParameter> paras = getBaseRequestParams();
		if (mUserInfo != null) {
			paras.add(new RequestParameter("user_id", String
					.valueOf(mUserInfo.getUser_id())));
		}
		paras.add(new RequestParameter("feedback_contact", mContact));
		paras.add(new RequestParameter("feedback_content", mFeedbackContent));
		// The true flag shows the loading dialog while the request runs.
		startHttpRequest("GET", "https://newapi.mealshop.example/Feedback/SaveFeedback", paras,
				true, "", REQUEST_FEEDBACK_CODE);
	}

	@Override
	public void onCallbackFromThread(final String resultJson,
			final int resultCode) {
		super.onCallbackFromThread(resultJson, resultCode);
		try {
			switch (resultCode) {
			case REQUEST_FEEDBACK_CODE:
				EmptyResponseMessage emptyResponseMessage = new EmptyResponseMessage(
						context);
				emptyResponseMessage.parseResponse(resultJson);
				// Only result code 1 shows the server message and closes the screen; otherwise the
				// typed text stays for another try.
				if (emptyResponseMessage.getResultCode() == 1) {
					showToast(emptyResponseMessage.getMessage());
					finish();
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failed parse shows a generic retry toast and keeps the form open.
			showToast("提交失败，请稍后重试");
		}
	}

}
