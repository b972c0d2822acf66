package com.obbetia.irredkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lby.iot.api.base.DeviceType;
import com.lby.iot.api.simple.IrEmitter;
import com.lby.iot.api.simple.ManagerSyncSelectInf;
import com.obbetia.irredkey.activity.GuidePageActivity;
import com.obbetia.irredkey.activity.HelloActivity;
import com.obbetia.irredkey.activity.HomeActivity;
import com.obbetia.irredkey.activity.fragment.LearnTabFragment;
import com.obbetia.irredkey.app.MyApplication;
import com.zcl.zredkey.R;

import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app as a user does: starts screens from the intents the app sends, presses keys. */
public final class AppRun {
	private AppRun() {
	}

	/** The app's static fields outlive a test; this puts back what a fresh start has. */
	public static void reset() {
		MyApplication.AlreadyShow = false;
		HomeActivity.iscodevaluechange = false;
		HomeActivity.saveUserSet = 1;
		HomeActivity.mMsgHandler = null;
		LearnTabFragment.deviceinf_change = null;
		IrEmitter.clearSentCodes();
	}

	/** Runs the main looper while real threads (timers, network) work, until cond holds. */
	public static boolean waitFor(BooleanSupplier cond, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Whether no live thread runs code of a class whose name starts with that prefix. */
	public static boolean noThreadRuns(String classPrefix) {
		return Thread.getAllStackTraces().values().stream().flatMap(Stream::of)
				.noneMatch(f -> f.getClassName().startsWith(classPrefix));
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the screen that `from` started last, checking that it is of class `to`. */
	public static <T extends Activity> T follow(final Activity from, Class<T> to) {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 3000);
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), next[0]);
		assertEquals(to.getName(), next[0].getComponent().getClassName());
		System.out.println("screen: " + to.getName());
		return Robolectric.buildActivity(to, next[0]).setup().get();
	}

	/**
	 * The launcher start: GuidePageActivity (on a first run: skip on the guide, "no" to the shortcut
	 * question), then HelloActivity, then HomeActivity.
	 */
	public static HomeActivity launchToHome() {
		GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
		System.out.println("screen: " + GuidePageActivity.class.getName());
		if (!guide.isFinishing()) {
			guide.findViewById(R.id.button_skip).performClick();
			idle();
			ShadowDialog.getLatestDialog().findViewById(R.id.button_no).performClick();
		}
		HelloActivity hello = follow(guide, HelloActivity.class);
		return follow(hello, HomeActivity.class);
	}

	/** A press on a key: down then up, as a finger gives them. */
	public static void press(View v) {
		touch(v, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f);
		touch(v, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f);
	}

	public static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		idle();
	}

	/** Saves the first code set of a brand of that type, as DownloadActivity does. */
	public static void saveRemote(DeviceType type, int brand) {
		ManagerSyncSelectInf m = MyApplication.getSyncSelectManager();
		m.filterSelect(type);
		m.filterSelect(m.getBrandList().get(brand));
	}
}
