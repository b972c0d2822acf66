/*
 * Abstract base for remote-control fragments. onCreate fetches the shared select manager and its
 * current device, which subclasses then read. onResume resets the key backgrounds through the
 * abstract initBackgroundResource once the view exists. The DetectKey overloads disable or tag
 * each key view according to whether the device has that feature. mysendIR sends a feature's
 * toggled code through the manager and shows a toast when the feature is missing.
 */
package com.obbetia.irredkey.verdy.remotesetting;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.lby.iot.api.base.DeviceInf;
import com.lby.iot.api.base.FeatureInf;
import com.lby.iot.api.simple.ManagerSyncSelectInf;
import com.obbetia.irredkey.app.MyApplication;
import com.obbetia.irredkey.constant.SharedData;

import java.util.HashMap;
import java.util.Map;

/**
 * 各遥控界面（以及重新学习 Tab）的基类：当前选中的遥控、按键检测、发送红外码和按键震动。
 */
public abstract class MyFragment extends Fragment {
	/* 遥控管理 */
	protected ManagerSyncSelectInf msinf;
	/* 当前选中的遥控，没有时为 null */
	protected DeviceInf deviceinf_original;
	protected boolean isupdata = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 子类的 onCreate 先调用这里，之后才读取这两个字段
		msinf = MyApplication.getSyncSelectManager();
		deviceinf_original = msinf != null ? msinf.getDevice() : null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 视图已经建好，恢复按键的初始背景
		if (getView() != null) {
			initBackgroundResource();
		}
	}

	/**
	 * 把按键恢复成未按下时的样子
	 */
	public abstract void initBackgroundResource();

	/**
	 * 按键震动，只在"按键震动"设置为 1（打开）时震动
	 */
	protected void StartVibrate() {
		SharedData shareData = MyApplication.getShareData();
		if (shareData == null || getActivity() == null) {
			return;
		}
		// The setting defaults to 2 when it was never saved, so vibration stays off until the user
		// turns it on.
		if (shareData.gainSharedPreferencesIntValue("obbetia.log_btn_vibrate", 2) == 1) {
			Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				// A short 50 ms pulse for each key press.
				vibrator.vibrate(50);
			}
		}
	}

	/**
	 * 遥控的按键功能，没有遥控时返回 null
	 */
	protected FeatureInf getFeatureInf(DeviceInf deviceinf, int featureID) {
		return deviceinf != null ? deviceinf.getFeature(featureID) : null;
	}

	/**
	 * 发送按键的红外码。按键为 null 时提示并返回 false
	 */
	protected boolean mysendIR(FeatureInf feature) {
		boolean isSuccess = false;
		if (feature != null) {
			msinf.sendIR(feature.toggle());
			isSuccess = true;
		} else {
			ShowErrInfo();
		}
		return isSuccess;
	}

	/**
	 * 提示按键没有码值
	 */
	protected void ShowErrInfo() {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), "该按键码值错误", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 检测按键：遥控没有这个按键时禁用它并标记 "false"，有时标记 "true"。没有遥控时什么也不做
	 */
	protected void DetectKey(DeviceInf deviceinf, View view, int featureID) {
		if (deviceinf != null) {
			markKey(view, deviceinf.getFeature(featureID));
		}
	}

	/**
	 * 按 views 和 featureIDs 的对应关系逐个检测按键
	 *
	 * @return 遥控拥有的按键：控件 → 按键功能
	 */
	protected Map<View, FeatureInf> DetectKey(DeviceInf deviceinf, View[] views, int[] featureIDs) {
		Map<View, FeatureInf> keysmap = new HashMap<View, FeatureInf>();
		if (deviceinf == null) {
			return keysmap;
		}
		// Pairs stop at the shorter array, so extra views or IDs are ignored; for example, 3 views
		// and 2 IDs check only the first two views.
		for (int i = 0; i < views.length && i < featureIDs.length; i++) {
			FeatureInf feature = deviceinf.getFeature(featureIDs[i]);
			markKey(views[i], feature);
			if (feature != null) {
				keysmap.put(views[i], feature);
			}
		}
		return keysmap;
	}

	private void markKey(View view, FeatureInf feature) {
		if (feature == null) {
			// Keys the device lacks are disabled, while a present key is only tagged and never
			// re-enabled here, so a view disabled by an earlier check stays disabled.
			view.setEnabled(false);
			view.setTag("false");
		} else {
			view.setTag("true");
		}
	}
}
