/*
 * Checks an email address typed into the form. If it is valid, the screen shows a line naming the
 * address and starts a VerifyCodeTaskTimer that posts countdown messages to mHandler. The handler
 * disables the send button and shows the remaining count while the timer ticks, and it re-enables
 * the button when the timer reports that it has stopped. Each valid send aborts any earlier timer
 * before starting a new one, so one countdown drives the button at a time, and onDestroyView
 * aborts the current one.
 */
package com.tortavan.app.activity.user.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.base.BaseFragment;
import com.tortavan.app.task.util.VerifyCodeTaskTimer;
import com.tortavan.app.util.DialogUtil;
import com.tortavan.app.util.Utils;

/**
 * 找回密码emaill
 */
public class UserForgotPasswordByEmailFragment extends BaseFragment {

    private EditText emailNameEt;
    private TextView emailDtReceiveVerifyCodeTv;
    private TextView emailSendDescTv;
    private Button emailSendBtn;

    private String mEmailAddress;

    private VerifyCodeTaskTimer mVerifyCodeTaskTimer;

    /**
     * Runs the countdown messages on the thread whose looper it is bound to; it ignores them once
     * the button or activity is gone or the fragment is detached.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 当Fragment被销毁的时候，不处理这些，不然会Crash
            if (emailSendBtn == null || getActivity() == null || isDetached()) {
                return;
            }

            switch (msg.what) {
                case VerifyCodeTaskTimer.MSG_VERIFY_CODE_TIMEING:
                    emailSendBtn.setClickable(false);
                    emailSendBtn.setEnabled(false);
                    // The timer's remaining count in arg1 is formatted into the loading string, so
                    // the label tracks each tick.
                    emailSendBtn.setText(getString(R.string.user_forgot_password_loading, msg.arg1));
                    break;
                case VerifyCodeTaskTimer.MSG_VERIFY_CODE_TIMER_STOPED:
                    emailSendBtn.setClickable(true);
                    emailSendBtn.setEnabled(true);
                    emailSendBtn.setText(getString(R.string.user_forgot_password_send));
                    break;
            }
        }
    };

    @Override
    public void init() {

    }

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_user_forgot_password_by_email,
                container, false);
        return fragmentView;
    }

    @Override
    public void initView() {
        emailNameEt = (EditText) rootView.findViewById(R.id.email_name_et);
        emailDtReceiveVerifyCodeTv = (TextView) rootView.findViewById(R.id.email_dt_receive_verify_code_tv);
        emailSendDescTv = (TextView) rootView.findViewById(R.id.email_send_desc_tv);
        emailSendBtn = (Button) rootView.findViewById(R.id.email_send_btn);
    }

    @Override
    public void initListener() {
        emailDtReceiveVerifyCodeTv.setOnClickListener(this);
        emailSendBtn.setOnClickListener(this);
    }

    @Override
    public void initValue() {
        // The description stays hidden until a valid address has been submitted.
        emailSendDescTv.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.email_send_btn: {
                mEmailAddress = emailNameEt.getText().toString().trim();
                // An invalid address only shows an error tip; any running countdown and the
                // current description are left as they are.
                if (Utils.verifyEmailFormat(mEmailAddress)) {
                    emailSendDescTv.setVisibility(View.VISIBLE);
                    emailSendDescTv.setText(getString(R.string.user_forgot_password_email_desc, mEmailAddress));

                    // Aborts the previous countdown first, so two timers never post to the same
                    // handler.
                    if (mVerifyCodeTaskTimer != null)
                    {
                        mVerifyCodeTaskTimer.abort();
                        mVerifyCodeTaskTimer = null;
                    }

                    // The timer is built with the current wall-clock time as its start.
                    mVerifyCodeTaskTimer = new VerifyCodeTaskTimer(mHandler, System.currentTimeMillis());
                    mVerifyCodeTaskTimer.start();

                } else {
                    DialogUtil.showTipDialog(getActivity(),
                            getString(R.string.user_forgot_password_email_error_tip));
                }
            }
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        showIMM(emailNameEt);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops any running countdown when the view is torn down; unlike the phone fragment, the
        // field is not cleared here.
        if (mVerifyCodeTaskTimer != null) {
            mVerifyCodeTaskTimer.abort();
        }
    }
}
