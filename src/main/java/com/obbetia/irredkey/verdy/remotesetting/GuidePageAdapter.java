/*
 * Pager adapter over a fixed list of prebuilt views: each page adds the view at that position to
 * the container and removes it when the pager destroys the page.
 */
package com.obbetia.irredkey.verdy.remotesetting;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页的 ViewPager 适配器，每页是列表中的一个 View。
 */
public class GuidePageAdapter extends PagerAdapter {
	private List<View> views;

	public GuidePageAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views != null ? views.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The view itself serves as the page key that instantiateItem returns.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view, 0);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
