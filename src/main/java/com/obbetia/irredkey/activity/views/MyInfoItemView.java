/*
 * A clickable row showing a title, an info text and an enter image, with setters for each text's
 * content, size and color.
 */
package com.obbetia.irredkey.activity.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zcl.zredkey.R;

public class MyInfoItemView extends LinearLayout{
	private ImageView imgview_enter;
	private TextView txtview_title;
	private TextView txtview_info;
	
	/**
	 * Only the XML constructor inflates the layout and binds the views. After this one every
	 * setter would act on null fields.
	 */
	public MyInfoItemView(Context context) {
		super(context);
	}
	public MyInfoItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		/* 载入Xml布局文件 */
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.myinfoitemview, this);
		/* 关联控件 */
		imgview_enter = (ImageView) findViewById(R.id.imageView_enter);
		txtview_title = (TextView)findViewById(R.id.textView_title);
		txtview_info = (TextView)findViewById(R.id.textView_info);
		/* 按键响应 */
		this.setOnClickListener(new View.OnClickListener() {

			// The empty listener makes the row clickable by default. A host screen such as the
			// update page replaces it by calling setOnClickListener with its own listener.
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	public void setTitleText(String str) {
		txtview_title.setText(str);
	}
	
	public void setInfoText(String str) {
		txtview_info.setText(str);
	}
	
	
	/**
	 * setTextSize with a single float takes the size in scaled pixels.
	 */
	public void setTitleTextSize(float size) {
		txtview_title.setTextSize(size);
	}
	
	public void setInfoSize(float size) {
		txtview_info.setTextSize(size);
	}
	
	public void setTitleTextColor(int color){
		txtview_title.setTextColor(color);
	}
	public void setInfoTextColor(int color){
		txtview_info.setTextColor(color);
	}
}
