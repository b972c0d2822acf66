/*
 * Shows the learn tab's previous / save / next bar, which steps through candidate code groups for
 * the current device and swaps the remote panel on each step. onAttach binds the host activity's
 * callbacks. onCreate then either launches the intro screen and fetches a change manager for
 * deviceinf_original, or, when there is no device, shows a one-button prompt; onCreateView builds
 * the bar only when a device exists. Pre and Next move the change manager, publish its current
 * device through the static deviceinf_change, replace the frame_home fragment by device type and
 * refresh the title counter, sharing mExitTime as a 600 ms debounce. Save commits the selection
 * and switches the host content back to the saved device.
 */
package com.obbetia.irredkey.activity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lby.iot.api.base.ChangeManagerInf;
import com.lby.iot.api.base.DeviceInf;
import com.lby.iot.api.base.NamableList;
import com.obbetia.irredkey.activity.HomeActivity;
import com.obbetia.irredkey.activity.IntroActivity;
import com.obbetia.irredkey.activity.more.MoreFeedback;
import com.obbetia.irredkey.app.MyApplication;
import com.obbetia.irredkey.verdy.ac_remote.ACFragment;
import com.obbetia.irredkey.verdy.dvd_remote.DVDFragment;
import com.obbetia.irredkey.verdy.fan_remote.FanFragment;
import com.obbetia.irredkey.verdy.gongfang_remote.GongFangFragment;
import com.obbetia.irredkey.verdy.projector_remote.ProjectorFragment;
import com.obbetia.irredkey.verdy.remotesetting.MyDialog;
import com.obbetia.irredkey.verdy.remotesetting.MyFragment;
import com.obbetia.irredkey.verdy.stb_remote.STBFragment;
import com.obbetia.irredkey.verdy.tv_remote.TVFragment;
import com.zcl.zredkey.R;

public class LearnTabFragment extends MyFragment {
	/**
	 * Title fragment taken from HomeActivity.titleFragment in onCreate; it receives strings of the
	 * form "name(index/last)".
	 */
	private ModifTitleCallback MTCallback;
	/**
	 * Host activity, cast in onAttach and set to null in onDetach; told when the tab is saved.
	 */
	private LearnTabCheckedCallback mCallback;
	
	/**
	 * The same host activity, cast to the left menu's switch interface; Save uses it to show the
	 * saved device's remote.
	 */
	private LeftMenuFragment.SwitchContentCallback scCallback;
	
	private LinearLayout mLayout;
	private Button btnPre;
	private Button btnSave;
	private Button btnNext;
	
	/**
	 * Assigned only in onCreate when deviceinf_original is non-null, which is also the only case
	 * in which initViews runs and reads it.
	 */
	private ChangeManagerInf changeManager;
	
