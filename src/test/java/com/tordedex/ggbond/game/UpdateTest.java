package com.tordedex.ggbond.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;

import com.sun.net.httpserver.HttpServer;

import common.Globe;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** A newer version on the server: the game asks, and downloads and installs it or ends. */
@RunWith(GameTestRunner.class)
@Config(qualifiers = GameHost.TV, shadows = ScreenSurface.class)
public class UpdateTest {
	private static final byte[] APK = "PK\3\4 a newer game".getBytes();
	private HttpServer http;

	@Before
	public void serveTheApk() throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/game.apk", ex -> {
			ex.sendResponseHeaders(200, APK.length);
			ex.getResponseBody().write(APK);
			ex.close();
		});
		http.start();
		System.setProperty("iptvNet.latestVersion", "1.1");
		System.setProperty("iptvNet.apkUrl", "http://127.0.0.1:" + http.getAddress().getPort() + "/game.apk");
	}

	@After
	public void stop() {
		System.clearProperty("iptvNet.latestVersion");
		System.clearProperty("iptvNet.apkUrl");
		http.stop(0);
	}

	/** Starts the game and answers its question with the given button. */
	private static void answer(int button) {
		GameHost.start();
		assertNull(GameMidlet.GC);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		ask.getButton(button).performClick();
	}

	@Test
	public void yesDownloadsTheApkAndStartsTheInstaller() throws Exception {
		answer(DialogInterface.BUTTON_POSITIVE);
		Activity game = (Activity) Globe.context;
		long deadline = System.currentTimeMillis() + 20000;
		while (shadowOf(game).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		Intent install = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		InputStream in = game.getContentResolver().openInputStream(install.getData());
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		for (int b; (b = in.read()) >= 0;) {
			got.write(b);
		}
		assertArrayEquals(APK, got.toByteArray());
		ProgressBar bar = (ProgressBar) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals(100, bar.getProgress());
	}

	@Test
	public void noEndsTheGame() {
		try {
			answer(DialogInterface.BUTTON_NEGATIVE);
			shadowOf(Looper.getMainLooper()).idle();
		} catch (SecurityException e) {
			// the host's trap for System.exit
		}
		assertTrue(GameHost.exited());
	}
}
