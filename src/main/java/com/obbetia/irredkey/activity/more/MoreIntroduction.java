/*
 * Shows the about page: the app version and two text blocks whose sizes come from dimension
 * resources. Fixed character ranges inside those blocks are drawn larger with spans. The title bar
 * offers only a back button.
 */
package com.obbetia.irredkey.activity.more;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetia.irredkey.activity.MoreBaseActivity;
import com.obbetia.irredkey.app.MyApplication;
import com.obbetia.irredkey.verdy.remotesetting.GetPhoneInformation;
import com.zcl.zredkey.R;

public class MoreIntroduction extends MoreBaseActivity {

	private TextView txtview_versions , txtview_about1 , txtview_about2;
	private RelativeLayout actionbar;
	private TextView tvTitle;
	private ImageButton btnLeft, btnRight;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_introduction);
		MyApplication.setLogScreenOrientation(this);
		
		txtview_about1 = (TextView)findViewById(R.id.textView_about1) ;
		txtview_about2 = (TextView)findViewById(R.id.textView_about2) ;
		txtview_versions = (TextView) findViewById(R.id.textView_versions);
		
		// The version name from GetPhoneInformation is shown with a leading "V".
		txtview_versions.setText("V"+GetPhoneInformation.getAppVersionName(getApplicationContext()));
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
	
		// The pixel dimension divided by density gives a value that setTextSize reads as sp; for
		// example 120px at density 2.0 gives 60.
		txtview_about1.setTextSize((int)(getResources().getDimension(R.dimen.DIMEN_60PX)/dm.density));
		txtview_about2.setTextSize((int)(getResources().getDimension(R.dimen.DIMEN_60PX)/dm.density));
		Log.d("wwjs", ">>> size == "+(int)getResources().getDimension(R.dimen.DIMEN_50PX)/dm.density);

		String str_about1 = getResources().getString(R.string.str_app_about1);
		SpannableString span_str1 = new SpannableString(str_about1);
		// The spans cover characters 11 to 14 and 16 to 19 (end exclusive), so str_app_about1 must
		// be at least 20 characters long or setSpan throws. The true argument makes the size count
		// in dip.
		span_str1.setSpan(new AbsoluteSizeSpan((int)(getApplicationContext().getResources().getDimension(R.dimen.DIMEN_75PX)/dm.density), true), 11, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span_str1.setSpan(new AbsoluteSizeSpan((int)(getApplicationContext().getResources().getDimension(R.dimen.DIMEN_75PX)/dm.density), true), 16, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		txtview_about1.setText(span_str1);
		
		String str_about2 = getResources().getString(R.string.str_app_about2);
		SpannableString span_str2 = new SpannableString(str_about2);
		// This span enlarges the first four characters, so str_app_about2 needs at least four.
		span_str2.setSpan(new AbsoluteSizeSpan((int)(getApplicationContext().getResources().getDimension(R.dimen.DIMEN_75PX)/dm.density), true), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		txtview_about2.setText(span_str2);
		
		// Set up after the content views; it still depends on setContentView having run first.
		initActionBar();
	}
	
	private void initActionBar() {
		actionbar = (RelativeLayout) findViewById(R.id.title_layout);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.DIMEN_200PX));
		actionbar.setLayoutParams(params);
		tvTitle=(TextView) findViewById(R.id.title_tv_title);
		btnLeft=(ImageButton) findViewById(R.id.title_btn_left);
		btnRight=(ImageButton) findViewById(R.id.title_btn_right);
		
		tvTitle.setText(getString(R.string.str_more_introduction));
		btnLeft.setVisibility(View.VISIBLE);
		btnRight.setVisibility(View.GONE);
		btnLeft.setBackgroundResource(R.drawable.title_backbtn);
		btnLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
}
