/*
 * Collects a feedback text, a contact string and an optional camera photo, and posts them through
 * UpLoadPhoto to the fixed uploadUrl. Tapping the image view makes the camera write into
 * tempFeedback.jpg under saveDir. onActivityResult shrinks wide photos, rewrites the file, shows a
 * preview and sets isPhotoUp. The submit button checks the input, the network and the isCanUpload
 * lock, then starts a worker thread that sends the photo-plus-text or text-only request. The
 * worker reports what=1 or what=0 to myHandler, which hides the loading dialog and shows a toast.
 * isPhotoUp, file, bitPhoto and isCanUpload are shared between the UI thread and the worker
 * threads.
 */
package com.obbetia.irredkey.activity.more;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.phone.tools.Loading;
import com.obbetia.irredkey.activity.MoreBaseActivity;
import com.obbetia.irredkey.app.MyApplication;
import com.obbetia.irredkey.verdy.remotesetting.MyDialog;
import com.zcl.zredkey.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class MoreFeedback extends MoreBaseActivity {

	private static final String uploadUrl = "http://feedback.example/voicesmart/index.php";
	private ImageView imgview_Upload;
	private RelativeLayout actionbar;
	
	/**
	 * Built once at construction from the external storage root; initViews creates the folder so
	 * that onTakePicture can create the photo file inside it.
	 */
	private String saveDir = Environment.getExternalStorageDirectory().getPath()+"/redkeyFeedbackImage";
	private TextView tvTitle;
	private ImageButton btnLeft,btnRight;
	private Bitmap bitPhoto;
	/**
	 * The one reused photo file, always saveDir/tempFeedback.jpg; it stays null until
	 * onTakePicture or onActivityResult assigns it.
	 */
	private File file;
	private EditText etxt_contact,etxt_Content;
	/**
	 * Picks the upload path on submit: true means file is expected to hold a usable photo.
	 */
	private boolean isPhotoUp = false;
	private Loading mVdloading = null;
	/**
	 * Assigned at the end of onCreate; the click handlers and worker threads use it only after
	 * that point.
	 */
	private Context activity;
	private MyDialog dialog;
	/**
	 * Cleared on an accepted submit and set again by MyThread on its own thread, so a second
	 * submit within 10 seconds only shows the "wait" toast.
	 */
	private boolean isCanUpload = true;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_feedback);
		isPhotoUp = false;
		initActionBar();
		MyApplication.setLogScreenOrientation(this);
		initViews();
		activity = MoreFeedback.this;
	}

	private void initViews() {
		
		etxt_contact = (EditText) findViewById(R.id.editText_feedback_contact);
		etxt_Content = (EditText) findViewById(R.id.more_feedback_etContent);
		etxt_contact.setSelectAllOnFocus(true);
		etxt_Content.setSelectAllOnFocus(true);
		etxt_Content.setMovementMethod(ScrollingMovementMethod.getInstance());
		imgview_Upload = (ImageView) findViewById(R.id.more_feedback_upload);
		imgview_Upload.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onTakePicture(v);
			}
		});
		File savePath = new File(saveDir);
		if(!savePath.exists()){
			savePath.mkdirs();
		}
		
	}

	private void initActionBar(){
		actionbar = (RelativeLayout) findViewById(R.id.title_layout);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				(int)getResources().getDimension(R.dimen.DIMEN_200PX));
		actionbar.setLayoutParams(params);
		
		tvTitle=(TextView) findViewById(R.id.title_tv_title);
		btnLeft=(ImageButton) findViewById(R.id.title_btn_left);
		btnRight=(ImageButton) findViewById(R.id.title_btn_right);
		
		tvTitle.setText(getString(R.string.str_more_feedback));
		btnLeft.setVisibility(View.VISIBLE);
		btnRight.setVisibility(View.VISIBLE);
		btnLeft.setBackgroundResource(R.drawable.title_backbtn);
		btnRight.setBackgroundResource(R.drawable.title_submitbtn);
		
		btnLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
		btnRight.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				final String str_contact = etxt_contact.getText().toString();
				final String str_Content = etxt_Content.getText().toString();
				Log.v("lj", "strContent===" + str_Content);
				// Submitting is refused only when the content is empty and no photo is attached; a
				// photo alone is enough, and the contact field is never checked.
				if(str_Content == null&&(!isPhotoUp))
				{
					Toast.makeText(getApplicationContext(), "请先输入信息后，再上传",Toast.LENGTH_SHORT).show();
				}
				else if(str_Content.equals("")&&(!isPhotoUp))
				{
					Toast.makeText(getApplicationContext(), "请先输入信息后，再上传",Toast.LENGTH_SHORT).show();
				}
				else if(isCanUpload)
				{
					if(isConn(activity))
					{
						// This dialog stays up until myHandler receives the worker's result
						// message.
						mVdloading = new Loading(activity, R.style.dialog);
						mVdloading.show();
						isCanUpload = false;
						// MyThread sets the flag again after 10 seconds and ends.
						new Thread( new MyThread()).start();
					}
					
					if(isConn(activity))
					{
						// When isPhotoUp is true, file has always been assigned first (in
						// onTakePicture or onActivityResult), so file.exists() is only reached
						// with a non-null file.
						if(isPhotoUp&&file.exists())
						{
							// The upload runs off the UI thread; any ClientProtocolException or
							// IOException is reported as what=0, and a normal return as what=1.
							new Thread(new Runnable() {

								@Override
								public void run() {
									try {
										String hostmac=UpLoadPhoto.getLocalMacAddress(activity);
										Log.v("lj", "upload==FilePath==" + file.getAbsolutePath());
										Log.v("lj", "mac====" + hostmac);
										UpLoadPhoto.uploadRun(file.getAbsoluteFile().toString(),
												 hostmac, str_contact, str_Content, uploadUrl);
										Message message = new Message();
										message.what = 1;
										myHandler.sendMessage(message);
									} catch (ClientProtocolException e) {
										e.printStackTrace();
										Message message = new Message();
										message.what = 0;
										myHandler.sendMessage(message);
									} catch (IOException e) {
										e.printStackTrace();
										Message message = new Message();
										message.what = 0;
										myHandler.sendMessage(message);
									}
								}
							}).start();
						}
						else
						{
							// This is the text-only request, sent when no photo is attached or the
							// photo file is gone; every outcome also clears the preview.
							new Thread(new Runnable() {

								@Override
								public void run() {
									try {
										String hostmac=UpLoadPhoto.getLocalMacAddress(activity);
										Log.v("lj", "upload====");
										Log.v("lj", "mac====" + hostmac);
										UpLoadPhoto.uploadInfoRun(hostmac, str_contact, str_Content, uploadUrl);
										destroyImage();
										Message message = new Message();
										message.what = 1;
										myHandler.sendMessage(message);
									} catch (ClientProtocolException e) {
										e.printStackTrace();
										destroyImage();
										Message message = new Message();
										message.what = 0;
										myHandler.sendMessage(message);
										
									} catch (IOException e) {
										Message message = new Message();
										message.what = 0;
										myHandler.sendMessage(message);
										destroyImage();
										e.printStackTrace();
									}
						
								}
							}).start();
						}
						}
						else
						{
							// With no network there is no loading dialog and no lock, so the user
							// can retry at once after connecting.
							linkNetDialog(activity);
						}	
				}
				else
				{
					Toast.makeText(getApplicationContext(), "亲，请歇一会再试",Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Needs mounted external storage. Empties tempFeedback.jpg and asks the camera app to write
	 * into it. isPhotoUp is set as soon as the empty file exists, before the camera returns;
	 * onActivityResult clears it when no photo comes back.
	 */
	private void onTakePicture(View v) {
		String state = Environment.getExternalStorageState();
		Log.v("lj", "state===" + state);
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			Log.v("lj", "saveDir===" + saveDir);
			file = new File(saveDir,"tempFeedback.jpg");
			file.delete();
			if (!file.exists()) {
				try {
					file.createNewFile();
					isPhotoUp = true;
				} catch (IOException e) {
					isPhotoUp = false;
					e.printStackTrace();
					Toast.makeText(this, "照片创建失败!", Toast.LENGTH_LONG).show();
					return;
				}
			}

			Log.v("lj", "file===" + file);
			final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			// Request code 14 must match the check in onActivityResult, or the result is ignored.
			startActivityForResult(intent, 14);
		} else {
			Toast.makeText(this, "sdcard无效或没有插入!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 14) {
			if (resultCode == RESULT_OK) {
				Log.v("lj", "resultCode==OK");
					Log.v("lj", "file===" + file);
					// Falls back to the same fixed path the camera was told to write to, in case
					// this instance never ran onTakePicture.
					if(file == null){
						file = new File(saveDir,"tempFeedback.jpg");
					}
					
					if (file != null && file.exists()) {
						// Frees any earlier preview before bitPhoto is reused for the new decode.
						destroyImage();
						BitmapFactory.Options option = new BitmapFactory.Options();
						option.inJustDecodeBounds = true;
						// With inJustDecodeBounds set, this returns null and only fills outWidth
						// and outHeight.
						bitPhoto = BitmapFactory.decodeFile(file.getPath(), option);
						Log.v("lj", "width===" + option.outWidth);
						// scale wide photos down to roughly 320px width
						if(option.outWidth > 320){
						BitmapFactory.Options option1 = new BitmapFactory.Options();
						option1.inJustDecodeBounds = false;
						// The sample size is width/320 rounded up, so the decoded width is at most
						// about 320. 640 gives 2; 1000 (3 remainder 40) and 1200 give 4.
						if(option.outWidth%320 == 0)
						option1.inSampleSize = option.outWidth/320;
						else
							option1.inSampleSize = option.outWidth/320 + 1;
						// The full decode at the chosen sample size; a photo 1280 wide at size 4
						// decodes to 320.
						bitPhoto = BitmapFactory.decodeFile(file.getPath(), option1);
						BufferedOutputStream os;
						try {
							//图片缩放后重新存储
							os = new BufferedOutputStream(new FileOutputStream(file));
							// Overwrites the camera file with the downsampled JPEG, so the upload
							// sends the smaller image.
							bitPhoto.compress(Bitmap.CompressFormat.JPEG, 100, os);
							os.close();
							isPhotoUp = true;
						} catch (IOException e) {
							e.printStackTrace();
							isPhotoUp = false;
						}
						
					
						
						}else{
							// Photos 320 wide or narrower are decoded at full size, and the file
							// is left as the camera wrote it.
							bitPhoto = BitmapFactory.decodeFile(file.getPath());
						}
						
						// A file that can't be decoded gives no preview and is not uploaded.
						if (bitPhoto == null) {
							isPhotoUp = false;
							return;
						}
						Log.v("lj", "width===" + bitPhoto.getWidth());
						Log.v("lj", "height====" + bitPhoto.getHeight());
						imgview_Upload.setImageBitmap(bitPhoto);
						Log.e("photoPath", file.getPath());
					}
					
				} else {
					// Without a photo from the camera the empty file made for it is not uploaded.
					isPhotoUp = false;
				}

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the preview bitmap when the screen goes away.
		destroyImage();
	}
	
	/**
	 * Nulling after recycle makes a second call do nothing. Called from onDestroy and from the
	 * upload threads: it runs on the UI thread (at once when called there) and puts the image view
	 * back to its "add photo" image before the preview's bitmap is recycled.
	 */
	private void destroyImage() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (bitPhoto != null) {
					imgview_Upload.setImageResource(R.drawable.device_add_d);
					bitPhoto.recycle();
					bitPhoto = null;
				}
			}
		});
	}
	
	/**
	 * Created on the UI thread at field setup, so results posted by the worker threads are handled
	 * on the main thread; what 0 means failure and 1 means success.
	 */
	Handler myHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
		switch(msg.what){
		case 0:{
			mVdloading.hide();
			Toast.makeText(MoreFeedback.this, "上传失败", Toast.LENGTH_SHORT).show();
			break;
		}
		case 1:{
			mVdloading.hide();
			Toast.makeText(MoreFeedback.this, "上传成功!", Toast.LENGTH_SHORT).show();
			break;
		}
		}
		super.handleMessage(msg);
		}
	};
	
	
	/**
	 * Returns true only when an active network exists and reports itself available; no active
	 * network gives false.
	 */
	public static boolean isConn(Context context) { 
	       boolean bisConnFlag=false; 
	       ConnectivityManager conManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE); 
	       NetworkInfo network=conManager.getActiveNetworkInfo(); 
	       if(network!=null){ 
	           bisConnFlag=conManager.getActiveNetworkInfo().isAvailable(); 
	       } 
	       
	       return bisConnFlag; 
	 } 
	
	/**
	 * Builds a dialog whose Yes opens the Wi-Fi settings screen (API above 10) or the
	 * WirelessSettings component on older systems, and whose No dismisses it. Yes leaves the
	 * dialog open.
	 */
	private void linkNetDialog(final Context context){
		dialog = new MyDialog(MoreFeedback.this, R.style.MyDialog) {

			@Override
			public void Yesclick() {
				Intent i = null;
				if (android.os.Build.VERSION.SDK_INT > 10) {
					i = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
				} else {
					i = new Intent();
				
					ComponentName cn = new ComponentName("com.android.settings",
							"com.android.settings.WirelessSettings");
					i.setComponent(cn);
					i.setAction("android.intent.action.VIEW");
				}
				context.startActivity(i);
			}
			
			@Override
			public void Noclick(){
				dialog.dismiss();
			}
		};
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Width comes from a dimension resource; the 0.7f is passed through to MyDialog as it
		// stands.
		dialog.setdialog((int)getResources().getDimension(R.dimen.DIMEN_868PX), 0.7f);
		dialog.setTitleText("设备未连接网络，请连接网络");
		// Pixels divided by density give the size that setTextSize reads as sp; for example 90px
		// at density 1.5 gives 60.
		dialog.setTitleSize((int)(getResources().getDimension(R.dimen.DIMEN_60PX)/dm.density));
		dialog.setInfoVisible(View.GONE);
		dialog.show();
	}
	
    // re-allows uploading 10 seconds after a submit, then ends
    public class MyThread implements Runnable {  
        @Override  
        public void run() {  
            while (true) {  
                try {
                	// Exceptions from sleep are swallowed and the wait starts again.
                	Thread.sleep(10000); 
                	// Written from this background thread and read by the submit handler on the UI
                	// thread.
                	isCanUpload = true;
                	return;
                } catch (Exception e) { 
                }  
            }  
        }  
    }  
}
