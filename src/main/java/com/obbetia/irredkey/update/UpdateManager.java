/*
 * Checks a remote XML version file against the installed versionCode and, when the server's number
 * is higher, offers to download the new package and shows progress in a notification. checkUpdate
 * runs the check on a background thread, parses the stream into mHashMap with ParseXmlService, and
 * posts a message code to mHandler, which does all dialog and toast work on its own thread.
 * Tapping yes clears cancelUpdate, builds notification 0 and starts downloadApkThread, which
 * streams the file into a path under the app's database directory and keeps the shared progress
 * field current. On DOWNLOAD a second thread copies progress into the notification every second
 * until cancelUpdate is set, which happens on finish, on an IOException, or from the download
 * dialog's cancel button. downLoading stops a new check from starting while a download runs.
 */
package com.obbetia.irredkey.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.phone.tools.Loading;
import com.zcl.zredkey.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class UpdateManager {
	/* 保存解析的XML信息 */
	HashMap<String, String> mHashMap;
	/* 下载保存路径 */
	private String mSavePath;
	/* 记录进度条数量 */
	private int progress;
	/* 是否取消更新 */
	private boolean cancelUpdate = false;

	private Context mContext;
	/* 更新进度条 */
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;

	private int serverVersion;
	private int localVersion;
	private int len;

	private Notification notif;
	private NotificationManager manager;
	private PendingIntent pIntent;
	private Thread mThread;

	/**
	 * Message codes handled by mHandler; background threads send them so that UI work runs on the
	 * handler's thread.
	 */
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int VERSION_DOWN = 3;
	private static final int VERSION_NODOWN = 4;
	private static final int KILL_MYSELF = 5;
	private static final int NOT_EXIST = 6;
	private static final int SHOW_LOADING_PIC = 8;
	private static final int HIDE_LOADING_PIC = 9;

	private Loading mVdloading = null;

	/**
	 * These are static, so every new UpdateManager replaces the task built by the one before.
	 */
	private static TimerTask task = null;
	private static Timer timer = null;

	private boolean downLoading = false;
	/**
	 * Set while a no-update dialog is open, so repeated checks do not stack several copies.
	 */
	private boolean timer_flag = false;

	public UpdateManager(Context context) {
		this.mContext = context;
		// When it runs, the task posts KILL_MYSELF, a case that handleMessage leaves empty.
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

	public void checkUpdate() {
		// A check is refused while a download is running; downLoading is cleared on finish, on an
		// IOException, or by the later button.
		if (downLoading) {
			Toast.makeText(mContext, "正在下载中...", Toast.LENGTH_SHORT).show();
		} else {
			// The loading view is hidden in the VERSION_NODOWN case or by showNoticeDialog.
			mHandler.sendEmptyMessage(SHOW_LOADING_PIC);
			new Thread() {
				@Override
				public void run() {

					// This local shadows the field of the same name; only this copy is compared
					// below.
					int serverVersion = 0;
					int curVersion = getVersionCode(mContext);
					String path = "http://update-server.example/voicesmart/ir_version.xml";
					InputStream inputStream = null;
					try {
						// creating a new URL object by passing the URL as a
						// string
						URL url = new URL(path);

						// create a urlconnection object
						HttpURLConnection urlConnection = (HttpURLConnection) url
								.openConnection();

						// set the read timeout to 5000 miliseconds
						urlConnection.setReadTimeout(5000);

						// set the HTTP method to GET
						urlConnection.setRequestMethod("GET");
						// get the InputStream of the XML file
						inputStream = urlConnection
								.getInputStream();

					} catch (MalformedURLException e1) {
						e1.printStackTrace();
					} catch (IOException e) {
						// Toast 只能在主线程显示
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(mContext, "网络繁忙，请稍后再试！",
										Toast.LENGTH_LONG).show();
							}
						});
					}

					// If the connection failed, inputStream is still null here, and a parse
					// exception leaves mHashMap as it was before this check.
					ParseXmlService service = new ParseXmlService();
					try {
						mHashMap = service.parseXml(inputStream);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (null != mHashMap) {
						serverVersion = Integer.valueOf(mHashMap.get("version"));
						Log.e("voicesmart", "current version:"
								+ String.valueOf(curVersion));
						Log.e("voicesmart", "service version:"
								+ String.valueOf(serverVersion));
						// Strictly greater counts as new: server 12 against installed 11 sends
						// VERSION_DOWN, while 11 against 11 sends VERSION_NODOWN.
						if (serverVersion > curVersion) {
							// 有新版本显示
							Message msg = new Message();
							msg.what = VERSION_DOWN;
							mHandler.sendMessage(msg);
						} else {
							// 无新版本显示
							Message msg = new Message();
							msg.what = VERSION_NODOWN;
							mHandler.sendMessage(msg);
						}
					} else {
						// A null map, as after a failed first check, is reported as no update.
						Message msg = new Message();
						msg.what = VERSION_NODOWN;
						mHandler.sendMessage(msg);
					}

				};
			}.start();
		}
	}

	/**
	 * 处理更新及下载相关的消息
	 */
	private Handler mHandler = new Handler() {
		// Runs on the thread whose Looper the handler was bound to when the manager was
		// constructed.
		public void handleMessage(Message msg) {

			switch (msg.what) {
			/* 下载程序 */
			case DOWNLOAD:
				new Thread() {
					@Override
					public void run() {

						// Sleeps one second between refreshes and exits only once cancelUpdate
						// becomes true.
						while (!cancelUpdate) {
							notif.contentView.setTextViewText(R.id.content_view_text1,
									progress + "%");
							notif.contentView.setProgressBar(R.id.content_view_progress,
									100, progress, false);
							// Id 0 is the same notification posted in downloadApk and removed in
							// DOWNLOAD_FINISH.
							manager.notify(0, notif);
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {

							}
						}

					};
				}.start();

				break;
			case DOWNLOAD_FINISH:
				Toast.makeText(mContext, "下载完成", Toast.LENGTH_LONG).show();
				// Setting the flag ends the refresher thread started by DOWNLOAD.
				cancelUpdate = true;
				// 下载已结束，可以再次检查更新
				downLoading = false;
				/* 下载完毕后取消通知 */
				manager.cancel(0);
				break;
			case VERSION_DOWN:
				showNoticeDialog();
				break;
			case NOT_EXIST:
				// There is no break, so after the toast control continues into VERSION_NODOWN,
				// hiding the loading view and showing the no-update dialog.
				Toast.makeText(mContext, "文件不存在", Toast.LENGTH_LONG).show();
			case VERSION_NODOWN:
				// 检查开始时显示的等待框在这里关闭（有新版本时由 showNoticeDialog 关闭）
				mVdloading.hide();
				if (!timer_flag) {
					timer_flag = true;

					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle(R.string.soft_update_no);
					builder.setPositiveButton(R.string.soft_update_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									timer_flag = false;
									dialog.dismiss();
								}
							});

					Dialog noticeDialog = builder.create();
					noticeDialog.show();
				}

				break;

			case KILL_MYSELF:
				break;
			case SHOW_LOADING_PIC:
				mVdloading.show();
				break;
			case HIDE_LOADING_PIC:
				mVdloading.hide();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 获取当前程序的版本号
	 */
	private int getVersionCode(Context context) {
		// Stays 0 if the package lookup fails, so any positive server version then counts as
		// newer.
		int versionCode = 0;
		try {
			// 获取软件版本号，对应AndroidManifest.xml下android:versionCode
			versionCode = context.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 显示软件更新对话框
	 */
	private void showNoticeDialog() {
		// 构造对话框
		final AlertDialog builder = new AlertDialog.Builder(mContext).create();
		builder.show();
		// The custom layout is set on the window after show(); the lookups below search that
		// layout.
		builder.getWindow().setContentView(R.layout.updateapp_alertdialog);

		TextView title = (TextView) builder.getWindow().findViewById(R.id.update_title);
		title.setText(R.string.soft_update_info);
		String info = mHashMap.get("info");
		// Each # becomes a newline, so "fixes#speed" shows as two lines.
		info = info.replace("#", "\n");

		TextView tv_content = (TextView) builder.getWindow().findViewById(R.id.update_content);
		tv_content.setText(info);

		mHandler.sendEmptyMessage(HIDE_LOADING_PIC);

		// 更新
		builder.getWindow().findViewById(R.id.button_yes).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marked before the download starts, so a checkUpdate call in the meantime only
				// shows the toast.
				downLoading = true;
				// 上次下载结束时置上的取消标志，新的下载要清掉
				cancelUpdate = false;
				builder.dismiss();
				showDownloadDialog();
			}
		});

		// 稍后更新
		builder.getWindow().findViewById(R.id.button_no).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// KILL_MYSELF falls into an empty case, so declining only closes the dialog.
				downLoading = false;
				builder.dismiss();
				Message msg = new Message();
				msg.what = KILL_MYSELF;
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * 显示软件下载对话框
	 */
	private void showDownloadDialog() {
		// 构造软件下载对话框
		final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_updating);
		// 给下载对话框增加进度条
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.updateapp_softupdate_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		// 取消更新
		builder.setNegativeButton(R.string.soft_update_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 设置取消状态
						cancelUpdate = true;
					}
				});
		// Built here and dismissed by the download thread when it ends.
		mDownloadDialog = builder.create();

		// 下载文件并在通知栏显示进度
		downloadApk();
	}

	/**
	 * 下载apk文件
	 */
	private void downloadApk() {
		// An empty Intent, so tapping the notification or its image carries no target.
		pIntent = PendingIntent.getActivity(mContext, 0, new Intent(), 0);

		manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		notif = new Notification();
		notif.icon = R.drawable.redkey_logo;
		notif.tickerText = "新通知";

		// The refresher thread updates this layout's content_view_text1 text and
		// content_view_progress bar.
		notif.contentView = new RemoteViews(mContext.getPackageName(), R.layout.updateapp_notification_show_update_info);
		notif.contentIntent = pIntent;
		notif.contentView.setOnClickPendingIntent(R.id.content_view_image, pIntent);
		manager.notify(0, notif);
		new downloadApkThread().start();
	}

	private class downloadApkThread extends Thread {
		@Override
		public void run() {
			try {
				// 判断SD卡是否存在
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// 将保存保存路径设置为系统指定路径
					mSavePath = mContext.getApplicationContext()
							.getDatabasePath(mHashMap.get("name"))
							.getAbsolutePath();

					Log.e("download", mHashMap.get("url"));

					URL url = new URL(mHashMap.get("url"));
					Long length_new = HttpBreakPointUpDate.getNetFileSize(mHashMap.get("url"));
					// A size of 10 or less is treated as no file on the server and reported with
					// NOT_EXIST.
					if (length_new <= 10) {
						mHandler.sendEmptyMessage(NOT_EXIST);
						return;
					}
					File f = new File(mSavePath);
					Long length = 0L;

					if (length > 10) // 说明已有部分下载
					{
						progress = (int) (length / length_new);
						mHandler.sendEmptyMessage(DOWNLOAD);
					}
					// Compares bytes on hand with the server size; when equal or more, it reports
					// done without a request.
					if (length >= length_new) {
						Log.e("download", "len:" + length + "  " + length_new);
						System.out.println("已下载完成");
						mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
						/* 下载完成 */
						mDownloadDialog.dismiss();
						return;
					}

					HttpClient client = new DefaultHttpClient();
					// 设置超时时间
					client.getParams().setIntParameter(
							CoreConnectionPNames.SO_TIMEOUT, 15000);
					HttpGet get = new HttpGet(mHashMap.get("url"));

					// The Range header starts at length; with length at 0 it reads bytes=0-, which
					// asks for the whole file.
					get.addHeader("Range", "bytes=" + length + "-");
					HttpResponse response = client.execute(get);
					int code = response.getStatusLine().getStatusCode();
					HttpEntity entity = response.getEntity();

					System.out.println(code);
					// Any status below 400 is accepted, which covers both 200 and 206 replies.
					if (entity != null && code < 400) {
						f = new File(mSavePath);
						RandomAccessFile fos = new RandomAccessFile(f, "rw");
						// 丢掉续传位置之后的旧数据，文件不会比新下载的长
						fos.setLength(length);
						fos.seek(length);
						InputStream is = entity.getContent();

						len = 0;
						long downloaded = length;
						byte buf[] = new byte[1024];

						mHandler.sendEmptyMessage(DOWNLOAD);
						// 读取到的数据长度
						do {
							len = is.read(buf);

							if (len != -1 && !cancelUpdate) {
								// 写入本地文件
								fos.write(buf, 0, len);

								downloaded += len;
								// Example: 512000 of 1024000 bytes gives 0.5 times 100, so
								// progress is 50.
								progress = (int) (((float) downloaded / (float) length_new) * 100);

								// Only reaching the server size sends DOWNLOAD_FINISH; a read of
								// -1 or a cancel exits the loop without it.
								if (downloaded >= length_new) {
									mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
									System.out.println("下载完成");
									break;
								}
							} else {
								break;
							}
						} while (true);

						fos.close();
						is.close();
						// Releases the connections held by this DefaultHttpClient.
						client.getConnectionManager().shutdown();
					}
				}
			} catch (MalformedURLException e) {
				Log.i("voicesmart", "断点续传error：java.net.SocketTimeoutException");
			} catch (IOException e) {
				Log.i("voicesmart", "断点续传error：IOException");
				// 下载中断：结束通知栏进度的刷新线程，可以再次检查更新
				cancelUpdate = true;
				downLoading = false;
			}
			// Reached after a normal finish or a caught exception; the early returns above skip
			// this line.
			mDownloadDialog.dismiss();

		}
	}

	/**
	 * 安装APK文件
	 */
	private void installApk() {
		File apkfile = new File(mSavePath);
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets startActivity work when mContext is not an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
	}

}
