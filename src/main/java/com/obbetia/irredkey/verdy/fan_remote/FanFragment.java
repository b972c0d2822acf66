/*
 * Drives an on-screen fan remote. onCreateView picks the device description, attaches a touch
 * listener to five key images, runs DetectKey on each key and sets the scaled background. On a
 * press, the listener looks up the feature for that key's fixed code, then either sends it with
 * mysendIR or shows an error. The IR indicator stays lit until the finger lifts or the gesture is
 * cancelled. The imgview_windspeed key also starts operatingAnim on imgview_anim, and the shared
 * cdtimer clears it three seconds after the last such press.
 */
package com.obbetia.irredkey.verdy.fan_remote;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lby.iot.api.base.DeviceInf;
import com.lby.iot.api.base.FeatureInf;
import com.obbetia.irredkey.activity.HomeActivity;
import com.obbetia.irredkey.activity.fragment.LearnTabFragment;
import com.obbetia.irredkey.verdy.remotesetting.MyFragment;
import com.obbetia.irredkey.verdy.remotesetting.MyGetResource;
import com.zcl.zredkey.R;

public class FanFragment extends MyFragment {

	private ImageView imgview_switch_bg, imgview_time_bg, imgview_shake_bg,
			imgview_windkind_bg, imgview_windspeed, imgview_irlight;

	private FrameLayout fl_scale;

	private MyGetResource mygetResource;

	private ImageView imgview_anim;
	private Animation operatingAnim;


	private AnimationDrawable animationDrawable;

	/**
	 * Chosen once in onCreateView, so a later switch between the learned and the original device
	 * takes effect only when the view is rebuilt.
	 */
	private DeviceInf deviceinf;

	/**
	 * Clears the imgview_windspeed animation 3000 ms after it was last started; the 500 ms ticks
	 * do nothing. For example, a press at 0 s and another at 2 s clear the animation at 5 s.
	 */
	CountDownTimer cdtimer = new CountDownTimer(3000, 500) {

		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			if (operatingAnim.hasStarted()) {
				imgview_anim.clearAnimation();
			}
			cdtimer.cancel();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fanfragment_view, null);

		// When code values have changed, the learned device held by LearnTabFragment replaces the
		// inherited original one.
		if (HomeActivity.iscodevaluechange) {
			deviceinf = LearnTabFragment.deviceinf_change;
		} else {
			deviceinf = deviceinf_original;
		}

		fl_scale = (FrameLayout) view.findViewById(R.id.frameLayout_Scale);

		imgview_irlight = (ImageView) view.findViewById(R.id.ir_light);
		imgview_switch_bg = (ImageView) view
				.findViewById(R.id.imageView_fan_switch_bg);
		imgview_time_bg = (ImageView) view
				.findViewById(R.id.imageView_fan_time_bg);
		imgview_shake_bg = (ImageView) view
				.findViewById(R.id.imageView_fan_shake_bg);
		imgview_windkind_bg = (ImageView) view
				.findViewById(R.id.imageView_fan_windkind_bg);
		imgview_windspeed = (ImageView) view
				.findViewById(R.id.imageView_fan_windspeed);

		imgview_anim = (ImageView) view
				.findViewById(R.id.imageView_fan_anim);
		imgview_switch_bg.setOnTouchListener(new MyTouchListener());
		imgview_time_bg.setOnTouchListener(new MyTouchListener());
		imgview_shake_bg.setOnTouchListener(new MyTouchListener());
		imgview_windkind_bg.setOnTouchListener(new MyTouchListener());
		imgview_windspeed.setOnTouchListener(new MyTouchListener());
		operatingAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.fan_anim);
		// The default interpolator eases in and out; a linear one keeps the animation at a
		// constant rate.
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);

		// 确定存在的按键
		if (deviceinf != null) {

			// Each key image is paired with the same code that its touch case later passes to
			// getFeatureInf, so the two must change together.
			DetectKey(deviceinf, imgview_switch_bg, 10);
			DetectKey(deviceinf, imgview_time_bg, 69);
			DetectKey(deviceinf, imgview_shake_bg, 45);
			DetectKey(deviceinf, imgview_windkind_bg,
					46);
			DetectKey(deviceinf, imgview_windspeed, 42);

		}

		mygetResource = new MyGetResource(getActivity());
		mygetResource.setResource(fl_scale,R.drawable.fan_bg);

		return view;
	}

	@Override
	public void initBackgroundResource() {
		imgview_irlight.setBackgroundResource(R.drawable.ir_light_off);
	}

	private class MyTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			FeatureInf featureinf;
			// Vibrates on every touch action the listener receives, not only on the initial press.
			StartVibrate();

			isupdata = false;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				switch (v.getId()) {
				case R.id.imageView_fan_switch_bg:

					featureinf = getFeatureInf(deviceinf, 10);
					// The indicator lights before the null check, so it also shows for a key whose
					// feature is missing.
					imgview_irlight
							.setBackgroundResource(R.drawable.ir_light_on);
					if (featureinf == null) {
						ShowErrInfo();
						break;
					}
					mysendIR(featureinf);
					break;
				case R.id.imageView_fan_time_bg:

					featureinf = getFeatureInf(deviceinf, 69);
					imgview_irlight
							.setBackgroundResource(R.drawable.ir_light_on);
					if (featureinf == null) {
						ShowErrInfo();
						break;
					}
					mysendIR(featureinf);
					break;

				case R.id.imageView_fan_shake_bg:

					featureinf = getFeatureInf(deviceinf, 45);
					imgview_irlight
							.setBackgroundResource(R.drawable.ir_light_on);
					if (featureinf == null) {
						ShowErrInfo();
						break;
					}
					mysendIR(featureinf);
					break;
				case R.id.imageView_fan_windkind_bg:

					featureinf = getFeatureInf(deviceinf,
							46);
					imgview_irlight
							.setBackgroundResource(R.drawable.ir_light_on);
					if (featureinf == null) {
						ShowErrInfo();
						break;
					}
					mysendIR(featureinf);
					break;
				case R.id.imageView_fan_windspeed:

					featureinf = getFeatureInf(deviceinf,
							42);
					imgview_irlight
							.setBackgroundResource(R.drawable.ir_light_on);
					if (featureinf == null) {
						ShowErrInfo();
						break;
					}
					mysendIR(featureinf);
					// A press while the animation has started cancels the countdown and restarts
					// the animation, so the three seconds count again from this press.
					if (operatingAnim != null) {
						if (operatingAnim.hasStarted()) {
							cdtimer.cancel();
							imgview_anim.clearAnimation();
							imgview_anim.startAnimation(operatingAnim);
						} else {
							imgview_anim.startAnimation(operatingAnim);
						}
						cdtimer.start();
					}

					break;
				default:
					break;
				}

				break;
			case MotionEvent.ACTION_MOVE:

				break;
			case MotionEvent.ACTION_UP:

				imgview_irlight.setBackgroundResource(R.drawable.ir_light_off);

				break;
			case MotionEvent.ACTION_CANCEL:

				imgview_irlight.setBackgroundResource(R.drawable.ir_light_off);
				break;
			default:
				break;
			}
			// Returning false leaves the event unconsumed, so the view's own touch handling still
			// runs.
			return false;
		}

	}

}
