/*
 * Drives an air-conditioner remote screen: a rotary temperature dial plus buttons for power, wind
 * speed, mode and swing direction. onCreateView picks the device, reads the dial geometry and
 * posts message 1. The handler then builds the angle table, binds views to device features and
 * applies the power state. Button touches send IR through mysendIR and redraw icons from the
 * feature's new status text. Dial drags turn the touch angle into 16..30, rotate the pointer and
 * focus images, and release sends that temperature as an index counted from the device's lowest
 * state.
 */
package com.obbetia.irredkey.verdy.ac_remote;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.lby.iot.api.base.DeviceInf;
import com.lby.iot.api.base.FeatureInf;
import com.lby.iot.api.base.FeatureStatableInf;
import com.obbetia.irredkey.activity.HomeActivity;
import com.obbetia.irredkey.activity.fragment.LearnTabFragment;
import com.obbetia.irredkey.verdy.remotesetting.MyFragment;
import com.obbetia.irredkey.verdy.remotesetting.MyGetResource;
import com.zcl.zredkey.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ACFragment extends MyFragment{

	/**
	 * Centre of the scale image, in that view's own touch coordinates. It is static, so all
	 * instances share the values the latest onCreateView read.
	 */
	private static int R_x;
	private static int R_y;
	/**
	 * rr and RR are the inner and outer radius of the ring a touch must fall strictly between to
	 * pick a temperature. They are shared by both dial views.
	 */
	private static double rr;
	private static double RR;
	/**
	 * Centre used for touches on the hoop image, which has different dimensions than the scale.
	 */
	private static int r_x;
	private static int r_y;

	public static int T = 1;

	/**
	 * Temperature last chosen on the dial, or 16 before any choice; sendTemperature sends it on
	 * release.
	 */
	private int last_temp = 16;
	/**
	 * Temperature the pointer currently shows; each rotation starts from its angle, so 18 to 20
	 * turns from 33 to 68 degrees.
	 */
	private int prev_temp = 16;

	private ImageView imgview_irlight;
	private ImageView view_disk;
	private ImageView view_point;
	private ImageView view_scale;
	private ImageView view_hoop;
	private ImageView view_focus;
	private ImageView view_number1;
	private ImageView view_number2;
	private ImageView view_speed;
	private ImageView view_mode;
	private ImageView view_direction;
	private ImageView view_speedico;
	private ImageView view_modeico;
	private ImageView view_directionico;
	private ImageView imgview_switch_bg;

	/**
	 * Digit images indexed by value 0..9; a temperature is shown as res_id[t / 10] and res_id[t %
	 * 10].
	 */
	private static int res_id[] = { R.drawable.ac_0, R.drawable.ac_1,
			R.drawable.ac_2, R.drawable.ac_3, R.drawable.ac_4, R.drawable.ac_5,
			R.drawable.ac_6, R.drawable.ac_7, R.drawable.ac_8, R.drawable.ac_9, };

	/**
	 * View-to-feature map built by DetectKey in message 1; it stays null until then or when there
	 * is no device.
	 */
	private Map<View, FeatureInf> keysmap;
	/**
	 * Pointer angle in degrees for each whole temperature 16..31; lookups for any other value
	 * return null.
	 */
	private Map<Integer, Float> anim_angle;
	private DeviceInf deviceinf;
	/**
	 * Control views that received a feature; the power state enables or disables them as a group.
	 */
	private List<View> list_view;
	/**
	 * True only while the latest dial point fell inside a temperature zone; ACTION_UP sends only
	 * in that case.
	 */
	private boolean issend = false;
	/**
	 * Frame animation for automatic wind speed; it is kept so later touches can stop or restart
	 * it.
	 */
	private AnimationDrawable anim_speed;

	private MyGetResource mygetResource;

	/**
	 * The mode paths compare each constant's name() with the mode feature's status text, so
	 * renaming a constant changes which status it matches.
	 */
	enum MODEL {
		cool,
		heat,
		dehumidify,
		air,
		auto,
		// 状态文字不是以上任何一种时用它，switch 走 default
		unknown
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.acfragment_view, null);

		// The device comes from the fragment's own original unless the home screen flags changed
		// code values, in which case the learn tab's device is used.
		if (!HomeActivity.iscodevaluechange) {
			deviceinf = deviceinf_original;
		} else {
			deviceinf = LearnTabFragment.deviceinf_change;
		}

		// Dimensions are converted to pixels for the current screen, so the touch geometry follows
		// the density-specific dimension values.
		R_x = (int) getActivity().getResources().getDimension(
				R.dimen.DIMEN_494PX);
		R_y = (int) getActivity().getResources().getDimension(
				R.dimen.DIMEN_514PX);
		r_x = (int) getActivity().getResources().getDimension(
				R.dimen.DIMEN_376PX);
		r_y = (int) getActivity().getResources().getDimension(
				R.dimen.DIMEN_393PX);
		rr = getActivity().getResources().getDimension(R.dimen.DIMEN_100PX);
		RR = getActivity().getResources().getDimension(R.dimen.DIMEN_494PX);
		view_disk = (ImageView) view.findViewById(R.id.imageView_disk);
		view_point = (ImageView) view.findViewById(R.id.imageView_disk_point);
		view_scale = (ImageView) view.findViewById(R.id.ACScale);
		view_hoop = (ImageView) view.findViewById(R.id.imageView_hoop);
		view_focus = (ImageView) view.findViewById(R.id.imageView_focus);
		imgview_irlight = (ImageView) view.findViewById(R.id.ir_light);
		view_number1 = (ImageView) view.findViewById(R.id.imageView_number1);
		view_number2 = (ImageView) view.findViewById(R.id.imageView_number2);
		imgview_switch_bg = (ImageView) view
				.findViewById(R.id.imageView_ac_switch_bg);

		view_speed = (ImageView) view.findViewById(R.id.imageView_windspeed);
		view_mode = (ImageView) view.findViewById(R.id.imageView_mode);
		view_direction = (ImageView) view
				.findViewById(R.id.imageView_direction);

		view_speedico = (ImageView) view
				.findViewById(R.id.imageView_windspeed_ico);
		view_modeico = (ImageView) view.findViewById(R.id.imageView_mode_ico);
		view_directionico = (ImageView) view
				.findViewById(R.id.imageView_direction_ico);

		// Each view gets its own listener instance; onTouch tells them apart only by view id.
		view_scale.setOnTouchListener(new MyTouchListener());
		view_hoop.setOnTouchListener(new MyTouchListener());
		imgview_switch_bg.setOnTouchListener(new MyTouchListener());
		view_speed.setOnTouchListener(new MyTouchListener());
		view_mode.setOnTouchListener(new MyTouchListener());
		view_direction.setOnTouchListener(new MyTouchListener());
		mygetResource = new MyGetResource(getActivity());
		mygetResource.setResource(view_scale, R.drawable.ac_bg);
		mygetResource.setResource(view_hoop, R.drawable.ac_cold_bg);
		mygetResource.setResource(view_disk, R.drawable.ac_disk);
		// View binding and state setup run on a later pass of the message loop, after the view has
		// been returned.
		handler.sendEmptyMessage(1);

		return view;
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				// Angles are not evenly spaced (for example 17 is 14 degrees but 18 is 33) so that
				// they match the printed scale.
				anim_angle = new HashMap<Integer, Float>();
				anim_angle.put(16, (float) 0);
				anim_angle.put(17, (float) 14);
				anim_angle.put(18, (float) 33);
				anim_angle.put(19, (float) 50);
				anim_angle.put(20, (float) 68);
				anim_angle.put(21, (float) 86);
				anim_angle.put(22, (float) 104);
				anim_angle.put(23, (float) 122);
				anim_angle.put(24, (float) 139);
				anim_angle.put(25, (float) 158);
				anim_angle.put(26, (float) 174);
				anim_angle.put(27, (float) 193);
				anim_angle.put(28, (float) 212);
				anim_angle.put(29, (float) 228);
				anim_angle.put(30, (float) 245);
				anim_angle.put(31, (float) 259);
				// The view and key-number arrays pair by position; the hoop and scale both map to
				// key 67, the temperature.
				View views[] = { view_hoop, view_scale, view_speed, view_mode,
						view_direction };
				int[] keyvalues = { 67, 67, 42, 41, 68 };
				if (deviceinf != null) {
					keysmap = DetectKey(deviceinf, views, keyvalues);
				}

				// With no device keysmap is null, so list_view stays empty and the power handling
				// below toggles nothing.
				list_view = new ArrayList<View>();
				for (int i = 0; i < views.length; i++) {
					if (keysmap != null && keysmap.get(views[i]) != null) {
						list_view.add(views[i]);
					}
				}

				// Feature 10 acts as power. A missing power feature shows the error message, and
				// controls keep their layout defaults.
				if (deviceinf != null) {
					FeatureInf featureinf = deviceinf
							.getFeature(10);
					if (featureinf != null) {
						if (FeatureStatableInf.class
								.isAssignableFrom(featureinf.getClass())) {
							FeatureStatableInf key = (FeatureStatableInf) featureinf;
							// Status index 0 is treated as off; otherwise the controls are enabled
							// and refreshed from the device.
							if (key.getCurrentStatusIndex() == 0) {
								for (int i = 0; i < list_view.size(); i++) {
									list_view.get(i).setEnabled(false);
								}
								mygetResource.setResource(view_hoop,
										R.drawable.ac_close_bg);
							} else {
								for (int i = 0; i < list_view.size(); i++) {
									list_view.get(i).setEnabled(true);
								}
								getinitstatus();
							}
						}
					} else {
						ShowErrInfo();
					}
				}
			}
		}
	};

	private class MyTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Every touch phase on every control vibrates, including each move event.
			StartVibrate();
			isupdata = false;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				float mRx;
				float mRy;
				float mrx;
				float mry;
				FeatureInf featureinf;
				if (deviceinf == null) {
					return false;
				}
				switch (v.getId()) {
				case R.id.imageView_hoop:
					// Touch coordinates are shifted to the dial centre with y flipped so that up
					// is positive; for example a touch 50 px right of and 20 px above centre gives
					// (50, 20).
					mrx = event.getX() - r_x;
					mry = r_y - event.getY();
					Log.d("wwjs", ">>> rx == " + mrx + ", ry == " + mry);
					JudgeTemperature(mrx, mry);
					break;
				case R.id.ACScale:
					mRx = event.getX() - R_x;
					mRy = R_y - event.getY();
					JudgeTemperature(mRx, mRy);
					break;
				case R.id.imageView_ac_switch_bg:
					featureinf = deviceinf.getFeature(10);
					if (featureinf == null) {
						ShowErrInfo();
						break;
					}
					mysendIR(featureinf);
					// The status index is read after mysendIR, and index 0 again means off.
					// Turning off stops the auto-speed animation, closes the direction icon and
					// tags both icons so they can be resumed.
					if (FeatureStatableInf.class.isAssignableFrom(featureinf
							.getClass())) {
						FeatureStatableInf key = (FeatureStatableInf) featureinf;
						if (key == null)
							break;

						if (key.getCurrentStatusIndex() == 0) {
							for (int i = 0; i < list_view.size(); i++) {
								list_view.get(i).setEnabled(false);
							}
							if (anim_speed != null && anim_speed.isRunning()) {
								anim_speed.stop();
								view_speedico.setTag("anim_stop");
							}
							view_directionico
									.setBackgroundResource(R.drawable.direction_close);
							view_directionico.setTag("anim_stop");
							mygetResource.setResource(view_hoop,
									R.drawable.ac_close_bg);
						} else {
							for (int i = 0; i < list_view.size(); i++) {
								list_view.get(i).setEnabled(true);
							}
							getinitstatus();
							// Tags restart only icons that were stopped by turning off, so icons
							// already running are not restarted.
							if (view_speedico.getTag() != null) {
								if (anim_speed != null
										&& view_speedico.getTag().toString()
												.equals("anim_stop")) {
									anim_speed.start();
									view_speedico.setTag("anim_start");
								}
							}

							if (view_directionico.getTag() != null) {
								if (view_directionico.getTag().toString()
										.equals("anim_stop")) {
									view_directionico
											.setBackgroundResource(R.drawable.direction_open);
									view_directionico.setTag("anim_start");
								}
							}
						}
					}
					imgview_irlight
							.setBackgroundResource(R.drawable.ir_light_on);
					break;
				case R.id.imageView_windspeed:
					imgview_irlight
							.setBackgroundResource(R.drawable.ir_light_on);
					featureinf = keysmap.get(view_speed);
					if (featureinf == null) {
						ShowErrInfo();
						break;
					}
					mysendIR(featureinf);
					if (FeatureStatableInf.class.isAssignableFrom(featureinf
							.getClass())) {
						FeatureStatableInf key = (FeatureStatableInf) featureinf;
						if (key == null) {
							break;
						}
						// Speed icons follow the status text; low, middle and high stop any
						// running auto animation first, and any other text leaves the icon
						// unchanged.
						String str_state = key.getCurrentStatus().toString();
						if (str_state.equals("low")) {
							if (anim_speed != null && anim_speed.isRunning()) {
								anim_speed.stop();
								view_speedico.setTag("anim_stop");
							}
							view_speedico
									.setBackgroundResource(R.drawable.speed_s);
						} else if (str_state.equals("middle")) {
							if (anim_speed != null && anim_speed.isRunning()) {
								anim_speed.stop();
								view_speedico.setTag("anim_stop");
							}
							view_speedico
									.setBackgroundResource(R.drawable.speed_m);
						} else if (str_state.equals("high")) {
							if (anim_speed != null && anim_speed.isRunning()) {
								anim_speed.stop();
								view_speedico.setTag("anim_stop");
							}
							view_speedico
									.setBackgroundResource(R.drawable.speed_l);
						} else if (str_state.equals("auto")) {
							// Auto swaps in the animation drawable and flips its state: if it is
							// running it stops, otherwise it starts.
							view_speedico
									.setBackgroundResource(R.anim.ac_windspeed);
							anim_speed = (AnimationDrawable) view_speedico
									.getBackground();
							if (anim_speed.isRunning()) {
								anim_speed.stop();
								view_speedico.setTag("anim_stop");
							} else {
								anim_speed.start();
								view_speedico.setTag("anim_start");
							}
						}
					}
					break;
				case R.id.imageView_mode:
					imgview_irlight
							.setBackgroundResource(R.drawable.ir_light_on);
					featureinf = keysmap.get(view_mode);
					if (featureinf == null) {
						ShowErrInfo();
						break;
					}
					mysendIR(featureinf);
					if (FeatureStatableInf.class.isAssignableFrom(featureinf
							.getClass())) {
						// A mode change can make temperature, speed or direction unavailable, so
						// each control is enabled only when it has a feature and the device
						// reports that feature as toggleable.
						FeatureInf featureinf_temp = keysmap.get(view_hoop);
						if (featureinf_temp != null && IsToggleAble(67)) {
							view_hoop.setEnabled(true);
							view_scale.setEnabled(true);
						} else {
							view_hoop.setEnabled(false);
							view_scale.setEnabled(false);
						}
						FeatureInf featureinf_speed = keysmap.get(view_speed);
						if (featureinf_speed != null && IsToggleAble(42)) {
							view_speed.setEnabled(true);
						} else {
							view_speed.setEnabled(false);
						}
						FeatureInf featureinf_direction = keysmap.get(view_direction);
						if (featureinf_direction != null && IsToggleAble(68)) {
							view_direction.setEnabled(true);
						} else {
							view_direction.setEnabled(false);
						}
						MODEL m = MODEL.unknown;
						FeatureStatableInf key = (FeatureStatableInf) featureinf;
						MODEL models[] = MODEL.values();
						// The status text must equal an enum name exactly (cool, heat, dehumidify,
						// air, auto); any other text keeps unknown and takes the default branch.
						for (int i = 0; i < MODEL.values().length; i++) {
							if (models[i].name().equals(
									key.getCurrentStatus().toString())) {
								m = models[i];
								break;
							}
						}
						switch (m) {
						case cool:
							mygetResource.setResource(view_hoop,
									R.drawable.ac_cold_bg);
							view_modeico.setBackgroundResource(R.drawable.ac_zhileng);
							break;
						case heat:
							mygetResource.setResource(view_hoop,
									R.drawable.ac_hot_bg);
							view_modeico.setBackgroundResource(R.drawable.ac_zhire);
							break;
						case dehumidify:
							mygetResource.setResource(view_hoop,
									R.drawable.ac_chushi_bg);
							view_modeico.setBackgroundResource(R.drawable.ac_chushi);
							break;
						case air:
							mygetResource.setResource(view_hoop,
									R.drawable.ac_nature_bg);
							view_modeico.setBackgroundResource(R.drawable.ac_tongfen);
							break;
						case auto:
							mygetResource.setResource(view_hoop,
									R.drawable.ac_auto_bg);
							view_modeico.setBackgroundResource(R.drawable.ac_auto);
							break;
						default:
							mygetResource.setResource(view_hoop,
									R.drawable.ac_nature_bg);
							view_modeico.setBackgroundColor(Color.TRANSPARENT);
							break;
						}
					}
					break;
				case R.id.imageView_direction:
					imgview_irlight
							.setBackgroundResource(R.drawable.ir_light_on);
					featureinf = keysmap.get(view_direction);
					if (featureinf == null) {
						ShowErrInfo();
						break;
					}
					mysendIR(featureinf);
					if (FeatureStatableInf.class.isAssignableFrom(featureinf
							.getClass())) {
						FeatureStatableInf key = (FeatureStatableInf) featureinf;
						// Swing positions show the open icon, while auto and off show the closed
						// one; other texts leave it unchanged.
						String str_state = key.getCurrentStatus().toString();
						if (str_state.equals("horizontal")
								|| str_state.equals("tilt")
								|| str_state.equals("vertical")) {
							view_directionico
									.setBackgroundResource(R.drawable.direction_open);
							view_direction.setTag("anim_start");
						} else if (str_state.equals("auto")
								|| str_state.equals("off")) {
							view_directionico
									.setBackgroundResource(R.drawable.direction_close);
							view_direction.setTag("anim_stop");
						}
					}
					break;
				default:
					break;
				}
				break;

			// Dragging keeps updating the chosen temperature and the pointer; only the dial views
			// react to this phase.
			case MotionEvent.ACTION_MOVE:
				if (deviceinf == null) {
					return false;
				}
				switch (v.getId()) {
				case R.id.ACScale:
					mRx = event.getX() - R_x;
					mRy = R_y - event.getY();
					JudgeTemperature(mRx, mRy);
					break;
				case R.id.imageView_hoop:
					mrx = event.getX() - r_x;
					mry = r_y - event.getY();
					JudgeTemperature(mrx, mry);
					break;
				default:
					break;
				}
				break;
			case MotionEvent.ACTION_UP:
				switch (v.getId()) {
				case R.id.ACScale:
				case R.id.imageView_hoop:
					// The temperature is sent only once, on release, and only if the final point
					// lay inside a zone.
					if (issend == true) {
						sendTemperature(last_temp);
					}
					imgview_irlight
							.setBackgroundResource(R.drawable.ir_light_off);
					break;
				case R.id.imageView_windspeed:
				case R.id.imageView_ac_switch_bg:
				case R.id.imageView_mode:
				case R.id.imageView_direction:
					imgview_irlight
							.setBackgroundResource(R.drawable.ir_light_off);
					break;
				default:
					break;
				}
				break;
			// A cancelled gesture only turns the IR light off and never sends.
			case MotionEvent.ACTION_CANCEL:
				imgview_irlight.setBackgroundResource(R.drawable.ir_light_off);
				break;
			}
			// Returning false leaves each event to the view's own touch handling as well.
			return false;
		}
	}

	/**
	 * Gives atan(y/x) in degrees, which lies in -90..90. Points in opposite quadrants get the same
	 * value, so the caller must also check the sign of x.
	 */
	private double CountAngle(float x, float y) {
		double angle = java.lang.Math.atan(y / x) * (180 / Math.PI);
		return angle;
	}

	/**
	 * Distance of the point from the dial centre.
	 */
	private double CountP(float x, float y) {
		double D = Math.sqrt(x * x + y * y);
		return D;
	}

	// Maps a touch point, relative to the dial centre, to a temperature on the dial
	private void JudgeTemperature(float Rx, float Ry) {
		// Distance and angle bounds are strict, so a point exactly on a boundary counts as
		// outside. Outside the ring, issend is cleared and nothing is redrawn.
		if (CountP(Rx, Ry) > rr && CountP(Rx, Ry) < RR) {
			// Left half: because x is negative, points below centre give positive angles. For
			// example (-100, 0) gives an angle of about 0, which is 18, and the values climb to 23
			// near the top.
			if (Rx <= 0) {
				if (CountAngle(Rx, Ry) > 30 && CountAngle(Rx, Ry) < 40) {
					last_temp = 16;
					issend = true;
				} else if (CountAngle(Rx, Ry) > 10
						&& CountAngle(Rx, Ry) < 30) {
					last_temp = 17;
					issend = true;
				} else if (CountAngle(Rx, Ry) > -10
						&& CountAngle(Rx, Ry) < 10) {
					last_temp = 18;
					issend = true;
				} else if (CountAngle(Rx, Ry) > -30
						&& CountAngle(Rx, Ry) < -10) {
					last_temp = 19;
					issend = true;
				} else if (CountAngle(Rx, Ry) > -50
						&& CountAngle(Rx, Ry) < -30) {
					last_temp = 20;
					issend = true;
				} else if (CountAngle(Rx, Ry) > -65
						&& CountAngle(Rx, Ry) < -50) {
					last_temp = 21;
					issend = true;
				} else if (CountAngle(Rx, Ry) > -85
						&& CountAngle(Rx, Ry) < -65) {
					last_temp = 22;
					issend = true;
				} else if ((CountAngle(Rx, Ry) > -90 && CountAngle(Rx, Ry) < -85)
						|| (CountAngle(Rx, Ry) > 80 && CountAngle(Rx, Ry) < 90)) {
					// An angle near ±90 on the left can be straight up or straight down; only the
					// upward point is 23. Below centre, last_temp and issend keep their previous
					// values.
					if (Ry > 0) {
						last_temp = 23;
						issend = true;
					}
				} else {
					// A left-half point inside the ring but in no zone, such as the gap below 16,
					// cancels the pending send.
					issend = false;
				}
			} else {
				// Right half: angles fall from near 90 at the top (23) to between -25 and -40 low
				// on the right (30). For example (50, -50) gives -45, which matches no zone.
				if ((CountAngle(Rx, Ry) > -90 && CountAngle(Rx, Ry) < -85)
						|| (CountAngle(Rx, Ry) > 80 && CountAngle(Rx, Ry) < 90)) {
					if (Ry > 0) {
						last_temp = 23;
						issend = true;
					}
				} else if (CountAngle(Rx, Ry) > 60 && CountAngle(Rx, Ry) < 80) {
					last_temp = 24;
					issend = true;
				} else if (CountAngle(Rx, Ry) > 45 && CountAngle(Rx, Ry) < 60) {
					last_temp = 25;
					issend = true;
				} else if (CountAngle(Rx, Ry) > 25 && CountAngle(Rx, Ry) < 45) {
					last_temp = 26;
					issend = true;
				} else if (CountAngle(Rx, Ry) > 10 && CountAngle(Rx, Ry) < 25) {
					last_temp = 27;
					issend = true;
				} else if (CountAngle(Rx, Ry) > -10 && CountAngle(Rx, Ry) < 10) {
					last_temp = 28;
					issend = true;
				} else if (CountAngle(Rx, Ry) > -25 && CountAngle(Rx, Ry) < -10) {
					last_temp = 29;
					issend = true;
				} else if (CountAngle(Rx, Ry) > -40 && CountAngle(Rx, Ry) < -25) {
					last_temp = 30;
					issend = true;
				} else {
					issend = false;
				}
			}

			// The digits and pointer redraw for every point inside the ring, even when no zone
			// matched and last_temp is unchanged.
			view_number1.setBackgroundResource(res_id[last_temp / 10]);
			view_number2.setBackgroundResource(res_id[last_temp % 10]);
			showAnimation(view_point, anim_angle.get(prev_temp),
					anim_angle.get(last_temp));
			showAnimation(view_focus, anim_angle.get(prev_temp),
					anim_angle.get(last_temp));
			// The next move animates from here, so consecutive moves form one continuous sweep.
			prev_temp = last_temp;
		} else {
			issend = false;
		}
	}

	/**
	 * The pivot is the view's centre in pixels; fill-after keeps the view at toangle after the
	 * animation ends. The view must already be laid out, or the pivot is (0, 0).
	 */
	private void showAnimation(View view, float fromangle, float toangle) {
		float x = view.getWidth() / 2.0F;
		float y = view.getHeight() / 2.0F;
		Log.d("wwj", ">>> AAAA == " + x + " >< " + y);
		RotateAnimation animation = new RotateAnimation(fromangle, toangle, x,
				y);
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}

	/**
	 * The temperature is sent through the hoop's feature as an offset into its status list rather
	 * than as a degree value.
	 */
	private void sendTemperature(int temp) {
		imgview_irlight.setBackgroundResource(R.drawable.ir_light_on);
		FeatureInf featureinf = keysmap.get(view_hoop);
		if (featureinf == null) {
			ShowErrInfo();
			return;
		} else if (FeatureStatableInf.class.isAssignableFrom(featureinf
				.getClass())) {
			FeatureStatableInf key = (FeatureStatableInf) featureinf;
			Object[] states = key.getSatuses();

			if (states == null) {
				return;
			}
			System.out.println("wkp: states:" + states[0]);

			// The first status is taken as the lowest temperature; it is read through Double so
			// that texts like 16.0 are accepted.
			int showtemperature = Double.valueOf(states[0].toString())
					.intValue();

			// For example, with statuses 16..30 a temperature of 26 gives index 10, and the last
			// valid index is states.length - 1.
			int t = temp - showtemperature;
			if (t >= 0) {
				if (t < states.length) {
					if (key.isToggleAble()) {
						msinf.sendIR(key.toggleIndex(t));// 把设置的空调温度值减去起始值，用来确定相对于设备的温度；
						System.out.println("wkp:温度调节");
					} else {
						System.out.println("wkp:该模式不支持温度调节");
					}
				} else {
					// An index past the end shows the highest status as the upper limit instead of
					// sending.
					Toast.makeText(
							getActivity(),
							"空调最高温度为"
									+ states[states.length - 1].toString() + "度",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				// A negative offset shows the first status as the lower limit instead of sending.
				Toast.makeText(getActivity(),
						"空调最低温度为" + states[0].toString() + "度",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Looks the feature up by key number and casts it straight to the statable type; a missing
	 * feature or no device gives false.
	 */
	private boolean IsToggleAble(int index) {
		if (deviceinf == null) {
			return false;
		}
		FeatureStatableInf key_other = ((FeatureStatableInf) deviceinf
				.getFeature(index));
		if (key_other != null && key_other.isToggleAble()) {
			return true;
		}
		return false;
	}

	/**
	 * Resets the IR light to its off image.
	 */
	@Override
	public void initBackgroundResource() {
		imgview_irlight.setBackgroundResource(R.drawable.ir_light_off);
	}

	/**
	 * Redraws every control from the device's current statuses. It returns early, changing
	 * nothing, when the mode feature is missing or not statable.
	 */
	private void getinitstatus() {
		FeatureInf featureinf = keysmap.get(view_mode);
		if (featureinf == null
				|| !FeatureStatableInf.class.isAssignableFrom(featureinf
						.getClass())) {
			return;
		}
		// The temperature must be available in the current mode; otherwise both dial views are
		// disabled and the display is left as it was.
		FeatureInf featureinf_temp = keysmap.get(view_hoop);
		if (featureinf_temp != null && IsToggleAble(67)) {
			view_hoop.setEnabled(true);
			view_scale.setEnabled(true);
			FeatureStatableInf fs = (FeatureStatableInf) featureinf_temp;
			// The status must be a number within 16..31, read through Double as in sendTemperature
			// so that "26" and "26.0" are both accepted. This gives the two digits and an entry in
			// anim_angle.
			int Temp = Double.valueOf(fs.getCurrentStatus().toString()).intValue();
			view_number1.setBackgroundResource(res_id[Temp / 10]);
			view_number2.setBackgroundResource(res_id[Temp % 10]);
			showAnimation(view_point, anim_angle.get(Temp), anim_angle.get(Temp));
			showAnimation(view_focus, anim_angle.get(Temp), anim_angle.get(Temp));
			// The first drag then sweeps from the temperature shown.
			prev_temp = Temp;
		} else {
			view_hoop.setEnabled(false);
			view_scale.setEnabled(false);
		}

		// Wind speed follows the same rules as a speed-button press, but without sending.
		FeatureInf featureinf_speed = keysmap.get(view_speed);
		if (featureinf_speed != null && IsToggleAble(42)) {
			view_speed.setEnabled(true);
			if (featureinf_speed != null
					&& FeatureStatableInf.class.isAssignableFrom(featureinf_speed
							.getClass())) {
				FeatureStatableInf key = (FeatureStatableInf) featureinf_speed;
				String str_state = key.getCurrentStatus().toString();
				if (str_state.equals("low")) {
					if (anim_speed != null && anim_speed.isRunning()) {
						anim_speed.stop();
						view_speedico.setTag("anim_stop");
					}
					view_speedico.setBackgroundResource(R.drawable.speed_s);
				} else if (str_state.equals("middle")) {
					if (anim_speed != null && anim_speed.isRunning()) {
						anim_speed.stop();
						view_speedico.setTag("anim_stop");
					}
					view_speedico.setBackgroundResource(R.drawable.speed_m);
				} else if (str_state.equals("high")) {
					if (anim_speed != null && anim_speed.isRunning()) {
						anim_speed.stop();
						view_speedico.setTag("anim_stop");
					}
					view_speedico.setBackgroundResource(R.drawable.speed_l);
				} else if (str_state.equals("auto")) {
					view_speedico.setBackgroundResource(R.anim.ac_windspeed);
					anim_speed = (AnimationDrawable) view_speedico
							.getBackground();
					// This flips an auto animation that is already shown: one that is running
					// stops.
					if (anim_speed.isRunning()) {
						anim_speed.stop();
						view_speedico.setTag("anim_stop");
					} else {
						anim_speed.start();
						view_speedico.setTag("anim_start");
					}
				}
			}
		} else {
			view_speed.setEnabled(false);
		}
		// Direction is enabled only if the feature exists and is toggleable; its icon then follows
		// the status text.
		FeatureInf featureinf_direction = keysmap.get(view_direction);
		if (featureinf_direction != null && IsToggleAble(68)) {
			view_direction.setEnabled(true);
			if (FeatureStatableInf.class.isAssignableFrom(featureinf_direction
					.getClass())) {
				FeatureStatableInf key = (FeatureStatableInf) featureinf_direction;
				String str_state = key.getCurrentStatus().toString();
				if (str_state.equals("horizontal") || str_state.equals("tilt")
						|| str_state.equals("vertical")) {
					view_directionico
							.setBackgroundResource(R.drawable.direction_open);
					view_direction.setTag("anim_start");
				} else if (str_state.equals("auto") || str_state.equals("off")) {
					view_directionico
							.setBackgroundResource(R.drawable.direction_close);
					view_direction.setTag("anim_stop");
				}
			}
		} else {
			view_direction.setEnabled(false);
		}
		// The mode is matched last, and its hoop background replaces the closed background set
		// while power was off.
		MODEL m = MODEL.unknown;
		FeatureStatableInf key = (FeatureStatableInf) featureinf;
		MODEL models[] = MODEL.values();
		for (int i = 0; i < MODEL.values().length; i++) {
			if (models[i].name().equals(key.getCurrentStatus().toString())) {
				m = models[i];
				break;
			}
		}
		switch (m) {
		case cool:
			mygetResource.setResource(view_hoop, R.drawable.ac_cold_bg);
			view_modeico.setBackgroundResource(R.drawable.ac_zhileng);
			break;
		case heat:
			mygetResource.setResource(view_hoop, R.drawable.ac_hot_bg);
			view_modeico.setBackgroundResource(R.drawable.ac_zhire);
			break;
		case dehumidify:
			mygetResource.setResource(view_hoop, R.drawable.ac_chushi_bg);
			view_modeico.setBackgroundResource(R.drawable.ac_chushi);
			break;
		case air:
			mygetResource.setResource(view_hoop, R.drawable.ac_nature_bg);
			view_modeico.setBackgroundResource(R.drawable.ac_tongfen);
			break;
		case auto:
			mygetResource.setResource(view_hoop, R.drawable.ac_auto_bg);
			view_modeico.setBackgroundResource(R.drawable.ac_auto);
			break;
		default:
			mygetResource.setResource(view_hoop, R.drawable.ac_nature_bg);
			view_modeico.setBackgroundColor(Color.TRANSPARENT);
			break;
		}
	}
}
