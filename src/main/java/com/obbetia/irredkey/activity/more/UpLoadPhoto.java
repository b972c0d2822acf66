/*
 * Posts feedback to a server as a multipart form, with mac, contact and content as UTF-8 text
 * fields and optionally a JPEG file part. Both public upload methods build the text parts with
 * newBuilder and hand the entity to post. post creates a fresh HTTP client for one request, closes
 * the response and the client afterwards, and turns any status of 300 or above into
 * ClientProtocolException. The MAC helper only delegates to GetPhoneInformation.
 */
package com.obbetia.irredkey.activity.more;

import android.content.Context;

import com.obbetia.irredkey.verdy.remotesetting.GetPhoneInformation;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 意见反馈上传：把 mac、contact、content 三个字段（和照片 file）以 multipart 方式 POST 到服务器。
 * 遵守系统代理设置（http.proxyHost / http.proxyPort）。
 */
public class UpLoadPhoto {
	/**
	 * 15 seconds, used both for connecting and for waiting on the socket.
	 */
	private static final int TIMEOUT = 15 * 1000;
	/**
	 * Text parts declare UTF-8 so that non-ASCII feedback arrives intact.
	 */
	private static final ContentType TEXT_UTF8 = ContentType.create("text/plain", Consts.UTF_8);

	/**
	 * 本机 WLAN 的 MAC 地址，拿不到时返回 ""
	 */
	public static String getLocalMacAddress(Context context) {
		return GetPhoneInformation.getMyMacAddress(context);
	}

	/**
	 * 上传文字和照片
	 *
	 * @throws ClientProtocolException 服务器返回错误状态
	 * @throws IOException             网络错误或照片不存在
	 */
	public static void uploadRun(String photoPath, String mac, String contact, String content,
			String url) throws IOException {
		File file = new File(photoPath);
		// A missing path or a directory fails before any network work, as FileNotFoundException,
		// which is itself an IOException.
		if (!file.isFile()) {
			throw new FileNotFoundException(photoPath);
		}
		MultipartEntityBuilder builder = newBuilder(mac, contact, content);
		// The part is always labelled image/jpeg whatever the file holds, and the server receives
		// the local file name.
		builder.addBinaryBody("file", file, ContentType.create("image/jpeg"), file.getName());
		post(url, builder.build());
	}

	/**
	 * 只上传文字
	 *
	 * @throws ClientProtocolException 服务器返回错误状态
	 * @throws IOException             网络错误
	 */
	public static void uploadInfoRun(String mac, String contact, String content, String url)
			throws IOException {
		post(url, newBuilder(mac, contact, content).build());
	}

	private static MultipartEntityBuilder newBuilder(String mac, String contact, String content) {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		builder.setCharset(Consts.UTF_8);
		// Null fields are sent as empty strings, so every request carries all three parts.
		builder.addTextBody("mac", mac != null ? mac : "", TEXT_UTF8);
		builder.addTextBody("contact", contact != null ? contact : "", TEXT_UTF8);
		builder.addTextBody("content", content != null ? content : "", TEXT_UTF8);
		return builder;
	}

	/**
	 * Because only http is registered, an https URL finds no socket factory and the request fails
	 * with an IOException.
	 */
	private static void post(String url, HttpEntity entity) throws IOException {
		// 只注册 http：默认的 https 工厂会用到 Android 自带的旧版 org.apache.http 类而出错
		Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory())
				.build();
		RequestConfig config = RequestConfig.custom()
				.setConnectTimeout(TIMEOUT)
				.setSocketTimeout(TIMEOUT)
				.build();
		// useSystemProperties makes the client take proxy and related settings from the Java
		// system properties.
		CloseableHttpClient client = HttpClientBuilder.create()
				.useSystemProperties()
				.setConnectionManager(new BasicHttpClientConnectionManager(registry))
				.setDefaultRequestConfig(config)
				.build();
		try {
			HttpPost post = new HttpPost(url);
			post.setConfig(config);
			post.setEntity(entity);
			CloseableHttpResponse response = client.execute(post);
			try {
				int status = response.getStatusLine().getStatusCode();
				// The body is read to the end before the status check, so the connection is
				// finished with even when the upload is reported as failed.
				EntityUtils.consume(response.getEntity());
				// Only statuses below 300 count as success; every status from 300 upward that
				// reaches here raises the exception.
				if (status >= 300) {
					throw new ClientProtocolException("上传失败，服务器返回 " + status);
				}
			} finally {
				// The response is closed even when the status check throws.
				response.close();
			}
		} finally {
			client.close();
		}
	}
}
