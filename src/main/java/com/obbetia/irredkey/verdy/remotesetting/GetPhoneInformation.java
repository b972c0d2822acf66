/*
 * Static helpers that read device and app details from the Android platform. None of them passes
 * back null: null values become empty strings through notNull, and caught exceptions are logged
 * and give an empty string. CrashHandler and UpLoadPhoto use them for crash reports and feedback.
 */
package com.obbetia.irredkey.verdy.remotesetting;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.UUID;

/**
 * 获取手机信息。系统不给的值（例如没有权限读取 IMEI）返回空字符串，不抛异常。
 */
public class GetPhoneInformation {
	private static final String TAG = "GetPhoneInformation";

	/**
	 * 设备标识（ANDROID_ID）
	 */
	public static String getMyUDID(Context context) {
		try {
			return notNull(Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID));
		} catch (Exception e) {
			Log.e(TAG, "getMyUDID", e);
			return "";
		}
	}

	/**
	 * 由 ANDROID_ID 生成的 UUID，同一台设备每次相同
	 */
	public static String getMyUUID(Context context) {
		try {
			String androidId = getMyUDID(context);
			// nameUUIDFromBytes gives a name-based (MD5) UUID, so the same ANDROID_ID always
			// yields the same UUID.
			return UUID.nameUUIDFromBytes(androidId.getBytes("UTF-8")).toString();
		} catch (Exception e) {
			Log.e(TAG, "getMyUUID", e);
			return "";
		}
	}

	/**
	 * 系统版本，例如 "4.4.2"
	 */
	public static String getMyPhoneSysVersion(Context context) {
		return notNull(Build.VERSION.RELEASE);
	}

	/**
	 * 手机型号
	 */
	public static String getMyPhoneModeln() {
		return notNull(Build.MODEL);
	}

	/**
	 * IMEI，需要 READ_PHONE_STATE 权限，没有时返回 ""
	 */
	@SuppressWarnings("deprecation")
	public static String getMyIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// getSystemService can return null where the telephony service is not available.
			if (tm == null) {
				return "";
			}
			// Without the permission getDeviceId throws SecurityException, which the catch turns
			// into an empty string.
			return notNull(tm.getDeviceId());
		} catch (Exception e) {
			Log.e(TAG, "getMyIMEI", e);
			return "";
		}
	}

	/**
	 * WLAN 的 MAC 地址
	 */
	public static String getMyMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			if (wifi == null) {
				return "";
			}
			WifiInfo info = wifi.getConnectionInfo();
			// getConnectionInfo may return null, and that also gives an empty string.
			return info != null ? notNull(info.getMacAddress()) : "";
		} catch (Exception e) {
			Log.e(TAG, "getMyMacAddress", e);
			return "";
		}
	}

	/**
	 * 应用版本名 versionName
	 */
	public static String getAppVersionName(Context context) {
		try {
			return notNull(context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "getAppVersionName", e);
			return "";
		}
	}

	private static String notNull(String str) {
		return str != null ? str : "";
	}
}
