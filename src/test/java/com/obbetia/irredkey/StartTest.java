/*
 * Checks the app's start sequence: on a first start, GuidePageActivity shows four pages and a
 * shortcut question, then HelloActivity waits as a splash, then HomeActivity opens. Once
 * "guidePage_skip" is saved as "yes", the guide is passed over. Screens are built with
 * Robolectric, and AppRun.follow moves from a screen to the one it started. Broadcasts the app
 * sent are read from the application's shadow and filtered by action in sent(). The last test
 * counts the home starts HelloActivity makes by itself and after two broadcasts.
 */
package com.obbetia.irredkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obbetia.irredkey.activity.GuidePageActivity;
import com.obbetia.irredkey.activity.HelloActivity;
import com.obbetia.irredkey.activity.HomeActivity;
import com.obbetia.irredkey.app.MyApplication;
import com.zcl.zredkey.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The app's start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * Launcher broadcast action that asks the home screen for a shortcut; "yes" must send it and
	 * "no" must not.
	 */
	private static final String INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		AppRun.reset();
	}

	/** Four guide pages, skip only on the last, "yes" sends the shortcut, then home. */
	@Test
	public void firstStartGuideShortcutThenHome() {
		GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
		ViewPager pages = (ViewPager) guide.findViewById(R.id.guidePages);
		View skip = guide.findViewById(R.id.button_skip);
		assertEquals(4, pages.getAdapter().getCount());
		// forward to the last page, back one, forward again
		int[] walk = { 0, 1, 2, 3, 2, 3 };
		for (int page : walk) {
			pages.setCurrentItem(page);
			AppRun.idle();
			// Skip must show only on page index 3, including after stepping back to 2 and forward
			// again.
			assertEquals("page " + page, page == 3 ? View.VISIBLE : View.GONE, skip.getVisibility());
		}
		skip.performClick();
		AppRun.idle();
		// askDialog also checks that the latest dialog is showing and asks the shortcut question.
		Dialog ask = askDialog();
		ask.findViewById(R.id.button_yes).performClick();

		// The shortcut must carry the app's name and, as its target, an intent for
		// GuidePageActivity.
		Intent shortcut = sent(INSTALL_SHORTCUT).get(0);
		assertEquals(app.getString(R.string.app_name), shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent opens = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(GuidePageActivity.class.getName(), opens.getComponent().getClassName());
		// Timing starts before HelloActivity is followed, so the 800 ms bound covers the splash
		// wait before home opens.
		long start = System.currentTimeMillis();
		HelloActivity hello = AppRun.follow(guide, HelloActivity.class);
		// Each screen must be finishing once it has started the next, so back does not return to
		// it.
		assertTrue(guide.isFinishing());
		AppRun.follow(hello, HomeActivity.class);
		assertTrue("home opened after " + (System.currentTimeMillis() - start) + " ms",
				System.currentTimeMillis() - start >= 800);
		assertTrue(hello.isFinishing());
	}

	/** The shortcut question's "no": no shortcut, on to HelloActivity; the skip is saved either way. */
	@Test
	public void shortcutNoGoesOnWithoutBroadcast() {
		GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
		((ViewPager) guide.findViewById(R.id.guidePages)).setCurrentItem(3);
		AppRun.idle();
		guide.findViewById(R.id.button_skip).performClick();
		AppRun.idle();
		askDialog().findViewById(R.id.button_no).performClick();
		AppRun.follow(guide, HelloActivity.class);
		assertTrue(sent(INSTALL_SHORTCUT).isEmpty());
		// The skip is saved even after "no", so later starts pass over the guide.
		assertEquals("yes", MyApplication.getShareData().gainSharedPreferencesStringValue("guidePage_skip", null));
	}

	/** Once the skip was saved, the launcher goes straight to HelloActivity, then home. */
	@Test
	public void laterStartSkipsGuide() {
		// With the flag saved beforehand, the guide must finish in onCreate without setting its
		// layout, which the null pager lookup shows.
		MyApplication.getShareData().saveSharedPreferencesString("guidePage_skip", "yes");
		GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
		assertTrue(guide.isFinishing());
		assertNull(guide.findViewById(R.id.guidePages));
		HelloActivity hello = AppRun.follow(guide, HelloActivity.class);
		AppRun.follow(hello, HomeActivity.class);

		// left during its wait (home key), the splash screen opens home once it is back
		ActivityController<HelloActivity> again = Robolectric.buildActivity(HelloActivity.class).setup();
		// Paused and stopped during its wait, the splash must start nothing even after a full
		// second.
		again.pause().stop();
		AppRun.waitFor(() -> false, 1000);
		assertNull(shadowOf(again.get()).getNextStartedActivity());
		// Once restarted and resumed, the same splash must then open home.
		again.restart().resume();
		AppRun.follow(again.get(), HomeActivity.class);
	}

	/** The home (and sales) broadcast to a resumed HelloActivity opens home again. */
	@Test
	public void homeBroadcastOpensHome() {
		final HelloActivity hello = Robolectric.buildActivity(HelloActivity.class).setup().get();
		app.sendBroadcast(new Intent("obbetia.start_activity_home"));
		app.sendBroadcast(new Intent("obbetia.start_activity_sales"));
		AppRun.idle();
		// onCreate opens home once by itself; each broadcast opens it once more
		final List<Intent> started = new ArrayList<Intent>();
		// Polls for up to three seconds, draining each started intent so none is counted twice,
		// until at least three are seen.
		AppRun.waitFor(() -> {
			Intent next;
			while ((next = shadowOf(hello).getNextStartedActivity()) != null) {
				started.add(next);
			}
			return started.size() >= 3;
		}, 3000);
		// Requiring exactly three rules out any extra start drained by then.
		assertEquals(3, started.size());
		for (Intent i : started) {
			assertEquals(HomeActivity.class.getName(), i.getComponent().getClassName());
		}
	}

	/**
	 * Returns the latest dialog after checking that it is the shortcut question, by its title
	 * text.
	 */
	private static Dialog askDialog() {
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertEquals("是否需要为您创建快键方式？",
				((TextView) ask.findViewById(R.id.textView_title)).getText().toString());
		return ask;
	}

	/**
	 * Keeps the recorded broadcasts with this action in the order they were sent.
	 */
	private List<Intent> sent(String action) {
		List<Intent> out = new ArrayList<Intent>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				out.add(i);
			}
		}
		return out;
	}
}
