/*
 * Collects an invoice title from one text field and submits it to the server for the current user.
 * The submit button checks the trimmed text, and addInvoice sends it as a GET request tagged with
 * REQUEST_ADD_INVOICE_CODE. The reply comes back in onCallbackFromThread under that same code.
 * Only a reply whose result code is 1 closes the screen with RESULT_OK; any other reply leaves the
 * form open for another try.
 */
package com.tortavan.app.activity.order;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tortavan.activity.R;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.net.utils.RequestParameter;
import com.tortavan.app.procotol.EmptyResponseMessage;
import com.tortavan.app.util.DialogUtil;
import com.tortavan.app.util.LogUtil;

import java.util.List;

/**
 * 添加发票的Activity
 * 
 */
public class AddFaPiaoActivity extends BaseActivity {

    private EditText addNewFapiaoET;
    private Button couponSubmitBtn;
    /**
     * Request tag that links the request sent in addInvoice to its reply in onCallbackFromThread,
     * so both places must use the same value.
     */
    private static final int REQUEST_ADD_INVOICE_CODE = 1001;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_add_coupon);
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        addNewFapiaoET = (EditText) findViewById(com.tortavan.activity.R.id.add_coupon_et);
        couponSubmitBtn = (Button) findViewById(com.tortavan.activity.R.id.add_coupon_submit_btn);
    }

    @Override
    public void initListener() {
        couponSubmitBtn.setOnClickListener(this);
    }

    @Override
    public void initValue() {
        setNavigationTitle(com.tortavan.activity.R.string.add_new_fapiao);
    }

    @Override
    public void onResume() {
        super.onResume();
        showIMM(addNewFapiaoET);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case com.tortavan.activity.R.id.add_coupon_submit_btn:
                String invoiceContent = addNewFapiaoET.getText().toString().trim();
                // The input is trimmed first, so whitespace-only text is treated as empty and
                // shows the tip dialog instead of sending a request.
                if (TextUtils.isEmpty(invoiceContent)) {
                    DialogUtil.showTipDialog(context,
                            getString(com.tortavan.activity.R.string.setting_invoice_name_hint));
                } else {
                    addInvoice(invoiceContent);
                }
                break;
            default:
                break;
        }
    }

    private void addInvoice(String invoiceContent) {
        // Starts from the shared base parameters and appends the user id and the typed title as
        // invoice_title.
        List<RequestParameter> params = getBaseRequestParams();
        params.add(new RequestParameter("user_id", String.valueOf(mUserInfo.getUser_id())));
        params.add(new RequestParameter("invoice_title", invoiceContent));
        startHttpRequest("GET", "http://newapi.takeout.example/User/AddUserInvoice", params, true, "",
                REQUEST_ADD_INVOICE_CODE);
    }

    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);
        switch (resultCode) {
            case REQUEST_ADD_INVOICE_CODE:
                try {
                    EmptyResponseMessage emptyResponseMessage = new EmptyResponseMessage(context);
                    emptyResponseMessage.parseResponse(resultJson);
                    // Result code 1 is the only success case handled here; the calling screen
                    // receives RESULT_OK and this screen closes.
                    if (emptyResponseMessage.getResultCode() == 1) {
                        // success
                        setResult(RESULT_OK);
                        finish();
                    }

                } catch (Exception e) {
                    // Malformed JSON is only logged, so the screen stays open and shows no
                    // message.
                    LogUtil.e(e);
                }
                break;
        }
    }
}
