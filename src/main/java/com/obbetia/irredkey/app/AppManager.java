/*
 * Keeps one process-wide stack of activities behind a lazily created singleton; addActivity
 * creates the stack on first use and skips an activity that is already in it.
 */
package com.obbetia.irredkey.app;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用程序 Activity 管理类：记录打开的窗口（栈）。
 */
public class AppManager {
	/**
	 * Static, so the stack is shared even though callers reach it through the instance.
	 */
	private static Stack<Activity> activityStack;
	private static AppManager instance;

	private AppManager() {
	}

	/**
	 * 单一实例
	 */
	public static synchronized AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加 Activity 到堆栈，同一个窗口只记录一次
	 */
	public synchronized void addActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		if (!activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}
}
