/*
 * Shows a four-page image guide on first launch and then hands off to HelloActivity. onCreate
 * starts a background thread that sends device and app details to the logging SDK, then checks the
 * stored "guidePage_skip" flag. When the flag is "yes" the guide is skipped at once. Otherwise the
 * pages are built, and the skip button, shown on the last page, stores the flag and asks the
 * handler to offer a home-screen shortcut. Either dialog answer opens HelloActivity and finishes
 * this one. Page-view logging in onResume and onPause waits until the background init has set
 * init_over.
 */
package com.obbetia.irredkey.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbetia.irredkey.app.MyApplication;
import com.obbetia.irredkey.verdy.remotesetting.GetPhoneInformation;
import com.obbetia.irredkey.verdy.remotesetting.GuidePageAdapter;
import com.obbetia.irredkey.verdy.remotesetting.MyDialog;
import com.obbetia.irredkey.verdy.remotesetting.ShortcutUtil;
import com.obbetia.logsdk.appstore.LogAPIForIRRedKey;
import com.zcl.zredkey.R;

import java.util.ArrayList;
import java.util.List;

public class GuidePageActivity extends Activity implements
		OnPageChangeListener {
	private static final int pics[] = { R.drawable.page01_720, R.drawable.page02_720,
			R.drawable.page03_720, R.drawable.page04_720 };
	private List<View> views;
	private GuidePageAdapter gpAdapter;
	private ViewPager vp;
	private Button btn_skip;
	/**
	 * Written by the init thread and read on the main thread, hence volatile; it stays false until
	 * appInit has returned.
	 */
	private volatile boolean init_over = false;
	/** Whether onResume reported the page start, so that onPause reports its end. */
	private boolean page_started = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Started before the skip check, so the init call happens on every launch whichever branch
		// follows.
		new Thread(ReportAPIInit).start();
		String str_Skip = MyApplication.getShareData().gainSharedPreferencesStringValue("guidePage_skip", "null");
		// Any stored value but "yes", including the "null" default when nothing was saved, shows
		// the guide.
		if(str_Skip==null||!str_Skip.equals("yes")){
			SharedPreferences sp = this.getSharedPreferences("share_date", MODE_PRIVATE);
			Editor editor = sp.edit();
			// commit stores the value synchronously before the guide is laid out.
			editor.putString("apk_loading", "false");
			editor.commit();
			setContentView(R.layout.activity_guidepage);
			MyApplication.setLogScreenOrientation(this);
			btn_skip = (Button)findViewById(R.id.button_skip);
			views = new ArrayList<View>();
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			// One full-size ImageView per drawable in pics, so the pager has exactly as many pages
			// as pics has entries.
			for (int i = 0; i < pics.length; i++) {
				ImageView iv = new ImageView(this);
				iv.setLayoutParams(mParams);
				iv.setBackgroundResource(pics[i]);
				views.add(iv);
			}
			vp = (ViewPager) findViewById(R.id.guidePages);
			gpAdapter = new GuidePageAdapter(views);
			vp.setAdapter(gpAdapter);
			vp.setOnPageChangeListener(this);
			
			btn_skip.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MyApplication.getShareData().saveSharedPreferencesString("guidePage_skip","yes");
					// The dialog is built in the handler rather than here; message 1 is the only
					// case the handler acts on.
					handler.sendEmptyMessage(1);
				}
			});
		}else{
			Intent intent = new Intent(this,HelloActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	
	/**
	 * Created as a field while the activity is constructed on the main thread, so its messages run
	 * on the main looper, where the dialog can be shown.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MyDialog dialog = new MyDialog(GuidePageActivity.this, R.style.MyDialog) {

					@Override
					public void Yesclick() {

						// Yes adds a launcher shortcut before moving on; No leaves out only that
						// step.
						ShortcutUtil.createShortCut(GuidePageActivity.this,
								R.drawable.redkey_logo, R.string.app_name);
						Intent intent = new Intent(GuidePageActivity.this,
								HelloActivity.class);
						startActivity(intent);
						finish();
					}

					@Override
					public void Noclick() {
						Intent intent = new Intent(GuidePageActivity.this,
								HelloActivity.class);
						startActivity(intent);
						finish();
					}
				};
				DisplayMetrics dm = getResources().getDisplayMetrics();
				float px_868 = getResources().getDimension(R.dimen.DIMEN_868PX);
				dialog.setdialog((int) px_868, 1.0f);

				dialog.setTitleText("是否需要为您创建快键方式？");
				float px1 = getResources().getDimension(R.dimen.DIMEN_60PX);
				// Dividing the pixel dimension by density scales it back: for example, 90 px at
				// density 1.5 gives a size of 60.
				dialog.setTitleSize((int) (px1 / dm.density));
				float px2 = getResources().getDimension(R.dimen.DIMEN_60PX);
				dialog.setBtnYesSize((int) (px2 / dm.density));
				float px3 = getResources().getDimension(R.dimen.DIMEN_60PX);
				dialog.setBtnNoSize((int) (px3 / dm.density));
				dialog.setInfoVisible(View.GONE);
				dialog.show();
				break;
			default:
			}

		}
	};

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// The skip button appears only on the last page (index 3 with four pictures) and hides
		// again when the user swipes back.
		if (position == pics.length - 1) {
			btn_skip.setVisibility(View.VISIBLE);
		} else {
			btn_skip.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Captured once per resume: a visit that begins before init finishes is not logged at all,
		// even if init completes before onPause.
		page_started = init_over;
		if(page_started){
		LogAPIForIRRedKey.pageStart("xiazailiang");
		LogAPIForIRRedKey.pageResume(this, "xiazailiang");
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(page_started){
		LogAPIForIRRedKey.pageEnd("xiazailiang");
		LogAPIForIRRedKey.pagePause(this, "xiazailiang");
		}
	}
	
	Runnable ReportAPIInit = new Runnable() {

		@Override
		public void run() {

			// Collects the identifiers here, off the main thread, and passes them to the logging
			// SDK's appInit; init_over is set only after that call returns.
			LogAPIForIRRedKey.appInit(getApplicationContext(),
					GetPhoneInformation.getMyUDID(getApplicationContext()),
					GetPhoneInformation.getMyUUID(getApplicationContext()),
					GetPhoneInformation
							.getMyPhoneSysVersion(getApplicationContext()),
					GetPhoneInformation.getMyPhoneModeln(),
					GetPhoneInformation.getMyIMEI(getApplicationContext()),
					GetPhoneInformation
							.getMyMacAddress(getApplicationContext()),
					GetPhoneInformation
							.getAppVersionName(getApplicationContext()));
			init_over = true;
		}

	};

	@Override
	public void finish() {
		super.finish();
	}
}
