package com.tortavan.utils;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The screens opened, oldest first: finishes one, everything above a screen, or all of them.
 */
public final class Navigator {

	private static final Navigator INSTANCE = new Navigator();

	private final ArrayList<Activity> activities = new ArrayList<Activity>();

	private Navigator() {
	}

	public static Navigator getInstance() {
		return INSTANCE;
	}

	public void addActivity(Activity activity) {
		activities.remove(activity);
		activities.add(activity);
	}

	public void finishActivity(Activity activity) {
		activities.remove(activity);
		activity.finish();
	}

	/** Finishes every screen above the newest one of the given class, which stays. */
	public void backTo(Class<? extends Activity> target) {
		backTo(target.getSimpleName());
	}

	private boolean backTo(String simpleName) {
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (activities.get(i).getClass().getSimpleName().equals(simpleName)) {
				while (activities.size() > i + 1) {
					activities.remove(activities.size() - 1).finish();
				}
				return true;
			}
		}
		return false;
	}

	/** Goes back from the screen named from to the screen named to, or only leaves from when to is not open. */
	public void goBack(String from, String to) {
		if (!backTo(to)) {
			for (int i = activities.size() - 1; i >= 0; i--) {
				if (activities.get(i).getClass().getSimpleName().equals(from)) {
					activities.remove(i).finish();
					return;
				}
			}
		}
	}

	public void finishAll() {
		while (!activities.isEmpty()) {
			activities.remove(activities.size() - 1).finish();
		}
	}
}
