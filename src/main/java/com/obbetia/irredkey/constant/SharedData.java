/*
 * Wraps one private SharedPreferences file, named by SHARED_NAME, with int and string getters and
 * setters; every instance opens the same file, so values written through one are seen by all.
 */
package com.obbetia.irredkey.constant;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地共享数据存储：屏幕方向、按键震动、引导页跳过、介绍页勾选等设置都保存在同一个文件里。
 */
public class SharedData {
	/* 共享数据文件名 */
	public static final String SHARED_NAME = "obbetia_irredkey_shared";
	private SharedPreferences mSharedPreferences;

	public SharedData(Context context) {
		mSharedPreferences = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 读取整数值
	 */
	public int gainSharedPreferencesIntValue(String key, int defValue) {
		return mSharedPreferences.getInt(key, defValue);
	}

	/**
	 * 读取字符串值
	 */
	public String gainSharedPreferencesStringValue(String key, String defValue) {
		return mSharedPreferences.getString(key, defValue);
	}

	/**
	 * 保存整数值
	 */
	public void saveSharedPreferencesInt(String key, int value) {
		// commit writes synchronously on the calling thread, and its success result is ignored.
		mSharedPreferences.edit().putInt(key, value).commit();
	}

	/**
	 * 保存字符串值
	 */
	public void saveSharedPreferencesString(String key, String value) {
		mSharedPreferences.edit().putString(key, value).commit();
	}
}
