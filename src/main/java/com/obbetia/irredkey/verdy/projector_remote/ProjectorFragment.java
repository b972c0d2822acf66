/*
 * Turns touches on a projector remote screen into sends of the matching features of one DeviceInf
 * and shows the press on screen. onCreateView picks the device (the stored original, or the one
 * from LearnTabFragment when HomeActivity.iscodevaluechange is set), binds the key images, gives
 * each its own MyTouchListener and passes each key to DetectKey with a number. On a press, the
 * listener looks the same number up with getFeatureInf, sends the feature and lights the IR
 * indicator. Release or cancel puts the images back to their idle state, the same state
 * initBackgroundResource sets.
 */
package com.obbetia.irredkey.verdy.projector_remote;

import android.content.res.Resources;
import android.os.Bundle;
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
 * Builds on MyFragment, which supplies deviceinf_original, DetectKey, getFeatureInf, mysendIR,
 * ShowErrInfo, StartVibrate and isupdata; the view fields below are only set in onCreateView, so
 * any method using them needs the view created first.
 */
public class ProjectorFragment extends MyFragment {
    /**
     * Chosen once per onCreateView, so a later change of HomeActivity.iscodevaluechange only takes
     * effect when the view is created again.
     */
    private DeviceInf deviceinf;
    private ImageView imgview_irlight;
    /**
     * Has no case of its own in the touch handler; it is the d-pad picture that the ok2, up, down,
     * left and right presses swap, and it goes back to tv_ok_d on release.
     */
    private ImageView imgview_ok;
    private ImageView imgview_volup;
    private ImageView imgview_voldown;
    private ImageView imgview_switch_bg;
    /**
     * Gets no touch listener; it only shows which volume key is held, and is set to vol again on
     * release.
     */
    private ImageView imgview_vol_bg;
    private ImageView imgview_menu_bg;
    private ImageView imgview_signal_bg;//signal
    private ImageView imgview_back_bg;
    /**
     * Created near the end of onCreateView; every setResource call on imgview_ok goes through it.
     */
    private MyGetResource mygetResource;
    private Resources resources;

