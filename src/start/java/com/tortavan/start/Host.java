package com.tortavan.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortavan.app.net.DefaultThreadPool;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Stands in for the device's activity manager inside Robolectric: starts an activity, starts in turn the activities
 * that the program starts (explicit or by action, through the manifest), closes the finished ones, and lets the
 * program run until it settles (main looper idle, the app's background requests done). Used by the start and tests.
 */
public class Host {
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** Per stack entry: the request code it was started for (-1: none), for the result it hands back. */
	private final List<Integer> requestCodes = new ArrayList<>();
	private final List<Intent> requestIntents = new ArrayList<>();
	/** The activities below the top: paused and stopped when the next one started over them. */
	private final Set<Activity> stopped = new HashSet<>();

	/** A device with storage: its external storage (a folder of the host's) is mounted. */
	public Host() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	public Activity launch(Intent intent) {
		return launch(intent, -1);
	}

	private Activity launch(Intent intent, int requestCode) {
		Intent request = new Intent(intent);
		String name = intent.getComponent() != null ? intent.getComponent().getClassName() : resolve(intent);
		try {
			Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
			if (!stack.isEmpty() && stopped.add(top())) {
				stack.get(stack.size() - 1).pause().stop();
			}
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
			stack.add(controller);
			requestCodes.add(requestCode);
			requestIntents.add(request);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String resolve(Intent intent) {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		if (info == null) {
			throw new IllegalStateException("no activity in the manifest for " + intent);
		}
		return info.activityInfo.name;
	}

	/** Runs the program until nothing is left to do now or within two seconds; returns the activity on top. */
	public Activity settle() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		Duration waited = Duration.ZERO;
		for (int round = 0; round < 2000; round++) {
			looper.idle();
			Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (started != null) {
				ShadowActivity.IntentForResult forResult = top() == null ? null
						: shadowOf(top()).getNextStartedActivityForResult();
				launch(started, forResult == null ? -1 : forResult.requestCode);
				continue;
			}
			if (closeFinished()) {
				continue;
			}
			ThreadPoolExecutor pool = (ThreadPoolExecutor) DefaultThreadPool.pool;
			if (busy(pool)) {
				sleep();
				continue;
			}
			Duration next = looper.getNextScheduledTaskTime();
			if (next.isZero() || next.toMillis() - android.os.SystemClock.uptimeMillis() > 2000
					|| waited.toMillis() > 10000) {
				break;
			}
			Duration step = Duration.ofMillis(Math.max(1, next.toMillis() - android.os.SystemClock.uptimeMillis()));
			looper.idleFor(step);
			waited = waited.plus(step);
		}
		return top();
	}

	private boolean closeFinished() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = stack.get(i);
			if (controller.get().isFinishing()) {
				stack.remove(i);
				int requestCode = requestCodes.remove(i);
				Intent request = requestIntents.remove(i);
				if (!stopped.remove(controller.get())) {
					controller.pause().stop();
				}
				controller.destroy();
				// A caller that is finishing too is closed next, without coming back first.
				if (i == stack.size() && i > 0 && !top().isFinishing()) {
					stopped.remove(top());
					ActivityController<? extends Activity> caller = stack.get(i - 1).restart();
					if (requestCode >= 0) {
						ShadowActivity finished = shadowOf(controller.get());
						if (caller.get() instanceof TabActivity) {
							// Robolectric hands an embedded activity's result to its group; the tab that shows started it.
							TabActivity tabs = (TabActivity) caller.get();
							Activity tab = tabs.getLocalActivityManager().getActivity(tabs.getTabHost().getCurrentTabTag());
							shadowOf(tab).callOnActivityResult(requestCode, finished.getResultCode(), finished.getResultIntent());
						} else {
							shadowOf(caller.get()).receiveResult(request, finished.getResultCode(),
									finished.getResultIntent());
						}
					}
					caller.resume();
				}
				return true;
			}
		}
		return false;
	}

	/** Lets the app's requests finish and their replies reach the screen, starting no activity they start. */
	public static void awaitRequests() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int round = 0; round < 1000; round++) {
			looper.idle();
			if (!busy((ThreadPoolExecutor) DefaultThreadPool.pool)) {
				break;
			}
			sleep();
		}
		looper.idle();
	}

	/** A task just handed to the pool shows for a moment neither as active nor as queued: look twice. */
	private static boolean busy(ThreadPoolExecutor pool) {
		for (int look = 0; look < 2; look++) {
			if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
				return true;
			}
			if (look == 0) {
				sleep();
			}
		}
		return false;
	}

	private static void sleep() {
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Finishes the activities still open, top first, as leaving the program does (their timers stop with them). */
	public void closeAll() {
		while (top() != null) {
			top().finish();
			settle();
		}
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** The screen's activity and, for a tab screen, the activity of the tab that shows. */
	public static String describe(Activity activity) {
		String name = activity.getClass().getName();
		if (activity instanceof TabActivity) {
			Activity tab = ((TabActivity) activity).getLocalActivityManager().getCurrentActivity();
			name += tab == null ? "" : " (tab: " + tab.getClass().getName() + ")";
		}
		return name;
	}

	/** The texts shown on the screen, top to bottom, left to right. */
	public static List<String> texts(Activity activity) {
		List<TextView> views = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), views);
		views.sort((a, b) -> {
			int[] pa = new int[2], pb = new int[2];
			a.getLocationOnScreen(pa);
			b.getLocationOnScreen(pb);
			return pa[1] != pb[1] ? Integer.compare(pa[1], pb[1]) : Integer.compare(pa[0], pb[0]);
		});
		List<String> texts = new ArrayList<>();
		for (TextView view : views) {
			texts.add(view.getText().toString());
		}
		return texts;
	}

	private static void collect(View view, List<TextView> out) {
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add((TextView) view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** Draws the screen into a PNG file. */
	public static void png(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
