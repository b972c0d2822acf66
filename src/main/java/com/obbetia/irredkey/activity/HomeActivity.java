/*
 * Hosts the main screen, built from three fragment frames: title bar, content and tab strip. A
 * sliding left menu sits behind them, and its LeftMenuFragment reports picks back through
 * switchContent. The content follows the device currently selected in MyApplication's sync-select
 * manager: that device's type index picks a remote fragment, and the add-remote screen is shown
 * when no device is selected. Callbacks from the child fragments all come back here and rebuild
 * the title, tabs or content. nowOpenFragment stores the class name of the shown content so that a
 * tab press for the screen already shown does nothing. onCreate also starts an update check on a
 * background thread, and its handler runs on the UI looper.
 */
package com.obbetia.irredkey.activity;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lby.iot.api.base.DeviceInf;
import com.lby.iot.api.base.NamableList;
import com.phone.tools.PublicTools;
import com.phone.voicedoctor.VoiceDoctor;
import com.phone.voicedoctor.VoiceDoctorFragment;
import com.obbetia.irredkey.activity.add.AddActivity;
import com.obbetia.irredkey.activity.fragment.LearnTabFragment;
import com.obbetia.irredkey.activity.fragment.LeftMenuFragment;
import com.obbetia.irredkey.activity.fragment.TabFragment;
import com.obbetia.irredkey.activity.fragment.TitleFragment;
import com.obbetia.irredkey.activity.fragment.tab.MoreFragment;
import com.obbetia.irredkey.activity.fragment.tab.RemoteAddFragment;
import com.obbetia.irredkey.app.AppManager;
import com.obbetia.irredkey.app.MyApplication;
import com.obbetia.irredkey.update.UpdateCheckNew;
import com.obbetia.irredkey.verdy.ac_remote.ACFragment;
import com.obbetia.irredkey.verdy.dvd_remote.DVDFragment;
import com.obbetia.irredkey.verdy.fan_remote.FanFragment;
import com.obbetia.irredkey.verdy.gongfang_remote.GongFangFragment;
import com.obbetia.irredkey.verdy.projector_remote.ProjectorFragment;
import com.obbetia.irredkey.verdy.remotesetting.MyDialog;
import com.obbetia.irredkey.verdy.stb_remote.STBFragment;
import com.obbetia.irredkey.verdy.tv_remote.TVFragment;
import com.zcl.zredkey.R;

