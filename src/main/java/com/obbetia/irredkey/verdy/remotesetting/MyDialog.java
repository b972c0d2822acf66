/*
 * Provides a reusable two-button dialog with a title and a scrollable message. Subclasses decide
 * what happens when a button is pressed by implementing Yesclick and Noclick. Only the themed
 * constructor inflates the layout and binds the views, and every setter and onClick relies on
 * those bindings. The setters give callers control over text, size, colour, visibility, window
 * width and transparency, and the margins of the button row.
 */
package com.obbetia.irredkey.verdy.remotesetting;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zcl.zredkey.R;

public abstract class MyDialog extends Dialog implements android.view.View.OnClickListener{
	private Context context;
	private TextView txtview_title;
	private TextView txtview_info;
	private Button btn_yes;
	private Button btn_no;
	private LinearLayout ll_button;
	public MyDialog(Context context) {
		super(context);
		this.context = context;
	}

	public MyDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		initview();
	}
	
	/**
	 * Inflates dialog_view and makes the info text scroll when it is too long. Both buttons are
	 * wired to this dialog's onClick.
	 */
	private void initview(){
		setContentView(R.layout.dialog_view);
		txtview_title = (TextView) findViewById(R.id.textView_title);
		txtview_info = (TextView) findViewById(R.id.textView_info);
		txtview_info.setMovementMethod(ScrollingMovementMethod.getInstance());
		btn_yes = (Button) findViewById(R.id.button_yes);
		btn_no = (Button) findViewById(R.id.button_no);
		btn_yes.setOnClickListener(this);
		btn_no.setOnClickListener(this);
		ll_button = (LinearLayout) findViewById(R.id.linearlayout_button);
	}
	public abstract void Yesclick();
	public abstract void Noclick();
	
	/**
	 * Centres the window, fixes its width in pixels and lets its height wrap the content. The
	 * alpha value sets the whole window's opacity, from 0 (invisible) to 1 (opaque).
	 */
	public void setdialog(int width, float alpha){
		Window dialogWindow =this.getWindow();  
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = width;
	    lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
	    lp.alpha = alpha;
	    dialogWindow.setAttributes(lp);
	}
	
	public void setTitleText(String text){
		txtview_title.setText(text);
	}
	public void setInfoText(String text){
		txtview_info.setText(text);
	}
	
	public void setTitleSize(float size){
		txtview_title.setTextSize(size);
	}
	public void setInfoSize(float size){
		txtview_info.setTextSize(size);
	}
	public void setBtnYesSize(float size){
		btn_yes.setTextSize(size);
	}
	public void setBtnNoSize(float size){
		btn_no.setTextSize(size);
	}
	/**
	 * Replaces the button row's layout params with new ones, so any weight or gravity set in the
	 * layout file is lost. All margins are in pixels.
	 */
	public void setLLButton(int width, int height, int L, int T, int R, int B){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
		lp.setMargins(L, T, R, B);
		ll_button.setLayoutParams(lp);
	}
	/**
	 * Takes View.VISIBLE, View.INVISIBLE or View.GONE. The same holds for the other visibility
	 * setters.
	 */
	public void setTitleVisible(int visibility){
		txtview_title.setVisibility(visibility);
	}
	public void setInfoVisible(int visibility){
		txtview_info.setVisibility(visibility);
	}
	public void setBtnYesVisible(int visibility){
		btn_yes.setVisibility(visibility);
	}
	
	public void setBtnNoVisible(int visibility){
		btn_no.setVisibility(visibility);
	}
	
	public void setTitleColor(int color){
		txtview_title.setTextColor(color);
	}
	public void setInfoColor(int color){
		txtview_info.setTextColor(color);
	}
	public void setBtnYesColor(int color){
		btn_yes.setTextColor(color);
	}
	
	public void setBtnNoColor(int color){
		btn_no.setTextColor(color);
	}
	/**
	 * Dispatches by view id, so the only listeners registered here are the two buttons. A click
	 * from any other view does nothing.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.button_yes:
			Yesclick();
			break;
		case R.id.button_no:
			Noclick();
			break;
		default:
			break;
		}
	}
}
