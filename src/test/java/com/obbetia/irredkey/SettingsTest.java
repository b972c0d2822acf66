/*
 * Drives the app in Robolectric through AppRun and checks what the settings tab's two switches
 * save in shared preferences, and what they change. The switches affect vibration on key presses,
 * the requested orientation of home and of screens opened later, and the system auto-rotate
 * setting. Each test first calls AppRun.reset() in setUp, then saves or presses what it needs, and
 * reads results back through setting(). The last test puts CrashHandler over a recording default
 * handler and checks the crash file it writes under the app's files directory.
 */
package com.obbetia.irredkey;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import com.lby.iot.api.base.DeviceType;
import com.obbetia.irredkey.activity.DownloadActivity;
import com.obbetia.irredkey.activity.HomeActivity;
import com.obbetia.irredkey.activity.IntroActivity;
import com.obbetia.irredkey.activity.add.AddActivity;
import com.obbetia.irredkey.activity.more.MoreIntroduction;
import com.obbetia.irredkey.activity.views.WiperSwitch;
import com.obbetia.irredkey.app.CrashHandler;
import com.obbetia.irredkey.app.MyApplication;
import com.zcl.zredkey.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The settings tab's switches, the saved orientation on other screens, and the crash log. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Preference keys the tests read and write directly; the assertions expect the switches to
	 * store 1 or 2 under them.
	 */
	private static final String VIBRATE = "obbetia.log_btn_vibrate";
	private static final String ORIENTATION = "obbetia.log_screen_orientation";
	/**
	 * Requested orientation expected when the direction setting is 2; a value of 1 is expected to
	 * give plain portrait.
	 */
	private static final int REVERSE = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		AppRun.reset();
	}

	/** The vibrate switch saves 1/2 and keys vibrate only when on; the direction switch saves and applies. */
	@Test
	public void settingsSwitchesSaveAndApply() {
		// A saved TV remote gives the remote tab the volume-up key that the vibration checks below
		// press.
		AppRun.saveRemote(DeviceType.TV, 0);
		HomeActivity home = AppRun.launchToHome();
		tab(home, R.id.tab_more);
		View vibrate = toggle(home, R.id.more_frame_remotevibrator);
		// The first press from the initial state must save 1, so the switch starts off; four
		// presses alternate 1, 2, 1, 2 and leave vibration off.
		for (int want : new int[] { 1, 2, 1, 2 }) {
			AppRun.press(vibrate);
			assertEquals(want, setting(VIBRATE));
		}
		tab(home, R.id.tab_remote);
		AppRun.press(home.findViewById(R.id.imageView_volup));
		// With the setting at 2, the key press must leave the shadow vibrator's recorded time at
		// 0.
		assertEquals("vibrated while off", 0, shadowOf(vibrator()).getMilliseconds());

		tab(home, R.id.tab_more);
		// Showing the tab again must only display the saved 2, not write a value back.
		assertEquals("opening the tab changed the saved setting", 2, setting(VIBRATE));
		// From 2, one press saves 1, and the next key press must then record a vibration time
		// above 0.
		AppRun.press(toggle(home, R.id.more_frame_remotevibrator));
		assertEquals(1, setting(VIBRATE));
		tab(home, R.id.tab_remote);
		AppRun.press(home.findViewById(R.id.imageView_volup));
		assertTrue("no vibration while on", shadowOf(vibrator()).getMilliseconds() > 0);

		tab(home, R.id.tab_more);
		View direction = toggle(home, R.id.more_frame_remotedirection);
		// Unlike the vibrate switch, the first press here saves 2 and must request reverse
		// portrait at once; the second saves 1 and portrait.
		AppRun.press(direction);
		assertEquals(2, setting(ORIENTATION));
		assertEquals(REVERSE, home.getRequestedOrientation());
		AppRun.press(direction);
		assertEquals(1, setting(ORIENTATION));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, home.getRequestedOrientation());
	}

	/** After the direction switch, the screens the user opens next get the saved orientation. */
	@Test
	public void screensOpenInSavedOrientation() {
		HomeActivity home = AppRun.launchToHome();
		tab(home, R.id.tab_more);
		// One press saves reverse portrait; each screen opened afterwards, by a click or built
		// fresh, is checked for it.
		AppRun.press(toggle(home, R.id.more_frame_remotedirection));
		home.findViewById(R.id.more_frame_introduction).performClick();
		assertEquals(REVERSE, AppRun.follow(home, MoreIntroduction.class).getRequestedOrientation());

		tab(home, R.id.tab_remote);
		home.findViewById(R.id.remote_add_img).performClick();
		AddActivity add = AppRun.follow(home, AddActivity.class);
		assertEquals(REVERSE, add.getRequestedOrientation());
		ListView list = (ListView) add.findViewById(R.id.listView_add);
		// The add list's first row is clicked twice before DownloadActivity is followed, the path
		// this test requires to reach the download screen.
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 0, 0);
		DownloadActivity download = AppRun.follow(add, DownloadActivity.class);
		assertEquals(REVERSE, download.getRequestedOrientation());
		download.findViewById(R.id.button_cancel).performClick();

		// Screens built from scratch must read the saved value too: IntroActivity alone, and a
		// second full launch to home.
		assertEquals(REVERSE, Robolectric.buildActivity(IntroActivity.class).setup().get().getRequestedOrientation());
		assertEquals(REVERSE, AppRun.launchToHome().getRequestedOrientation());
	}

	/**
	 * The tab shows the saved states, and a touch flips from there. Reverse portrait switches
	 * auto-rotate on, and home puts the user's "off" back when it closes.
	 */
	@Test
	public void savedStatesShownAndAutoRotateRestored() {
		// Auto-rotate starts off so the test can see home turn it on for reverse portrait and set
		// it back to 0 at the end.
		Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
		// Vibrate 1 and orientation 2 are saved before home is built, so both switches must come
		// up checked from storage alone.
		MyApplication.getShareData().saveSharedPreferencesInt(VIBRATE, 1);
		MyApplication.getShareData().saveSharedPreferencesInt(ORIENTATION, 2);
		ActivityController<HomeActivity> started = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = started.get();
		assertEquals(REVERSE, home.getRequestedOrientation());
		// The default -1 tells a missing system setting apart from the 0 written above.
		assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));

		tab(home, R.id.tab_more);
		assertTrue(((WiperSwitch) toggle(home, R.id.more_frame_remotevibrator)).isChecked());
		WiperSwitch direction = (WiperSwitch) toggle(home, R.id.more_frame_remotedirection);
		assertTrue(direction.isChecked());
		// From the checked state, one press saves 1 and requests portrait.
		AppRun.press(direction);
		assertEquals(1, setting(ORIENTATION));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, home.getRequestedOrientation());

		// Closing home must restore the 0 saved at the start, even though the direction was
		// already set back to portrait.
		started.pause().stop().destroy();
		assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
	}

	/** An uncaught exception is written to a crash log, then the handler from before gets it. */
	@Test
	public void uncaughtExceptionLoggedThenPassedOn() throws Exception {
		// The JVM-wide default handler is kept and put back in finally, so later tests do not
		// inherit the recording handler or CrashHandler.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		final List<Throwable> passedOn = Collections.synchronizedList(new ArrayList<Throwable>());
		try {
			// The recording handler takes the place of the handler installed before CrashHandler,
			// the one it must pass the exception on to.
			Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
			// as MyApplication.onCreate does; a second start must not make it its own predecessor
			CrashHandler.getInstance().init(app);
			CrashHandler.getInstance().init(app);
			// The message is non-ASCII, so the log checks below also require it to be written and
			// read back as UTF-8.
			final IllegalStateException boom = new IllegalStateException("码值解析失败");
			Thread worker = new Thread(() -> {
				throw boom;
			}, "ir-worker");
			worker.start();
			// Uncaught-exception handlers run on the dying thread before join returns, so the
			// checks below need no polling.
			worker.join();

			// The exception must arrive exactly once, so the double init above must not lead to a
			// repeated hand-off.
			assertEquals(Collections.singletonList(boom), passedOn);
			// listFiles returns null when the crash directory was never created, so this fails
			// with a NullPointerException instead of a count mismatch.
			File[] logs = new File(app.getFilesDir(), "crash").listFiles();
			assertEquals(1, logs.length);
			String log = new String(Files.readAllBytes(logs[0].toPath()), UTF_8);
			// The log must hold the exception line, the worker thread's name, and this test class
			// taken from the stack trace.
			assertTrue(log, log.contains("java.lang.IllegalStateException: 码值解析失败"));
			assertTrue(log, log.contains("ir-worker"));
			assertTrue(log, log.contains(SettingsTest.class.getName()));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	/**
	 * Clicks a tab button, then calls AppRun.idle() before the caller looks up the tab's views.
	 */
	private static void tab(Activity home, int tab) {
		home.findViewById(tab).performClick();
		AppRun.idle();
	}

	/**
	 * Every settings row holds a switch with the same id, so the search starts from the row to get
	 * that row's switch.
	 */
	private static View toggle(Activity home, int row) {
		return home.findViewById(row).findViewById(R.id.more_itemtoggle_switch);
	}

	/**
	 * Missing keys read as 0, a value the switches' 1 and 2 cannot be mistaken for.
	 */
	private static int setting(String key) {
		return MyApplication.getShareData().gainSharedPreferencesIntValue(key, 0);
	}

	/**
	 * The shadow of this service records the vibration time that the vibrate checks read.
	 */
	private Vibrator vibrator() {
		return (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
	}
}