public class HomeActivity extends BaseActivity implements LeftMenuFragment.SwitchContentCallback,
		TabFragment.TabCheckedCallback, TitleFragment.TitleCallback,
		RemoteAddFragment.RemoteAddCallback, MoreFragment.MoreCallback,
		LearnTabFragment.LearnTabCheckedCallback {
	public static int dev_index;
	/**
	 * Static reference to the latest title fragment; replaceTitleBar overwrites it on every title
	 * change.
	 */
	public static Fragment titleFragment;
	private UpdateCheckNew mUpdateCheckNew = null;
	public Looper looper = null;
	/**
	 * Being static, it is reachable without an instance; each onCreate replaces it with a handler
	 * bound to that call's looper.
	 */
	public static MessageHandler mMsgHandler = null;
	/**
	 * Starts at 1; setScreenOrientation sets it to 0 when it had to switch system auto-rotate on,
	 * and onDestroy then switches auto-rotate back off.
	 */
	public static int saveUserSet = 1; // 保存用户对加速计开关的选择
	private MyDialog dialog;

	/**
	 * Acts only on what == 1 by showing a long toast that a new version is available; every other
	 * code is ignored.
	 */
	public class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(HomeActivity.this, "发现新版本，请更新！",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}

		public MessageHandler() {
			super();
		}

		public MessageHandler(Looper looper) {
			super(looper);
		}

	}

	/**
	 * Public static flag; within this class it is only ever reset to false, in startRemote.
	 */
	public static boolean iscodevaluechange = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		looper = Looper.myLooper();
		// Bound to the looper of the thread running onCreate, so messages posted to this handler
		// run on the UI thread.
		mMsgHandler = new MessageHandler(looper);
		// Temporary orientation; setLogScreenOrientation at the end of onCreate replaces it with
		// the saved preference.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		setContentView(R.layout.activity_home);
		// 显示"请插入红外发射器"对话框
		if (!MyApplication.getDeviceHasIR() && !MyApplication.AlreadyShow) {
			checkRedkey();
			MyApplication.AlreadyShow = true;
		}
		// getLogFragment picks the selected device's remote, or the add screen when none is
		// selected.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.frame_home,
						getLogFragment()).commit();
		mUpdateCheckNew = new UpdateCheckNew();
		mUpdateCheckNew.setContext(this);
		// Runs on a separate thread so onCreate returns without waiting for the check.
		new Thread(mUpdateCheckNew).start();

		setLeftMenuView();
		// The device name is null when nothing is selected; the title fragment receives it as is.
		replaceTitleBar(1, gainCurRemoteFragmentName()); // "遥控"标题
		replaceWhichTab(1); // 遥控tab键
		setLogScreenOrientation(); // 屏幕显示方向设置
	}

	/**
	 * 检测是否插入红外发射器
	 */
	void checkRedkey() {
		// A wired-headset check stands in for the emitter check; with no headset a one-button
		// dialog is shown whose Yes only dismisses it.
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		boolean isHeadsetOn = audioManager.isWiredHeadsetOn();
		System.out.println("wkp audio :" + isHeadsetOn);
		if (isHeadsetOn == false) {
			dialog = new MyDialog(this, R.style.MyDialog) {
				@Override
				public void Yesclick() {
					HomeActivity.this.dialog.dismiss();
				}

				@Override
				public void Noclick() {
				};
			};
			DisplayMetrics dm = getResources().getDisplayMetrics();
			dialog.setdialog((int) getResources().getDimension(
					R.dimen.DIMEN_868PX), 1.0f);
			dialog.setTitleText("请插入红外发射器");
			// Text sizes divide the pixel dimension by density, e.g. a dimension resolving to
			// 120px on a 2.0-density screen gives 60.
			dialog.setTitleSize((int) (getResources().getDimension(
					R.dimen.DIMEN_60PX)/ dm.density));
			dialog.setLLButton(-1, (int) getResources().getDimension(
					R.dimen.DIMEN_160PX), 0, (int) getResources()
					.getDimension(R.dimen.DIMEN_40PX), 0, 0);
			dialog.setBtnYesSize((int) (getResources().getDimension(
					R.dimen.DIMEN_60PX)/ dm.density));
			// Hides the No button and info text, leaving only the title and the Yes button.
			dialog.setBtnNoVisible(View.GONE);
			dialog.setInfoVisible(View.GONE);
			dialog.show();
		}
	}

	/**
	 * Installs LeftMenuFragment as the view behind the content and sets up the left-side sliding
	 * menu.
	 */
	private void setLeftMenuView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		setBehindContentView(R.layout.activity_menu);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frame_menu, new LeftMenuFragment()).commit();

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);
		// When the menu is open, 30% of the screen width of content stays visible, e.g. 324px on a
		// 1080px-wide screen.
		sm.setBehindOffset((int) (screenWidth * 0.3f));
		sm.setFadeDegree(0.75f);
		// MARGIN mode lets the menu be dragged open only from the edge of the content.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		String str_model = Build.MODEL;
		// Hardware acceleration is requested for every model whose name does not contain "htc" in
		// any letter case.
		if (!str_model.toLowerCase().contains("htc")) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("onDestroy", "home-->onDestroy------");
		// Turns auto-rotate back off only when setScreenOrientation had to switch it on.
		if (saveUserSet == 0) {
			Settings.System.putInt(getContentResolver(),
					Settings.System.ACCELEROMETER_ROTATION, 0);
		}

		ActivityManager am = (ActivityManager) this
				.getSystemService(ACTIVITY_SERVICE);
		am.restartPackage(getPackageName());
		// The VoiceDoctor service is stopped only if it is running and its floating window is off,
		// so an open floating window keeps the service alive.
		if (PublicTools.ServiceIsWorked(this,
				"com.phone.voicedoctor.VoiceDoctor")) {
			if (!VoiceDoctorFragment.flag_float_window) {
				stopService(new Intent(this, VoiceDoctor.class));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("obbetia.start_activity_sales");
		// Registered on every resume and unregistered in onPause, so the sales action is only
		// received while the screen is in front.
		registerReceiver(mReceiver, iFilter);
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The receiver is kept, so the next onResume registers it again.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reacts only to the sales action, by querying again whether the device has IR.
			if (intent.getAction().equals("obbetia.start_activity_sales")) {
				MyApplication.getDeviceHasIR();
			}
		}
	};

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void switchContent(int type, String name, int position) {
		if (name == null) {
			replaceTitleBar(1, getRemoteAddTitle());
		} else {
			replaceTitleBar(1, name);
		}
		Fragment curFragment = getDevFragmentByType(type);

		getSlidingMenu().showContent();
		// The content is a remote or the add screen again, so a later tab switch and the menu's
		// sliding follow it, whichever tab was shown.
		nowOpenFragment = curFragment.getClass().getName();
		setSlidingState(true);
		// commitAllowingStateLoss avoids an exception if state was already saved, at the cost of
		// losing this change if the activity is recreated.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frame_home, curFragment)
				.commitAllowingStateLoss();
	}

	/**
	 * 切换到语音助手或者更多
	 * 
	 * @param tab
	 *            1"遥控" ,2"语音助手", 3"更多"
	 */
	@Override
	public void onTabSwitch(int tab) {
		// Tab 1 rebuilds the current remote or add screen with swiping on, while tabs 2 and 3 turn
		// swiping off. The sliding state is set even if nothing is replaced, e.g. pressing 3 while
		// MoreFragment is shown only sets swiping off again.
		Fragment fragment = null;
		int titleType = 0;
		switch (tab) {
		case 1: {
			fragment = getLogFragment(); // 遥控界面
			setSlidingState(true); // 设置侧滑激活状态
			titleType = 1; // 标题:遥控
			break;
		}
		case 2: {
			fragment = new VoiceDoctorFragment(); // 语音医生Fragment
			setSlidingState(false); // 设置侧滑激活状态
			titleType = 2; // 标题:语音医生
			break;
		}
		case 3: {
			fragment = new MoreFragment(); // 更多Fragment
			Bundle bundle = new Bundle();
			// 读取配置信息(屏幕显示方向和按键震动开关),更新更多界面的UI
			bundle.putInt("obbetia.bundle_key_screen_orientation",
					gainShareScreenOrientation()); // 屏幕显示方向
			bundle.putInt("obbetia.bundle_key_button_vibrate",
					gainShareBtnVibrate()); // 按键震动
			fragment.setArguments(bundle);
			setSlidingState(false); // 设置侧滑激活状态
			titleType = 3; // 更多
			break;
		}
		default:
			break;
		}
		// Compares class names, so a new instance of the fragment already shown is dropped and the
		// title is kept.
		if (!nowOpenFragment.equals(fragment.getClass().getName())) {
			nowOpenFragment = fragment.getClass().getName();

			replaceTitleBar(titleType, gainCurRemoteFragmentName());
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.frame_home, fragment).commit();
		}
	}

	/**
	 * Class name of the content last placed by switchContent or onTabSwitch. It starts empty, so
	 * the first tab press always replaces the content.
	 */
	public String nowOpenFragment = "";

	/**
	 * Returns the selected device's display name, or null when no device is selected.
	 */
	private String gainCurRemoteFragmentName() {
		if (MyApplication.getSyncSelectManager().getDevice() != null) {
			return MyApplication.getSyncSelectManager().getDevice()
					.getDisplayName();
		}
		return null;
	}

	@Override
	public void onTitleLeftClick(int type) {
		if (type == 1) {
			getSlidingMenu().toggle();
		} else if (type == 4) {
			startRemote(gainCurRemoteFragmentName());
		}
	}

	@Override
	public void onTitleRightClick(int type) {
		// On the remote title the right button enters relearn; on the relearn title it returns to
		// the remote, as the left button does.
		if (type == 1) {
			String showName = gainCurRemoteFragmentName();
			startLearn(showName);
		} else if (type == 4) {
			startRemote(gainCurRemoteFragmentName());
		}
	}

	@Override
	public void onAddClick() {
		onRemoteAddClick();
	}

	@Override
	public void onRemoteAddClick() {
		Intent intent = new Intent(this, AddActivity.class);
		startActivityForResult(intent, 11);
	}

	@Override
	public void onScreenOrientationChanged(int orientation) {
		// Saved first so that setLogScreenOrientation applies it on the next launch, then applied
		// now.
		saveShareScreenOrientation(orientation);
		setScreenOrientation(orientation);
	}

	@Override
	public void onBtnVibrateChanged(int vibrate) {
		saveShareBtnVibrate(vibrate);
	}

	@Override
	public void onLearnTabClick(int tab, int index) {
		// Both learn tabs enter relearn with a progress title, e.g. a device named X at index 3
		// gives "X(3/10)".
		if (tab == 0) {
			String showName = gainCurRemoteFragmentName() + "(" + index + "/10)";
			startLearn(showName);
		} else if (tab == 1) {
			String showName = gainCurRemoteFragmentName() + "(" + index + "/10)";
			startLearn(showName);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("onActivityResult", "onActivityResult-->requestCode = "
				+ requestCode + "-->resultCode = " + resultCode);
		switch (requestCode) {
		case 11:
			// After AddActivity returns OK, switchContent shows the selected device. Its position
			// is the last saved index, e.g. 4 saved devices give 3.
			if (resultCode == RESULT_OK) {
				getSlidingMenu().showContent(false);
				// 更新当前界面之前，先获取当前选择的遥控器信息
				DeviceInf dev = MyApplication.getSyncSelectManager()
						.getDevice();
				if (dev != null) {
					// 获取当前选择的遥控器类型ID和名称
					int typeId = dev.getType().getIndex();
					// 即将跳转之前，需要获取当前有多少个已经保存的遥控
					NamableList<DeviceInf> DevList = MyApplication
							.getSyncSelectManager().getSaveDeviceList();

					switchContent(typeId, dev.getDisplayName(),
							DevList.size() - 1);
				}
			}
			break;
		default:
			break;
		}

		// Any result other than cancelled, for any request code, also closes the menu with
		// animation.
		if (resultCode != RESULT_CANCELED) {
			getSlidingMenu().showContent();
		}
	}

	/**
	 * 设置侧滑状态
	 * 
	 * @param canSliding
	 *            是否可以激活
	 */
	private void setSlidingState(boolean canSliding) {
		if (canSliding) {
			getSlidingMenu().setTouchModeAbove(
					SlidingMenu.TOUCHMODE_MARGIN); // 允许事件拦截
		} else {
			getSlidingMenu().setTouchModeAbove(
					SlidingMenu.TOUCHMODE_NONE); // 事件拦截
		}
	}

	/**
	 * 获取当前遥控的界面
	 * 
	 * @return
	 */
	private Fragment getLogFragment() {
		// The add screen is returned for type -1 (no device) and, through getDevFragmentByType,
		// also for index 0 or unknown indexes.
		Fragment curFragment;
		Log.d("wwj", ">>> getLogFragment == " + gainCurRemoteFragmentType());
		if (gainCurRemoteFragmentType() == -1) {
			curFragment = new RemoteAddFragment(); // 当前没有匹配的遥控器，则显示遥控器匹配Fragment
		} else {
			curFragment = getDevFragmentByType(gainCurRemoteFragmentType()); // 否则显示相对应的遥控
		}

		return curFragment;
	}

	/**
	 * 获取需要选择匹配的遥控器类型
	 * 
	 * @return -1表示当前没有匹配的遥控器，否则参考DeviceType类型获得匹配的遥控器类型
	 */
	private int gainCurRemoteFragmentType() {
		if (MyApplication.getSyncSelectManager().getDevice() != null) {
			return MyApplication.getSyncSelectManager().getDevice().getType()
					.getIndex();
		} else {
			return -1;
		}
	}

	/**
	 * 获取配置文件中屏幕显示方向
	 * 
	 * @return
	 */
	private int gainShareScreenOrientation() {
		// Defaults to 1, portrait, when nothing has been saved.
		return MyApplication.getShareData().gainSharedPreferencesIntValue(
				"obbetia.log_screen_orientation", 1);
	}

	/**
	 * 获取配置文件中按键震动设置
	 * 
	 * @return
	 */
	private int gainShareBtnVibrate() {
		return MyApplication.getShareData().gainSharedPreferencesIntValue(
				"obbetia.log_btn_vibrate", 2);
	}

	/**
	 * 保存配置文件中屏幕显示方向
	 * 
	 * @param orientation
	 */
	private void saveShareScreenOrientation(int orientation) {
		MyApplication.getShareData().saveSharedPreferencesInt(
				"obbetia.log_screen_orientation", orientation);
	}

	/**
	 * 保存配置文件中按键震动设置
	 * 
	 * @param vibrate
	 */
	private void saveShareBtnVibrate(int vibrate) {
		MyApplication.getShareData().saveSharedPreferencesInt(
				"obbetia.log_btn_vibrate", vibrate);
	}

	/**
	 * 替换TitleBar
	 * 
	 * @param type
	 *            1"遥控" ,2"语音助手", 3"更多", 4"重新学习"
	 */
	private void replaceTitleBar(int type, String devName) {
		// Each call builds a new TitleFragment with the type and name as arguments; devName may be
		// null.
		titleFragment = new TitleFragment();
		Bundle b = new Bundle();
		b.putInt("obbetia.bundle_key_titlebar_type", type);
		b.putString("obbetia.bundle_key_titlebar_name", devName);
		titleFragment.setArguments(b);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frame_Title, titleFragment)
				.commitAllowingStateLoss();
	}

	/**
	 * 根据遥控Type获取对应的Fragment
	 * 
	 * @param Type
	 *            参考DeviceType
	 * @return
	 */
	private Fragment getDevFragmentByType(int Type) {
		// Indexes 1 to 7 map to TVFragment, STBFragment, ACFragment, FanFragment,
		// ProjectorFragment, DVDFragment and GongFangFragment.
		Fragment curFragment;
		switch (Type) {
		case 0:
			curFragment = new RemoteAddFragment();
			break;
		case 1:
			curFragment = new TVFragment();
			break;
		case 2:
			curFragment = new STBFragment();
			break;
		case 3:
			curFragment = new ACFragment();
			break;

		case 4:
			curFragment = new FanFragment();
			break;
		case 5:
			curFragment = new ProjectorFragment();
			break;
		case 6:
			curFragment = new DVDFragment();
			break;
		case 7:
			curFragment = new GongFangFragment();
			break;
		default:
			curFragment = new RemoteAddFragment();
			break;
		}

		return curFragment;
	}

	public String getRemoteAddTitle() {
		boolean isIrMobile = true;
		if (isIrMobile) {
			return this.getString(R.string.str_add_title_mobile);
		} else {
			return this.getString(R.string.str_add_title_redkey);
		}
	}

	/**
	 * 设置屏幕显示方向
	 */
	private void setLogScreenOrientation() {
		int orientation = gainShareScreenOrientation();
		setScreenOrientation(orientation);
	}

	/**
	 * 设置屏幕显示方向
	 * 
	 * @param orientation
	 *            1表示竖屏,其他值打开自动旋转屏幕开关
	 */
	private void setScreenOrientation(int orientation) {
		// Value 1 locks plain portrait. Any other value requests reverse portrait, and if system
		// auto-rotate is off it switches it on and sets saveUserSet to 0. Each branch skips the
		// request if it is already in effect.
		if (1 == orientation) {
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} else {
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
				// 得到用户的选择
				try {
					if (Settings.System.getInt(getContentResolver(),
							Settings.System.ACCELEROMETER_ROTATION) == 0) {
						// 自动旋转屏幕开关为关闭
						saveUserSet = 0;
						Settings.System.putInt(getContentResolver(),
								Settings.System.ACCELEROMETER_ROTATION, 1);
					}
				} catch (Settings.SettingNotFoundException e) {
					e.printStackTrace();
					Log.e("获取旋转屏幕开关", "SettingNotFoundException-->"
							+ e.toString());
				}
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
			}
		}
	}

	private void startSales() {
		Intent intent = new Intent(this, SalesActivity.class);
		startActivity(intent);
		// Finishes after launching, so Back from SalesActivity does not return here.
		finish();
	}

	/**
	 * 跳转到重新学习界面
	 * 
	 * @param name
	 */
	private void startLearn(String name) {
		// Only the title and tab strip change; the content frame keeps the current remote.
		replaceTitleBar(4, name);
		replaceWhichTab(0);
		// 重新学习时，禁用侧滑栏的事件拦截
		getSlidingMenu().setSlidingEnabled(false);
	}

	@Override
	public void finish() {
		super.finish();
		// Nulling the receiver makes onPause's null check skip it after finishing.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		SharedPreferences sp = getSharedPreferences("share_date",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Clears the stored voice-doctor sentence in the share_date preferences; commit writes it
		// synchronously.
		editor.putString("saveUserAndVoiceDoctorSentence", "");
		editor.commit();
	}

	@Override
	public void onLearnTabSave() {
		// Saving from the learn tabs returns to normal remote mode.
		startRemote(gainCurRemoteFragmentName());
	}

	/**
	 * 跳转到遥控界面
	 * 
	 * @param name
	 */
	private void startRemote(String name) {
		iscodevaluechange = false; // 退出重新学习，遥控界面用已保存的遥控
		replaceTitleBar(1, name);
		replaceWhichTab(1);
		// Re-enables the sliding that startLearn turned off.
		getSlidingMenu().setSlidingEnabled(true);
	}

	/**
	 * 替换Tab区
	 * 
	 * @param which
	 *            0表示重新学习Tab区,否则表示普通的Tab区
	 */
	private void replaceWhichTab(int which) {
		Fragment tabFragment;
		// 0 puts in the relearn tabs; any other value puts in the normal tabs.
		if (which == 0) {
			tabFragment = new LearnTabFragment();
		} else {
			tabFragment = new TabFragment();
		}
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frame_Tab, tabFragment)
				.commitAllowingStateLoss();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.e("changed", "onConfigurationChanged！");
	}
}
