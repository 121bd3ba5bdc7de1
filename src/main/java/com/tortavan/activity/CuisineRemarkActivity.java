/*
 * Lets the user set a dish's quantity, a remark and, for dishes with options, the chosen options,
 * then adds the dish to the cart. The screen has two states set by visibility: a summary with
 * price, quantity and the method button, and a remark input that also shows the option layouts for
 * dishes with options. onClick reads addRemarkTitle.isShown() to tell them apart. Option lists are
 * fetched over HTTP, parsed into optionCache and relayed through handler. OK in the summary state
 * stores the dish in app.selectedCart and AppState and leaves it in app.transferItem for the
 * screen resumed next.
 */
package com.tortavan.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortavan.model.CartItem;
import com.tortavan.model.DishOption;
import com.tortavan.model.OrderResult;
import com.tortavan.net.HttpRequest;
import com.tortavan.net.ResponseListener;
import com.tortavan.utils.JsonParser;

import java.util.ArrayList;
import java.util.TreeMap;

public class CuisineRemarkActivity extends BaseActivity implements ResponseListener {
	private TextView titleTv = null;
	private TextView priceTitleTv = null;
	private TextView priceTv = null;
	private TextView numTitleTv = null;
	private TextView numTv = null;
	private Button plusBtn = null;
	private Button minusBtn = null;
	/**
	 * Count shown on screen, never below 1; cuisine.num is written only when plus or minus changes
	 * it.
	 */
	private int quantity = 1;
	private Button cancelBtn = null;
	private Button methodBtn = null;
	private Button okBtn = null;
	LinearLayout optionsLayout = null;
	LinearLayout methodLayout = null;
	private TextView addRemarkTitle = null;
	private EditText remarkEdit = null;
	private CartItem cuisine = null;
	private String restId = null;
	private int menuType;
	OrderResult parsedOptions = null;
	/**
	 * Lists of DishOption keyed by string; onCreateDialog looks one up by optionBtn's tag. Created
	 * on the first successful response.
	 */
	TreeMap optionCache = null;
	/**
	 * Checked row of the option dialog; keeps its earlier value when optionBtn's text matches no
	 * label.
	 */
	private int selectedOptionIndex = 0;
	String[] optionLabels = null;
	ArrayList optionList = null;
	Button optionBtn = null;
	/**
	 * Options chosen so far; their prices are added to basePrice when the options are confirmed.
	 */
	ArrayList selectedOptions = null;
	/**
	 * currentOption is a scratch reference reused by the loops in onClick and onCreateDialog.
	 */
	DishOption currentOption = null, selectedOption = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cuisine_remark);
		Intent intent = getIntent();
		// Serializable extras arrive as a deserialized copy, so changes made here reach the caller
		// only through app.transferItem.
		cuisine = (CartItem) intent.getSerializableExtra("cuisine");
		menuType = intent.getIntExtra("menuType", 2);
		restId = intent.getStringExtra("restId");
		titleTv = (TextView) findViewById(R.id.cuisine_remark_title_tv);
		titleTv.setText(cuisine.name);
		priceTitleTv = (TextView) findViewById(R.id.cuisine_remark_price_title_tv);
		priceTv = (TextView) findViewById(R.id.cuisine_remark_price_tv);
		numTitleTv = (TextView) findViewById(R.id.cuisine_remark_num_title_tv);
		numTv = (TextView) findViewById(R.id.cuisine_remark_num_tv);
		plusBtn = (Button) findViewById(R.id.cuisine_remark_plus_btn);
		plusBtn.setOnClickListener(this);
		minusBtn = (Button) findViewById(R.id.cuisine_remark_minus_btn);
		minusBtn.setOnClickListener(this);
		optionsLayout = (LinearLayout) findViewById(R.id.cuisine_remark_d_ll);
		methodLayout = (LinearLayout) findViewById(R.id.cuisine_remark_m_ll);
		addRemarkTitle = (TextView) findViewById(R.id.cuisine_remark_add_remark_title_tv);
		remarkEdit = (EditText) findViewById(R.id.cuisine_remark_et);
		cancelBtn = (Button) findViewById(R.id.cuisine_remark_cancel_btn);
		cancelBtn.setOnClickListener(this);
		methodBtn = (Button) findViewById(R.id.cuisine_remark_method_btn);
		methodBtn.setOnClickListener(this);
		okBtn = (Button) findViewById(R.id.cuisine_remark_ok_btn);
		okBtn.setOnClickListener(this);
		// 选中的菜品选项集合
		if(selectedOptions == null) {
		    selectedOptions = new ArrayList();
		}
		// Dishes with options wait for the option response (action 260 in onResult) before
		// showing the summary; others show it at once.
		if (cuisine.hasOptions) {
			showDialog(262);
			// This activity is both the context and the ResponseListener, so the response comes
			// back through onResult.
			httpTask = new HttpRequest(this, this,
					"Supplier/getDishOption?dishID=", cuisine.dishId);
			httpTask.execute();
		} else {
			showSummaryView();
		}
	}

	/**
	 * Switches to the summary state; remarkEdit becomes INVISIBLE rather than GONE and keeps any
	 * text typed into it.
	 */
	private void showSummaryView() {
		priceTv.setText("" + cuisine.price);
		// setFlags replaces the paint's whole flag set with the underline flag rather than adding
		// to it.
		priceTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		numTv.setText("" + quantity);
		numTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		priceTitleTv.setVisibility(View.VISIBLE);
		priceTv.setVisibility(View.VISIBLE);
		numTitleTv.setVisibility(View.VISIBLE);
		numTv.setVisibility(View.VISIBLE);
		plusBtn.setVisibility(View.VISIBLE);
		minusBtn.setVisibility(View.VISIBLE);
		methodBtn.setVisibility(View.VISIBLE);
		if (cuisine.hasOptions) {
			optionsLayout.setVisibility(View.GONE);
			methodLayout.setVisibility(View.GONE);
		}
		addRemarkTitle.setVisibility(View.GONE);
		remarkEdit.setVisibility(View.INVISIBLE);
	}

	/**
	 * Switches to the remark state, the reverse of showSummaryView; methodBtn becomes INVISIBLE so
	 * it keeps its place in the layout.
	 */
	final void showRemarkInput() {
		priceTitleTv.setVisibility(View.GONE);
		priceTv.setVisibility(View.GONE);
		numTitleTv.setVisibility(View.GONE);
		numTv.setVisibility(View.GONE);
		plusBtn.setVisibility(View.GONE);
		minusBtn.setVisibility(View.GONE);
		methodBtn.setVisibility(View.INVISIBLE);
		if (cuisine.hasOptions) {
			optionsLayout.setVisibility(View.VISIBLE);
			methodLayout.setVisibility(View.VISIBLE);
		}
		addRemarkTitle.setVisibility(View.VISIBLE);
		remarkEdit.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v == plusBtn) {
			++quantity;
			numTv.setText(new StringBuilder().append(quantity).toString());
			cuisine.num = quantity;
		} else if (v == minusBtn) {
			if (quantity > 1) {
				--quantity;
				numTv.setText(new StringBuilder().append(quantity).toString());
				cuisine.num = quantity;
			}
		} else if (v == cancelBtn) {
			// Cancel in the remark state returns to the summary, unless option layouts are
			// showing, in which case it closes the screen; in the summary state it closes the
			// screen.
			if (addRemarkTitle.isShown()) {
				if (methodLayout.isShown() || optionsLayout.isShown()) {
					app.appHelper.finishActivity(this);
				} else {
					showSummaryView();
				}
			} else {
				app.appHelper.finishActivity(this);
			}
		} else if (v == methodBtn) {
			showRemarkInput();
		} else if (v == okBtn) {
			// OK with option layouts showing checks and applies the options, in a plain remark
			// state it returns to the summary, and in the summary state it commits the dish.
			if (addRemarkTitle.isShown()) {
				if (methodLayout.isShown() || optionsLayout.isShown()) {
				    int optionSize = selectedOptions.size();
				    // A dish priced 0 needs at least one chosen option before it can be confirmed.
				    if (cuisine.price == 0 && optionSize <= 0) {
						showToast(getString(R.string.option_notice));
					} else {
					    // 存储选项组串以及选项总价
	                    float optionsPrice = 0;
	                    StringBuilder sb = new StringBuilder();
	                    // Each option is written as id|group|name|price followed by a comma; with
	                    // basePrice 20 and options priced 3 and 5, price becomes 28.0 and the two
	                    // entries end in |3.0, and |5.0,.
	                    for(int i = 0; i < optionSize; i++) {
	                        currentOption = (DishOption) selectedOptions.get(i);
	                        optionsPrice += currentOption.price;
	                        sb.append(currentOption.id).append("|")
	                          .append(currentOption.group).append("|")
	                          .append(currentOption.name).append("|")
	                          .append(currentOption.price).append(",");
	                    }
	                    // Price is rebuilt from basePrice each time, so confirming again does not
	                    // add the option prices twice.
	                    cuisine.price = cuisine.basePrice + optionsPrice;
	                    cuisine.options = sb.toString();
					    showSummaryView();
					}
				} else {
					showSummaryView();
				}
			} else {
			    // 使用该备注
			    cuisine.remark = remarkEdit.getText().toString().trim();
				// Keyed by dishId, so ordering the same dish again replaces its earlier cart
				// entry.
				app.selectedCart.put(cuisine.dishId, cuisine);
				// 添加至购物车
				AppState.getInstance().addItem(cuisine, menuType + "", restId);
				// 菜色备注点菜跳转回路径
				app.transferItem = cuisine;
				app.appHelper.finishActivity(this);
			}
		}
		// Every click, including those that closed the screen above, is also passed to
		// BaseActivity.onClick.
		super.onClick(v);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Activity calls onCreateDialog only when it has no dialog cached for the id, so these
		// labels are built when dialog 269 is first created; each label is the option's name, a
		// space, its price and 元.
		if (id == 269) {
		    optionList = (ArrayList) optionCache.get(optionBtn.getTag().toString());
            int size = optionList.size();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < size; i++ ) {
                currentOption = (DishOption) optionList.get(i);
                sb.append(currentOption.name)
                    .append(" ")
                    .append(currentOption.price)
                    .append("元")
                    .append("_");
            }
            // split drops trailing empty strings, so options Spicy 2.0 and Mild 0.0 give exactly
            // two labels, Spicy 2.0元 and Mild 0.0元.
            optionLabels = sb.toString().split("_");
            String optionName = optionBtn.getText().toString();
			// A non-empty button text that equals a label selects that row and its option; with
			// Mild 0.0元 on the button, row 1 is checked.
			if(!"".equals(optionName)) {
                for(int i = 0, len = optionLabels.length; i < len; i++) {
                    if(optionName.equals(optionLabels[i])) {
                        selectedOptionIndex = i;
                        selectedOption = (DishOption) optionList.get(i);
                        break;
                    }
                }
			}
			return new AlertDialog.Builder(this).setSingleChoiceItems(
					optionLabels, selectedOptionIndex,
					new OptionChoiceListener(this)).create();
		}
		return super.onCreateDialog(id);
	}

	@Override
	public final void onResult(int action, Object result) {
		// The outcome goes to handler as a Message instead of touching views here; for any other
		// action what stays 0 and the message is still sent.
		Message msg = new Message();
		switch (action) {
		case HttpRequest.NO_NETWORK:
		case HttpRequest.TIMEOUT:
		case HttpRequest.FAILED:
			// 259 carries the failure code in obj.
			msg.what = 259;
			msg.obj = action;
			break;
		case HttpRequest.SUCCESS:
			String json = (String) result;
			// An empty body skips parsing, and a parse error is only printed; both still send 260,
			// so the screen moves on with whatever optionCache holds.
			if (json.length() > 0) {
				try {
					if (optionCache == null) {
						optionCache = new TreeMap();
					}
					parsedOptions = JsonParser.parse(json, optionCache);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			msg.what = 260;
			break;
		default:
			break;
		}
		handler.sendMessage(msg);
	}

	/**
	 * Field initializers run before onCreate, so handler exists before any request starts.
	 */
	private Handler handler = new RemarkHandler(this);
}
