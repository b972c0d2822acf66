/*
 * Drives the DVD remote screen: each key image gets a touch listener that, on press, looks up the
 * infrared feature for that key and sends it, lights the IR indicator and shows a pressed image,
 * then restores the idle images on release or cancel. The device is chosen once in onCreateView.
 * The fragment's keysmap is filled there from parallel arrays of views and feature IDs and shared
 * with the listener, which also reads the device directly for the direction pad and OK. The more
 * key opens MyDVDPopupWindow for further keys.
 */
package com.obbetia.irredkey.verdy.dvd_remote;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lby.iot.api.base.DeviceInf;
import com.lby.iot.api.base.FeatureInf;
import com.obbetia.irredkey.activity.HomeActivity;
import com.obbetia.irredkey.activity.fragment.LearnTabFragment;
import com.obbetia.irredkey.verdy.remotesetting.MyFragment;
import com.obbetia.irredkey.verdy.remotesetting.MyGetResource;
import com.zcl.zredkey.R;

import java.util.HashMap;
import java.util.Map;

public class DVDFragment extends MyFragment {
	/**
	 * Device the keys send to, picked in onCreateView; it may be null.
	 */
	private DeviceInf deviceinf;
	/**
	 * Keyed by view identity, since View does not override equals, so the listener's lookups must
	 * pass the same field objects that were put into the views array.
	 */
	private Map<View, FeatureInf> keysmap = new HashMap<View, FeatureInf>();
	private Resources resources;
	/**
	 * imgview_ok, imgview_vol_bg and imgview_irlight get no listener; they only display the
	 * pressed state of the direction pad, the volume keys and the IR send.
	 */
	private ImageView imgview_irlight, imgview_ok, imgview_switch_bg, imgview_volup, imgview_voldown, imgview_vol_bg,
			imgview_mute_bg, imgview_menu_bg, imgview_back_bg, imgview_nextup_bg, imgview_nextdown_bg, imgview_ff_bg,
			imgview_fb_bg, imgview_more_bg, imgview_ok2, imgview_up, imgview_down, imgview_left, imgview_right;
	private MyGetResource mygetResource;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null root, so the root layout parameters in the XML are not resolved
		// against container.
		View view = inflater.inflate(R.layout.dvdfragment_view, null);
		// The device is picked once per view creation: when HomeActivity's flag is set the one
		// held by LearnTabFragment is used, otherwise the inherited deviceinf_original; a later
		// change of the flag takes effect only when the view is recreated.
		if (!HomeActivity.iscodevaluechange) {
			deviceinf = deviceinf_original;
		} else {
			deviceinf = LearnTabFragment.deviceinf_change;
		}
		resources = getResources();
		imgview_irlight = (ImageView) view.findViewById(R.id.ir_light);
		imgview_ok = (ImageView) view.findViewById(R.id.imageView_dvd_ok);
		imgview_switch_bg = (ImageView) view.findViewById(R.id.imageView_dvd_switch_bg);
		imgview_volup = (ImageView) view.findViewById(R.id.imageView_volup);
		imgview_voldown = (ImageView) view.findViewById(R.id.imageView_voldown);
		imgview_vol_bg = (ImageView) view.findViewById(R.id.imageView_vol_bg);
		imgview_mute_bg = (ImageView) view.findViewById(R.id.imageView_dvd_mute_bg);
		imgview_menu_bg = (ImageView) view.findViewById(R.id.imageView_dvd_menu_bg);
		imgview_back_bg = (ImageView) view.findViewById(R.id.imageView_dvd_back_bg);
		imgview_nextup_bg = (ImageView) view.findViewById(R.id.imageView_nextup_bg);
		imgview_nextdown_bg = (ImageView) view.findViewById(R.id.imageView_nextdown_bg);
		imgview_ff_bg = (ImageView) view.findViewById(R.id.imageView_ff_bg);
		imgview_fb_bg = (ImageView) view.findViewById(R.id.imageView_fb_bg);
		imgview_more_bg = (ImageView) view.findViewById(R.id.imageView_dvd_more_bg);
		// Each key gets its own listener instance; the listener keeps no state of its own and
		// dispatches on v.getId().
		imgview_volup.setOnTouchListener(new MyTouchListener());
		imgview_voldown.setOnTouchListener(new MyTouchListener());
		imgview_switch_bg.setOnTouchListener(new MyTouchListener());
		imgview_mute_bg.setOnTouchListener(new MyTouchListener());
		imgview_menu_bg.setOnTouchListener(new MyTouchListener());
		imgview_back_bg.setOnTouchListener(new MyTouchListener());
		imgview_nextup_bg.setOnTouchListener(new MyTouchListener());
		imgview_nextdown_bg.setOnTouchListener(new MyTouchListener());
		imgview_ff_bg.setOnTouchListener(new MyTouchListener());
		imgview_fb_bg.setOnTouchListener(new MyTouchListener());
		imgview_more_bg.setOnTouchListener(new MyTouchListener());

