/*
 * Drives an on-screen remote with four keys. onCreateView picks the device description, attaches a
 * touch listener to each key image, runs DetectKey on each key and sets the scaled background. On
 * a press, the listener sends the feature for the key's fixed code with mysendIR or shows an
 * error, and it lights the IR indicator until release or cancel. The volup and voldown keys also
 * start a frame animation, which cdtimer stops three seconds later by reading the shared
 * animationDrawable.
 */
package com.obbetia.irredkey.verdy.gongfang_remote;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lby.iot.api.base.DeviceInf;
import com.lby.iot.api.base.FeatureInf;
import com.obbetia.irredkey.activity.HomeActivity;
import com.obbetia.irredkey.activity.fragment.LearnTabFragment;
import com.obbetia.irredkey.verdy.remotesetting.MyFragment;
import com.obbetia.irredkey.verdy.remotesetting.MyGetResource;
import com.zcl.zredkey.R;

public class GongFangFragment extends MyFragment {


	private ImageView imgview_switch_bg,imgview_mute_bg,imgview_irlight,imgview_volup,imgview_voldown;
	
	private FrameLayout fl_scale;
	
	private ImageView imgview_anim;
	
	private MyGetResource mygetResource;
	
	private AnimationDrawable animationDrawable;
	
	/**
	 * Chosen once per view creation, from either the learned or the inherited device; a later
	 * change is seen only after the view is rebuilt.
	 */
	private DeviceInf deviceinf;
	
	public static  int V=1;
	public static int MAXVOL=30;
	
	/**
	 * Stops the frame animation 3000 ms after a volup or voldown press started it and resets
	 * imgview_anim to the gf_down001 frame; the ticks are ignored.
	 */
	CountDownTimer cdtimer = new CountDownTimer(3000, 500) {
		
		@Override
		public void onTick(long millisUntilFinished) {
			
		}
		
		@Override
		public void onFinish() {
			// animationDrawable is assigned before cdtimer is first started, so it is non-null
			// here.
			if (animationDrawable.isRunning()) {
				animationDrawable.stop();
			}			
			imgview_anim.setBackgroundResource(R.drawable.gf_down001);
			cdtimer.cancel();
		}
	};

	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view= inflater.inflate(R.layout.gongfangfragment_view, null);	

		if (HomeActivity.iscodevaluechange) {
			deviceinf = LearnTabFragment.deviceinf_change;
		} else {
			deviceinf = deviceinf_original;
		}
		
		fl_scale=(FrameLayout)view.findViewById(R.id.frameLayout_gf_Scale);
		
		imgview_irlight=(ImageView)view.findViewById(R.id.ir_light);
		
		imgview_anim=(ImageView)view.findViewById(R.id.imageView_gf_anim);
		
		imgview_mute_bg=(ImageView)view.findViewById(R.id.imageView_gf_mute_bg);
		imgview_switch_bg=(ImageView)view.findViewById(R.id.imageView_gf_switch_bg);
		imgview_volup=(ImageView)view.findViewById(R.id.imageView_gf_volup);
		imgview_voldown=(ImageView)view.findViewById(R.id.imageView_gf_voldown);


		imgview_mute_bg.setOnTouchListener(new MyTouchListener());
		imgview_switch_bg.setOnTouchListener(new MyTouchListener());
		imgview_volup.setOnTouchListener(new MyTouchListener());
		imgview_voldown.setOnTouchListener(new MyTouchListener());


		// 确定存在的按键
		if (deviceinf != null) {
			// These codes match the ones requested for the same keys in the touch listener.
			DetectKey(deviceinf, imgview_switch_bg, 10);
			DetectKey(deviceinf, imgview_mute_bg, 14);
			DetectKey(deviceinf, imgview_volup, 19);
			DetectKey(deviceinf, imgview_voldown, 20);
		}

		mygetResource = new MyGetResource(getActivity());
		
		mygetResource.setResource(fl_scale, R.drawable.gongfang_bg);

		return view;
	}
	
	
	@Override
	public void initBackgroundResource() {
		imgview_irlight.setBackgroundResource(R.drawable.ir_light_off);
	}
	
	
	public class MyTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			StartVibrate();
			
			 isupdata=false;
			 FeatureInf featureinf;
			 
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				switch (v.getId()) {
				case R.id.imageView_gf_switch_bg:		
					featureinf = getFeatureInf(deviceinf, 10);				
					if (featureinf == null) {
						ShowErrInfo();
						break;
					}
					mysendIR(featureinf);
					break;
					
				case R.id.imageView_gf_mute_bg:
					featureinf = getFeatureInf(deviceinf, 14);				
					if (featureinf == null) {
						ShowErrInfo();
						break;
					}
					mysendIR(featureinf);
					break;
					
				case R.id.imageView_gf_volup:
					
					// Setting the background loads the frame animation, and getBackground returns
					// it as the AnimationDrawable to start; the timer starts only if this drawable
					// was not already running.
					imgview_anim.setBackgroundResource(R.anim.gongfangframe_up);
					// 获取背景，即帧动画
					animationDrawable = (AnimationDrawable) imgview_anim.getBackground();
					if (!animationDrawable.isRunning()) {
						animationDrawable.start();
						cdtimer.start();
					}
					// The animation starts before the feature lookup, so it plays even when the
					// code is missing and ShowErrInfo runs.
					featureinf = getFeatureInf(deviceinf, 19);				
					if (featureinf == null) {
						ShowErrInfo();
						break;
					}
					mysendIR(featureinf);
					break;
					
				case R.id.imageView_gf_voldown:
					
					imgview_anim.setBackgroundResource(R.anim.gongfangframe_down);
					// 获取背景，即帧动画
					animationDrawable = (AnimationDrawable) imgview_anim.getBackground();
					if (!animationDrawable.isRunning()) {
						animationDrawable.start();
						cdtimer.start();
					}
					
					featureinf = getFeatureInf(deviceinf, 20);				
					if (featureinf == null) {
						ShowErrInfo();
						break;
					}
					mysendIR(featureinf);
					break;
					
				default:
					break;
				}
				// Reached after every inner case, including the error ones, so any press on a
				// listened key lights the indicator.
				imgview_irlight.setBackgroundResource(R.drawable.ir_light_on);
				break;
				
			case MotionEvent.ACTION_UP:
				switch (v.getId()) {
				case R.id.imageView_gf_switch_bg:
					break;
					
				case R.id.imageView_gf_mute_bg:
					break;
					
				case R.id.imageView_gf_volup:
					break;
					
				case R.id.imageView_gf_voldown:
					break;
				}
				
				
				// Every release turns the indicator off, whichever key was lifted.
				imgview_irlight.setBackgroundResource(R.drawable.ir_light_off);
				break;
			case MotionEvent.ACTION_CANCEL:
				imgview_irlight.setBackgroundResource(R.drawable.ir_light_off);
				break;

			default:
				break;
			}
			// Returning false leaves the event unconsumed, so the view's default touch handling
			// runs too.
			return false;
		}

	}

}
