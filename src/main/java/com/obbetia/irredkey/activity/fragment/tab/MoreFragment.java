/*
 * Builds the settings screen from six item views. Two toggles, for vibration and screen
 * orientation, report changes to the host through MoreCallback as numeric codes. An update item
 * shows the app version and starts an update check. Three items open feedback, introduction and
 * help activities. initViews attaches the listeners first, then initParameter sets the toggles
 * from the fragment arguments. An update manager created on click is kept so that onDestroyView
 * can call closeSystemDownloadById on it.
 */
package com.obbetia.irredkey.activity.fragment.tab;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.phone.net.VdNetServer;
import com.obbetia.irredkey.activity.more.MoreFeedback;
import com.obbetia.irredkey.activity.more.MoreHelp;
import com.obbetia.irredkey.activity.more.MoreIntroduction;
import com.obbetia.irredkey.activity.views.MoreItemViewBtn;
import com.obbetia.irredkey.activity.views.MoreItemViewBtnUpdate;
import com.obbetia.irredkey.activity.views.MoreItemViewToggle;
import com.obbetia.irredkey.update.UpdateManager_breakpoint;
import com.zcl.zredkey.R;

public class MoreFragment extends Fragment {

    /**
     * Valid only between onAttach and onDetach; both toggle listeners call it directly.
     */
    private MoreCallback mCallback;

    private MoreItemViewToggle mTgVibrator, mTgDirection;
    private MoreItemViewBtn mTgFeedback, mTgIntroduction, mTgHelp;
    private MoreItemViewBtnUpdate mTgUpdate;
    
