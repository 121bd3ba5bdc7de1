package com.tortavan.activity;

import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

/**
 * The invoice box of the dine-in, take-out and order-and-pay forms: checked moves the remark and
 * submit block down to open the invoice type (and, for a company, its title); unchecked moves it
 * back up from where it is.
 */
class InvoiceCheckListener implements CompoundButton.OnCheckedChangeListener {

	private final BaseActivity activity;
	private final RelativeLayout top, middle, bottom;
	private final Animation topToMiddle, topToBottom, middleToTop, bottomToTop;

	InvoiceCheckListener(InsideOrderActivity a) {
		this(a, a.topLayout, a.middleLayout, a.bottomLayout, a.topToMiddleAnim, a.topToBottomAnim, a.middleToTopAnim, a.bottomToTopAnim);
	}

	InvoiceCheckListener(TakeOutOrderActivity a) {
		this(a, a.topRl, a.middleRl, a.bottomRl, a.topToMiddleAnim, a.topToBottomAnim, a.middleToTopAnim, a.bottomToTopAnim);
	}

	InvoiceCheckListener(DDFOrderActivity a) {
		this(a, a.topLayout, a.middleLayout, a.bottomLayout, a.topToMiddleAnim, a.topToBottomAnim, a.middleToTopAnim, a.bottomToTopAnim);
	}

	private InvoiceCheckListener(BaseActivity activity, RelativeLayout top, RelativeLayout middle, RelativeLayout bottom,
			Animation topToMiddle, Animation topToBottom, Animation middleToTop, Animation bottomToTop) {
		this.activity = activity;
		this.top = top;
		this.middle = middle;
		this.bottom = bottom;
		this.topToMiddle = topToMiddle;
		this.topToBottom = topToBottom;
		this.middleToTop = middleToTop;
		this.bottomToTop = bottomToTop;
	}

	/** Whether the invoice type picked is a company's, which has a title to fill in. */
	private boolean company() {
		String company = activity.getString(R.string.company);
		if (activity instanceof InsideOrderActivity) {
			return company.equals(((InsideOrderActivity) activity).invoiceType);
		} else if (activity instanceof TakeOutOrderActivity) {
			return company.equals(((TakeOutOrderActivity) activity).invoiceType);
		}
		return ((DDFOrderActivity) activity).invoiceType == 2;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		if (checked) {
			top.startAnimation(company() ? topToBottom : topToMiddle);
		} else if (middle.isShown()) {
			middle.startAnimation(middleToTop);
		} else if (bottom.isShown()) {
			bottom.startAnimation(bottomToTop);
		}
	}
}
