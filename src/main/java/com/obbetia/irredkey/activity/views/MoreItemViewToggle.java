/*
 * A list row with a title and a WiperSwitch that passes every switch change to a
 * ToggleViewCallback set through setAdapter. setSwitchChecked sets the switch state from code.
 */
package com.obbetia.irredkey.activity.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zcl.zredkey.R;

public class MoreItemViewToggle extends RelativeLayout {
	/* Switch按键回调 */
	private ToggleViewCallback mCallback;
	/* 显示项目名称 */
	private TextView tvTitle;
	/* 开关控件 */
	private WiperSwitch switcher;

	/**
	 * Nothing is inflated here, so the switch and title fields stay null and the setters need the
	 * XML constructor.
	 */
	public MoreItemViewToggle(Context context) {
		super(context);
	}

	public MoreItemViewToggle(Context context, AttributeSet attrs) {
		super(context, attrs);
		/* 载入Xml布局文件 */
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_more_viewtoggle, this);
		/* 关联控件 */
		tvTitle = (TextView) findViewById(R.id.more_itemtoggle_title);
		switcher = (WiperSwitch) findViewById(R.id.more_itemtoggle_switch);
		/* 设置回调 */
		switcher.setOnChangedListener(new WiperSwitch.OnChangedListener() {
			@Override
			public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
				// The listener calls mCallback directly, so setAdapter must be called before the
				// switch can change.
				mCallback.toggleChecked(checkState);
			}
		});
	}
	
	public void setAdapter(ToggleViewCallback callback) {
		this.mCallback = callback;
	}
	
	public void setTitleText(String str) {
		tvTitle.setText(str);
	}
	
	public void setSwitchChecked(boolean bFlag) {
		switcher.setChecked(bFlag);
	}
	
	/**
	 * Implemented by the screen that hosts the row, and receives the new checked state on each
	 * change.
	 */
	public interface ToggleViewCallback{
		public void toggleChecked(boolean bFlag);
	}
}
