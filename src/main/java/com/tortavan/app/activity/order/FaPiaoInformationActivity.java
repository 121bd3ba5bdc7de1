/*
 * Shows the user's saved invoice titles as a single-choice list, lets the user pick one or none,
 * add or delete entries, then saves the choice as the default and returns it to the caller.
 * readInvoiceList requests the list; its reply in onCallbackFromThread stores it in list and
 * rebuilds the rows in initFaPiao, which also sets selectInvoicePosition from the entry flagged as
 * default. Row taps move the tick and update selectInvoicePosition. The submit button sends that
 * choice to the server, and the reply ends the screen through setResult. Adding or deleting an
 * entry reloads the whole list.
 */
package com.tortavan.app.activity.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.net.utils.RequestParameter;
import com.tortavan.app.procotol.EmptyResponseMessage;
import com.tortavan.app.procotol.InvoiceResponseMessage;
import com.tortavan.app.util.DeviceUtil;
import com.tortavan.app.util.DialogUtil;
import com.tortavan.app.vo.OrderInvoiceVO;

import java.util.List;

/**
 * 发票信息
 * 
 */
public class FaPiaoInformationActivity extends BaseActivity {
	private RelativeLayout addNewFapiaoRL, noFapiaoRL;
	private ImageView noFaPiaoIV;
	private Button couponSubmitBtn;
	private LinearLayout userFapiaoLL;
	/**
	 * Last invoice list from the server; null until the first list reply arrives, and replaced as
	 * a whole on each reload.
	 */
	private List<OrderInvoiceVO> list;
	/**
	 * Set during a rebuild when any entry is flagged default; isNoFaPiao reads it to decide
	 * whether the "no invoice" tick shows.
	 */
	private boolean hasDefaultInvoice =false;
	private static final int REQUEST_ADD_INVOICE_CODE = 1001;
	private static final int REQUEST_INVOICE_LIST = 1002;
	public static final int SELECT_INVOICE_OK = 1003;
	public static final int SET_DEFAULT_INVOICE_OK = 1004;
	private static final int REQUEST_DEL_INVOICE_CODE = 1005;
    /**
     * Index into list of the ticked entry, or -1 for the "no invoice" choice; it starts at 0
     * before anything is loaded.
     */
    private int selectInvoicePosition = 0;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_fapiao_information);
	}

	@Override
	public void init() {
	}

	@Override
	public void initView() {
		addNewFapiaoRL = (RelativeLayout) findViewById(R.id.add_new_fapiao_rl);
		noFapiaoRL = (RelativeLayout) findViewById(R.id.no_fapiao_rl);
		userFapiaoLL = (LinearLayout) findViewById(R.id.user_address_ll);
		couponSubmitBtn = (Button) findViewById(R.id.coupon_submit_btn);
		noFaPiaoIV = (ImageView) findViewById(R.id.no_fapiao_iv);
	}

	@Override
	public void initListener() {
		addNewFapiaoRL.setOnClickListener(this);
		couponSubmitBtn.setOnClickListener(this);
		noFapiaoRL.setOnClickListener(this);
	}
	@Override
	public void initValue() {
		setNavigationTitle(R.string.fapiao_information);
		readInvoiceList();
	}
	/**
	 * Rebuilds one row plus one divider per invoice, in list order, so a row's tag i always
	 * matches list index i.
	 */
	private void initFaPiao() {
		if (userFapiaoLL.getChildCount() > 0) {
			userFapiaoLL.removeAllViews();
		}
		// Reset before the scan so a default from an earlier list can't survive a reload.
		hasDefaultInvoice = false;
		for (int i = 0; i < list.size(); i++) {
			final OrderInvoiceVO invoice = list.get(i);
			RelativeLayout rl = new RelativeLayout(this, null, 0, R.style.SubmitOrderBgStyles);
			rl.setBackgroundResource(R.drawable.item_white_background);
			rl.setTag(R.id.payment_type, rl);
			// The click handler below reads this index back to know which invoice was tapped.
			rl.setTag(i);
			rl.setOnClickListener(this);

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT,
					getDimen(R.dimen.global_item_height_mid));
			RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
			lp2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

			TextView titleTv = new TextView(this);
			titleTv.setId(12);
			titleTv.setTextAppearance(this, R.style.SubmitOrderTvLeft);
			String title = invoice.getInvoice_title();
			// Titles over 15 characters keep their first 14 and get an ellipsis: a 20-character
			// title shows as 14 characters plus "...".
			if(title.length() > 15){
				title = title.substring(0,14) + "...";
			}
			titleTv.setText(title);
			titleTv.setPadding(getDimen(R.dimen.global_padding_mid),0,0,0);
			rl.addView(titleTv, lp2);

			RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
			lp3.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

			ImageView selectedIv = new ImageView(this);
			selectedIv.setImageResource(R.drawable.img_select_pay_method);
			// This tag lets both click handlers find each row's tick by index with findViewWithTag
			// across userFapiaoLL.
			selectedIv.setTag("imageView"+i);
			selectedIv.setPadding(
					0,
					0,
					getDimen(R.dimen.global_padding_mid),
					0);
			if(invoice.isInvoice_default()){
				selectedIv.setVisibility(View.VISIBLE);
                // If several entries are flagged default, all their ticks show but the position
                // ends on the last of them.
                selectInvoicePosition = i;
				hasDefaultInvoice = true;
			}else {
				selectedIv.setVisibility(View.GONE);
			}
			rl.addView(selectedIv, lp3);
			// Replaces the activity set as listener a few lines up, so row taps don't reach
			// onClick below. It makes the tapped row the only ticked one and clears the "no
			// invoice" tick; nothing is sent to the server until submit.
			rl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					LinearLayout ll = (LinearLayout) v.getParent();
					for(int i=0;i < list.size();i++){
						ImageView selectedIv = (ImageView) ll.findViewWithTag("imageView"+i);
						if(position == i){
							selectedIv.setVisibility(View.VISIBLE);
                            selectInvoicePosition = i;
						}else {
							selectedIv.setVisibility(View.GONE);
						}
					}
					noFaPiaoIV.setVisibility(View.GONE);
				}
			});
			// A long press asks for confirmation and, if confirmed, deletes that invoice on the
			// server; returning true consumes the press so the row isn't also selected.
			rl.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if(invoice != null){
						DialogUtil.showDoubleBtnTipDialog(context, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								deleteInvoice(invoice.getInvoice_id());
							}
						},context.getString(R.string.setting_invoice_remove_tip));
					}
					return true;
				}
			});
			userFapiaoLL.addView(rl, params);
			View lineView = new View(this);
			lineView.setBackgroundColor(getColor(R.color.order_textview_color_border));
			LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, (int)(DeviceUtil.getDensity(this) * 0.667));
			lp4.setMargins(getDimen(R.dimen.fat_list_view_footer_padding),0,
					getDimen(R.dimen.fat_list_view_footer_padding),0);
			userFapiaoLL.addView(lineView,lp4);
		}


		isNoFaPiao();
	}
	/**
	 * Runs after each rebuild: with no default entry the "no invoice" choice is ticked and the
	 * position becomes -1.
	 */
	private void isNoFaPiao(){
		if(!hasDefaultInvoice){
			noFaPiaoIV.setVisibility(View.VISIBLE);
            selectInvoicePosition = -1;
		}else {
			noFaPiaoIV.setVisibility(View.GONE);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * The reply comes back to onCallbackFromThread under REQUEST_DEL_INVOICE_CODE, which reloads
	 * the list.
	 */
	public void deleteInvoice(int invoice_id) {
		List<RequestParameter> params = getBaseRequestParams();
		params.add(new RequestParameter("user_id", String.valueOf(mUserInfo
				.getUser_id())));
		params.add(new RequestParameter("invoice_id", String
				.valueOf(invoice_id)));
		startHttpRequest("GET", "http://api.takeout.example/User/DeleteUserInvoice", params, true, "",
				REQUEST_DEL_INVOICE_CODE);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Choosing "no invoice" hides every row tick; the null check on list lets this work before
		// the list has loaded.
		case R.id.no_fapiao_rl: {
			noFaPiaoIV.setVisibility(View.VISIBLE);
			for(int i=0;list != null && i < list.size();i++){
				ImageView selectedIv = (ImageView) userFapiaoLL.findViewWithTag("imageView"+i);
				selectedIv.setVisibility(View.GONE);
			}
            selectInvoicePosition = -1;
		}
			break;
		case R.id.add_new_fapiao_rl:
			showActivityForResult(this, AddFaPiaoActivity.class,
					REQUEST_ADD_INVOICE_CODE, null);
			break;
		case R.id.coupon_submit_btn:
			setDefaultInvoice();
			break;
		}
	}

	/**
	 * Puts the ticked invoice under the extra "invoice", or leaves the extra out when none is
	 * chosen, sets result code SELECT_INVOICE_OK and closes the screen.
	 */
	private void setResult() {
		Intent data = new Intent();
		if(selectInvoicePosition!= -1){
			data.putExtra("invoice", list.get(selectInvoicePosition));
		}
		setResult(SELECT_INVOICE_OK, data);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful add triggers a reload; a cancelled add leaves the list as it is.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_ADD_INVOICE_CODE:
				readInvoiceList();
				break;
			default:
				break;
			}
		}
	}

	private void readInvoiceList() {
		List<RequestParameter> params = getBaseRequestParams();
		params.add(new RequestParameter("user_id", String.valueOf(mUserInfo
				.getUser_id())));
		startHttpRequest("GET", "http://api.takeout.example/User/GetUserInvoiceList", params, true, "",
				REQUEST_INVOICE_LIST);

	}

	private void setDefaultInvoice() {
		// Because the position starts at 0, a submit before the first list reply takes this branch
		// instead of indexing a null list.
		if(selectInvoicePosition != -1 && list == null){
			// 发票列表尚未加载，重新加载后再选择
			readInvoiceList();
			return;
		}
		List<RequestParameter> params = getBaseRequestParams();
		params.add(new RequestParameter("user_id", String.valueOf(mUserInfo
				.getUser_id())));
		if(selectInvoicePosition != -1){
			params.add(new RequestParameter("invoice_id", String
					.valueOf(list.get(selectInvoicePosition).getInvoice_id())));
		} else{
			// Invoice id 0 is what the request carries when "no invoice" is chosen.
			params.add(new RequestParameter("invoice_id", String.valueOf(0)));
		}
		startHttpRequest("GET", "http://api.takeout.example/User/SetDefaultInvoice", params, true, "",
				SET_DEFAULT_INVOICE_OK);
	}

	@Override
	public void onCallbackFromThread(String resultJson, int resultCode) {
		super.onCallbackFromThread(resultJson, resultCode);
		switch (resultCode) {
		case REQUEST_INVOICE_LIST:
			try {
				InvoiceResponseMessage invoiceResponse = new InvoiceResponseMessage();
				invoiceResponse.parseResponse(resultJson, false);
				// Result code 1 marks success for the list and delete replies; any other list
				// result shows the server's message in a dialog and keeps the current rows.
				if (invoiceResponse.getResultCode() == 1) {
					list = invoiceResponse.getResults();
					initFaPiao();
				} else {
					DialogUtil.showTipDialog(context,
							invoiceResponse.getMessage());

				}
			} catch (Exception e) {
			}
			break;
		// The reply body isn't read: any reply to the default request ends the screen with the
		// current selection.
		case SET_DEFAULT_INVOICE_OK:
			try {
				setResult();
			} catch (Exception e) {
			}
			break;
		case REQUEST_DEL_INVOICE_CODE:
			try {
				EmptyResponseMessage deleteResponseMessage = new EmptyResponseMessage(
						context);
				deleteResponseMessage.parseResponse(resultJson);
				if (deleteResponseMessage.getResultCode() == 1) {
					readInvoiceList();
				}

			} catch (Exception e) {
				// A reply that can't be parsed still triggers a reload, so the rows are refetched
				// whether or not the delete went through.
				readInvoiceList();
			}
			break;
		}
	}
}