	/**
	 * Time of the last fragment switch. Pre and Next both require more than 600 ms since this
	 * value, and because it starts at 0 the first press passes.
	 */
	private long mExitTime;
	/**
	 * Static so the freshly created remote fragment can read the device to display; it is assigned
	 * before each replace.
	 */
	public static DeviceInf deviceinf_change;
	private MyFragment fr = null;
    private MyDialog dialog;
    private static Dialog dl;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d("wwj", ">>> onCreateView");
		View rootView = inflater.inflate(R.layout.fragment_learn_tab, container, false);
		if (deviceinf_original != null) {
			initViews(rootView);
		}
		return rootView;
	}
	
	@Override
	public void onStart(){
		super.onStart();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
	    super.onCreate(savedInstanceState);
	    // Marks code values as changed for HomeActivity; the Save handler sets it back to false.
	    HomeActivity.iscodevaluechange = true;
	    Log.d("wwjwwj", ">>> LearnTabFragment onCreate iscodevaluechange");
	    if(deviceinf_original != null){
	    	// The intro opens unless the stored checkbox value is "checked", so the "null" default
	    	// on a first run also opens it.
	    	String str_status = MyApplication.getShareData().gainSharedPreferencesStringValue("IntroActivity_Checkbox", "null");
			if(str_status != null && !str_status.equals("checked")){
				Intent intent = new Intent(getActivity(), IntroActivity.class);
				startActivity(intent);
			}
	    	// initViews depends on this being set, which is why onCreateView tests the same null
	    	// condition before building views.
	    	changeManager = msinf.getChangeManager(deviceinf_original);
	    	MTCallback = (ModifTitleCallback) HomeActivity.titleFragment;
	    }else{
	        // With no device, a prompt with only a Yes button is shown; Yes reports a save to the
	        // host and dismisses the prompt.
	        dialog=new MyDialog(getActivity(), R.style.MyDialog) {
			@Override
			public void Yesclick() {
				mCallback.onLearnTabSave();
				dialog.dismiss();
			}
			@Override
			public void Noclick() {
			}
		    };
		    DisplayMetrics dm = getResources().getDisplayMetrics();
	        dialog.setdialog((int)getActivity().getResources().getDimension(R.dimen.DIMEN_868PX), 1);
	        dialog.setTitleText("请先选择一个设备！");
	        // getDimension returns pixels, and dividing by density gives a density-independent
	        // size; for example, 90 px at density 1.5 becomes 60.
	        dialog.setTitleSize((int)(getActivity().getResources().getDimension(R.dimen.DIMEN_60PX)/dm.density));
	        dialog.setBtnYesSize((int)(getActivity().getResources().getDimension(R.dimen.DIMEN_60PX)/dm.density));
	        dialog.setBtnNoVisible(View.GONE);
	        dialog.setInfoVisible(View.GONE);
	        dialog.show();
	    }
	}
	
	@Override
	public void initBackgroundResource() {
	
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        
		// The host must implement LearnTabCheckedCallback; it is then also cast to
		// SwitchContentCallback, so it has to implement both or that second cast throws
		// ClassCastException.
		if (activity instanceof LearnTabCheckedCallback) {
        	mCallback = (LearnTabCheckedCallback) activity;
        	scCallback = (LeftMenuFragment.SwitchContentCallback) activity;
        }
        else {
        	throw new IllegalThreadStateException("Activity 必须实现该Fragment的LearnTabCheckedCallback接口!");
        }
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCallback = null;
	}
	
	private void initViews(View rootView) {
		mLayout = (LinearLayout) rootView.findViewById(R.id.learn_layout);
		// The bar fills the width and has a fixed DIMEN_200PX height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams (
    			LinearLayout.LayoutParams.FILL_PARENT,
    			(int)getActivity().getResources().getDimension(R.dimen.DIMEN_200PX));
    	mLayout.setLayoutParams(params);
		btnPre = (Button) rootView.findViewById(R.id.learn_pre);
		btnSave = (Button) rootView.findViewById(R.id.learn_save);
		btnNext = (Button) rootView.findViewById(R.id.learn_next);
        // The tag "no_end" / "end" records whether Next currently shows the feedback face; Pre
        // reads it to restore the normal face.
        btnNext.setTag("no_end");
		
		// The type text decides which remote fragment replaces frame_home on every step.
		final String str_type = deviceinf_original.getType().toString();
		int size_init = 11;
		// Stepping is capped at 11 groups, so indices run from 0 to size-1. For example, 25 groups
		// give size 11 and a title such as "(3/10)", while 4 groups end at "(3/3)".
		final int size = (changeManager.getSize() < size_init) ? changeManager.getSize() : size_init;
		if (changeManager != null) {
			MTCallback.onModifTitleName(changeManager.getDisplayName()+"("+changeManager.getCurrentIndex()+"/"+(size-1)+")");
		}
		
		btnPre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moving back from the last index restores Next's down-arrow icon and its normal
				// label.
				if(btnNext.getTag().toString().equals("end")){
                    btnNext.setTag("no_end");
                    Drawable drawable = getActivity().getResources().getDrawable(R.drawable.tab_selectdown);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    btnNext.setCompoundDrawables(null, drawable, null, null);
                    btnNext.setText("下一个");
                }
				// 短时间内多次按下按钮时不切换码组，也不重复切换界面
				if (changeManager.getCurrentIndex()>0 && System.currentTimeMillis() - mExitTime > 600) {
					if(changeManager.moveToPrevious()){
					    long mNowTime = System.currentTimeMillis();
					    if(mNowTime - mExitTime > 600){
					        // Published before the new fragment is created so that it reads the
					        // newly current device.
					        deviceinf_change = changeManager.getCurrentDevice();
					        FragmentManager fragmentManager = getFragmentManager();
		                    FragmentTransaction ft = fragmentManager.beginTransaction();
		                    // Slide direction for moving back; Next uses the mirrored animation
		                    // pair.
		                    ft.setCustomAnimations(R.anim.fragment_slide_in_right, R.anim.fragment_slide_out_left);
		                    if(str_type.equalsIgnoreCase("电视")){
		                        ft.replace(R.id.frame_home, new TVFragment());
		                    }else if(str_type.equalsIgnoreCase("空调")){
		                        ft.replace(R.id.frame_home,new ACFragment());
		                    }else if(str_type.equalsIgnoreCase("机顶盒")){
		                        ft.replace(R.id.frame_home, new STBFragment());
		                    }else if(str_type.equalsIgnoreCase("风扇")){
		                        ft.replace(R.id.frame_home, new FanFragment());
		                    }else if(str_type.equalsIgnoreCase("投影仪")){
		                        ft.replace(R.id.frame_home, new ProjectorFragment());
		                    }else if(str_type.equalsIgnoreCase("功放")){
		                        ft.replace(R.id.frame_home, new GongFangFragment());
		                    }else if (str_type.equalsIgnoreCase("DVD_CD")){
		                        ft.replace(R.id.frame_home, new DVDFragment());
		                    }
		                    ft.commit();
		                    // Restarts the debounce window after the switch has been committed.
		                    mExitTime = System.currentTimeMillis();
					     }
					   // The counter shows the current index over the last reachable index, not
					   // over the manager's full size.
					   MTCallback.onModifTitleName(changeManager.getDisplayName()+"("+changeManager.getCurrentIndex()+"/"+(size-1)+")");
					}
				}
			}
		});
		
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HomeActivity.iscodevaluechange = false;
				// Commits the change manager's current choice, then notifies the host before the
				// device is re-selected.
				changeManager.select();
				    mCallback.onLearnTabSave();
				// Re-selects the saved device at the manager's stored position, then switches the
				// main content to its type index, name and position.
				int dev_index = MyApplication.getSyncSelectManager().getDevicePostion();
				NamableList<DeviceInf> itemList = MyApplication.getSyncSelectManager().getSaveDeviceList();
				MyApplication.getSyncSelectManager().filterSelect(itemList.get(dev_index));
				DeviceInf dev = itemList.get(dev_index);
				scCallback.switchContent(dev.getType().getIndex(), dev.getDisplayName(), dev_index);
			}
		});
		
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    Log.d("wwjj",">>> Size == "+size);
				// Short-circuit evaluation means moveToNext is called only when below the last
				// index and outside the 600 ms window.
				if (changeManager.getCurrentIndex()<(size-1) && System.currentTimeMillis() - mExitTime > 600
						&& changeManager.moveToNext()) {
					    long mNowTime = System.currentTimeMillis();
					    if(mNowTime - mExitTime > 600){
	                        deviceinf_change = changeManager.getCurrentDevice();
	                        FragmentManager fragmentManager = getFragmentManager();
	                        FragmentTransaction ft = fragmentManager.beginTransaction();
						    ft.setCustomAnimations(R.anim.fragment_slide_in_left, R.anim.fragment_slide_out_right);
						    if(str_type.equalsIgnoreCase("电视")){
	                            ft.replace(R.id.frame_home, new TVFragment());
	                        }else if(str_type.equalsIgnoreCase("空调")){
	                            ft.replace(R.id.frame_home,new ACFragment());
	                        }else if(str_type.equalsIgnoreCase("机顶盒")){
	                            ft.replace(R.id.frame_home, new STBFragment());
	                        }else if(str_type.equalsIgnoreCase("风扇")){
	                            ft.replace(R.id.frame_home, new FanFragment());
	                        }else if(str_type.equalsIgnoreCase("投影仪")){
	                            ft.replace(R.id.frame_home, new ProjectorFragment());
	                        }else if(str_type.equalsIgnoreCase("功放")){
	                            ft.replace(R.id.frame_home, new GongFangFragment());
	                        }else if (str_type.equalsIgnoreCase("DVD_CD")){
	                            ft.replace(R.id.frame_home, new DVDFragment());
	                        }
	                        ft.commit();
	                        mExitTime = System.currentTimeMillis();
					    }
					    MTCallback.onModifTitleName(changeManager.getDisplayName()+"("+changeManager.getCurrentIndex()+"/"+(size-1)+")");
						    // The tag is reset on every step and becomes "end" only on reaching
						    // size-1.
						    btnNext.setTag("no_end");
						// At the last reachable index, Next turns into a feedback button with the
						// key-feedback icon and label.
						if (changeManager.getCurrentIndex() == (size-1)) {
							Drawable drawable = getActivity().getResources().getDrawable(R.drawable.tab_keyfeedback);
							drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
							btnNext.setCompoundDrawables(null, drawable, null, null);
							btnNext.setText("码值反馈");
							btnNext.setTag("end");
						}
					
				} else if(btnNext.getText().toString().equals("码值反馈")){
				    Intent intent = new Intent(getActivity(), MoreFeedback.class);
                    startActivity(intent);
				}
			}
		});	
	
	}
	
	/**
	 * The host interface: onLearnTabSave is called by Save and by the no-device prompt, while
	 * onLearnTabClick is not called in this class.
	 */
	public static interface LearnTabCheckedCallback {
        void onLearnTabClick(int dev_type, int key_num);
        
        void onLearnTabSave();
	}
	
	/**
	 * Implemented by the title fragment to receive the "name(index/last)" text.
	 */
	public interface ModifTitleCallback {
		void onModifTitleName(String name);
	}
}
