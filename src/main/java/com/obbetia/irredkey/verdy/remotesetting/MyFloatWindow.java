/*
 * Shows a message in an overlay window that is added straight to the WindowManager as soon as the
 * object is built. The window is dimmed behind, centred and given a fixed size. Tapping it,
 * pressing its OK button, or pressing Menu or Back while it has focus removes it. The layout
 * params and the WindowManager are static, so each new instance overwrites the ones left by the
 * previous instance.
 */
package com.obbetia.irredkey.verdy.remotesetting;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zcl.zredkey.R;

public class MyFloatWindow{
	private Context mcontext;
	private static WindowManager.LayoutParams params;
	private static WindowManager mWManager;
	private LinearLayout log_view;
	private Button btn;
	private TextView txtview;
	private String mstr_info;
	private static int Window_Width; 
	private static int Window_Height;
	public MyFloatWindow(Context context, String str_info){
		mcontext = context;
		mstr_info = str_info;
		createFloatView();
	}
	
	private void createFloatView(){  
        Log.d("wwj", "createFloatView");  
        log_view = (LinearLayout) LayoutInflater.from(mcontext).inflate(R.layout.info_view, null);
        // A tap anywhere on the root view closes the window, not only a tap on the button.
        log_view.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				System.out.println("remove wkp  wkpwk p");
				remove();
			}
		});
        // Returning false leaves the key event unconsumed. This listener only receives keys while
        // the view has focus.
        log_view.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_MENU:
				case KeyEvent.KEYCODE_BACK:
					remove();
					break;
				default:
					break;
				}
				return false;
			}
		});
        txtview = (TextView) log_view.findViewById(R.id.textView_info);
        txtview.setText(mstr_info);
        btn = (Button) log_view.findViewById(R.id.button_ok);
        btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				remove();
			}
		});
        // The view is attached here, during construction, so the window is already visible when
        // the constructor returns.
        mWManager = (WindowManager) mcontext.getSystemService(Context.WINDOW_SERVICE); 
        Initparams(); 
        mWManager.addView(log_view, params);
        Log.d("wwj", "createFloatView   end");
    }
	
	/**
	 * TYPE_SYSTEM_ALERT windows need the system overlay permission. The 0.6 dim amount darkens
	 * whatever is behind the window. Width and height come from dimension resources, so they scale
	 * with screen density.
	 */
	private void Initparams(){
		 params  = new WindowManager.LayoutParams();
		 params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT; 
         params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |WindowManager.LayoutParams.FLAG_FULLSCREEN;
         params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
         params.flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
         params.format = PixelFormat.RGBA_8888; 
         params.dimAmount = 0.6f;
         Window_Width = (int) (mcontext.getResources().getDimension(R.dimen.DIMEN_650PX));
         Window_Height = (int) (mcontext.getResources().getDimension(R.dimen.DIMEN_430PX));
         params.width = Window_Width;
         params.height = Window_Height;
         params.gravity = Gravity.CENTER;
	}
	/**
	 * WindowManager.removeView throws when the view is not attached, so each window should be
	 * removed only once.
	 */
	public void remove(){
		mWManager.removeView(log_view);
	}
	
	
}
