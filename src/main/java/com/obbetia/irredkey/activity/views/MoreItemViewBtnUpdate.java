/*
 * A list row that inflates a layout with a title and a version label, and exposes one setter for
 * each text.
 */
package com.obbetia.irredkey.activity.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zcl.zredkey.R;

public class MoreItemViewBtnUpdate extends RelativeLayout {
	/* 显示软件版本信息 */
	private TextView tvVersion;
	/* 显示项目名称 */
	private TextView tvTitle;
	
	/**
	 * Only the two-argument constructor, used when the row is declared in XML, inflates the
	 * layout. After this one the text fields stay null.
	 */
	public MoreItemViewBtnUpdate(Context context) {
		super(context);
	}
	public MoreItemViewBtnUpdate(Context context, AttributeSet attrs) {
		super(context, attrs);
		/* 载入Xml布局文件 */
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_more_viewbtnupdate, this);
		/* 关联控件 */
		tvVersion = (TextView) findViewById(R.id.more_itembtn_version);
		tvTitle = (TextView) findViewById(R.id.more_itembtn_title);
	}
	
	public void setVersion(String vers) {
		tvVersion.setText(vers);
	}
	
	public void setTitleText(String str) {
		tvTitle.setText(str);
	}
}
