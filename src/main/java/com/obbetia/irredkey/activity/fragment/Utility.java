/*
 * Sizes a ListView to the total height of all its rows plus the dividers between them, so that
 * every row is visible at once without the list scrolling.
 */
package com.obbetia.irredkey.activity.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView 工具类。
 */
public class Utility {

	/**
	 * 按每一行的高度计算 ListView 的总高度并设置，使列表显示全部行
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int count = listAdapter.getCount();
		int totalHeight = 0;
		for (int i = 0; i < count; i++) {
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项的宽高
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		// Dividers sit only between rows: 3 rows of 40px with a 2px divider give 120 + 2*2 = 124,
		// and an empty adapter gives 0.
		int height = totalHeight + listView.getDividerHeight() * Math.max(count - 1, 0);
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// A list with no layout params yet gets new ones that fill the parent's width.
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		} else {
			params.height = height;
		}
		listView.setLayoutParams(params);
	}
}
