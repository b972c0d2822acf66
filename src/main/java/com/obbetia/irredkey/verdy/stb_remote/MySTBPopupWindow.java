/*
 * Shows a numeric keypad in a popup just below an anchor view and sends an IR code for each key
 * tapped. Each grid position maps through featureid to a feature of the device held by the
 * application's sync-select manager, and that feature's toggle() code is sent. Every tap also
 * swaps that cell to its pressed image and posts a delayed message to the handler, which swaps it
 * back.
 */
package com.obbetia.irredkey.verdy.stb_remote;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.lby.iot.api.base.DeviceInf;
import com.lby.iot.api.base.FeatureInf;
import com.lby.iot.api.simple.ManagerSyncSelectInf;
import com.obbetia.irredkey.app.MyApplication;
import com.zcl.zredkey.R;

public class MySTBPopupWindow {
	private View view;
	private Context context;
	private int layoutID;
	private int width;
	private int height;
	protected ManagerSyncSelectInf msinf;
    public DeviceInf deviceinf;
    private GridView gview_number;
    private int old_position;
    /**
     * Maps grid position to feature id; for example, position 10 sends feature 0. Positions 9 and
     * 11 hold 700 but are skipped by the click handler.
     */
    private int[] featureid=new int[]{1,2,3,4,5,6,7,8,9,700,0,700};
    /**
     * The working image array passed to the adapter. Clicks and the handler change entries in
     * place, starting from values equal to drawable_id_d. Index 9 is tv_num_d in all three arrays,
     * so that cell shows no pressed change.
     */
    private int[] drawable_id=new int[]{
            R.drawable.tv_num_1_d, R.drawable.tv_num_2_d, R.drawable.tv_num_3_d,
            R.drawable.tv_num_4_d, R.drawable.tv_num_5_d, R.drawable.tv_num_6_d,
            R.drawable.tv_num_7_d, R.drawable.tv_num_8_d, R.drawable.tv_num_9_d,
            R.drawable.tv_num_d, R.drawable.tv_num_0_d
    };
    private int[] drawable_id_d=new int[]{
		    R.drawable.tv_num_1_d, R.drawable.tv_num_2_d, R.drawable.tv_num_3_d,
		    R.drawable.tv_num_4_d, R.drawable.tv_num_5_d, R.drawable.tv_num_6_d,
		    R.drawable.tv_num_7_d, R.drawable.tv_num_8_d, R.drawable.tv_num_9_d,
		    R.drawable.tv_num_d, R.drawable.tv_num_0_d
	};
    private int[] drawable_id_s=new int[]{
		    R.drawable.tv_num_1_s, R.drawable.tv_num_2_s, R.drawable.tv_num_3_s,
		    R.drawable.tv_num_4_s, R.drawable.tv_num_5_s, R.drawable.tv_num_6_s,
		    R.drawable.tv_num_7_s, R.drawable.tv_num_8_s, R.drawable.tv_num_9_s,
		    R.drawable.tv_num_d, R.drawable.tv_num_0_s
	};
    private STBNumberAdapter stbnumberadapter;
	public MySTBPopupWindow(Context context, View view, int layoutID, int width, int height){
		this.context = context;
		this.layoutID = layoutID;
		this.width = width;
		this.height = height;
		this.view = view;
		init();
	}
	/**
	 * The device is read from the manager once, here. Later changes to the manager's selected
	 * device are not seen by this popup.
	 */
	private void init(){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View customView = inflater.inflate(
				layoutID, null, false);
		gview_number = (GridView) customView.findViewById(R.id.gridView_stb_number);
		gview_number.setSelector(new ColorDrawable(Color.TRANSPARENT));
		stbnumberadapter = new STBNumberAdapter(context, drawable_id);
		gview_number.setAdapter(stbnumberadapter);
        msinf = MyApplication.getSyncSelectManager();
        deviceinf = msinf.getDevice();
		gview_number.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions 9 and 11 send nothing but still flash. A missing feature shows a toast
				// and returns before the flash. For example, tapping position 0 sends feature 1
				// and shows tv_num_1_s, then 100 ms later tv_num_1_d is shown again.
				if(position!=9&&position!=11){
					FeatureInf featureinf=getFeatureInf(deviceinf,featureid[position]);
					if(featureinf==null){
						Toast.makeText(context, "该按键码值错误", Toast.LENGTH_SHORT).show();
						return;
					}
					mysendIR(featureinf);
				}
				old_position = position;
				drawable_id[position] = drawable_id_s[position];
				stbnumberadapter.notifyDataSetChanged();
				// restore the normal image shortly after the pressed one is shown
				handler.sendMessageDelayed(handler.obtainMessage(1, position, 0), 100);
			}
		});
        // setOutsideTouchable works together with a background drawable so that taps outside the
        // popup dismiss it. setFocusable lets the popup take key input.
        PopupWindow popupwindow = new PopupWindow(customView,
				width, height);
		popupwindow.setAnimationStyle(
				R.style.STB_AnimationFade);
		popupwindow.setFocusable(true);
		popupwindow.setOutsideTouchable(true);
		popupwindow.setBackgroundDrawable(context
				.getResources().getDrawable(
						R.drawable.stb_dialog_bg));
		 // The popup's left edge lines up with the anchor's screen x. Its top sits one 110px
		 // dimension below the anchor's top edge.
		 int[] location = new int[2]; 
		 view.getLocationOnScreen(location); 
		 popupwindow.showAtLocation(view,Gravity.NO_GRAVITY, location[0], location[1]+(int)context.getResources().getDimension(R.dimen.DIMEN_110PX));
	}
	/**
	 * Field initializers run before the constructor body, so this handler already exists when init
	 * sets the click listener. It is tied to the looper of the thread that builds the popup.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Message 1 puts the normal image back for the key it was sent for (arg1).
				drawable_id[msg.arg1] = drawable_id_d[msg.arg1];
				stbnumberadapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};
    /**
     * A null device yields null, which the click handler reports with a toast.
     */
    private FeatureInf getFeatureInf(DeviceInf mdeviceinf, int featureID){
    	if(mdeviceinf!=null){
    		return deviceinf.getFeature(featureID);
    	}
    	return null;
    }
	    /**
	     * Sends the feature's toggle() code through the manager. Returns true only when a feature
	     * was given.
	     */
	    private boolean mysendIR(FeatureInf featureinf){
	    	boolean isclick=false;
	        if(featureinf!=null){
	        	msinf.sendIR(featureinf.toggle());
	        	isclick=true;
	        } else {
	            Toast.makeText(context,"该按键码值错误"
	                    ,Toast.LENGTH_SHORT).show();
	        }
	        return isclick;
	    }
}