    /**
     * Latest update manager. It stays null until the update item is clicked while the network is
     * connected, and onDestroyView reads it.
     */
    private UpdateManager_breakpoint manager_breakpoint = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_more,
                container, false);
        initViews(rootView);
        initParameter();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        super.onAttach(activity);
        if (activity instanceof MoreCallback) {
            mCallback = (MoreCallback) activity;
        } else {
            throw new IllegalThreadStateException(
                    "Activity 必须实现该Fragment的MoreCallback接口!");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallback = null;
    }

    private void initViews(View rootView) {
        mTgVibrator = (MoreItemViewToggle)rootView.findViewById(R.id.more_frame_remotevibrator);
        mTgDirection = (MoreItemViewToggle)rootView.findViewById(R.id.more_frame_remotedirection);
        mTgUpdate = (MoreItemViewBtnUpdate)rootView.findViewById(R.id.more_frame_softupdate);
        mTgFeedback = (MoreItemViewBtn)rootView.findViewById(R.id.more_frame_suggestion);
        mTgIntroduction = (MoreItemViewBtn)rootView.findViewById(R.id.more_frame_introduction);
        mTgHelp = (MoreItemViewBtn)rootView.findViewById(R.id.more_frame_helpdoc);
        
        mTgVibrator.setTitleText(getString(R.string.str_more_vibrate_switch));
        mTgDirection.setTitleText(getString(R.string.str_more_direction_switch));
        mTgUpdate.setTitleText(getString(R.string.str_more_software_update));
        mTgFeedback.setTitleText(getString(R.string.str_more_feedback));
        mTgIntroduction.setTitleText(getString(R.string.str_more_introduction));
        mTgHelp.setTitleText(getString(R.string.str_more_help_document));
        // For example, versionName 1.2 is shown as V1.2.
        mTgUpdate.setVersion("V" + getVersion());

        mTgVibrator.setAdapter(new MoreItemViewToggle.ToggleViewCallback() {
            
            @Override
            public void toggleChecked(boolean isChecked) {
                Log.d("MoreFragment", "toggleChecked-->mTgVibrator-->isChecked = " + isChecked);
                // Vibration codes: checked sends 1 and unchecked sends 2. These match the argument
                // code in initParameter, where 1 means checked.
                if(isChecked) {
                    mCallback.onBtnVibrateChanged(1);
                } else {
                    mCallback.onBtnVibrateChanged(2);
                }
                
            }
        });
        // A default only; initParameter runs right after initViews and sets the switch from the
        // arguments.
        mTgVibrator.setSwitchChecked(true);
        
        mTgDirection.setAdapter(new MoreItemViewToggle.ToggleViewCallback() {

            @Override
            public void toggleChecked(boolean isChecked) {
                Log.d("MoreFragment", "toggleChecked-->mTgDirection-->isChecked = " + isChecked);
                // Orientation codes are the other way round from vibration: checked sends 2 and
                // unchecked sends 1. initParameter follows the same mapping.
                if(isChecked) {
                    mCallback.onScreenOrientationChanged(2);
                } else {
                    mCallback.onScreenOrientationChanged(1);
                }
            }
        });
        
        mTgUpdate.setOnClickListener(myBtnListener);
        mTgFeedback.setOnClickListener(myBtnListener);
        mTgIntroduction.setOnClickListener(myBtnListener);
        mTgHelp.setOnClickListener(myBtnListener);
    }
    
    private void initParameter() {
        Bundle bundle = getArguments();
        // getArguments must not be null. A missing vibrate key reads as 0, so the switch is turned
        // off. A missing orientation key also reads as 0, which is not 1, so that switch is turned
        // on.
        int vibrateType = bundle.getInt("obbetia.bundle_key_button_vibrate");
        if(vibrateType == 1) {
            mTgVibrator.setSwitchChecked(true);
        } else {
            mTgVibrator.setSwitchChecked(false);
        }
        
        int displayType = bundle.getInt("obbetia.bundle_key_screen_orientation");
        if(displayType == 1) {
            mTgDirection.setSwitchChecked(false);
        } else {
            mTgDirection.setSwitchChecked(true);
        }
    }

    public interface MoreCallback {
        public void onBtnVibrateChanged(int vibrateType);
        
        public void onScreenOrientationChanged(int orientationType);
    }
    
    private View.OnClickListener myBtnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // One intent serves every item. The update case sets it to null so that no activity
            // starts, and the other cases give it a target class.
            Intent intent = new Intent();
            switch (v.getId()) {
            case R.id.more_frame_softupdate:
                //检测软件更新
                intent=null;
                //网络判断
                if(!VdNetServer.getInstance(getActivity()).getNetConnected()){
                    Toast.makeText(getActivity(), "请链接网络", Toast.LENGTH_SHORT).show();
                    return ;
                }
                if(manager_breakpoint!=null){
                    manager_breakpoint=null;
                }
                // Each click makes a new manager and drops the previous one, so onDestroyView can
                // only close the download of the latest.
                manager_breakpoint = new UpdateManager_breakpoint(getActivity());
                manager_breakpoint.checkUpdate();
                
                break;

            case R.id.more_frame_suggestion:
                intent.setClass(getActivity(), MoreFeedback.class);
                break;

            case R.id.more_frame_introduction:
                intent.setClass(getActivity(), MoreIntroduction.class);
                break;

            case R.id.more_frame_helpdoc:
                intent.setClass(getActivity(), MoreHelp.class);
                break;
            }
            if (intent != null)
                startActivity(intent);
        }
    };
    
    @Override
    public void onDestroyView() {
        // Runs before super.onDestroyView, while getActivity is still attached, so the tracked
        // download is closed when the view goes away.
        if(manager_breakpoint!=null){
            manager_breakpoint.closeSystemDownloadById();
        }
        
        super.onDestroyView();
    }
    
    /**
     * Reads versionName of the app's own package. It returns null when that name is null or empty.
     * On an exception it logs the error and returns the starting empty string.
     */
    private String getVersion() {
        String curVersion = "";
        try {
            PackageManager pm = getActivity().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
            curVersion = pi.versionName;
            if (curVersion == null || curVersion.length() <= 0) {
                return null;
            }
        } catch (Exception e) {
            Log.e("VersionInfo Exception", e.toString());
        }
        Log.i("VersionInfo",curVersion);
        return curVersion;
    }

}
