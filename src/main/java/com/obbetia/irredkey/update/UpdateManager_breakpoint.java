/*
 * Checks whether a newer build of the running app is published and, if the user agrees, downloads
 * and installs it. checkUpdate fetches a version XML on a worker thread, parses it into mHashMap
 * and compares its "version" with the installed versionCode. Worker threads only post message
 * codes to mHandler, which does all dialog, toast and progress work on the constructing thread.
 * Downloads go through the system DownloadManager, or through an in-app HTTP thread with a
 * progress dialog on old platforms or when the system request is rejected. The "apk_loading" flag
 * lives both in a static field and in shared preferences and blocks a new check while it reads
 * "true".
 */
package com.obbetia.irredkey.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.phone.tools.Loading;
import com.phone.tools.SharedPreferencesUtils;
import com.zcl.zredkey.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class UpdateManager_breakpoint {
	/* 下载包安装路径 */
	private String mSavePath;
	/**
	 * Static, so it is shared by every instance; it mirrors the "apk_loading" preference and is
	 * set when the user starts a download and cleared on finish, failure or cancel.
	 */
	public static boolean apk_loading = false;// apk更新过程中不给再次下载
	/* 记录进度条数量 */
	private int progress;
	/* 是否取消更新 */
	private boolean cancelUpdate = false;
	private Context mContext;
	/* 静态方法 setApk_loadingIsFalse 只用应用的 Context，不持有 Activity */
	private static Context appContext;
	/* 更新进度条 */
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;
	HashMap<String, String> mHashMap;

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so the
	 * constructor must run on a thread with a Looper (normally the UI thread), because these cases
	 * show dialogs and toasts.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				mProgress.setProgress(progress);
				break;
			// The flag is cleared before installApk, so a later checkUpdate is allowed even if
			// installation does not start.
			case DOWNLOAD_FINISH:
				Toast.makeText(mContext, "下载完成", Toast.LENGTH_LONG).show();
				apk_loading = false;
				SharedPreferencesUtils.setParam(mContext, "apk_loading", "false");
				installApk();
				break;
			case VERSION_DOWN:
				showNoticeDialog();
				break;
			case ERROR:
				apk_loading = false;
				SharedPreferencesUtils.setParam(mContext, "apk_loading", "false");
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_LONG).show();
				mVdloading.hide();
				break;
			case NOT_EXIST:
				apk_loading = false;
				SharedPreferencesUtils.setParam(mContext, "apk_loading", "false");
				mVdloading.hide();
				Toast.makeText(mContext, "文件不存在", Toast.LENGTH_LONG).show();
			// timer_flag lets the "already newest" dialog appear at most once per instance; later
			// results only hide the loading view and reset the flag.
			case VERSION_NODOWN:
				apk_loading = false;
				SharedPreferencesUtils.setParam(mContext, "apk_loading", "false");
				mVdloading.hide();
				if (builder_down != null)
					builder_down.dismiss();
				if (timer_flag==false){
					timer_flag = true;
					final AlertDialog builder_temp = new AlertDialog.Builder(mContext).create();
					builder_temp.show();
					builder_temp.setCanceledOnTouchOutside(false);
					builder_temp.getWindow().setContentView(R.layout.updateapp_softupdate_isnew);
					TextView txt = (TextView) builder_temp.getWindow().findViewById(R.id.update_title);
					txt.setText(R.string.soft_update_no);
					builder_temp.getWindow().findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							builder_temp.dismiss();
						}

					});
				}
				break;
			case SHOW_LOADING_PIC:
				mVdloading.show();
				break;
			case HIDE_LOADING_PIC:
				mVdloading.hide();
				break;
			case NET_ERROR:
				apk_loading = false;
				SharedPreferencesUtils.setParam(mContext, "apk_loading", "false");
				Toast.makeText(mContext, "网络缓慢，请稍后尝试", Toast.LENGTH_LONG).show();
				mVdloading.hide();
				break;
			default:
				break;
			}
		}
	};
	private Loading mVdloading = null;
	private static TimerTask task = null;
	private static Timer timer = null;
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int KILL_MYSELF = 5;
	private static final int VERSION_DOWN = 3;
	private static final int VERSION_NODOWN = 4;
	private static final int ERROR = 7;
	private static final int NOT_EXIST = 6;
	private static final int SHOW_LOADING_PIC = 8;
	private static final int HIDE_LOADING_PIC = 9;
	private static final int NET_ERROR = 10;
	private AlertDialog builder_down;
	private boolean timer_flag = false;	// “已是最新版本”提示框是否已显示过

    public  UpdateManager_breakpoint(Context context) {
		this.mContext = context;
		// The application context is kept statically so that setApk_loadingIsFalse can write
		// preferences without an instance; it holds the context from the most recently constructed
		// manager.
		appContext = context.getApplicationContext();
		task = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = KILL_MYSELF;
				mHandler.sendMessage(msg);
			}

		};
		mVdloading = new Loading(mContext, R.style.dialog);
	}

	/**
	 * Needs a constructor to have run first, because appContext is only assigned there.
	 */
	public static void setApk_loadingIsFalse() {
		apk_loading = false;
		SharedPreferencesUtils.setParam(appContext, "apk_loading", "false");
	}

	public void checkUpdate() {
		Log.e("aaa",SharedPreferencesUtils.getParam(mContext, "apk_loading", "true").toString());
		// "true" is passed as the default, so the check only proceeds once the preference has been
		// written as "false".
		if (SharedPreferencesUtils.getParam(mContext, "apk_loading", "true").toString().equals("true")) {
			Toast.makeText(mContext, "后台下载中...", Toast.LENGTH_LONG).show();
		} else {
			mHandler.sendEmptyMessage(SHOW_LOADING_PIC);
			new Thread() {
				@Override
				public void run() {
					// Disables HTTP connection reuse process-wide, so each request opens a fresh
					// connection.
					System.setProperty("http.keepAlive", "false");
					HttpURLConnection conn = null;
					int versionCode = getVersionCode(mContext);
					URL url = null;
					String path = "http://update.example/voicesmart/apk_version.xml";
					InputStream inStream = null;
					try {
						url = new URL(path);
						conn = (HttpURLConnection) url.openConnection();
						// Only a 15-second read timeout is set; no connect timeout is applied.
						conn.setReadTimeout(15 * 1000);
						conn.setRequestMethod("GET");
						inStream = conn.getInputStream();
					} catch (MalformedURLException e1) {
						e1.printStackTrace();
						Message msg = new Message();
						msg.what = NET_ERROR;
						mHandler.sendMessage(msg);
					} catch (IOException e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = ERROR;
						mHandler.sendMessage(msg);
					}
					// The stream is null whenever opening the connection threw.
					if (inStream == null) {
							Message msg = new Message();
							msg.what = NET_ERROR;
							mHandler.sendMessage(msg);
					}
					else {
						ParseXmlService service = new ParseXmlService();
						try {
							// On a parse exception mHashMap keeps its earlier value, which is null
							// on a first check, and the code falls through to VERSION_NODOWN.
							mHashMap = service.parseXml(inStream);
						} catch (Exception e) {
							e.printStackTrace();
						}
						conn.disconnect();
						if (null != mHashMap) {
							// "version" must parse as a decimal integer; for example, server 12
							// against installed 11 posts VERSION_DOWN, while 11 or lower posts
							// VERSION_NODOWN.
							int serviceCode = Integer.valueOf(mHashMap.get("version"));
							if (serviceCode > versionCode) {
								Message msg = new Message();
								msg.what = VERSION_DOWN;
								mHandler.sendMessage(msg);
								return;
							}
						}
						Message msg = new Message();
						msg.what = VERSION_NODOWN;
						mHandler.sendMessage(msg);
					}
				}
			}.start();
		}
	}

	/* 当前应用信息 */
	@SuppressWarnings("deprecation")
	private int getVersionCode(Context context) {
		// Stays 0 if the package lookup fails, so any positive server version then counts as
		// newer.
		int versionCode = 0;
		try {

			versionCode = context.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 显示软件更新对话框
	 */
	private void showNoticeDialog() {
		// Runs on the handler's thread via VERSION_DOWN, after mHashMap has been filled by
		// checkUpdate.
		final AlertDialog builder = new AlertDialog.Builder(mContext).create();
		builder.show();
		builder.setCanceledOnTouchOutside(false);
		builder.getWindow().setContentView(R.layout.updateapp_alertdialog);
		TextView txt1 = (TextView) builder.getWindow().findViewById(R.id.update_title);
		txt1.setText(R.string.soft_update_info);

		// '#' in the server text marks line breaks, so "Fix A#Fix B" shows as two lines.
		String info = mHashMap.get("info").replace("#", "\n");

		TextView tv_content = (TextView) builder.getWindow().findViewById(R.id.update_content);
		tv_content.setText(info);

		this.mHandler.sendEmptyMessage(HIDE_LOADING_PIC);

		builder.getWindow().findViewById(R.id.button_yes).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cancelUpdate = false;
				builder.dismiss();
				Environment.getExternalStorageState();
				// DownloadManager exists only from API level 9, so older platforms use the in-app
				// download directly.
				if(Build.VERSION.SDK_INT < 9)
				{
					showDownloadDialog_lowVersion();
				}
				else
				{
					showDownloadDialog_highVersion();
				}
				// Set after either download path has started, so checkUpdate then shows the
				// "downloading" toast instead of checking again.
				apk_loading = true;
				SharedPreferencesUtils.setParam(mContext, "apk_loading", "true");
			}
		});
		builder.getWindow().findViewById(R.id.button_no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cancelUpdate = true;
				builder.dismiss();
				Message msg = new Message();
				msg.what = KILL_MYSELF;
				mHandler.sendMessage(msg);
				apk_loading = false;
				SharedPreferencesUtils.setParam(mContext, "apk_loading", "false");
			}
		});
	}

	/**
	 * Id of the system download, also persisted under "system_download_id" so that the next
	 * enqueue can remove it.
	 */
	private long id;
	DownloadManager downloadManager = null;
	/**
	 * 显示系统下载进度（系统DownloadManager不可用时改用本应用下载）
	 */
	private  boolean showDownloadDialog_highVersion = false;
	private void showDownloadDialog_highVersion(){

		try{
			showDownloadDialog_highVersion = true;

			downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
			Uri uri = Uri.parse(mHashMap.get("url"));
			DownloadManager.Request request = new DownloadManager.Request(uri);
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
			request.setAllowedOverRoaming(true);
			request.setShowRunningNotification(true);
			request.setVisibleInDownloadsUi(true);

			request.setTitle("红外发射器");
			request.setDestinationInExternalFilesDir(mContext,
					null, mHashMap.get("name"));

			// Removes the previously enqueued system download before enqueueing the new one, so at
			// most one stays queued; 0 is read when none was stored.
			id = (long) SharedPreferencesUtils.getParam(mContext, "system_download_id", (long)0);
			downloadManager.remove(id);
			id =downloadManager.enqueue(request);
			SharedPreferencesUtils.setParam(mContext, "system_download_id", id);
			Toast.makeText(mContext, "后台下载中...", Toast.LENGTH_SHORT).show();
		}
		catch(IllegalArgumentException e)
			{
			Log.e("voicesmart","downloadApkThread"+" 转为 "+"本应用下载 ");

				showDownloadDialog_lowVersion();

		}
	}

	/* 软件更新下载 */
	private void showDownloadDialog_lowVersion() {
		// Marks the in-app path so that closeSystemDownloadById leaves DownloadManager alone.
		showDownloadDialog_highVersion = false;
		// 构造软件下载对话框
		builder_down = new AlertDialog.Builder(mContext).create();
		builder_down.show();
		builder_down.setCanceledOnTouchOutside(false);
		builder_down.getWindow().setContentView(R.layout.updateapp_softupdate_progress);
		TextView txt = (TextView) builder_down.getWindow().findViewById(R.id.update_title);
		txt.setText(R.string.soft_updating);
		// 给下载对话框增加进度条
		mProgress = (ProgressBar) builder_down.getWindow().findViewById(R.id.update_progress);
		builder_down.getWindow().findViewById(R.id.button_no).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				builder_down.dismiss();
				cancelUpdate = true;
				apk_loading = false;
				SharedPreferencesUtils.setParam(mContext, "apk_loading", "false");

			}
		});
		// 下载文件
		downloadApk();
	}

	/**
	 * 下载apk
	 */
	private void downloadApk() {
		// The network transfer runs off the UI thread; progress and completion return through
		// mHandler.
		new downloadApkThread().start();
	}

	/**
	 * 下载文件线程
	 */
	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			// When external storage is not mounted, nothing is downloaded and the dialog is only
			// dismissed.
			try {
				// 判断SD卡是否存在，并且是否具有读写权限
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					// 获得存储卡的路径
					String sdpath = Environment.getExternalStorageDirectory()+"/";
					mSavePath = sdpath;
					Log.e("fcy",mHashMap.get("url"));
					URL url = new URL(mHashMap.get("url"));
					// 创建连接
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					// 创建输入流
					InputStream is = conn.getInputStream();

					// Creates the storage root if missing; the APK is written there under the
					// server-given "name".
					File file = new File(mSavePath);
					// 判断文件目录是否存在
					if (!file.exists()) {
						file.mkdir();
					}
					File apkFile = new File(mSavePath, mHashMap.get("name"));
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					// 缓存
					byte buf[] = new byte[1024];
					// 写入到文件中
					do
					{
						// read returns -1 at end of stream, which ends the loop through the
						// numread check.
						int numread = is.read(buf);
						count += numread;
						// 计算进度条位置
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						mHandler.sendEmptyMessage(DOWNLOAD);
						// DOWNLOAD_FINISH is posted only at end of stream; leaving the loop by
						// cancel closes the streams without installing.
						if (numread <= 0) {
							// 下载完成
							mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						// 写入文件
						fos.write(buf, 0, numread);
					} while (!cancelUpdate);// 点击取消就停止下载.
					// The dismiss after the try block runs after success, cancel or failure alike.
					fos.close();
					is.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				// An interrupted transfer posts ERROR, which clears the flag and hides the loading
				// view.
				e.printStackTrace();
				// 下载中断：恢复可下载状态并提示下载失败
				mHandler.sendEmptyMessage(ERROR);
			}
			// 取消下载对话框显示
				builder_down.dismiss();
		}
	};

	/**
	 * 安装apk
	 */
	private void installApk() {
		// Rebuilds the same path the download thread wrote to, from mSavePath and "name".
		File apkfile = new File(mSavePath, mHashMap.get("name"));
		if (!apkfile.exists()) {
			return;
		}
		// Installs only when the archive carries this app's package name and signatures.
		if (!isSignedLikeThisApp(apkfile)) {
			return;
		}
		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
		mContext.startActivity(i);
	}

	/**
	 * Returns false when the archive cannot be parsed or has no signatures; otherwise it requires
	 * an equal package name and signature arrays equal element by element, in the same order.
	 */
	@SuppressWarnings("deprecation")
	private boolean isSignedLikeThisApp(File apkFile) {
		PackageManager pm = mContext.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			return own.packageName.equals(archive.packageName)
					&& Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Removes the queued system download using the id from the last enqueue in this instance; it
	 * does nothing when the in-app path was used or no system download was started.
	 */
	public void closeSystemDownloadById(){
		if(downloadManager!=null&&showDownloadDialog_highVersion){
			downloadManager.remove(id);
		}
	}
}
