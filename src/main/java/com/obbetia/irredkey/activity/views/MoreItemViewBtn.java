/*
 * A list row that inflates a layout holding a title text and a skip image, and lets callers set
 * each one.
 */
package com.obbetia.irredkey.activity.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zcl.zredkey.R;

public class MoreItemViewBtn extends RelativeLayout {
	/* 显示项目名称 */
	private TextView tvTitle;
	/* 跳转到新页面标识 */
	private ImageView imgSkip;

	/**
	 * This constructor inflates nothing, so tvTitle and imgSkip stay null and both setters need
	 * the view built through the XML constructor below.
	 */
	public MoreItemViewBtn(Context context) {
		super(context);
	}

	public MoreItemViewBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		/* 载入Xml布局文件 */
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_more_viewbtn, this);
		/* 关联控件 */
		imgSkip = (ImageView) findViewById(R.id.more_itembtn_imgskip);
		tvTitle = (TextView) findViewById(R.id.more_itembtn_title);
	}

	public void setSkipImageResource(int resId) {
		imgSkip.setImageResource(resId);
	}

	public void setTitleText(String str) {
		tvTitle.setText(str);
	}
}
