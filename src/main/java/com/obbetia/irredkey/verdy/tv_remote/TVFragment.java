/*
 * Drives a TV remote screen: it inflates the remote layout, picks which DeviceInf to read key
 * features from, and wires the button images to one shared touch listener. On creation each button
 * view is passed to DetectKey with a numeric key code, and the touch listener later asks
 * getFeatureInf for the feature with that same code. On a press, a missing feature triggers
 * ShowErrInfo; otherwise the feature goes to mysendIR and the IR light image turns on, and volume,
 * channel and direction pad presses also swap in a pressed image. Release or cancel puts back the
 * resting images and turns the IR light image off. initBackgroundResource restores those same
 * resting images and relies on onCreateView having run first.
 */
package com.obbetia.irredkey.verdy.tv_remote;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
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
 * DetectKey, getFeatureInf, mysendIR, ShowErrInfo, StartVibrate, isupdata and deviceinf_original
 * are used unqualified but declared nowhere here, so they come from MyFragment or its supertypes.
 */
public class TVFragment extends MyFragment {

    private Resources resources;
    /**
     * imgview_irlight only displays state and has no listener: it shows ir_light_on after a
     * feature is passed to mysendIR and ir_light_off on every release or cancel.
     */
    private ImageView imgview_ok, imgview_irlight;
    private ImageView imgview_switch_bg, imgview_menu_bg, imgview_back_bg, imgview_home_bg, imgview_signal_bg;
    /**
     * imgview_vol_bg and imgview_ch_bg only display state and have no listener; the up and down
     * views over them take the touches and swap these backgrounds to a pressed image.
     */
    private ImageView imgview_volup, imgview_voldown, imgview_channelup, imgview_channeldown, imgview_vol_bg, imgview_ch_bg;
    /**
     * imgview_ok is the direction pad's displayed image; the five views imgview_ok2 through
     * imgview_right are the touch targets, and each press changes imgview_ok's drawable to show
     * which one is held.
     */
    private ImageView imgview_ok2, imgview_up, imgview_down, imgview_left, imgview_right;

    private MyGetResource mygetResource;
    /**
     * Device whose features are looked up for every key. It is chosen once in onCreateView and may
     * be null, in which case the DetectKey calls are skipped.
     */
    private DeviceInf deviceinf;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root the inflater builds no layout parameters for the layout's root view;
        // the returned view is attached by the fragment framework instead.
        View view = inflater.inflate(R.layout.tvfragment_view, null);

        // The static flag is read once per view creation. When HomeActivity.iscodevaluechange is
        // true, LearnTabFragment.deviceinf_change is used instead of deviceinf_original, and a
        // later change of the flag takes effect only when the view is created again.
        if (!HomeActivity.iscodevaluechange) {
            deviceinf = deviceinf_original;
        } else {
            deviceinf = LearnTabFragment.deviceinf_change;
        }

        resources = getResources();

        imgview_ok = (ImageView) view.findViewById(R.id.imageView_ok);
        imgview_irlight = (ImageView) view.findViewById(R.id.ir_light);
        imgview_switch_bg = (ImageView) view.findViewById(R.id.imageView_switch_bg);
        imgview_menu_bg = (ImageView) view.findViewById(R.id.imageView_menu_bg);
        imgview_back_bg = (ImageView) view.findViewById(R.id.imageView_back_bg);
        imgview_home_bg = (ImageView) view.findViewById(R.id.imageView_home_bg);
        imgview_signal_bg = (ImageView) view.findViewById(R.id.imageView_signal_bg);

        imgview_vol_bg = (ImageView) view.findViewById(R.id.imageView_vol_bg);
        imgview_volup = (ImageView) view.findViewById(R.id.imageView_volup);
        imgview_voldown = (ImageView) view.findViewById(R.id.imageView_voldown);
        imgview_ch_bg = (ImageView) view.findViewById(R.id.imageView_channel_bg);
        imgview_channelup = (ImageView) view.findViewById(R.id.imageView_channelup);
        imgview_channeldown = (ImageView) view.findViewById(R.id.imageView_channeldown);

