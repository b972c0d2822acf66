package com.obbetia.irredkey;

import android.widget.TextView;

import com.obbetia.irredkey.activity.HomeActivity;
import com.zcl.zredkey.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric: MyApplication, then the manifest's launcher screen, then
 * each screen it starts, until HomeActivity, printing each screen reached. Run with:
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		HomeActivity home = AppRun.launchToHome();
		System.out.println("title: " + ((TextView) home.findViewById(R.id.title_tv_title)).getText());
	}
}
