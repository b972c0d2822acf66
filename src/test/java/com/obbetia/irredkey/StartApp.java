package com.obbetia.irredkey;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obbetia.irredkey.activity.GuidePageActivity;
import com.obbetia.irredkey.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric: MyApplication, then the manifest's launcher screen, then
 * each screen it starts, until HomeActivity. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		Activity screen = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
		System.out.println("screen: " + screen.getClass().getName());
		if (!screen.isFinishing()) {
			// first run: the guide; skip on the last page and answer the shortcut question
			screen.findViewById(com.zcl.zredkey.R.id.button_skip).performClick();
			AppRun.idle();
			org.robolectric.shadows.ShadowDialog.getLatestDialog()
					.findViewById(com.zcl.zredkey.R.id.button_no).performClick();
		}
		while (!(screen instanceof HomeActivity)) {
			final Activity from = screen;
			final Intent[] next = new Intent[1];
			AppRun.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 5000);
			if (next[0] == null) {
				throw new AssertionError("stopped at " + from.getClass().getName());
			}
			screen = Robolectric.buildActivity(activityClass(next[0]), next[0]).setup().get();
			System.out.println("screen: " + screen.getClass().getName());
		}
		System.out.println("title: " + ((android.widget.TextView) screen
				.findViewById(com.zcl.zredkey.R.id.title_tv_title)).getText());
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent i) {
		try {
			return (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}
}
