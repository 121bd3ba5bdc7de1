// Stands in for the app's backend (not available): keeps the feedback users send.
package com.tortavan.server;

final class FeedbackApi {

	private final Store store;

	FeedbackApi(Store store) {
		this.store = store;
	}

	/** /Feedback/SaveFeedback: [user_id], feedback_contact, feedback_content. */
	Reply save(Request r) {
		Store.Feedback f = new Store.Feedback();
		if (!r.get("user_id", "").isEmpty()) {
			Store.User u = store.user(r);
			if (u == null) {
				return Reply.expired();
			}
			f.user_id = u.user_id;
		}
		f.feedback_contact = r.get("feedback_contact", "");
		f.feedback_content = r.get("feedback_content", "");
		if (f.feedback_content.isEmpty() || f.feedback_contact.isEmpty()) {
			return Reply.fail(40051, "请填写反馈内容和联系方式");
		}
		store.feedbacks.add(f);
		return Reply.ok("感谢您的反馈", null);
	}
}
