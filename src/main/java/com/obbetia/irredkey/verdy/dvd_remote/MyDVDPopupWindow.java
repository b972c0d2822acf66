/*
 * Shows a popup of four extra DVD keys above an anchor view and sends a key's infrared feature
 * when it is pressed. The constructor takes the sync-select manager and its current device from
 * MyApplication, then init inflates the layout, disables keys the device lacks and shows the
 * window at once. Sends go through mysendIR, which toggles the feature and passes it to the
 * manager.
 */
package com.obbetia.irredkey.verdy.dvd_remote;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lby.iot.api.base.DeviceInf;
import com.lby.iot.api.base.FeatureInf;
import com.lby.iot.api.simple.ManagerSyncSelectInf;
import com.obbetia.irredkey.app.MyApplication;
import com.zcl.zredkey.R;

public class MyDVDPopupWindow {
	private Context context;
	private int width, height;
	private View view;
	private ImageView imgview_shengdao, imgview_zhishi, imgview_yuyan, imgview_zimu;
	private int layoutID;
	protected ManagerSyncSelectInf msinf;
	/**
	 * Taken from the manager at construction, apart from the device chosen by DVDFragment; may be
	 * null.
	 */
	public DeviceInf deviceinf;

	/**
	 * Constructing the object shows the popup; width and height are the window size in pixels and
	 * v is the anchor used for positioning.
	 */
	public MyDVDPopupWindow(Context context, View v, int resource, int width, int height) {
		this.context = context;
		this.layoutID = resource;
		this.width = width;
		this.height = height;
		this.view = v;
		this.msinf = MyApplication.getSyncSelectManager();
		this.deviceinf = msinf.getDevice();
		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(layoutID, null, false);
		imgview_shengdao = (ImageView) view.findViewById(R.id.imageView_shengdao);
		imgview_zhishi = (ImageView) view.findViewById(R.id.imageView_zhishi);
		imgview_zimu = (ImageView) view.findViewById(R.id.imageView_zimu);
		imgview_yuyan = (ImageView) view.findViewById(R.id.imageView_yuyan);
		imgview_shengdao.setOnTouchListener(new MyTouchListener());
		imgview_zhishi.setOnTouchListener(new MyTouchListener());
		imgview_zimu.setOnTouchListener(new MyTouchListener());
		imgview_yuyan.setOnTouchListener(new MyTouchListener());
		// These feature IDs must match the ones the listener sends for the same keys: 53, 54, 52
		// and 70.
		DetectKey(imgview_shengdao, 53);
		DetectKey(imgview_zhishi, 54);
		DetectKey(imgview_yuyan, 52);
		DetectKey(imgview_zimu, 70);
		PopupWindow popupwindow = new PopupWindow(view, width, height);
		popupwindow.setAnimationStyle(R.style.DVD_AnimationFade);
		// Being focusable and outside-touchable with a background drawable lets a touch outside
		// the window dismiss it.
		popupwindow.setFocusable(true);
		popupwindow.setOutsideTouchable(true);
		Drawable bgDrawable = context.getResources().getDrawable(R.drawable.dvddialog_bg);
		popupwindow.setBackgroundDrawable(bgDrawable);
		// show the popup above the anchor view
		int[] location = new int[2];
		this.view.getLocationOnScreen(location);
		// With NO_GRAVITY the offsets are the screen position of the popup's top-left: if the
		// anchor's top is at y=1200 and the dimension resolves to 300 px, the popup starts at
		// y=900, at the anchor's x.
		popupwindow.showAtLocation(this.view, Gravity.NO_GRAVITY, location[0],
				location[1] - (int) context.getResources().getDimension(R.dimen.DIMEN_330PX));
	}

	/**
	 * Without a device nothing changes, so every key stays enabled and untagged. A missing feature
	 * disables the key, which also keeps its touch listener from being called, and tags it
	 * "false"; a present feature is tagged "true".
	 */
	private void DetectKey(View imgview, int featureID) {
		if (deviceinf != null) {

			FeatureInf feature = deviceinf.getFeature(featureID);
			if (feature == null) {
				imgview.setEnabled(false);
				imgview.setTag("false");
			} else {
				imgview.setTag("true");
			}
		}
	}

	/**
	 * Returns null when there is no device or it lacks the feature; callers pass the field itself,
	 * so the check and the lookup use the same device.
	 */
	private FeatureInf getFeatureInf(DeviceInf deviceinf, int FeatureID) {
		return deviceinf != null ? this.deviceinf.getFeature(FeatureID) : null;
	}

	/**
	 * Returns true once the toggled feature is handed to sendIR, whatever the send does; a null
	 * feature shows the error toast and returns false. Callers in this class ignore the result.
	 */
	private boolean mysendIR(FeatureInf feature) {
		boolean isSuccess = false;
		if (feature != null) {
			msinf.sendIR(feature.toggle());
			isSuccess = true;
		} else {
			Toast.makeText(context, "该按键码值错误", Toast.LENGTH_SHORT).show();
		}
		return isSuccess;
	}

	private class MyTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			FeatureInf featureinf;
			imgview_shengdao.setBackgroundResource(R.drawable.shengdao_d);
			switch (event.getAction()) {
			// On press, the key shows its pressed image and sends its feature, or shows the error
			// toast when the device lacks it; ACTION_UP restores the idle image.
			case MotionEvent.ACTION_DOWN:
				switch (v.getId()) {
				case R.id.imageView_shengdao:
					imgview_shengdao.setBackgroundResource(R.drawable.shengdao_s);
					featureinf = getFeatureInf(deviceinf, 53);
					if (featureinf == null) {
						Toast.makeText(context, "该按键码值错误", Toast.LENGTH_SHORT).show();
					} else {
						mysendIR(featureinf);
					}
					break;
				case R.id.imageView_zhishi:
					imgview_zhishi.setBackgroundResource(R.drawable.zhishi_s);
					featureinf = getFeatureInf(deviceinf, 54);
					if (featureinf == null) {
						Toast.makeText(context, "该按键码值错误", Toast.LENGTH_SHORT).show();
					} else {
						mysendIR(featureinf);
					}
					break;
				case R.id.imageView_zimu:
					imgview_zimu.setBackgroundResource(R.drawable.zim_s);
					featureinf = getFeatureInf(deviceinf, 70);
					if (featureinf == null) {
						Toast.makeText(context, "该按键码值错误", Toast.LENGTH_SHORT).show();
					} else {
						mysendIR(featureinf);
					}
					break;
				case R.id.imageView_yuyan:
					imgview_yuyan.setBackgroundResource(R.drawable.yuyan_s);
					featureinf = getFeatureInf(deviceinf, 52);
					if (featureinf == null) {
						Toast.makeText(context, "该按键码值错误", Toast.LENGTH_SHORT).show();
					} else {
						mysendIR(featureinf);
					}
					break;
				}
				break;
			case MotionEvent.ACTION_UP:
				switch (v.getId()) {
				case R.id.imageView_shengdao:
					imgview_shengdao.setBackgroundResource(R.drawable.shengdao_d);
					break;
				case R.id.imageView_zhishi:
					imgview_zhishi.setBackgroundResource(R.drawable.zhishi_d);
					break;
				case R.id.imageView_zimu:
					imgview_zimu.setBackgroundResource(R.drawable.zim_d);
					break;
				case R.id.imageView_yuyan:
					imgview_yuyan.setBackgroundResource(R.drawable.yuyan_d);
					break;
				}
				break;
			}
			// Returns false, leaving the event unconsumed as in DVDFragment's listener.
			return false;
		}
	}
}
