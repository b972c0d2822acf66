/*
 * Drives the feedback screen end to end against the server that ServerStandIn.Against provides,
 * then reads back what that server stored, and checks that sharing goes out through a chooser.
 * Each post lands as a numbered folder under server.feedback holding content.txt, contact.txt and
 * any photo. posts, lastPost and stored read those folders back, and type fills both fields and
 * presses submit. Photo tests register MediaProvider before building the screen so the camera
 * result can be resolved. The test that breaks the folder relies on restoreFeedbackFolder running
 * after it.
 */
package com.obbetia.irredkey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetia.irredkey.activity.HomeActivity;
import com.obbetia.irredkey.activity.more.MoreFeedback;
import com.obbetia.irredkey.activity.more.MoreShare;
import com.zcl.zredkey.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Feedback, against the server stand-in reached through the proxy setting, and share. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends ServerStandIn.Against {
	/**
	 * Runs after every test. Only noNetworkAndServerError turns server.feedback into a plain file;
	 * this swaps that file for an empty folder so later tests can post and count posts again.
	 */
	@After
	public void restoreFeedbackFolder() throws Exception {
		if (Files.isRegularFile(server.feedback)) {
			Files.delete(server.feedback);
			Files.createDirectory(server.feedback);
		}
	}

	@Test
	public void feedbackFromSettingsTab() throws Exception {
		HomeActivity home = AppRun.launchToHome();
		home.findViewById(R.id.tab_more).performClick();
		AppRun.idle();
		home.findViewById(R.id.more_frame_suggestion).performClick();
		MoreFeedback screen = AppRun.follow(home, MoreFeedback.class);

		screen.findViewById(R.id.title_btn_right).performClick();
		// Submitting with both fields empty only warns and does not post.
		assertEquals("请先输入信息后，再上传", ShadowToast.getTextOfLatestToast());

		// Counted just before submitting, so the check below holds whatever earlier tests left in
		// the folder.
		int posts = posts();
		type(screen, "遥控器很好用", "13800000000");
		// The success toast comes asynchronously, so it is polled for up to 15000 ms rather than
		// read at once.
		assertTrue(AppRun.waitFor(() -> "上传成功!".equals(ShadowToast.getTextOfLatestToast()), 15000));
		assertEquals(posts + 1, posts());
		assertEquals("遥控器很好用", stored("content.txt"));
		assertEquals("13800000000", stored("contact.txt"));

		screen.findViewById(R.id.title_btn_right).performClick();
		// Straight after a success, a second submit only shows the rest-a-while toast, and the
		// post count stays the same.
		assertEquals("亲，请歇一会再试", ShadowToast.getTextOfLatestToast());
		assertEquals(posts + 1, posts());
		// the thread that allows the next submit ends once it has
		assertTrue(AppRun.waitFor(() -> AppRun.noThreadRuns(MoreFeedback.MyThread.class.getName()), 12000));
	}

	@Test
	public void photoReachesServer() throws Exception {
		// Registered under the media authority before the screen is built, so the capture result
		// has a provider to resolve its file through.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		MoreFeedback screen = Robolectric.buildActivity(MoreFeedback.class).setup().get();
		screen.findViewById(R.id.more_feedback_upload).performClick();
		Intent camera = shadowOf(screen).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The app chose where the camera must write; the test plays the camera by writing a 64×48
		// JPEG to that path.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		// Read before the result is delivered. A 64-pixel-wide photo is within the 320-pixel limit
		// that photoPreview checks, so the server copy must match these bytes exactly.
		byte[] taken = Files.readAllBytes(photo.toPath());
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);

		screen.findViewById(R.id.title_btn_right).performClick();
		assertTrue(AppRun.waitFor(() -> "上传成功!".equals(ShadowToast.getTextOfLatestToast()), 15000));
		assertArrayEquals(taken, Files.readAllBytes(lastPost().resolve(photo.getName())));
		// No text was typed, so the post is the photo alone and content.txt is stored empty.
		assertEquals("", stored("content.txt"));
	}

	/** The preview: wide photos are shrunk, and the preview is released safely. */
	@Test
	public void photoPreview() throws Exception {
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		MoreFeedback screen = Robolectric.buildActivity(MoreFeedback.class).setup().get();
		ImageView preview = (ImageView) screen.findViewById(R.id.more_feedback_upload);
		// 1000 pixels wide (500 high), so the shrinking step has to act.
		File photo = takePhoto(screen, 1000);
		assertTrue(((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth() <= 320);
		// The file on disk is rewritten too, not only the bitmap shown on screen.
		assertTrue(ImageIO.read(photo).getWidth() <= 320);
		// with its file gone the text goes alone, and the preview is not left on a recycled bitmap
		Files.delete(photo.toPath());
		// Contact left empty; content alone is still accepted as a post.
		type(screen, "照片没了", "");
		assertTrue(AppRun.waitFor(() -> "上传成功!".equals(ShadowToast.getTextOfLatestToast()), 15000));
		assertEquals("照片没了", stored("content.txt"));
		assertFalse(((BitmapDrawable) preview.getDrawable()).getBitmap().isRecycled());
	}

	/** Taps the photo area; the camera writes a JPEG that wide and answers OK. */
	private static File takePhoto(MoreFeedback screen, int width) throws Exception {
		screen.findViewById(R.id.more_feedback_upload).performClick();
		Intent camera = shadowOf(screen).getNextStartedActivity();
		// The app picks the output path and the test writes there, as in photoReachesServer.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Height is width / 2, e.g. 1000 → 500.
		ImageIO.write(new BufferedImage(width, width / 2, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
		// Idles so the app has handled the result, including the preview, before the caller
		// checks.
		AppRun.idle();
		return photo;
	}

	@Test
	public void noNetworkAndServerError() throws Exception {
		MoreFeedback screen = Robolectric.buildActivity(MoreFeedback.class).setup().get();
		ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the network can be restored after the no-network case.
		NetworkInfo net = cm.getActiveNetworkInfo();
		// With no active network the submit shows the no-network dialog instead of posting.
		shadowOf(cm).setActiveNetworkInfo(null);
		type(screen, "没有网络", "");
		assertEquals("设备未连接网络，请连接网络", ((TextView) ShadowDialog.getLatestDialog()
				.findViewById(R.id.textView_title)).getText().toString());

		shadowOf(cm).setActiveNetworkInfo(net);
		// the server can't store the post when its feedback folder is a file: it answers 500
		Files.move(server.feedback, Files.createTempDirectory(server.base, "kept"), StandardCopyOption.REPLACE_EXISTING);
		Files.write(server.feedback, new byte[0]);
		// The text typed above is still in the fields; otherwise this press would give the
		// empty-input warning instead of an upload attempt.
		screen.findViewById(R.id.title_btn_right).performClick();
		assertTrue(AppRun.waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()), 15000));
	}

	@Test
	public void shareGoesThroughChooser() {
		// The typed text must come back unchanged as EXTRA_TEXT of a plain-text ACTION_SEND
		// wrapped in ACTION_CHOOSER.
		MoreShare screen = Robolectric.buildActivity(MoreShare.class).setup().get();
		((TextView) screen.findViewById(R.id.more_share_etContent)).setText("这个遥控器很好用");
		screen.findViewById(R.id.more_share_commit).performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("这个遥控器很好用", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * The phone's media provider, which Robolectric lacks: Android (for apps targeting below 30)
	 * asks it to scan the camera intent's file:// output and sends the URI it answers.
	 */
	public static class MediaProvider extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Reports a successful start; the other overrides below return null or 0 and store
			// nothing.
			return true;
		}

		@Override
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri u) {
			return null;
		}

		@Override
		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		@Override
		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** Types the content and contact and presses the submit button. */
	private static void type(MoreFeedback screen, String content, String contact) {
		((EditText) screen.findViewById(R.id.more_feedback_etContent)).setText(content);
		((EditText) screen.findViewById(R.id.editText_feedback_contact)).setText(contact);
		// Submit is pressed as part of typing, so callers check the outcome right after.
		screen.findViewById(R.id.title_btn_right).performClick();
		AppRun.idle();
	}

	/**
	 * Counts every entry in the feedback folder as one post; try-with-resources closes the
	 * directory stream.
	 */
	private static int posts() throws Exception {
		try (Stream<Path> dirs = Files.list(server.feedback)) {
			return (int) dirs.count();
		}
	}

	/**
	 * Picks the post with the highest numeric folder name, e.g. 10 over 9 where a text sort would
	 * pick 9. A non-numeric name makes parseInt throw, and an empty folder makes get() throw.
	 */
	private static Path lastPost() throws Exception {
		try (Stream<Path> dirs = Files.list(server.feedback)) {
			return dirs.max((a, b) -> Integer.parseInt(a.getFileName().toString())
					- Integer.parseInt(b.getFileName().toString())).get();
		}
	}

	private static String stored(String name) throws Exception {
		// Decoded as UTF-8 so the Chinese text typed in the tests compares equal.
		return new String(Files.readAllBytes(lastPost().resolve(name)), StandardCharsets.UTF_8);
	}
}
