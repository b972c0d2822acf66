/*
 * Checks the screens reached from the settings tab (introduction and help), the relearn intro's
 * checkbox saving, and the info overlay. setUp calls AppRun.reset before each test. openRow
 * reaches a settings row from the launcher, string looks up string resources by name, and overlays
 * reads the views held by Robolectric's window manager. showOverlay expects exactly one such view.
 */
package com.obbetia.irredkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lby.iot.api.base.DeviceType;
import com.obbetia.irredkey.activity.HomeActivity;
import com.obbetia.irredkey.activity.IntroActivity;
import com.obbetia.irredkey.activity.more.MoreHelp;
import com.obbetia.irredkey.activity.more.MoreIntroduction;
import com.obbetia.irredkey.app.MyApplication;
import com.obbetia.irredkey.verdy.remotesetting.MyFloatWindow;
import com.zcl.zredkey.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The screens off the settings tab and the relearn button, and the info overlay. */
@RunWith(RobolectricTestRunner.class)
public class MoreScreensTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		AppRun.reset();
	}

	/** Settings tab → introduction shows "V" + versionName and the two about texts. */
	@Test
	public void introductionShowsVersionAndAbout() throws Exception {
		MoreIntroduction intro = openRow(R.id.more_frame_introduction, MoreIntroduction.class);
		// The expected text is built from the installed package's versionName, so a version change
		// needs no edit here.
		String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		assertEquals("V" + version, text(intro, R.id.textView_versions));
		assertEquals(app.getString(R.string.str_app_about1), text(intro, R.id.textView_about1));
		assertEquals(app.getString(R.string.str_app_about2), text(intro, R.id.textView_about2));
		assertEquals(app.getString(R.string.str_more_introduction), text(intro, R.id.title_tv_title));
	}

	/** Settings tab → help lists ten questions, each with its answer and the answer's images. */
	@Test
	public void helpListsQuestionsWithAnswersAndImages() {
		MoreHelp help = openRow(R.id.more_frame_helpdoc, MoreHelp.class);
		ListView list = (ListView) help.findViewById(R.id.listView_help);
		ListAdapter rows = list.getAdapter();
		// Ten is fixed: the loop reads str_question_1..10 and str_answer_1..10, so adding a
		// question means changing both counts.
		assertEquals(10, rows.getCount());
		Resources res = app.getResources();
		int images = 0;
		for (int i = 0; i < 10; i++) {
			View row = rows.getView(i, null, list);
			assertEquals(app.getString(string("str_question_" + (i + 1))),
					((TextView) row.findViewById(R.id.textView_question)).getText().toString());
			String html = app.getString(string("str_answer_" + (i + 1)));
			CharSequence answer = ((TextView) row.findViewById(R.id.textView_answer)).getText();
			// Compares plain text only; the image spans are checked separately below.
			assertEquals(Html.fromHtml(html, null, null).toString(), answer.toString());
			ImageSpan[] spans = ((Spanned) answer).getSpans(0, answer.length(), ImageSpan.class);
			// Each "<img" should become one ImageSpan, and split gives one more piece than there
			// are tags, e.g. "a<img/>b<img/>" → 3 pieces → 2 images.
			assertEquals("images in answer " + (i + 1), html.split("<img").length - 1, spans.length);
			for (ImageSpan span : spans) {
				// getIdentifier returns 0 when no drawable has that name, which the next line
				// rejects.
				int id = res.getIdentifier(span.getSource(), "drawable", app.getPackageName());
				assertNotEquals(span.getSource(), 0, id);
				// The span's drawable must come from that same resource and have non-empty bounds
				// to be drawn at any size.
				assertEquals(span.getSource(), id, shadowOf(span.getDrawable()).getCreatedFromResId());
				assertFalse(span.getDrawable().getBounds().isEmpty());
				images++;
			}
		}
		// Guards against the loop passing with no images at all.
		assertTrue(images > 0);
	}

	/** The intro screen of relearn: back closes without saving; "I know" saves the tick. */
	@Test
	public void introSavesCheckboxOnIKnow() {
		// A saved remote is needed so the relearn button opens the intro rather than the
		// choose-a-device dialog.
		AppRun.saveRemote(DeviceType.TV, 0);
		HomeActivity home = AppRun.launchToHome();
		home.findViewById(R.id.title_btn_right).performClick();
		AppRun.idle();
		Intent shown = shadowOf(home).getNextStartedActivity();
		assertEquals(IntroActivity.class.getName(), shown.getComponent().getClassName());

		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, shown).setup().get();
		// Ticking and then leaving by the back button, or by the back key, finishes the screen
		// without writing, so the preference keeps its "unset" default.
		intro.findViewById(R.id.checkBox_info).performClick();
		intro.findViewById(R.id.imagebutton_back).performClick();
		assertTrue(intro.isFinishing());
		intro = Robolectric.buildActivity(IntroActivity.class, shown).setup().get();
		intro.onBackPressed();
		assertTrue(intro.isFinishing());
		// The tick from the back-button run is not carried into the next screen built from the
		// same intent.
		assertEquals("unset", checkbox());

		intro = Robolectric.buildActivity(IntroActivity.class, shown).setup().get();
		intro.findViewById(R.id.checkBox_info).performClick();
		intro.findViewById(R.id.button_iknow).performClick();
		assertTrue(intro.isFinishing());
		assertEquals("checked", checkbox());
		// ticked and unticked again: saved as not ticked
		intro = Robolectric.buildActivity(IntroActivity.class, shown).setup().get();
		intro.findViewById(R.id.checkBox_info).performClick();
		intro.findViewById(R.id.checkBox_info).performClick();
		intro.findViewById(R.id.button_iknow).performClick();
		assertEquals("nochecked", checkbox());
	}

	/** The overlay shows its text; OK, a click on it or the back key removes it. */
	@Test
	public void floatWindowShowsTextAndCloses() {
		// a phone in use is in touch mode, where only views focusable in touch mode get the keys
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
		String info = "请插入红外发射器后再试";
		View overlay = showOverlay(info);
		assertEquals(info, ((TextView) overlay.findViewById(R.id.textView_info)).getText().toString());
		// Each of the three ways of closing gets a fresh overlay and must leave the window manager
		// empty.
		overlay.findViewById(R.id.button_ok).performClick();
		assertTrue(overlays().isEmpty());

		showOverlay(info).performClick();
		assertTrue(overlays().isEmpty());

		showOverlay(info).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(overlays().isEmpty());
	}

	private View showOverlay(String info) {
		// The constructor alone shows the overlay; the object is not kept, because closing is
		// driven through the view.
		new MyFloatWindow(app, info);
		AppRun.idle();
		List<View> shown = overlays();
		// Exactly one view proves the previous overlay was removed and no duplicate was added.
		assertEquals(1, shown.size());
		return shown.get(0);
	}

	private List<View> overlays() {
		// Reads the views added through the application's window manager, as Robolectric's shadow
		// tracks them.
		ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
		return wm.getViews();
	}

	/** From the launcher to home, the settings tab, then a tap on one of its rows. */
	private <T extends Activity> T openRow(int row, Class<T> screen) {
		HomeActivity home = AppRun.launchToHome();
		home.findViewById(R.id.tab_more).performClick();
		AppRun.idle();
		home.findViewById(row).performClick();
		return AppRun.follow(home, screen);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private int string(String name) {
		// Returns 0 for a missing name; getString(0) then throws Resources.NotFoundException,
		// failing the test at that question.
		return app.getResources().getIdentifier(name, "string", app.getPackageName());
	}

	private static String checkbox() {
		// The intro writes "checked" or "nochecked" under this key; "unset" means nothing was
		// written.
		return MyApplication.getShareData().gainSharedPreferencesStringValue("IntroActivity_Checkbox", "unset");
	}
}
