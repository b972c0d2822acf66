package com.obbetia.irredkey.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetia.irredkey.app.MyApplication;
import com.obbetia.irredkey.verdy.remotesetting.MyGetResource;
import com.zcl.zredkey.R;

public class IntroActivity extends Activity {

	private ImageView img_intro;
	private MyGetResource mygetResource;
	private ImageButton imgbtn_back;
	private Button btn_iknow;
	private CheckBox checkbox_info;
	private TextView textview_title;
	private String str_checkboxstatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Portrait is forced first; MyApplication.setLogScreenOrientation may then apply the saved
		// orientation.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.activity_intro);
		MyApplication.setLogScreenOrientation(this);
		textview_title = (TextView) findViewById(R.id.textview_title);
		img_intro = (ImageView) findViewById(R.id.imageView_intro);
		
		imgbtn_back = (ImageButton) findViewById(R.id.imagebutton_back);
		btn_iknow = (Button) findViewById(R.id.button_iknow);
		checkbox_info = (CheckBox) findViewById(R.id.checkBox_info);
		
	    mygetResource = new MyGetResource(getApplicationContext());
	    
	    
		mygetResource.setResource(img_intro, R.drawable.intro_bg);

		imgbtn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btn_iknow.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// Saves the status from the last checkbox change.
				MyApplication.getShareData().saveSharedPreferencesString(
						"IntroActivity_Checkbox", str_checkboxstatus);
				finish();
			}
		});
		
		checkbox_info.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
					str_checkboxstatus = "checked";
				else
					str_checkboxstatus = "nochecked";

			}
		});
	}
}
