/*
 * Splash screen that opens HomeActivity 800 ms after it appears and then finishes. startHome runs
 * the delay on a daemon thread held in redpage. onStop interrupts that thread so a stopped splash
 * does not launch the home screen, and onRestart schedules a fresh one. While resumed, a broadcast
 * receiver for two custom actions also calls startHome. Page-view events are logged between
 * onResume and onPause.
 */
package com.obbetia.irredkey.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.obbetia.irredkey.app.MyApplication;
import com.obbetia.logsdk.appstore.LogAPIForIRRedKey;
import com.zcl.zredkey.R;

public class HelloActivity extends Activity {

	public Thread redpage;
	public static final int ANDROID_BUILD_GINGERBREAD = 9;

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("obbetia.start_activity_home")) {
				startHome();
			} else if (intent.getAction().equals("obbetia.start_activity_sales")) {
				startHome();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hello);
		MyApplication.setLogScreenOrientation(this);
		// Sensor portrait lets the screen follow the sensor between upright and upside-down
		// portrait; that constant needs API level 9, the value checked here.
		if(android.os.Build.VERSION.SDK_INT >= ANDROID_BUILD_GINGERBREAD){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) ;
		}
		System.out.println("wkp detect :"+MyApplication.getDeviceHasIR());
		
		MyApplication.AlreadyShow = false;
		startHome();
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("obbetia.start_activity_home");
		iFilter.addAction("obbetia.start_activity_sales");
		// Registered here and unregistered in onPause, so the broadcasts act only while the splash
		// is in the foreground; both actions lead to startHome.
		registerReceiver(mReceiver, iFilter);
		LogAPIForIRRedKey.pageStart("xiazailiang");
		LogAPIForIRRedKey.pageResume(this, "xiazailiang");
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(mReceiver);
		LogAPIForIRRedKey.pageEnd("xiazailiang");
		LogAPIForIRRedKey.pagePause(this, "xiazailiang");
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (redpage != null) {
			Thread close = redpage;
			redpage = null;
			// An interrupt during the sleep throws InterruptedException, so HomeActivity is not
			// started after the activity has stopped. onRestart schedules it again.
			close.interrupt();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		startHome();
	}

	// Opens the home screen after a short delay
	private void startHome() {
		// Each call replaces redpage with a new thread, so onStop interrupts only the most recent
		// one.
		redpage = new Thread() {

			public void run() {
				try {
					// startActivity and finish run on this background thread after the delay; an
					// interrupt during the sleep skips both.
					Thread.sleep(800);
					Intent intent = new Intent(HelloActivity.this,
							HomeActivity.class);
					startActivity(intent);
					finish();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		redpage.setDaemon(true);
		redpage.start();
	}

	private void startSales() {

		new Thread() {
			public void run() {
				try {
					Thread.sleep(1000);
					String str_status = MyApplication.getShareData()
							.gainSharedPreferencesStringValue(
									"SalesActivity_Checkbox", "null");
					if (str_status != null) {
						Intent intent = new Intent(HelloActivity.this,
								HomeActivity.class);
						startActivity(intent);
					}
					finish();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

}
