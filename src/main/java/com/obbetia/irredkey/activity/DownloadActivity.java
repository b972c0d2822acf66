/*
 * Shows a simulated download that counts from 0% to 100% and then applies the chosen brand. A
 * Timer fires every 10 ms and posts each step to the UI thread, which raises the percentage. Once
 * it reaches DOWNLOADTIME, the brand at the intent's "Index" goes to the shared sync manager's
 * filterSelect, the device name is logged, and the activity finishes. The cancel button and the
 * back key stop the timer and finish without selecting a brand.
 */
package com.obbetia.irredkey.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.lby.iot.api.base.BrandAbs;
import com.lby.iot.api.base.NamableList;
import com.lby.iot.api.simple.ManagerSyncSelectInf;
import com.obbetia.irredkey.app.MyApplication;
import com.obbetia.logsdk.appstore.LogAPIForIRRedKey;
import com.zcl.zredkey.R;

import java.util.Timer;
import java.util.TimerTask;

public class DownloadActivity extends Activity{

	private TextView textview_title,textview2,txtview_rate;
	private Button btn_cancel;
	private Timer timer;
	private int rate = 0;
	private boolean isrun = false;
	/**
	 * Step count of the progress; at one step per 10 ms tick the text reaches 100% after about one
	 * second, and the brand is applied on the tick after that.
	 */
	private static long DOWNLOADTIME = 100;
	private ManagerSyncSelectInf managerSync;
	private NamableList<BrandAbs> list;
	private int index;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.activity_download);
		MyApplication.setLogScreenOrientation(this);
		Intent intent = getIntent();
		// The starting intent must carry an int extra "Index" that is a valid position in the
		// brand list read below; it is used only when the progress completes.
		index = intent.getExtras().getInt("Index");
		managerSync = MyApplication.getSyncSelectManager();
		list = managerSync.getBrandList();
		textview_title = (TextView) findViewById(R.id.textview_title);
		textview2 = (TextView) findViewById(R.id.textView2);
		txtview_rate = (TextView) findViewById(R.id.textView_rate);
		btn_cancel = (Button) findViewById(R.id.button_cancel);
		
		timer = new Timer();
		timer.schedule(task, 10, 10);
		isrun = true;
		btn_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				timer.cancel();
				task.cancel();
				isrun = false;
				finish();
			}
		});
		
		
	}
	
	
	TimerTask task = new TimerTask() {

		@Override
		public void run() {
			DownloadActivity.this.runOnUiThread(new Runnable() {
				public void run() {
					// Ticks already posted to the UI thread can still run after cancel or
					// completion; this check makes them do nothing, so the brand is selected at
					// most once.
					if(!isrun) return;
					if(rate < DOWNLOADTIME) {
						rate ++;
						txtview_rate.setText(rate+"%");
					}else if(rate==DOWNLOADTIME){
						txtview_rate.setText(rate+"%");
						//切换品牌
						BrandAbs brand = list.get(index);
						managerSync.filterSelect(brand);
						LogAPIForIRRedKey.addElectrical(getApplicationContext(), managerSync.getDevice().getDisplayName());
						isrun = false;
						
						timer.cancel();
						task.cancel();
						finish();
					}
				}
			});
			
		}
	};
	
	@Override
	public void onBackPressed() {
		// The back key cancels the download as the cancel button does.
		btn_cancel.performClick();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
