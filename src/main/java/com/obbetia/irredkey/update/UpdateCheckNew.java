/*
 * Runs once as a Runnable: it fetches the version XML from a fixed URL, parses it with
 * ParseXmlService and compares its version entry with the installed versionCode. A higher server
 * number sends empty message 1 to HomeActivity's static handler, when one is set. setContext must
 * be called before run, or run returns at once. Any failure is logged and swallowed, and the
 * stream and connection are closed in every case.
 */
package com.obbetia.irredkey.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.obbetia.irredkey.activity.HomeActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 启动时在后台检查新版本：服务器上的版本号比本应用的 versionCode 高时，
 * 给 HomeActivity.mMsgHandler 发消息 1（提示"发现新版本，请更新！"）。网络或解析失败时什么也不做。
 */
public class UpdateCheckNew implements Runnable {
	private static final String PATH = "http://update.example/voicesmart/apk_version.xml";
	private Context mContext;

	public void setContext(Context context) {
		mContext = context;
	}

	@Override
	public void run() {
		if (mContext == null) {
			return;
		}
		HttpURLConnection conn = null;
		InputStream inStream = null;
		try {
			conn = (HttpURLConnection) new URL(PATH).openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(15 * 1000);
			conn.setRequestMethod("GET");
			inStream = conn.getInputStream();
			HashMap<String, String> hashMap = new ParseXmlService().parseXml(inStream);
			// A missing or non-numeric version entry throws here and ends the check in the catch
			// block; server 3 against installed 2 sends the message, while 2 against 2 does not.
			int serviceCode = Integer.valueOf(hashMap.get("version"));
			if (serviceCode > getVersionCode()) {
				HomeActivity.MessageHandler handler = HomeActivity.mMsgHandler;
				if (handler != null) {
					handler.sendEmptyMessage(1);
				}
			}
		} catch (Exception e) {
			Log.e("UpdateCheckNew", "检查新版本失败", e);
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (Exception e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/* 当前应用的版本号 */
	@SuppressWarnings("deprecation")
	private int getVersionCode() throws PackageManager.NameNotFoundException {
		return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
	}
}
