/*
 * Supplies number-key images from an array of drawable ids: the count is the array length, getItem
 * returns the id at a position, and getView wraps that id in a square ImageView sized by
 * DIMEN_220PX.
 */
package com.obbetia.irredkey.verdy.stb_remote;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zcl.zredkey.R;

public class STBNumberAdapter extends BaseAdapter {

	private Context mcontext;
	private int[] mdrawable_id;
	private ViewHolder holder;

	/**
	 * Keeps the given array reference, so later changes to it change what is shown.
	 */
	public STBNumberAdapter(Context context, int[] drawable_id) {
		mcontext = context;
		mdrawable_id = drawable_id;
	}

	@Override
	public int getCount() {
		return mdrawable_id.length;
	}

	@Override
	public Object getItem(int position) {
		return mdrawable_id[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		holder = new ViewHolder();
		holder.imgview_number = new ImageView(mcontext);
		holder.imgview_number.setLayoutParams(new AbsListView.LayoutParams(
				(int) mcontext.getResources().getDimension(R.dimen.DIMEN_220PX),
				(int) mcontext.getResources().getDimension(R.dimen.DIMEN_220PX)));
		holder.imgview_number.setBackgroundResource(mdrawable_id[position]);
		return holder.imgview_number;
	}

	static class ViewHolder {
		ImageView imgview_number;
	}

}
