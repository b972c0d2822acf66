/*
 * Installs itself as the default handler for uncaught exceptions, chaining to whatever handler was
 * installed before. On a crash it builds a text report of time, thread, package, app version,
 * model and OS release, followed by the stack trace. It writes the report to a new file under the
 * app's files/crash directory and then passes the exception on, so the usual crash handling still
 * runs. init must run first, because it stores the context and installs the handler.
 */
package com.obbetia.irredkey.app;

import android.content.Context;
import android.util.Log;

import com.obbetia.irredkey.verdy.remotesetting.GetPhoneInformation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常处理：程序发生未捕获的异常时，把时间、设备信息和异常堆栈写入
 * files/crash/crash-&lt;时间&gt;.log，然后交给原来的默认处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	private static CrashHandler instance;
	/* 系统原来的默认异常处理器 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	/**
	 * 初始化：记下原来的默认处理器，并把自己设为默认处理器
	 */
	public void init(Context context) {
		// Keeping the application context avoids holding on to an activity for the life of the
		// process.
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// 再次初始化时不能把自己当成原来的处理器，否则会无限递归
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Any failure while writing the log is only logged, so the exception still reaches the
		// previous handler.
		try {
			saveCrashInfo(thread, ex);
		} catch (Throwable e) {
			Log.e(TAG, "写崩溃日志失败", e);
		}
		// When no handler existed before init, nothing further handles the exception.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 保存错误信息到文件中
	 */
	private void saveCrashInfo(Thread thread, Throwable ex) throws Exception {
		if (mContext == null) {
			return;
		}
		// One timestamp feeds both the report line and the file name, so the two match to the
		// millisecond.
		Date now = new Date();
		StringBuilder sb = new StringBuilder();
		sb.append("time=").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)).append('\n');
		sb.append("thread=").append(thread != null ? thread.getName() : "").append('\n');
		sb.append("package=").append(mContext.getPackageName()).append('\n');
		sb.append("versionName=").append(GetPhoneInformation.getAppVersionName(mContext)).append('\n');
		sb.append("model=").append(GetPhoneInformation.getMyPhoneModeln()).append('\n');
		sb.append("release=").append(GetPhoneInformation.getMyPhoneSysVersion(mContext)).append('\n');
		sb.append('\n');
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		printWriter.close();
		sb.append(writer.toString());

		File dir = new File(mContext.getFilesDir(), "crash");
		// If the directory cannot be created, the report is dropped without a log entry.
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		// Millisecond precision in the name keeps two crashes within the same second in separate
		// files.
		String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.US).format(now) + ".log";
		File file = new File(dir, name);
		FileOutputStream fos = new FileOutputStream(file);
		try {
			fos.write(sb.toString().getBytes("UTF-8"));
		} finally {
			fos.close();
		}
		Log.e(TAG, "崩溃日志: " + file.getAbsolutePath());
	}
}