		imgview_ok2 = (ImageView) view.findViewById(R.id.imageView_ok2);
		imgview_up = (ImageView) view.findViewById(R.id.imageView_up);
		imgview_down = (ImageView) view.findViewById(R.id.imageView_down);
		imgview_left = (ImageView) view.findViewById(R.id.imageView_left);
		imgview_right = (ImageView) view.findViewById(R.id.imageView_right);
		imgview_ok2.setOnTouchListener(new MyTouchListener());
		imgview_up.setOnTouchListener(new MyTouchListener());
		imgview_down.setOnTouchListener(new MyTouchListener());
		imgview_left.setOnTouchListener(new MyTouchListener());
		imgview_right.setOnTouchListener(new MyTouchListener());
		// views and keyvalues are parallel: views[6] is imgview_volup and keyvalues[6] is 19, so
		// volume up sends feature 19, and views[10] is mute with 14; a new key must be added at
		// the same position in both arrays.
		View[] views = { imgview_ok2, imgview_up, imgview_down, imgview_left, imgview_right, imgview_switch_bg,
				imgview_volup, imgview_voldown, imgview_menu_bg, imgview_back_bg, imgview_mute_bg, imgview_nextup_bg,
				imgview_nextdown_bg, imgview_ff_bg, imgview_fb_bg };
		// feature IDs for the views above, in the same order
		int[] keyvalues = { 25, 27, 28, 29, 30, 10, 19, 20, 31, 16, 14, 37, 38, 33, 34 };
		// keysmap stays empty when no device is available, so the keys read from it show the
		// error. The touch handler reads it for every key except the direction pad, OK and more
		// keys.
		if (deviceinf != null) {
			keysmap = DetectKey(deviceinf, views, keyvalues);
		}
		mygetResource = new MyGetResource(getActivity());
		// Starts the centre pad in its idle image, the same one ACTION_UP restores.
		mygetResource.setResource(imgview_ok, R.drawable.tv_ok_d);
		return view;
	}

	/**
	 * Resets the three display images to their idle drawables; it uses mygetResource and the image
	 * fields set in onCreateView, so it must not run before the view is created.
	 */
	@Override
	public void initBackgroundResource() {
		imgview_irlight.setBackgroundResource(R.drawable.ir_light_off);
		mygetResource.setResource(imgview_ok, R.drawable.tv_ok_d);
		imgview_vol_bg.setBackgroundResource(R.drawable.vol);
	}

	/**
	 * Every event first vibrates and clears the inherited isupdata flag, release and cancel
	 * included, then acts only on ACTION_DOWN, ACTION_UP and ACTION_CANCEL.
	 */
	private class MyTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			FeatureInf featureinf;
			StartVibrate();
			isupdata = false;
			switch (event.getAction()) {
			// On press, the direction pad and OK show their pressed image in the shared imgview_ok
			// and fetch their feature by ID from the device; the other keys take it from keysmap.
			// A null feature shows the error instead of sending, and the IR light is lit only
			// after a send.
			case MotionEvent.ACTION_DOWN:
				switch (v.getId()) {
				case R.id.imageView_ok2:
					mygetResource.setResource(imgview_ok, R.drawable.tv_ok_s);
					// Feature 25 matches keyvalues[0], the entry stored for imgview_ok2 in
					// keysmap.
					featureinf = getFeatureInf(deviceinf, 25);
					if (featureinf == null) {
						ShowErrInfo();
					} else {
						mysendIR(featureinf);
						imgview_irlight.setBackgroundResource(R.drawable.ir_light_on);
					}
					break;
				case R.id.imageView_up:
					mygetResource.setResource(imgview_ok, R.drawable.tv_up_s);
					featureinf = getFeatureInf(deviceinf, 27);
					if (featureinf == null) {
						ShowErrInfo();
					} else {
						mysendIR(featureinf);
						imgview_irlight.setBackgroundResource(R.drawable.ir_light_on);
					}
					break;
				case R.id.imageView_down:
					mygetResource.setResource(imgview_ok, R.drawable.tv_down_s);
					featureinf = getFeatureInf(deviceinf, 28);
					if (featureinf == null) {
						ShowErrInfo();
					} else {
						mysendIR(featureinf);
						imgview_irlight.setBackgroundResource(R.drawable.ir_light_on);
					}
					break;
				case R.id.imageView_left:
					mygetResource.setResource(imgview_ok, R.drawable.tv_left_s);
					featureinf = getFeatureInf(deviceinf, 29);
					if (featureinf == null) {
						ShowErrInfo();
					} else {
						mysendIR(featureinf);
						imgview_irlight.setBackgroundResource(R.drawable.ir_light_on);
					}
					break;
				case R.id.imageView_right:
					mygetResource.setResource(imgview_ok, R.drawable.tv_right_s);
					featureinf = getFeatureInf(deviceinf, 30);
					if (featureinf == null) {
						ShowErrInfo();
					} else {
						mysendIR(featureinf);
						imgview_irlight.setBackgroundResource(R.drawable.ir_light_on);
					}
					break;
				case R.id.imageView_dvd_switch_bg:
					// The key must be the same imgview_switch_bg object stored in views, which
					// maps to feature 10.
					featureinf = keysmap.get(imgview_switch_bg);
					if (featureinf == null) {
						ShowErrInfo();
					} else {
						mysendIR(featureinf);
						imgview_irlight.setBackgroundResource(R.drawable.ir_light_on);
					}
					break;
				case R.id.imageView_volup:
					// Volume keys also swap the shared volume background to show which half is
					// pressed.
					imgview_vol_bg.setBackgroundResource(R.drawable.vol_up);
					featureinf = keysmap.get(imgview_volup);
					if (featureinf == null) {
						ShowErrInfo();
					} else {
						mysendIR(featureinf);
						imgview_irlight.setBackgroundResource(R.drawable.ir_light_on);
					}
					break;
				case R.id.imageView_voldown:
					imgview_vol_bg.setBackgroundResource(R.drawable.vol_down);
					featureinf = keysmap.get(imgview_voldown);
					if (featureinf == null) {
						ShowErrInfo();
					} else {
						mysendIR(featureinf);
						imgview_irlight.setBackgroundResource(R.drawable.ir_light_on);
					}
					break;
				case R.id.imageView_dvd_mute_bg:
					featureinf = keysmap.get(imgview_mute_bg);
					if (featureinf == null) {
						ShowErrInfo();
					} else {
						mysendIR(featureinf);
						imgview_irlight.setBackgroundResource(R.drawable.ir_light_on);
					}
					break;
				case R.id.imageView_dvd_menu_bg:
					featureinf = keysmap.get(imgview_menu_bg);
					if (featureinf == null) {
						ShowErrInfo();
					} else {
						mysendIR(featureinf);
						imgview_irlight.setBackgroundResource(R.drawable.ir_light_on);
					}
					break;
				case R.id.imageView_dvd_back_bg:
					featureinf = keysmap.get(imgview_back_bg);
					if (featureinf == null) {
						ShowErrInfo();
					} else {
						mysendIR(featureinf);
						imgview_irlight.setBackgroundResource(R.drawable.ir_light_on);
					}
					break;
				case R.id.imageView_nextup_bg:
					featureinf = keysmap.get(imgview_nextup_bg);
					if (featureinf == null) {
						ShowErrInfo();
					} else {
						mysendIR(featureinf);
						imgview_irlight.setBackgroundResource(R.drawable.ir_light_on);
					}
					break;
				case R.id.imageView_nextdown_bg:
					featureinf = keysmap.get(imgview_nextdown_bg);
					if (featureinf == null) {
						ShowErrInfo();
					} else {
						mysendIR(featureinf);
						imgview_irlight.setBackgroundResource(R.drawable.ir_light_on);
					}
					break;
				case R.id.imageView_fb_bg:
					featureinf = keysmap.get(imgview_fb_bg);
					if (featureinf == null) {
						ShowErrInfo();
					} else {
						mysendIR(featureinf);
						imgview_irlight.setBackgroundResource(R.drawable.ir_light_on);
					}
					break;
				case R.id.imageView_ff_bg:
					featureinf = keysmap.get(imgview_ff_bg);
					if (featureinf == null) {
						ShowErrInfo();
					} else {
						mysendIR(featureinf);
						imgview_irlight.setBackgroundResource(R.drawable.ir_light_on);
					}
					break;
				case R.id.imageView_dvd_more_bg:
					// The popup spans the full screen width with a fixed dimension as height; the
					// MyDVDPopupWindow constructor shows it itself, so the new object is not kept.
					DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
					new MyDVDPopupWindow(getActivity(), imgview_more_bg, R.layout.dvd_item, dm.widthPixels,
							(int) resources.getDimension(R.dimen.DIMEN_440PX));
					// Lit as for the other keys and turned off again on ACTION_UP or
					// ACTION_CANCEL.
					imgview_irlight.setBackgroundResource(R.drawable.ir_light_on);
					break;
				}
				break;
			// The direction pad and OK share imgview_ok, so releasing any of them restores
			// tv_ok_d; the volume pair restores the plain volume image; every key then turns the
			// IR light off.
			case MotionEvent.ACTION_UP:
				switch (v.getId()) {
				case R.id.imageView_ok2:
				case R.id.imageView_up:
				case R.id.imageView_down:
				case R.id.imageView_left:
				case R.id.imageView_right:
					imgview_ok.setBackgroundResource(R.drawable.tv_ok_d);
					break;
				case R.id.imageView_volup:
				case R.id.imageView_voldown:
					imgview_vol_bg.setBackgroundResource(R.drawable.vol);
					break;
				}
				imgview_irlight.setBackgroundResource(R.drawable.ir_light_off);
				break;
			// Cancel, as when a parent takes over the gesture, undoes the same pressed images as
			// ACTION_UP, so no key stays highlighted.
			case MotionEvent.ACTION_CANCEL:
				switch (v.getId()) {
				case R.id.imageView_ok2:
				case R.id.imageView_up:
				case R.id.imageView_down:
				case R.id.imageView_left:
				case R.id.imageView_right:
					imgview_ok.setBackgroundResource(R.drawable.tv_ok_d);
					break;
				case R.id.imageView_volup:
				case R.id.imageView_voldown:
					imgview_vol_bg.setBackgroundResource(R.drawable.vol);
					break;
				}
				imgview_irlight.setBackgroundResource(R.drawable.ir_light_off);
				break;
			}
			// Returning false leaves the event unconsumed, so the view's own touch handling still
			// runs; whether later events of the gesture reach this listener depends on that
			// handling consuming ACTION_DOWN.
			return false;
		}
	}
}
