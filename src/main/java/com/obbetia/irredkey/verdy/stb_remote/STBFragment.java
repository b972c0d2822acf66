/*
 * Builds a set-top-box remote screen: onCreateView inflates the layout, picks the DeviceInf to
 * use, gives each button a touch handler and passes each code-sending button with its feature
 * number to DetectKey. On press, the handler looks up the FeatureInf for that button's number and
 * either sends it through mysendIR and lights the IR indicator or calls ShowErrInfo. It also swaps
 * in pressed artwork. On release or cancel it turns the indicator off and restores the idle
 * artwork, which initBackgroundResource can also restore on demand. The number button opens a
 * MySTBPopupWindow instead of sending a code.
 */
package com.obbetia.irredkey.verdy.stb_remote;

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

/**
 * Uses the base class for the original device and the IR helpers; onCreateView must run before
 * initBackgroundResource or any touch, since both use views and mygetResource assigned there.
 */
public class STBFragment extends MyFragment {

	private ImageView imgview_ok;
	private Resources resources;
	private int location[];
	/**
	 * Device whose features every button sends, chosen once in onCreateView; when it is null the
	 * DetectKey calls are skipped.
	 */
	private DeviceInf deviceinf;

	private ImageView imgview_back_bg;
	private ImageView imgview_menu_bg;
	private ImageView imgview_irlight;
	private ImageView imgview_switch_bg;
	private ImageView imgview_home_bg;
	private ImageView imgview_number_bg;
	/**
	 * Backgrounds of the volume and channel rockers: the halves below take the touches, and these
	 * images change to show which half is held.
	 */
	private ImageView imgview_vol_bg;
	private ImageView imgview_ch_bg;

	private ImageView imgview_volup;
	private ImageView imgview_voldown;
	private ImageView imgview_channelup;
	private ImageView imgview_channeldown;

	/**
	 * Touch targets of the direction pad; pressing one leaves its own image alone and instead
	 * swaps the drawable of imgview_ok to the matching highlighted picture, so imgview_ok serves
	 * as the shared pad display.
	 */
	private ImageView imgview_ok2;
	private ImageView imgview_up;
	private ImageView imgview_down;
	private ImageView imgview_left;
	private ImageView imgview_right;

