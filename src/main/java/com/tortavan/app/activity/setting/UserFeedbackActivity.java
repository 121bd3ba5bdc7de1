/*
 * Hosts a feedback fragment for the conversation id passed in the launching intent. It refreshes
 * that fragment when a new intent arrives and closes when the home action is selected.
 */
package com.tortavan.app.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

import com.tortavan.activity.R;
import com.umeng.fb.fragment.FeedbackFragment;

public class UserFeedbackActivity extends FragmentActivity {

	private FeedbackFragment feedbackFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mo_feedback_activity);
		// The fragment is created and added only on first creation; after recreation
		// feedbackFragment is looked up from the container.
		if (savedInstanceState == null) {
			feedbackFragment = FeedbackFragment.a(getIntent().getStringExtra(
					"conversation_id"));
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, feedbackFragment).commit();
		} else {
			feedbackFragment = (FeedbackFragment) getSupportFragmentManager()
					.findFragmentById(R.id.container);
		}
	}
	
	@Override
    protected void onNewIntent(Intent intent) {
        // Relies on feedbackFragment having been assigned in onCreate; the new intent itself is
        // neither stored nor read.
        feedbackFragment.onRefresh();
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home (up) action just finishes this screen.
		case android.R.id.home:
			finish();
			return true;
		default:
			break;
		}
		// Every other item is left to the default handling.
		return super.onOptionsItemSelected(item);
	}

}
