/*
 * Edits, adds or removes one invoice title for the logged-in user. initValue reads an optional
 * OrderInvoiceVO from the "data" extra; when one is present the screen is in edit mode with the
 * remove button shown, otherwise it is in add mode. The right navigation button checks the text
 * and then sends either an update or an add request, while the remove button asks for confirmation
 * and then sends a delete. Each request carries its own request code, so onCallbackFromThread can
 * tell the replies apart. When a reply has result code 1 the activity returns RESULT_OK and
 * closes, so the caller can refresh its list.
 */
package com.tortavan.app.activity.setting;

import android.content.DialogInterface;
import android.os.Bundle;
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
import com.tortavan.app.vo.OrderInvoiceVO;

import java.util.List;

/**
 * 设置->修改或者添加发票抬头
 *
 */
public class SettingInvoiceEditActivity extends BaseActivity {

    /**
     * Request codes passed to startHttpRequest and handed back in onCallbackFromThread; they only
     * need to differ from each other within this activity.
     */
    private static final int REQUEST_ADD_INVOICE_CODE = 1001;
    private static final int REQUEST_MODI_INVOICE_CODE = 1002;
    private static final int REQUEST_DEL_INVOICE_CODE = 1003;

    private EditText invoiceNameEt;
    private Button invoiceRemoveBtn;
    /**
     * Invoice being edited, taken from the intent; null means add mode. It decides both which save
     * branch runs and whether the remove button is shown.
     */
    private OrderInvoiceVO mCurrentInvoice;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_setting_invoice_edit);
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        invoiceNameEt = (EditText) findViewById(R.id.invoice_name_et);
        invoiceRemoveBtn = (Button) findViewById(R.id.invoice_remove_btn);
    }

    @Override
    public void initListener() {
        invoiceRemoveBtn.setOnClickListener(this);
        findViewById(R.id.navigation_right_btn).setOnClickListener(this);
    }

    @Override
    public void initValue() {
        setNavigationRightButton(View.VISIBLE, 0, R.string.setting_invoice_save);
        // With no extras bundle neither branch runs, so the title and remove-button visibility
        // stay as the layout defines them, and saving takes the add path because mCurrentInvoice
        // stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mCurrentInvoice = (OrderInvoiceVO) bundle.getSerializable("data");
            if (mCurrentInvoice != null) {
                invoiceNameEt.setText(mCurrentInvoice.getInvoice_title());
                // Moves the cursor past the prefilled text so typing appends; a 6-character title
                // puts the cursor at index 6.
                invoiceNameEt.setSelection(invoiceNameEt.getText().toString().length()); // 设置光标位置
                invoiceRemoveBtn.setVisibility(View.VISIBLE);
                setNavigationTitle(R.string.setting_invoice_edit_title);
            } else {
                // INVISIBLE rather than GONE hides the button in add mode but keeps its space in
                // the layout.
                invoiceRemoveBtn.setVisibility(View.INVISIBLE);
                setNavigationTitle(R.string.setting_invoice_add);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen comes back to the foreground, the keyboard is shown for the title
        // field and the cursor is moved to the end again.
        showIMM(invoiceNameEt);
        invoiceNameEt.setSelection(invoiceNameEt.getText().toString().length()); // 设置光标位置

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.navigation_right_btn:
                String invoiceContent; // 保存发票抬头内容
                // All three request builders read mUserInfo.getUser_id(), so saving stops here
                // with a login tip when there is no user.
                if (mUserInfo == null) {
                    DialogUtil.showTipDialog(context, getString(R.string.user_no_login_tip));
                    return;
                }

                // Trimmed, so a title made only of spaces counts as empty and is rejected by the
                // next check.
                invoiceContent = invoiceNameEt.getText().toString().trim();
                if (TextUtils.isEmpty(invoiceContent)) {
                    DialogUtil.showTipDialog(context, getString(R.string.setting_invoice_name_hint));
                    return;
                }

                // The mode comes from mCurrentInvoice, not from whether the text changed, so
                // saving an unchanged title in edit mode still sends an update.
                if (mCurrentInvoice != null) {
                    // 已有发票抬头，则是修改
                    modifyInvoice(invoiceContent);
                } else {
                    // 没有发票抬头时，则是添加
                    addInvoice(invoiceContent);
                }

                break;
            case R.id.invoice_remove_btn: {
                // The delete is sent only from the dialog's confirm listener, so cancelling the
                // dialog sends nothing.
                DialogUtil.showDoubleBtnTipDialog(context, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteInvoice();
                    }
                }, getString(R.string.setting_invoice_remove_tip));
            }
            break;
        }
    }

    // 添加发票抬头
    private void addInvoice(String invoiceContent) {
        // Base parameters plus user id and the new title, sent as a GET under
        // REQUEST_ADD_INVOICE_CODE so the reply is routed to the add case.
        List<RequestParameter> params = getBaseRequestParams();
        params.add(new RequestParameter("user_id", String.valueOf(mUserInfo
                .getUser_id())));
        params.add(new RequestParameter("invoice_title", invoiceContent));

        String url = "http://newapi.shop.example/User/AddUserInvoice";
        startHttpRequest("GET", url, params, true, "",
                REQUEST_ADD_INVOICE_CODE);
    }

    // 修改发票抬头
    private void modifyInvoice(String invoiceContent) {
        // Same as the add request plus the invoice_id of the invoice being edited, sent under
        // REQUEST_MODI_INVOICE_CODE.
        List<RequestParameter> params = getBaseRequestParams();
        params.add(new RequestParameter("user_id", String.valueOf(mUserInfo
                .getUser_id())));
        params.add(new RequestParameter("invoice_id", String.valueOf(mCurrentInvoice
                .getInvoice_id())));
        params.add(new RequestParameter("invoice_title", invoiceContent));

        String url = "http://newapi.shop.example/User/UpdateUserInvoice";
        startHttpRequest("GET", url, params, true, "",
                REQUEST_MODI_INVOICE_CODE);
    }

    // 删除发票抬头
    private void deleteInvoice() {
        // Sends only the user and invoice ids; deleting needs no title.
        List<RequestParameter> params = getBaseRequestParams();
        params.add(new RequestParameter("user_id", String.valueOf(mUserInfo
                .getUser_id())));
        params.add(new RequestParameter("invoice_id", String.valueOf(mCurrentInvoice
                .getInvoice_id())));

        String url = "http://newapi.shop.example/User/DeleteUserInvoice";
        startHttpRequest("GET", url, params, true, "",
                REQUEST_DEL_INVOICE_CODE);
    }

    @Override
    public void onCallbackFromThread(String resultJson, int resultCode) {
        super.onCallbackFromThread(resultJson, resultCode);
        // All three replies are handled alike: the reply is parsed with EmptyResponseMessage, and
        // only result code 1 sets RESULT_OK and finishes. Any other code leaves the screen open
        // with the text unchanged, and a parse exception is logged and also leaves it open.
        switch (resultCode) {
            case REQUEST_ADD_INVOICE_CODE:
                try {
                    EmptyResponseMessage responseMessage = new EmptyResponseMessage(context);
                    responseMessage.parseResponse(resultJson);
                    if (responseMessage.getResultCode() == 1) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    LogUtil.e(e);
                }
                break;
            case REQUEST_MODI_INVOICE_CODE:
                try {
                    EmptyResponseMessage responseMessage = new EmptyResponseMessage(context);
                    responseMessage.parseResponse(resultJson);
                    if (responseMessage.getResultCode() == 1) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    LogUtil.e(e);
                }
                break;
            case REQUEST_DEL_INVOICE_CODE:
                try {
                    EmptyResponseMessage responseMessage = new EmptyResponseMessage(context);
                    responseMessage.parseResponse(resultJson);
                    if (responseMessage.getResultCode() == 1) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    LogUtil.e(e);
                }
                break;
        }
    }

}
