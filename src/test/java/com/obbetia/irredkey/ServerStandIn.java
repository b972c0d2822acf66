package com.obbetia.irredkey;

import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Runs the update and feedback server stand-in (stubs/server/UpdateServer.java) as a real process
 * on loopback; the app reaches it through the standard proxy setting, its host names unchanged.
 */
final class ServerStandIn {
	final Path base, files, feedback;
	final int port;
	private final Path log;
	private final Process process;

	ServerStandIn(String name) throws Exception {
		base = Files.createTempDirectory(Paths.get("target"), name);
		files = Files.createDirectory(base.resolve("files"));
		feedback = Files.createDirectory(base.resolve("feedback"));
		log = base.resolve("server.log");
		process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"stubs/server/UpdateServer.java", "0", files.toString(), feedback.toString())
				.redirectErrorStream(true).redirectOutput(log.toFile()).start();
		long end = System.currentTimeMillis() + 30000;
		while (!log().startsWith("listening ") || !log().contains("\n")) {
			assertTrue("server did not start: " + log(), System.currentTimeMillis() < end && process.isAlive());
			Thread.sleep(50);
		}
		port = Integer.parseInt(log().split("\\s+")[1]);
	}

	void proxyOn() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** How often the server's log says this, e.g. "apk_version.xml -> 200". */
	int served(String what) {
		return log().split(Pattern.quote(what), -1).length - 1;
	}

	void stop() {
		process.destroy();
	}

	/** Base of the test classes that run against it: one server a class, the proxy on in each test. */
	abstract static class Against {
		static ServerStandIn server;

		@BeforeClass
		public static void startServer() throws Exception {
			server = new ServerStandIn("server");
		}

		@AfterClass
		public static void stopServer() {
			server.stop();
		}

		@Before
		public void setUpServer() {
			server.proxyOn();
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			AppRun.reset();
		}

		@After
		public void proxyOff() {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	private String log() {
		try {
			return new String(Files.readAllBytes(log), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
