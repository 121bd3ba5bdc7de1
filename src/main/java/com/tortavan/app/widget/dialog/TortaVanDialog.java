/*
 * Builder setters only record values; create() inflates a fresh custom_alert_dialog layout, fills
 * in title, content, colours and buttons from them, and sets it as the new dialog's view. Colour
 * fields left null keep the layout's own colours. A button whose text resource is 0 is hidden. A
 * shown button's listener receives the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
package com.tortavan.app.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortavan.activity.R;

/**
 * App dialog (custom_alert_dialog): optional title, a text or a view of the caller's, and up to two
 * buttons. A button closes the dialog, then calls its listener. Built with Builder.
 */
public class TortaVanDialog extends Dialog {

	public TortaVanDialog(Context context) {
		// Every instance uses the custom_dialog theme, whatever context it is built in.
		super(context, R.style.custom_dialog);
	}

	public static class Builder {
		private Context context;
		private String title;
		private boolean titleVisible = true;
		private String textContent;
		private View contentView;
		/**
		 * Boxed so that null means not set; create() then leaves the layout's own background in
		 * place.
		 */
		private Integer backgroundColor;
		private Integer bottomBackgroundColor;
		/**
		 * A string resource id; 0, the default, hides the positive button too, just as for the
		 * negative one.
		 */
		private int positiveButtonText;
		private int negativeButtonText;
		private Integer negativeButtonTextColor;
		private DialogInterface.OnClickListener positiveButtonListener;
		private DialogInterface.OnClickListener negativeButtonListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * A set title shows unless this is false.
		 */
		public Builder setTitleVisible(boolean titleVisible) {
			this.titleVisible = titleVisible;
			return this;
		}

		public Builder setTextContent(String textContent) {
			this.textContent = textContent;
			return this;
		}

		/**
		 * Shown in place of the text content.
		 */
		public Builder setContentView(View contentView) {
			this.contentView = contentView;
			return this;
		}

		public Builder setBackgroundColor(int color) {
			this.backgroundColor = color;
			return this;
		}

		public Builder setBottomBackgroundColor(int color) {
			this.bottomBackgroundColor = color;
			return this;
		}

		public Builder setPositiveButtonText(int resId) {
			this.positiveButtonText = resId;
			return this;
		}

		/**
		 * Without a negative text there is no negative button.
		 */
		public Builder setNegativeButtonText(int resId) {
			this.negativeButtonText = resId;
			return this;
		}

		public Builder setNegativeButtonTextColor(int color) {
			this.negativeButtonTextColor = color;
			return this;
		}

		public Builder setPositiveButtonListener(DialogInterface.OnClickListener listener) {
			this.positiveButtonListener = listener;
			return this;
		}

		public Builder setNegativeButtonListener(DialogInterface.OnClickListener listener) {
			this.negativeButtonListener = listener;
			return this;
		}

		public TortaVanDialog create() {
			final TortaVanDialog dialog = new TortaVanDialog(context);
			// A new layout is inflated on each create(), so one Builder can make several dialogs,
			// but a view can have only one parent, so create() with the same content view can
			// succeed only once.
			View layout = LayoutInflater.from(context).inflate(R.layout.custom_alert_dialog, null);
			TextView titleTv = (TextView) layout.findViewById(R.id.dialog_title);
			// A null title hides the title row even when titleVisible is true.
			if (titleVisible && title != null) {
				titleTv.setText(title);
			} else {
				titleTv.setVisibility(View.GONE);
			}
			LinearLayout contentLayout = (LinearLayout) layout.findViewById(R.id.dialog_content_layout);
			TextView contentTv = (TextView) layout.findViewById(R.id.dialog_content);
			// A content view takes precedence: the text view is hidden and textContent is ignored.
			if (contentView != null) {
				contentTv.setVisibility(View.GONE);
				contentLayout.addView(contentView);
			} else {
				contentTv.setText(textContent);
			}
			if (backgroundColor != null) {
				contentLayout.setBackgroundColor(backgroundColor);
			}
			if (bottomBackgroundColor != null) {
				layout.findViewById(R.id.dialog_btns).setBackgroundColor(bottomBackgroundColor);
			}
			setButton(dialog, (Button) layout.findViewById(R.id.positive_btn), positiveButtonText,
					positiveButtonListener, DialogInterface.BUTTON_POSITIVE);
			Button negativeBtn = (Button) layout.findViewById(R.id.negative_btn);
			setButton(dialog, negativeBtn, negativeButtonText, negativeButtonListener, DialogInterface.BUTTON_NEGATIVE);
			// Applied even when the negative button is hidden, where it has no visible effect.
			if (negativeButtonTextColor != null) {
				negativeBtn.setTextColor(negativeButtonTextColor);
			}
			dialog.setContentView(layout);
			return dialog;
		}

		private void setButton(final TortaVanDialog dialog, Button button, int textResId,
				final DialogInterface.OnClickListener listener, final int which) {
			// 0 is never a valid resource id, so it serves as "no button".
			if (textResId == 0) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(textResId);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissed first, so a button with no listener still closes the dialog.
					dialog.dismiss();
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