    /**
     * Touch targets of the d-pad; pressing them changes imgview_ok, not their own images.
     */
    private ImageView imgview_ok2;
    private ImageView imgview_up;
    private ImageView imgview_down;
    private ImageView imgview_left;
    private ImageView imgview_right;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.projectorfragment_view, null);
        // When no code change is flagged, the device stored in MyFragment is used; otherwise the
        // changed device held by LearnTabFragment.
        if(!HomeActivity.iscodevaluechange)
            deviceinf=deviceinf_original;
        else
            deviceinf=LearnTabFragment.deviceinf_change;
        resources = getResources();
        imgview_irlight = (ImageView) view.findViewById(R.id.ir_light);

        imgview_ok = (ImageView) view.findViewById(R.id.imageView_proj_ok);
        imgview_volup = (ImageView) view.findViewById(R.id.imageView_proj_volup);


        imgview_voldown = (ImageView) view
                .findViewById(R.id.imageView_proj_voldown);
        imgview_switch_bg = (ImageView) view
                .findViewById(R.id.imageView_proj_switch_bg);
        imgview_vol_bg = (ImageView) view
                .findViewById(R.id.imageView_proj_vol_bg);
        imgview_menu_bg = (ImageView) view
                .findViewById(R.id.imageView_proj_menu_bg);
        imgview_signal_bg = (ImageView) view
                .findViewById(R.id.imageView_proj_signal_bg);
        imgview_back_bg = (ImageView) view
                .findViewById(R.id.imageView_proj_back_bg);

        // Each view gets its own listener instance, and all of them share this fragment's fields;
        // imgview_ok has a listener but no case in the down switch, so pressing it only vibrates
        // and clears isupdata, and release turns the IR light off.
        imgview_ok.setOnTouchListener(new MyTouchListener());
        imgview_volup.setOnTouchListener(new MyTouchListener());
        imgview_voldown.setOnTouchListener(new MyTouchListener());
        imgview_switch_bg.setOnTouchListener(new MyTouchListener());
        imgview_menu_bg.setOnTouchListener(new MyTouchListener());
        imgview_signal_bg.setOnTouchListener(new MyTouchListener());
        imgview_back_bg.setOnTouchListener(new MyTouchListener());


        imgview_ok2=(ImageView) view.findViewById(R.id.imageView_ok2);
        imgview_up=(ImageView) view.findViewById(R.id.imageView_up);
        imgview_down=(ImageView) view.findViewById(R.id.imageView_down);
        imgview_left=(ImageView) view.findViewById(R.id.imageView_left);
        imgview_right=(ImageView) view.findViewById(R.id.imageView_right);

        imgview_ok2.setOnTouchListener(new MyTouchListener());
        imgview_up.setOnTouchListener(new MyTouchListener());
        imgview_down.setOnTouchListener(new MyTouchListener());
        imgview_left.setOnTouchListener(new MyTouchListener());
        imgview_right.setOnTouchListener(new MyTouchListener());

        // Each key is paired with the same number used for it in the touch handler, for example
        // imgview_up with 27 here and getFeatureInf(deviceinf, 27) on a press; the touch handling
        // itself is not gated on this null check.
        if (deviceinf != null) {
            DetectKey(deviceinf, imgview_ok2, 25);
            DetectKey(deviceinf, imgview_up, 27);
            DetectKey(deviceinf, imgview_down, 28);
            DetectKey(deviceinf, imgview_left, 29);
            DetectKey(deviceinf, imgview_right, 30);



            DetectKey(deviceinf, imgview_switch_bg, 10);
            DetectKey(deviceinf, imgview_volup, 19);
            DetectKey(deviceinf, imgview_voldown, 20);
            DetectKey(deviceinf, imgview_menu_bg, 31);
            DetectKey(deviceinf, imgview_back_bg, 16);
            DetectKey(deviceinf, imgview_signal_bg, 11);
        }
        // tv_ok_d is the idle d-pad picture, the same one that release and initBackgroundResource
        // restore.
        mygetResource = new MyGetResource(getActivity());
        mygetResource.setResource(imgview_ok, R.drawable.tv_ok_d);
        return view;
    }

    /**
     * Sets the IR light, d-pad picture and volume picture to their idle states; it reads fields
     * set in onCreateView, so it needs the view created first.
     */
    @Override
    public void initBackgroundResource() {
        imgview_irlight.setBackgroundResource(R.drawable.ir_light_off);
        mygetResource.setResource(imgview_ok, R.drawable.tv_ok_d);
        imgview_vol_bg.setBackgroundResource(R.drawable.vol);
    }

    /**
     * Stateless handler: what it does depends only on the action and the id of the touched view,
     * and it works on the enclosing fragment's fields.
     */
    private class MyTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            FeatureInf featureinf;
            // Runs before the action switch, so it is called for each event this listener
            // receives, whatever its action.
            StartVibrate();

            // Cleared on every event, whatever its action or view.
            isupdata = false;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {

                    // Each branch shows the pressed picture where there is one, then asks for the
                    // feature with the key's number; a null result calls ShowErrInfo and leaves
                    // the IR light off, while a found feature is passed to mysendIR and the light
                    // is turned on.
                    switch (view.getId()) {
                        case R.id.imageView_proj_voldown:

                            imgview_vol_bg.setBackgroundResource(R.drawable.vol_down);

                            featureinf = getFeatureInf(deviceinf, 20);
                            if (featureinf == null) {
                                ShowErrInfo();
                            } else {
                                mysendIR(featureinf);
                                imgview_irlight
                                        .setBackgroundResource(R.drawable.ir_light_on);
                            }
                            break;
                        case R.id.imageView_proj_volup:


                            imgview_vol_bg.setBackgroundResource(R.drawable.vol_up);
                            featureinf = getFeatureInf(deviceinf, 19);
                            if (featureinf == null) {
                                ShowErrInfo();
                            } else {
                                mysendIR(featureinf);
                                imgview_irlight
                                        .setBackgroundResource(R.drawable.ir_light_on);
                            }

                            break;
                        // Example: touching imgview_ok2 shows tv_ok_s in imgview_ok and looks up
                        // feature 25, the number DetectKey got for this view.
                        case R.id.imageView_ok2:

                            mygetResource.setResource(imgview_ok,R.drawable.tv_ok_s);

                            featureinf = getFeatureInf(deviceinf, 25);
                            if (featureinf == null) {
                                ShowErrInfo();
                            } else {

                                mysendIR(featureinf);
                                imgview_irlight
                                        .setBackgroundResource(R.drawable.ir_light_on);
                            }
                            break;

                        // Trace for up: down shows tv_up_s, looks up 27 and, if found, sends it
                        // and lights the IR light; on release imgview_ok goes back to tv_ok_d and
                        // the light goes off.
                        case R.id.imageView_up:

                            mygetResource.setResource(imgview_ok,R.drawable.tv_up_s);

                            featureinf = getFeatureInf(deviceinf, 27);
                            if (featureinf == null) {
                                ShowErrInfo();
                            } else {

                                mysendIR(featureinf);
                                imgview_irlight
                                        .setBackgroundResource(R.drawable.ir_light_on);
                            }
                            break;

                        case R.id.imageView_down:

                            mygetResource.setResource(imgview_ok,R.drawable.tv_down_s);

                            featureinf = getFeatureInf(deviceinf, 28);
                            if (featureinf == null) {
                                ShowErrInfo();
                            } else {

                                mysendIR(featureinf);
                                imgview_irlight
                                        .setBackgroundResource(R.drawable.ir_light_on);
                            }
                            break;

                        case R.id.imageView_left:

                            mygetResource.setResource(imgview_ok,R.drawable.tv_left_s);

                            featureinf = getFeatureInf(deviceinf, 29);
                            if (featureinf == null) {
                                ShowErrInfo();
                            } else {

                                mysendIR(featureinf);
                                imgview_irlight
                                        .setBackgroundResource(R.drawable.ir_light_on);
                            }
                            break;

                        case R.id.imageView_right:

                            mygetResource.setResource(imgview_ok,R.drawable.tv_right_s);

                            featureinf = getFeatureInf(deviceinf, 30);
                            if (featureinf == null) {
                                ShowErrInfo();
                            } else {

                                mysendIR(featureinf);
                                imgview_irlight
                                        .setBackgroundResource(R.drawable.ir_light_on);
                            }
                            break;

                        // The power, signal, back and menu keys change no picture; they only send
                        // their feature (10, 11, 16 and 31) and switch the light.
                        case R.id.imageView_proj_switch_bg:
                            featureinf = getFeatureInf(deviceinf, 10);
                            if (featureinf == null) {
                                ShowErrInfo();
                            } else {
                                mysendIR(featureinf);
                                imgview_irlight.setBackgroundResource(R.drawable.ir_light_on);
                            }
                            break;
                        case R.id.imageView_proj_signal_bg:
                            featureinf = getFeatureInf(deviceinf, 11);
                            if (featureinf == null) {
                                ShowErrInfo();
                            } else {
                                mysendIR(featureinf);
                                imgview_irlight.setBackgroundResource(R.drawable.ir_light_on);
                            }
                            break;

                        case R.id.imageView_proj_back_bg:
                            featureinf = getFeatureInf(deviceinf, 16);
                            if (featureinf == null) {
                                ShowErrInfo();
                            } else {
                                mysendIR(featureinf);
                                imgview_irlight.setBackgroundResource(R.drawable.ir_light_on);
                            }
                            break;
                        case R.id.imageView_proj_menu_bg:
                            featureinf = getFeatureInf(deviceinf, 31);
                            if (featureinf == null) {
                                ShowErrInfo();
                            } else {
                                mysendIR(featureinf);
                                imgview_irlight.setBackgroundResource(R.drawable.ir_light_on);
                            }
                            break;
                    }
                    break;
                }
                // Only the volume and d-pad keys have a picture to restore; the other keys fall
                // through to the light reset below.
                case MotionEvent.ACTION_UP: {
                    switch (view.getId()) {
                        case R.id.imageView_proj_volup:
                        case R.id.imageView_proj_voldown:
                            imgview_vol_bg.setBackgroundResource(R.drawable.vol);
                            break;
                        case R.id.imageView_ok2:
                        case R.id.imageView_up:
                        case R.id.imageView_down:
                        case R.id.imageView_left:
                        case R.id.imageView_right:
                            mygetResource.setResource(imgview_ok,
                                    R.drawable.tv_ok_d);
                            break;
                    }
                    // Runs for every view, matched in the switch or not, so any release ends with
                    // the light off.
                    imgview_irlight.setBackgroundResource(R.drawable.ir_light_off);
                    break;
                }
                // Same reset as ACTION_UP, so a gesture that is cancelled instead of released,
                // such as one a parent view takes over, does not leave a pressed picture or a lit
                // IR light behind.
                case MotionEvent.ACTION_CANCEL: {

                    switch (view.getId()) {
                        case R.id.imageView_proj_volup:
                        case R.id.imageView_proj_voldown:
                            imgview_vol_bg.setBackgroundResource(R.drawable.vol);
                            break;
                        case R.id.imageView_ok2:
                        case R.id.imageView_up:
                        case R.id.imageView_down:
                        case R.id.imageView_left:
                        case R.id.imageView_right:
                            mygetResource.setResource(imgview_ok,
                                    R.drawable.tv_ok_d);
                            break;
                    }

                    imgview_irlight.setBackgroundResource(R.drawable.ir_light_off);
                    break;
                }

            }
            // Returning false leaves the event to the view's own handling; by Android's touch
            // dispatch, the up and cancel events reach this listener only when the view consumes
            // the down event, for example when it is clickable.
            return false;
        }

    }

}
