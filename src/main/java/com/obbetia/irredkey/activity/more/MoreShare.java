/*
 * Shows an editable share text and a commit button. Pressing commit sends that text as plain text
 * through the system share chooser. The title bar shows only a back button.
 */
package com.obbetia.irredkey.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbetia.irredkey.activity.MoreBaseActivity;
import com.obbetia.irredkey.app.MyApplication;
import com.obbetia.irredkey.constant.L;
import com.zcl.zredkey.R;

public class MoreShare extends MoreBaseActivity {
	private TextView tvTitle;
	private ImageButton btnLeft,btnRight;
	private TextView tvContent;
	private Button btnCommit;
	private RelativeLayout actionbar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_more_share);
		initActionBar();
		MyApplication.setLogScreenOrientation(this);
		initViews();
	}

	private void initViews() {
		
		tvContent = (TextView)findViewById(R.id.more_share_etContent);
		btnCommit = (Button)findViewById(R.id.more_share_commit);
		btnCommit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("btnCommit", "share-->Commit!!-->" +tvContent.getText());	
				
				shareAction();
			}
		});
	}
	private void initActionBar(){
		actionbar = (RelativeLayout) findViewById(R.id.title_layout);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, L.getContextActionBarHeight(this));
		actionbar.setLayoutParams(params);
		
		tvTitle=(TextView) findViewById(R.id.title_tv_title);
		btnLeft=(ImageButton) findViewById(R.id.title_btn_left);
		btnRight=(ImageButton) findViewById(R.id.title_btn_right);
		
		tvTitle.setText(getString(R.string.str_more_share));
		btnLeft.setVisibility(View.VISIBLE);
		// The right button is hidden because this screen has no title-bar action.
		btnRight.setVisibility(View.GONE);
		
		btnLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	
	/**
	 * Reads the current text at press time, so edits made before pressing are shared.
	 */
	private void shareAction() {
		String str = tvContent.getText().toString();
		Intent intent = new Intent();
		 intent.setAction(Intent.ACTION_SEND);
		 intent.setType("text/plain");
		 intent.putExtra(Intent.EXTRA_TEXT, str);
		 // Wrapping the intent in a chooser shows the app picker on every press instead of reusing
		 // a default handler.
		 Intent it = Intent.createChooser(intent, "分享");
		 startActivity(it);
	}
	
}
