/*
 * Keeps its own list of ShopCommentVO and renders each one as a row with a masked author name, the
 * comment text and a date. Every data change notifies both this adapter and the
 * CustomLinearLayoutForListView, through its notifyDataSetUpdate, so that layout redraws. A date
 * that arrives as text with a parenthesised millisecond count is turned into yyyy-MM-dd; other
 * text is shown unchanged.
 */
package com.tortavan.app.activity.shop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavan.activity.R;
import com.tortavan.app.base.BaseActivity;
import com.tortavan.app.util.ViewHolderUtil;
import com.tortavan.app.vo.ShopCommentVO;
import com.tortavan.app.widget.view.CustomLinearLayoutForListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopCommentAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<ShopCommentVO> dataList;
	private CustomLinearLayoutForListView mListView;
	private SimpleDateFormat mDateFormat;
	
	public ShopCommentAdapter(BaseActivity context,CustomLinearLayoutForListView listView){
		mContext = context;
		mListView = listView;
		mInflater = LayoutInflater.from(mContext);
		dataList = new ArrayList<ShopCommentVO>();
		mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
	}
	
	/**
	 * Replaces the contents; a null list leaves the adapter empty but still sends both
	 * notifications.
	 */
	public void setData(List<ShopCommentVO> list){
		dataList.clear();
		addData(list);
	}

	public void addData(List<ShopCommentVO> list){
		if(list!=null){
			dataList.addAll(list);
		}
		notifyDataSetChanged();
		mListView.notifyDataSetUpdate();
	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public ShopCommentVO getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are not used; every row reports 0.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_shop_comment_list, null);
		}
		
		// 视图
		final TextView userName = (TextView) ViewHolderUtil.get(convertView, R.id.item_comment_user_name_tv);
		final TextView content = (TextView) ViewHolderUtil.get(convertView,R.id.item_comment_content_tv);
		final TextView date = (TextView) ViewHolderUtil.get(convertView,R.id.item_comment_date_tv);
		final ImageView itemLine = (ImageView) ViewHolderUtil.get(convertView,R.id.item_line);
		
		// The last row hides its divider.
		if (position == dataList.size() - 1) {
			itemLine.setVisibility(View.INVISIBLE);
		} else {
			itemLine.setVisibility(View.VISIBLE);
		}
		
		// 数据
		ShopCommentVO bean = getItem(position);
		if(bean!=null){
			userName.setText(getCommentAuthor(bean.getNick_name()));
			content.setText(bean.getComment_content());
			// A null comment_time clears the date text instead of going through getCommentDate.
			date.setText(bean.getComment_time() == null ? null : getCommentDate(bean.getComment_time()));
		}

		return convertView;
	}

	/**
	 * Masks the name, keeping one character at each end when it is shorter than four characters
	 * and two at each end otherwise: "ab" gives "a***b", "a" gives "a***", "abcdef" gives
	 * "ab***ef", and null or empty gives "***".
	 */
	private String getCommentAuthor(final String userName) {
		if (TextUtils.isEmpty(userName)) {
			return "***";
		} else {
			StringBuilder sb = new StringBuilder();
			if(userName.length()<4){
				sb.append(userName.substring(0, 1));
				sb.append("***");
				if(userName.length()>=2){
					sb.append(userName.substring(userName.length()-1, userName.length()));
				}
			}else{
				sb.append(userName.substring(0, 2));
				sb.append("***");
				sb.append(userName.substring(userName.length()-2, userName.length()));
			}
			return sb.toString();
		}
	}
	
	private String getCommentDate(final String date) {
		String d = date;
		// 处理数据格式
		Pattern pattern = Pattern.compile("\\((\\d*)");
		Matcher matcher = pattern.matcher(date);
		if (matcher.find()) {
			String content = matcher.group(1);
			try {
				long time = Long.parseLong(content);
				d =  mDateFormat.format(time);
			} catch (Exception e) {}
		}
		return d;
	}

}
