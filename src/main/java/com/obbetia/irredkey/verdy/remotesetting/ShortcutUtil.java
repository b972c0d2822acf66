/*
 * Asks the launcher to add a home-screen shortcut by broadcasting the INSTALL_SHORTCUT intent with
 * a name, an icon and a launch intent.
 */
package com.obbetia.irredkey.verdy.remotesetting;

import android.app.Activity;
import android.content.Intent;

/**
 * 创建桌面快捷方式。
 */
public class ShortcutUtil {
	public static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	/**
	 * 发送安装快捷方式的广播，快捷方式启动本应用的启动界面
	 *
	 * @param activity 当前窗口
	 * @param iconRes  图标资源
	 * @param nameRes  名称资源
	 */
	@SuppressWarnings("deprecation")
	public static void createShortCut(Activity activity, int iconRes, int nameRes) {
		Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(nameRes));
		// 不允许重复创建
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(activity, iconRes));

		// 点击快捷方式启动应用的启动界面
		Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		// If the package has no launcher entry, the shortcut opens the calling activity's class
		// instead.
		if (launch == null || launch.getComponent() == null) {
			launch = new Intent();
			launch.setClassName(activity, activity.getClass().getName());
		}
		// A fresh MAIN/LAUNCHER intent for the chosen component makes the shortcut open the app
		// the same way its own launcher icon does.
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcutIntent.setComponent(launch.getComponent());
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

		activity.sendBroadcast(shortcut);
	}
}
