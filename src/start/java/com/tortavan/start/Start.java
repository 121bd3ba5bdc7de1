package com.tortavan.start;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.tortavan.activity.R;
import com.tortavan.app.MyApp;
import com.tortavan.app.activity.GuideActivity;
import com.tortavan.server.BackendServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * Starts the program in Robolectric, the host: brings up the backend stand-in, points the app at it
 * (tortavan.server; the place is the system property tortavan.location), starts the launcher or the
 * activity class given as the first argument, lets it run until it settles, then prints the activity that shows
 * with its texts and writes target/start.png. A new user pages through the first-run guide and taps its button.
 * The app's stored data (preferences, databases) is kept in target/start-data from one start to the next.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class, qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	static final File DATA = new File("target/start-data");

	public static void main(String[] args) {
		BackendServer server = BackendServer.start(0);
		System.setProperty("tortavan.server", server.url());
		System.setProperty("start.activity", args.length > 0 ? args[0].trim() : "");
		Result result = new JUnitCore().run(Start.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		server.stop();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		MyApp app = (MyApp) RuntimeEnvironment.getApplication();
		String name = System.getProperty("start.activity", "");
		Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
				: new Intent().setClassName(app, name);
		Host host = new Host();
		host.launch(intent);
		Activity shown = show(host.settle(), "start");
		if (shown.getClass().getName().equals("com.tortavan.activity.SplashScreenActivity")) {
			System.out.println("-- the other version's splash shows for 8 s");
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(8));
			shown = show(host.settle(), "start");
		}
		if (shown instanceof GuideActivity) {
			ViewPager pager = (ViewPager) shown.findViewById(R.id.viewpager_guide);
			pager.setCurrentItem(pager.getAdapter().getCount() - 1);
			host.settle();
			Button go = (Button) shown.findViewById(R.id.btn_go_main);
			System.out.println("-- the user pages to the end of the guide and taps \"" + go.getText() + "\"");
			go.performClick();
			show(host.settle(), "start");
		}
		save(new File(app.getApplicationInfo().dataDir), DATA);
	}

	private static Activity show(Activity activity, String png) throws Exception {
		System.out.println("Screen: " + Host.describe(activity));
		for (String text : Host.texts(activity)) {
			System.out.println("  " + text.replace('\n', ' '));
		}
		File file = new File("target/" + png + ".png");
		Host.png(activity, file);
		System.out.println("Picture: " + file.getPath());
		return activity;
	}

	/** Copies the app's preferences and databases from one data folder to another. */
	static void save(File from, File to) throws IOException {
		for (String dir : new String[] {"shared_prefs", "databases"}) {
			Path source = from.toPath().resolve(dir);
			if (!Files.isDirectory(source)) {
				continue;
			}
			Files.createDirectories(to.toPath().resolve(dir));
			try (Stream<Path> files = Files.list(source)) {
				for (Path f : (Iterable<Path>) files::iterator) {
					Files.copy(f, to.toPath().resolve(dir).resolve(f.getFileName()), StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
	}

	/** The program's application, started with the data that the previous start left. */
	public static class App extends MyApp {
		@Override
		public void onCreate() {
			try {
				save(DATA, new File(getApplicationInfo().dataDir));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			super.onCreate();
		}
	}
}