        // imgview_ok also gets the listener, but neither switch has a case for its id, so touching
        // it only vibrates, clears isupdata and, on release, turns the IR light image off.
        imgview_ok.setOnTouchListener(new MyTouchListener());
        imgview_volup.setOnTouchListener(new MyTouchListener());
        imgview_voldown.setOnTouchListener(new MyTouchListener());
        imgview_channelup.setOnTouchListener(new MyTouchListener());
        imgview_channeldown.setOnTouchListener(new MyTouchListener());
        imgview_switch_bg.setOnTouchListener(new MyTouchListener());
        imgview_menu_bg.setOnTouchListener(new MyTouchListener());
        imgview_back_bg.setOnTouchListener(new MyTouchListener());
        imgview_home_bg.setOnTouchListener(new MyTouchListener());
        imgview_signal_bg.setOnTouchListener(new MyTouchListener());

        imgview_ok2 = (ImageView) view.findViewById(R.id.imageView_ok2);
        imgview_up = (ImageView) view.findViewById(R.id.imageView_up);
        imgview_down = (ImageView) view.findViewById(R.id.imageView_down);
        imgview_left = (ImageView) view.findViewById(R.id.imageView_left);
        imgview_right = (ImageView) view.findViewById(R.id.imageView_right);

        // Each view gets its own listener instance, but the listener class has no fields, so all
        // of them act on the same fragment fields.
        imgview_ok2.setOnTouchListener(new MyTouchListener());
        imgview_up.setOnTouchListener(new MyTouchListener());
        imgview_down.setOnTouchListener(new MyTouchListener());
        imgview_left.setOnTouchListener(new MyTouchListener());
        imgview_right.setOnTouchListener(new MyTouchListener());

        // Each view is paired with the key code that its touch case later passes to getFeatureInf,
        // for example imgview_volup with 19 and imgview_right with 30. Changing a code on one side
        // without the other leaves detection and sending out of step.
        if (deviceinf != null) {

            Log.d("wwjwwj", ">>> TVFragment DetectKey");

            DetectKey(deviceinf, imgview_ok2, 25);
            DetectKey(deviceinf, imgview_up, 27);
            DetectKey(deviceinf, imgview_down, 28);
            DetectKey(deviceinf, imgview_left, 29);
            DetectKey(deviceinf, imgview_right, 30);
            DetectKey(deviceinf, imgview_switch_bg, 10);
            DetectKey(deviceinf, imgview_signal_bg, 11);
            DetectKey(deviceinf, imgview_menu_bg, 31);
            DetectKey(deviceinf, imgview_back_bg, 16);
            DetectKey(deviceinf, imgview_home_bg, 26);
            DetectKey(deviceinf, imgview_volup, 19);
            DetectKey(deviceinf, imgview_voldown, 20);
            DetectKey(deviceinf, imgview_channelup, 17);
            DetectKey(deviceinf, imgview_channeldown, 18);

        }

        // Created after the views and before returning. Both the touch listener and
        // initBackgroundResource dereference it, so it has to exist before either runs.
        mygetResource = new MyGetResource(getActivity());
        mygetResource.setResource(imgview_ok, R.drawable.tv_ok_d);

