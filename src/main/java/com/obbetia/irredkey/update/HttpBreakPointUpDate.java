/*
 * Asks a server for a file's size with a HEAD request. It returns 0 for any failure, a non-2xx
 * status or an unknown length, so callers cannot tell a failure from an empty file.
 */
package com.obbetia.irredkey.update;

import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 断点续传下载用到的网络工具。
 */
public class HttpBreakPointUpDate {

	/**
	 * 服务器上文件的大小（HEAD 请求的 Content-Length），失败时返回 0
	 */
	public static Long getNetFileSize(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15 * 1000);
			conn.setReadTimeout(15 * 1000);
			conn.setRequestMethod("HEAD");
			// Asking for the identity encoding keeps Content-Length equal to the size of the file
			// itself rather than of a compressed body.
			conn.setRequestProperty("Accept-Encoding", "identity");
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				return 0L;
			}
			long length = conn.getContentLengthLong();
			return length > 0 ? length : 0L;
		} catch (Exception e) {
			Log.e("HttpBreakPointUpDate", "getNetFileSize: " + url, e);
			return 0L;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
