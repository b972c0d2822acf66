/*
 * Base for the screens under "More": each one applies the saved screen orientation right after the
 * framework's onCreate runs.
 */
package com.obbetia.irredkey.activity;

import android.app.Activity;
import android.os.Bundle;

import com.obbetia.irredkey.app.MyApplication;

/**
 * "更多"里各个界面（意见反馈、帮助、介绍、分享、更新）的基类。
 */
public class MoreBaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 按保存的设置确定屏幕方向；有的子类不再自己设置
		MyApplication.setLogScreenOrientation(this);
	}
}
