// Stand-in for the Umeng feedback SDK's FeedbackFragment: the conversation with the developers. No replies can
// arrive, so it shows a line saying there are none.
package com.umeng.fb.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FeedbackFragment extends Fragment {

	private static final String EMPTY = "暂无反馈回复";

	private TextView textView;

	public static FeedbackFragment a(String conversationId) {
		FeedbackFragment fragment = new FeedbackFragment();
		Bundle args = new Bundle();
		args.putString("conversation_id", conversationId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		textView = new TextView(getActivity());
		textView.setGravity(Gravity.CENTER);
		textView.setText(EMPTY);
		return textView;
	}

	/** Shows the conversation again; it is still empty. */
	public void onRefresh() {
		if (textView != null) {
			textView.setText(EMPTY);
		}
	}
}