	private MyGetResource mygetResource;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.stbfragment_view, null);

		// Takes the device from LearnTabFragment when HomeActivity reports changed codes,
		// otherwise the base class's original one; this class assigns deviceinf only here, so a
		// later change takes effect only when the view is created again.
		if (HomeActivity.iscodevaluechange == false)
			deviceinf = deviceinf_original;
		else
			deviceinf = LearnTabFragment.deviceinf_change;

		resources = this.getResources();
		imgview_ok = (ImageView) view.findViewById(R.id.imageView_stb_ok);

		location = new int[2];
		imgview_ok.getLocationInWindow(location);

		imgview_irlight = (ImageView) view.findViewById(R.id.ir_light);
		imgview_switch_bg = (ImageView) view
				.findViewById(R.id.imageView_stb_switch_bg);
		imgview_menu_bg = (ImageView) view
				.findViewById(R.id.imageView_stb_menu_bg);
		imgview_back_bg = (ImageView) view
				.findViewById(R.id.imageView_stb_back_bg);
		imgview_home_bg = (ImageView) view
				.findViewById(R.id.imageView_stb_home_bg);
		imgview_number_bg = (ImageView) view
				.findViewById(R.id.imageView_stb_number_bg);
		imgview_vol_bg = (ImageView) view
				.findViewById(R.id.imageView_stb_vol_bg);
		imgview_ch_bg = (ImageView) view
				.findViewById(R.id.imageView_stb_channel_bg);

		imgview_volup = (ImageView) view.findViewById(R.id.imageView_stb_volup);
		imgview_voldown = (ImageView) view
				.findViewById(R.id.imageView_stb_voldown);
		imgview_channelup = (ImageView) view
				.findViewById(R.id.imageView_stb_channelup);
		imgview_channeldown = (ImageView) view
				.findViewById(R.id.imageView_stb_channeldown);

		// Each view gets its own MyTouchListener, but the listener holds no fields, so all
		// instances act on the fragment's shared views and device.
		imgview_volup.setOnTouchListener(new MyTouchListener());
		imgview_voldown.setOnTouchListener(new MyTouchListener());
		imgview_channelup.setOnTouchListener(new MyTouchListener());
		imgview_channeldown.setOnTouchListener(new MyTouchListener());

		imgview_switch_bg.setOnTouchListener(new MyTouchListener());
		imgview_menu_bg.setOnTouchListener(new MyTouchListener());
		imgview_back_bg.setOnTouchListener(new MyTouchListener());
		imgview_home_bg.setOnTouchListener(new MyTouchListener());
		imgview_number_bg.setOnTouchListener(new MyTouchListener());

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

		// key codes of the device's IR features
		if (deviceinf != null) {
			// Each number here must match the one the touch handler passes to getFeatureInf for
			// the same view, e.g. imgview_up uses 27 in both places; the number pad is not
			// registered because it opens a popup instead.
			DetectKey(deviceinf, imgview_ok2, 25);
			DetectKey(deviceinf, imgview_up, 27);
			DetectKey(deviceinf, imgview_down, 28);
			DetectKey(deviceinf, imgview_left, 29);
			DetectKey(deviceinf, imgview_right, 30);
			DetectKey(deviceinf, imgview_switch_bg, 10);
			DetectKey(deviceinf, imgview_menu_bg, 31);
			DetectKey(deviceinf, imgview_back_bg, 16);
			DetectKey(deviceinf, imgview_home_bg, 26);
			DetectKey(deviceinf, imgview_volup, 19);
			DetectKey(deviceinf, imgview_voldown, 20);
			DetectKey(deviceinf, imgview_channelup, 17);
			DetectKey(deviceinf, imgview_channeldown, 18);
		}

		// Created after the views so imgview_ok starts on its idle drawable;
		// initBackgroundResource and the pad cases of the handler need this instance.
		mygetResource = new MyGetResource(getActivity());
		mygetResource.setResource(imgview_ok, R.drawable.tv_ok_d);
		return view;
	}

	@Override
	public void initBackgroundResource() {
		imgview_irlight.setBackgroundResource(R.drawable.ir_light_off);
		mygetResource.setResource(imgview_ok, R.drawable.tv_ok_d);
		imgview_vol_bg.setBackgroundResource(R.drawable.vol);
		imgview_ch_bg.setBackgroundResource(R.drawable.ch);
	}

	private class MyTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			// Runs for every delivered action, before the action is checked, so release and cancel
			// trigger it as well as the press.
			StartVibrate();
			isupdata = false;
			FeatureInf featureinf;
			// Only ACTION_DOWN sends a code; UP and CANCEL only restore visuals and other actions
			// do nothing, so holding a button sends once per press.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				switch (view.getId()) {
				case R.id.imageView_stb_switch_bg:
					featureinf = getFeatureInf(deviceinf, 10);

					// When getFeatureInf returns null nothing is sent and the indicator stays off;
					// the same pattern repeats in every sending case below.
					if (featureinf == null)
						ShowErrInfo();
					else {
						mysendIR(featureinf);
						imgview_irlight
								.setBackgroundResource(R.drawable.ir_light_on);
					}
					break;
				case R.id.imageView_stb_volup:
					// Pressed artwork is set before the lookup, so it shows even when no feature
					// is found; release puts vol back.
					imgview_vol_bg.setBackgroundResource(R.drawable.vol_up);
					featureinf = getFeatureInf(deviceinf, 19);

					if (featureinf == null)
						ShowErrInfo();
					else {
						mysendIR(featureinf);
						imgview_irlight
								.setBackgroundResource(R.drawable.ir_light_on);
					}
					break;
				case R.id.imageView_stb_voldown:
					imgview_vol_bg.setBackgroundResource(R.drawable.vol_down);
					featureinf = getFeatureInf(deviceinf, 20);

					if (featureinf == null)
						ShowErrInfo();
					else {
						mysendIR(featureinf);
						imgview_irlight
								.setBackgroundResource(R.drawable.ir_light_on);
					}
					break;
				case R.id.imageView_stb_channelup:
					imgview_ch_bg.setBackgroundResource(R.drawable.ch_up);
					featureinf = getFeatureInf(deviceinf, 17);

					if (featureinf == null)
						ShowErrInfo();
					else {
						mysendIR(featureinf);
						imgview_irlight
								.setBackgroundResource(R.drawable.ir_light_on);
					}
					break;
				case R.id.imageView_stb_channeldown:
					imgview_ch_bg.setBackgroundResource(R.drawable.ch_down);
					featureinf = getFeatureInf(deviceinf, 18);

					if (featureinf == null)
						ShowErrInfo();
					else {
						mysendIR(featureinf);
						imgview_irlight
								.setBackgroundResource(R.drawable.ir_light_on);
					}
					break;

				case R.id.imageView_stb_menu_bg:
					featureinf = getFeatureInf(deviceinf, 31);

					if (featureinf == null)
						ShowErrInfo();
					else {
						mysendIR(featureinf);
						imgview_irlight
								.setBackgroundResource(R.drawable.ir_light_on);
					}
					break;
				case R.id.imageView_stb_back_bg:
					featureinf = getFeatureInf(deviceinf, 16);

					if (featureinf == null)
						ShowErrInfo();
					else {
						mysendIR(featureinf);
						imgview_irlight
								.setBackgroundResource(R.drawable.ir_light_on);
					}
					break;
				case R.id.imageView_stb_home_bg:
					featureinf = getFeatureInf(deviceinf, 26);

					if (featureinf == null)
						ShowErrInfo();
					else {
						mysendIR(featureinf);
						imgview_irlight
								.setBackgroundResource(R.drawable.ir_light_on);
					}
					break;

				case R.id.imageView_stb_number_bg:
					// Opens the keypad popup as wide as the screen in pixels and DIMEN_1144PX
					// tall, passing the number button; no code is sent here, yet the indicator
					// still turns on until release.
					DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
					new MySTBPopupWindow(getActivity(), imgview_number_bg,
							R.layout.stb_numberdialog_view, dm.widthPixels,
							(int) resources.getDimension(R.dimen.DIMEN_1144PX));
					imgview_irlight
							.setBackgroundResource(R.drawable.ir_light_on);
					break;

				case R.id.imageView_ok2:
					// Highlights the centre of the pad through mygetResource; release returns
					// imgview_ok to tv_ok_d.
					mygetResource.setResource(imgview_ok, R.drawable.tv_ok_s);
					featureinf = getFeatureInf(deviceinf, 25);

					if (featureinf == null)
						ShowErrInfo();
					else {
						mysendIR(featureinf);
						imgview_irlight
								.setBackgroundResource(R.drawable.ir_light_on);
					}
					break;
				case R.id.imageView_up:
					mygetResource.setResource(imgview_ok, R.drawable.tv_up_s);
					featureinf = getFeatureInf(deviceinf, 27);

					if (featureinf == null)
						ShowErrInfo();
					else {
						mysendIR(featureinf);
						imgview_irlight
								.setBackgroundResource(R.drawable.ir_light_on);
					}
					break;
				case R.id.imageView_down:
					mygetResource.setResource(imgview_ok, R.drawable.tv_down_s);
					featureinf = getFeatureInf(deviceinf, 28);

					if (featureinf == null)
						ShowErrInfo();
					else {
						mysendIR(featureinf);
						imgview_irlight
								.setBackgroundResource(R.drawable.ir_light_on);
					}
					break;
				case R.id.imageView_left:
					mygetResource.setResource(imgview_ok, R.drawable.tv_left_s);
					featureinf = getFeatureInf(deviceinf, 29);

					if (featureinf == null)
						ShowErrInfo();
					else {
						mysendIR(featureinf);
						imgview_irlight
								.setBackgroundResource(R.drawable.ir_light_on);
					}
					break;
				case R.id.imageView_right:
					mygetResource
							.setResource(imgview_ok, R.drawable.tv_right_s);
					featureinf = getFeatureInf(deviceinf, 30);

					if (featureinf == null)
						ShowErrInfo();
					else {
						mysendIR(featureinf);
						imgview_irlight
								.setBackgroundResource(R.drawable.ir_light_on);
					}
					break;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Cleared for every button, including ones whose lookup failed and never turned it
				// on.
				imgview_irlight.setBackgroundResource(R.drawable.ir_light_off);

				switch (view.getId()) {
				case R.id.imageView_stb_volup:
				case R.id.imageView_stb_voldown:
					imgview_vol_bg.setBackgroundResource(R.drawable.vol);
					break;

				case R.id.imageView_stb_channelup:
				case R.id.imageView_stb_channeldown:
					imgview_ch_bg.setBackgroundResource(R.drawable.ch);
					break;

				case R.id.imageView_ok2:
				case R.id.imageView_up:
				case R.id.imageView_down:
				case R.id.imageView_left:
				case R.id.imageView_right:
					// Any pad direction returns imgview_ok to its idle drawable, whichever
					// highlight was shown.
					mygetResource.setResource(imgview_ok, R.drawable.tv_ok_d);
					break;
				}
				break;
			}
			// Returning false leaves the event unconsumed, so it goes on to the view's own touch
			// handling.
			return false;
		}

	}
}
