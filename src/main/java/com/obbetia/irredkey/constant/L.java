/*
 * Returns the title bar height in pixels from the DIMEN_200PX dimension resource, truncated to an
 * int.
 */
package com.obbetia.irredkey.constant;

import android.content.Context;

import com.zcl.zredkey.R;

/**
 * 界面常量。
 */
public class L {

	/**
	 * 标题栏高度（DIMEN_200PX）
	 */
	public static int getContextActionBarHeight(Context context) {
		return (int) context.getResources().getDimension(R.dimen.DIMEN_200PX);
	}
}
