/*
 * Runs the app's update checks over HTTP against ServerStandIn. The inherited Against setup starts
 * one server for the class and turns the proxy properties on before each test. offer() writes the
 * version XML the server hands out from its files directory. The tests check startup toasts, the
 * settings tab's software update item, and MoreUpdate's software and IR-data items, with offered
 * version 2 expected to count as newer and 1 as not. Failures come from clearing the active
 * network, pointing the proxy at a closed port, or serving from dropAfter, which cuts a body
 * short.
 */
package com.obbetia.irredkey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.obbetia.irredkey.activity.HomeActivity;
import com.obbetia.irredkey.activity.more.MoreUpdate;
import com.obbetia.irredkey.update.UpdateManager;
import com.phone.tools.Loading;
import com.phone.tools.SharedPreferencesUtils;
import com.zcl.zredkey.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Update checks against the server stand-in, reached through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends ServerStandIn.Against {
	/**
	 * The host name stays as written; with the proxy properties set, the request goes to the local
	 * server's port.
	 */
	private static final String APK_URL = "http://update.example/voicesmart/redkey.apk";
	@Test
	public void newVersionToastAtHomeStart() throws Exception {
		// Version 1 is offered and the served count read before launch, so the wait below sees
		// this launch's own fetch.
		offer("apk_version.xml", 1, "redkey.apk", APK_URL);
		int asked = server.served("apk_version.xml -> 200");
		AppRun.launchToHome();
		assertTrue(AppRun.waitFor(() -> server.served("apk_version.xml -> 200") > asked, 10000));
		// Half a second more lets any toast from that fetch appear before asserting that none did.
		AppRun.waitFor(() -> false, 500);
		assertFalse(ShadowToast.showedToast("发现新版本，请更新！"));

		// Offering version 2 must produce the toast on the next launch.
		offer("apk_version.xml", 2, "redkey.apk", APK_URL);
		AppRun.launchToHome();
		assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast("发现新版本，请更新！"), 10000));
	}

	@Test
	public void softwareUpdateFromSettingsTab() throws Exception {
		HomeActivity home = AppRun.launchToHome();
		home.findViewById(R.id.tab_more).performClick();
		AppRun.idle();

		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		// With no active network, the item must only toast; no dialog may open. The saved info is
		// restored afterwards.
		shadowOf(cm).setActiveNetworkInfo(null);
		home.findViewById(R.id.more_frame_softupdate).performClick();
		AppRun.idle();
		assertEquals("请链接网络", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		shadowOf(cm).setActiveNetworkInfo(net);

		offer("apk_version.xml", 1, "redkey.apk", APK_URL);
		home.findViewById(R.id.more_frame_softupdate).performClick();
		assertEquals(getString(R.string.soft_update_no), dialogText(R.id.update_title));

		// The socket is closed when the try block ends, leaving a port that refuses connections,
		// so the proxied request fails and the app must show its download-failure toast.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		home.findViewById(R.id.more_frame_softupdate).performClick();
		assertTrue(AppRun.waitFor(() -> ShadowToast.showedToast("下载失败"), 10000));
		// Points the proxy back at the server before the next offer.
		System.setProperty("http.proxyPort", String.valueOf(server.port));

		offer("apk_version.xml", 2, "redkey.apk", APK_URL);
		home.findViewById(R.id.more_frame_softupdate).performClick();
		assertEquals(getString(R.string.soft_update_info), dialogText(R.id.update_title));
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		// The offered info "1.修复已知问题#2.优化遥控器界面" must be shown with the '#' turned into a line
		// break.
		assertEquals("1.修复已知问题\n2.优化遥控器界面",
				((TextView) notice.getWindow().findViewById(R.id.update_content)).getText().toString());
		notice.getWindow().findViewById(R.id.button_yes).performClick();
		AppRun.idle();
		// "Yes" must hand the APK to DownloadManager as one request, found by the id the app saved
		// under system_download_id, for the offered URL.
		DownloadManager dm = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());
		DownloadManager.Request request = shadowOf(dm).getRequest(
				(Long) SharedPreferencesUtils.getParam(home, "system_download_id", 0L));
		assertEquals(APK_URL, shadowOf(request).getUri().toString());
		assertEquals("后台下载中...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void moreUpdateSoftwareAndIrData() throws Exception {
		HomeActivity home = AppRun.launchToHome();
		// MoreUpdate is built directly with an intent from home instead of being reached by a
		// click.
		MoreUpdate screen = Robolectric.buildActivity(MoreUpdate.class,
				new Intent(home, MoreUpdate.class)).setup().get();

		offer("apk_version.xml", 2, "redkey.apk", APK_URL);
		screen.findViewById(R.id.more_update_software).performClick();
		assertEquals(getString(R.string.soft_update_info), dialogText(R.id.update_title));
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		// "No" must close the notice.
		notice.getWindow().findViewById(R.id.button_no).performClick();
		assertFalse(notice.isShowing());

		// 50000 bytes of i * 31 cut to a byte, a known pattern compared byte for byte with the
		// saved database below.
		byte[] data = new byte[50000];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (i * 31);
		}
		Files.write(server.files.resolve("ir.db"), data);
		// This URL names the server's own address and port instead of the proxied host name.
		offer("ir_version.xml", 2, "ir.db", "http://127.0.0.1:" + server.port + "/voicesmart/ir.db");
		screen.findViewById(R.id.more_update_irvalue).performClick();
		assertEquals(getString(R.string.soft_update_info), dialogText(R.id.update_title));
		ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.button_yes).performClick();
		// posted at once; the main looper, which would take "下载完成" and cancel it, is not run yet
		NotificationManager nm = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
		// The download's notification must be posted under id 0 with the update-info layout.
		Notification shown = shadowOf(nm).getNotification(0);
		assertNotNull(shown);
		assertEquals(R.layout.updateapp_notification_show_update_info, shown.contentView.getLayoutId());

		assertTrue("no 下载完成: " + ShadowToast.getTextOfLatestToast(),
				AppRun.waitFor(() -> ShadowToast.showedToast("下载完成"), 10000));
		// The downloaded data must land as the app's ir.db database file, unchanged.
		File db = screen.getApplicationContext().getDatabasePath("ir.db");
		assertArrayEquals(data, Files.readAllBytes(db.toPath()));

		// not newer: the "already newest" dialog, and the wait dialog is gone
		offer("ir_version.xml", 1, "ir.db", "http://127.0.0.1:" + server.port + "/voicesmart/ir.db");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		screen.findViewById(R.id.more_update_irvalue).performClick();
		// Waits for a dialog other than the one already latest, then checks its title.
		assertTrue(AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 10000));
		assertEquals(getString(R.string.soft_update_no), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// No Loading dialog may still be showing.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d instanceof Loading && d.isShowing());
		}

		// the connection drops during the download: nothing of the download keeps running
		try (ServerSocket dropping = new ServerSocket(0)) {
			// dropAfter sends 1000 of the 50000 declared bytes, so the download ends early; its
			// thread returns once this try block closes the socket.
			new Thread(() -> dropAfter(dropping, 1000, data.length)).start();
			offer("ir_version.xml", 2, "ir.db", "http://127.0.0.1:" + dropping.getLocalPort() + "/ir.db");
			screen.findViewById(R.id.more_update_irvalue).performClick();
			assertEquals(getString(R.string.soft_update_info), dialogText(R.id.update_title));
			ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.button_yes).performClick();
			AppRun.waitFor(() -> false, 2000); // the download fails; the main looper takes its messages
			// noThreadRuns gets the prefix of UpdateManager's nested and anonymous class names and
			// must hold within three seconds.
			assertTrue(AppRun.waitFor(() -> AppRun.noThreadRuns(UpdateManager.class.getName() + "$"), 3000));
		}
	}

	/** Answers each request with that Content-Length, but a GET gets only `sent` bytes of it. */
	private static void dropAfter(ServerSocket socket, int sent, int length) {
		// Loops until accept throws because the socket was closed; the try closes each connection
		// after it is answered.
		while (true) {
			try (Socket c = socket.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream()));
				// Reads the request line, then skips headers up to the blank line; a GET then gets
				// `sent` bytes of the declared length, and any other method gets an empty body.
				String request = in.readLine();
				while (!in.readLine().isEmpty()) {
				}
				OutputStream out = c.getOutputStream();
				out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + length + "\r\n\r\n").getBytes());
				out.write(new byte[request.startsWith("GET") ? sent : 0]);
				out.flush();
			} catch (IOException e) {
				return; // closed
			}
		}
	}

	/** Waits for a new AlertDialog and returns the text of its view with that id. */
	private static String dialogText(int id) {
		// The previous latest dialog is noted first, so a dialog left from an earlier step is not
		// taken for the new one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("no dialog", AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(id))
				.getText().toString();
	}

	private static String getString(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Overwrites the named file on every call, so the next request gets the latest offer; the info
	 * field always separates its items with '#'.
	 */
	private static void offer(String file, int version, String name, String url) throws Exception {
		Files.write(server.files.resolve(file), ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n"
				+ "    <version>" + version + "</version>\n    <name>" + name + "</name>\n"
				+ "    <url>" + url + "</url>\n    <info>1.修复已知问题#2.优化遥控器界面</info>\n</update>\n")
				.getBytes(StandardCharsets.UTF_8));
	}
}
