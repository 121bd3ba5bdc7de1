/*
 * Builds a fixed contact list from three parallel string arrays in resources. Each row shows a
 * title, an email line and a coloured phone number that starts a call when tapped. The constructor
 * fills dataList with the indices 0 to n-1, so the base adapter's count and items line up with the
 * arrays.
 */
package com.tortavan.app.activity.setting.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.base.ETSBaseAdapter;
import com.tortavan.app.util.DeviceUtil;
import com.tortavan.app.util.ViewHolderUtil;

public class SettingResurceAdapter extends ETSBaseAdapter {
	/**
	 * The three arrays are read by the same index, so the email and phone arrays need at least as
	 * many entries as the titles.
	 */
	private String[] mTitles;
	private String[] mEmails;
	private String[] mTels;

	public SettingResurceAdapter(BaseActivity context, AbsListView listView) {
		super(context, listView);

		mTitles = context.getResources().getStringArray(
				R.array.resurce_secound_titles);
		mEmails = context.getResources().getStringArray(
				R.array.resurce_emails);
		mTels = context.getResources().getStringArray(
				R.array.resurce_tels);
		// one entry per title; the value is the index into the arrays
		for (int i = 0; i < mTitles.length; i++) {
			dataList.add(i);
		}

	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public void loadData() {

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.item_resurce_contact_list, null);
		}
		TextView title = ViewHolderUtil.get(convertView,
				R.id.item_resurce_title_tv);
		TextView email = ViewHolderUtil
				.get(convertView, R.id.item_resurce_email_tv);
		TextView tel = ViewHolderUtil.get(convertView,
				R.id.item_resurce_tel_tv);
		// The span runs from 0 to the number's length and so colours the whole number.
		// SPAN_EXCLUSIVE_EXCLUSIVE keeps it from growing over text inserted at either end.
		SpannableString spanString = new SpannableString(mTels[position]);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(
				context.getColor(R.color.title));
		spanString.setSpan(colorSpan, 0, mTels[position].length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tel.setText(spanString);
		email.setText(context.getString(R.string.resurce_email, mEmails[position]));
		title.setText(mTitles[position]);
		// position is final so the handler can read it. The listener is replaced on each bind, so
		// a reused row dials its own number.
		tel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The "tel:" prefix turns the number into a phone URI for
				// DeviceUtil.openCallPhone.
				DeviceUtil.openCallPhone(context,"tel:"+mTels[position]);
				
			}
		});
		return convertView;
	}

}