        return view;

    }

    @Override
    public void initBackgroundResource() {
        mygetResource.setResource(imgview_ok, R.drawable.tv_ok_d);
        imgview_vol_bg.setBackgroundResource(R.drawable.vol);
        imgview_ch_bg.setBackgroundResource(R.drawable.ch);
        imgview_irlight.setBackgroundResource(R.drawable.ir_light_off);
    }

    /**
     * One listener handles every button by switching on the touched view's id. A new button needs
     * a DetectKey call, an ACTION_DOWN case with its key code and, if it swaps an image, a case in
     * the release switch.
     */
    private class MyTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Runs for every event the listener receives, ACTION_MOVE included, not only for
            // presses; isupdata is likewise cleared on each event.
            StartVibrate();
            isupdata = false;

            FeatureInf mfeatureInfo;

            // Only ACTION_DOWN sends anything. ACTION_MOVE and other actions match no case and
            // change nothing beyond the two steps above.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {

                    switch (v.getId()) {
                        // Volume and channel presses show their pressed state on the shared
                        // background image (vol_up, vol_down, ch_up, ch_down), which the release
                        // branch sets back to vol or ch.
                        case R.id.imageView_volup:
                            imgview_vol_bg.setBackgroundResource(R.drawable.vol_up);

                            // Looks up key 19, the code DetectKey got for this view. A null result
                            // calls ShowErrInfo and leaves the IR light image off, as the last
                            // release set it.
                            mfeatureInfo = getFeatureInf(deviceinf, 19);
                            if (mfeatureInfo == null) {
                                ShowErrInfo();
                            } else {
                                mysendIR(mfeatureInfo);
                                imgview_irlight.setBackgroundResource(R.drawable.ir_light_on);
                            }
                            break;

                        case R.id.imageView_voldown:
                            imgview_vol_bg.setBackgroundResource(R.drawable.vol_down);

                            mfeatureInfo = getFeatureInf(deviceinf, 20);
                            if (mfeatureInfo == null) {
                                ShowErrInfo();
                            } else {
                                mysendIR(mfeatureInfo);
                                imgview_irlight.setBackgroundResource(R.drawable.ir_light_on);
                            }

                            break;

                        case R.id.imageView_channelup:
                            imgview_ch_bg.setBackgroundResource(R.drawable.ch_up);

                            mfeatureInfo = getFeatureInf(deviceinf, 17);
                            if (mfeatureInfo == null) {
                                ShowErrInfo();
                            } else {
                                mysendIR(mfeatureInfo);
                                imgview_irlight.setBackgroundResource(R.drawable.ir_light_on);
                            }
                            break;

                        case R.id.imageView_channeldown:
                            imgview_ch_bg.setBackgroundResource(R.drawable.ch_down);

                            mfeatureInfo = getFeatureInf(deviceinf, 18);
                            if (mfeatureInfo == null) {
                                ShowErrInfo();
                            } else {
                                mysendIR(mfeatureInfo);
                                imgview_irlight.setBackgroundResource(R.drawable.ir_light_on);
                            }
                            break;

                        // Power, menu, back, home and signal buttons swap no pressed image; a
                        // successful lookup only changes the IR light image.
                        case R.id.imageView_switch_bg:

                            mfeatureInfo = getFeatureInf(deviceinf, 10);
                            if (mfeatureInfo == null) {
                                ShowErrInfo();
                            } else {
                                mysendIR(mfeatureInfo);
                                imgview_irlight.setBackgroundResource(R.drawable.ir_light_on);
                            }
                            break;

                        case R.id.imageView_menu_bg:

                            mfeatureInfo = getFeatureInf(deviceinf, 31);
                            if (mfeatureInfo == null) {
                                ShowErrInfo();
                            } else {
                                mysendIR(mfeatureInfo);
                                imgview_irlight.setBackgroundResource(R.drawable.ir_light_on);
                            }
                            break;

                        case R.id.imageView_back_bg:

                            mfeatureInfo = getFeatureInf(deviceinf, 16);
                            if (mfeatureInfo == null) {
                                ShowErrInfo();
                            } else {
                                mysendIR(mfeatureInfo);
                                imgview_irlight.setBackgroundResource(R.drawable.ir_light_on);
                            }
                            break;

                        case R.id.imageView_home_bg:

                            mfeatureInfo = getFeatureInf(deviceinf, 26);
                            if (mfeatureInfo == null) {
                                ShowErrInfo();
                            } else {
                                mysendIR(mfeatureInfo);
                                imgview_irlight.setBackgroundResource(R.drawable.ir_light_on);
                            }
                            break;

                        case R.id.imageView_signal_bg:

                            mfeatureInfo = getFeatureInf(deviceinf, 11);
                            if (mfeatureInfo == null) {
                                ShowErrInfo();
                            } else {
                                mysendIR(mfeatureInfo);
                                imgview_irlight.setBackgroundResource(R.drawable.ir_light_on);
                            }
                            break;


                        case R.id.imageView_ok2:
                            // Direction pad presses draw their pressed state by replacing
                            // imgview_ok's drawable through mygetResource, for example tv_up_s for
                            // the up view, not by changing the touched view.
                            mygetResource.setResource(imgview_ok, R.drawable.tv_ok_s);

                            mfeatureInfo = getFeatureInf(deviceinf, 25);
                            if (mfeatureInfo == null) {
                                ShowErrInfo();
                            } else {
                                mysendIR(mfeatureInfo);
                                imgview_irlight.setBackgroundResource(R.drawable.ir_light_on);
                            }

                            break;


                        case R.id.imageView_up:
                            mygetResource.setResource(imgview_ok, R.drawable.tv_up_s);

                            mfeatureInfo = getFeatureInf(deviceinf, 27);
                            if (mfeatureInfo == null) {
                                ShowErrInfo();
                            } else {
                                mysendIR(mfeatureInfo);
                                imgview_irlight.setBackgroundResource(R.drawable.ir_light_on);
                            }
                            break;


                        case R.id.imageView_down:
                            mygetResource.setResource(imgview_ok, R.drawable.tv_down_s);

                            mfeatureInfo = getFeatureInf(deviceinf, 28);
                            if (mfeatureInfo == null) {
                                ShowErrInfo();
                            } else {
                                mysendIR(mfeatureInfo);
                                imgview_irlight.setBackgroundResource(R.drawable.ir_light_on);
                            }
                            break;


                        case R.id.imageView_left:
                            mygetResource.setResource(imgview_ok, R.drawable.tv_left_s);

                            mfeatureInfo = getFeatureInf(deviceinf, 29);
                            if (mfeatureInfo == null) {
                                ShowErrInfo();
                            } else {
                                mysendIR(mfeatureInfo);
                                imgview_irlight.setBackgroundResource(R.drawable.ir_light_on);
                            }
                            break;


                        case R.id.imageView_right:
                            mygetResource.setResource(imgview_ok, R.drawable.tv_right_s);

                            mfeatureInfo = getFeatureInf(deviceinf, 30);
                            if (mfeatureInfo == null) {
                                ShowErrInfo();
                            } else {
                                mysendIR(mfeatureInfo);
                                imgview_irlight.setBackgroundResource(R.drawable.ir_light_on);
                            }
                            break;
                    }

                    break;
                }

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // Release restores whichever image the press changed: the vol or ch
                    // background, or tv_ok_d on imgview_ok for any of the five direction pad
                    // views.
                    switch (v.getId()) {
                        case R.id.imageView_volup:
                        case R.id.imageView_voldown:
                            imgview_vol_bg.setBackgroundResource(R.drawable.vol);
                            break;

                        case R.id.imageView_channeldown:
                        case R.id.imageView_channelup:
                            imgview_ch_bg.setBackgroundResource(R.drawable.ch);
                            break;

                        case R.id.imageView_ok2:
                        case R.id.imageView_up:
                        case R.id.imageView_down:
                        case R.id.imageView_left:
                        case R.id.imageView_right:
                            mygetResource.setResource(imgview_ok, R.drawable.tv_ok_d);
                            break;
                    }
                    // Runs for every release or cancel, whichever view was touched and whether or
                    // not a feature was found and sent.
                    imgview_irlight.setBackgroundResource(R.drawable.ir_light_off);
                    break;
                }
            }
            // Returning false leaves the event unconsumed, so the view's own onTouchEvent still
            // runs. ACTION_UP and ACTION_CANCEL reach this listener only if that handling consumes
            // the ACTION_DOWN.
            return false;
        }

    }


}
