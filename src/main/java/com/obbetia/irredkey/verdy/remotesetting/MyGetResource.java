/*
 * Sets a view's background from a resource id; the constructor keeps the context it is given.
 */
package com.obbetia.irredkey.verdy.remotesetting;

import android.content.Context;
import android.view.View;

/**
 * 给控件设置背景图片。
 */
public class MyGetResource {
	private Context mcontext;

	public MyGetResource(Context context) {
		mcontext = context;
	}

	/**
	 * 用资源 resId 作为 view 的背景
	 */
	public void setResource(View view, int resId) {
		view.setBackgroundResource(resId);
	}
}
