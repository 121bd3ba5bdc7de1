package com.tortavan.activity;

import android.os.Handler;
import android.os.Message;

import com.tortavan.json.JsonException;
import com.tortavan.json.JsonMap;

/**
 * The card screen's events: 287 the code button's countdown (one a second), 288/289 the code row
 * opening/closing, 260 the reply to the code request (the code and phone it was sent to are kept
 * for the check on submit) or to the activation (done: the screen closes), 259 a failed request.
 */
class EtaoCardHandler extends Handler {

	private final EtaoCardActivity activity;

	EtaoCardHandler(EtaoCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 287:
			activity.countdownSeconds--;
			if (activity.countdownSeconds > 0) {
				activity.codeButton.setText(activity.countdownSeconds + "秒");
				sendEmptyMessageDelayed(287, 1000);
			} else {
				resetCodeButton();
			}
			break;
		case 288:
			activity.codeAnimStep++;
			EtaoCardActivity.updatePhoneLayout(activity, 288);
			break;
		case 289:
			activity.codeAnimStep--;
			EtaoCardActivity.updatePhoneLayout(activity, 289);
			break;
		case 259:
			activity.removeDialog(262);
			if (activity.requestType == 1) {
				resetCodeButton();
			}
			activity.showDialog(263);
			break;
		case 260:
			activity.removeDialog(262);
			if (activity.cardResult == null || activity.cardResult.isError) {
				if (activity.requestType == 1) {
					resetCodeButton();
				}
				if (activity.cardResult == null) {
					activity.showDialog(263);
				} else {
					activity.showToast(activity.cardResult.message);
				}
			} else if (activity.requestType == 1) {
				try {
					JsonMap sent = new JsonMap(activity.cardResult.message);
					activity.sentPhone = sent.getString("MobileNum");
					activity.sentCode = sent.getString("MobileCode");
				} catch (JsonException e) {
					activity.showDialog(263);
				}
			} else {
				activity.showToast(activity.cardResult.message);
				activity.app.appHelper.finishActivity(activity);
			}
			break;
		default:
			break;
		}
	}

	private void resetCodeButton() {
		removeMessages(287);
		activity.countdownSeconds = 0;
		activity.codeButton.setEnabled(true);
		activity.codeButton.setText(R.string.authcode);
	}
}
