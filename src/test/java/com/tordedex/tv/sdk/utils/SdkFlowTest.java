package com.tordedex.tv.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tordedex.ggbond.game.GameTestRunner;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.tordedex.ggbond.game.GameCanvas;
import com.tordedex.ggbond.game.GameHost;
import com.tordedex.ggbond.game.GameMidlet;
import com.tordedex.ggbond.game.ScreenSurface;
import com.tordedex.tv.sdk.PayActivity;
import com.tordedex.tv.sdk.TVSDKClient;

import common.Globe;
import common.NetData;

import iptvNet.IptvNetException;
import iptvNet.NetHander;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

import screens.TopupScreen;

/** The TV SDK in the running game: the show at login, top-ups through the payment screen, exit. */
@RunWith(GameTestRunner.class)
@Config(qualifiers = GameHost.TV, shadows = ScreenSurface.class)
public class SdkFlowTest {
	private volatile TVSDKShowActivity show;

	@Before
	public void watchShows() {
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(
				(Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(getClass().getClassLoader(),
						new Class<?>[] { Application.ActivityLifecycleCallbacks.class }, (p, m, args) -> {
							if (m.getName().equals("onActivityCreated") && args[0] instanceof TVSDKShowActivity) {
								show = (TVSDKShowActivity) args[0];
							}
							return null;
						}));
	}

	/** Runs until the menu, pressing OK on the show's ad once skip, run between turns, allows it. */
	private boolean toMenu(GameHost host, BooleanSupplier skip) {
		return host.until(() -> {
			if (skip.getAsBoolean() && show != null && LogoScreen.stage == LogoScreen.STAGE_GUANGGAO) {
				show.hbv.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
			}
			return host.active() != null && host.active().screenId == 1;
		}, 100);
	}

	private static int shows(GameHost host, Class<?> c) {
		int n = 0;
		for (Intent i : host.started) {
			n += i.getComponent().getClassName().equals(c.getName()) ? 1 : 0;
		}
		return n;
	}

	/** The colour of an asset image, drawn centred on the design screen, at design point (140, 325). */
	private static int colour(String asset) throws IOException {
		Bitmap b = BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open(asset));
		return b.getPixel(140 - (Screen.SW - b.getWidth()) / 2, 325 - (Screen.SH - b.getHeight()) / 2);
	}

	@Test
	public void theLogoAdAndEventShowOnceAtLoginThenLoadingGoesOnToTheMenu() throws IOException {
		int logo = colour("tordedexTvsdk/logo/logo0.png");
		int ad = colour("tordedexTvsdk/guanggao.png");
		int event = colour("tordedexTvsdk/huodong0.png");
		List<String> seen = new ArrayList<String>();
		GameHost host = GameHost.start();
		assertTrue(toMenu(host, () -> {
			if (show != null && !show.isFinishing()) {
				// design (140, 325) on the 1280x720 display
				int px = ((ScreenSurface) Shadow.extract(show.hbv)).holder().pixel(280, 441);
				String s = LogoScreen.stage + (px == logo ? " logo" : px == ad ? " ad" : px == event ? " event" : "");
				if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(s)) {
					seen.add(s);
				}
			}
			return seen.contains(LogoScreen.STAGE_GUANGGAO + " ad");
		}));
		assertTrue(seen.toString(), seen.contains(LogoScreen.STAGE_LOGO + " logo"));
		assertTrue(seen.toString(), seen.contains(LogoScreen.STAGE_GUANGGAO + " ad"));
		assertTrue(seen.toString(), seen.contains(LogoScreen.STAGE_HUODONG + " event"));
		assertTrue(show.isDestroyed());
		host.frames(10);
		assertEquals(1, shows(host, TVSDKShowActivity.class));
		host.stop();
	}

	@Test
	public void aPaidTopUpIsCreditedAndShownInToken() throws Exception {
		GameHost host = GameHost.start();
		assertTrue(toMenu(host, () -> true));
		DangBeiPayActivity.paid = true;
		GameCanvas.addScreen(new TopupScreen(2));
		host.press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(host.until(() -> NetHander.isRrchargeEnd, 100));
		assertEquals(5, Globe.token);
		assertEquals(5, NetData.netHander.getBalance());
		assertEquals(1, shows(host, DangBeiPayActivity.class));
		assertEquals("[]", GameMidlet.tvsdk.getUnfinshOrders());
		host.stop();
	}

	@Test
	public void anUnpaidTopUpStaysUnfinishedAndIsReportedAtTheNextLogin() throws Exception {
		GameHost host = GameHost.start();
		assertTrue(toMenu(host, () -> true));
		GameCanvas.addScreen(new TopupScreen(2));
		host.press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(host.until(() -> NetHander.isRrchargeEnd, 100));
		assertEquals("failed", PayActivity.jo.getString("payResultInfo"));
		assertEquals(0, Globe.token);
		assertEquals(0, NetData.netHander.getBalance());
		String order = NetHander.myOrderCode;
		host.stop();

		show = null;
		host = GameHost.start();
		assertEquals("", NetHander.myOrderCode);
		assertTrue(toMenu(host, () -> true));
		assertEquals(order, NetHander.myOrderCode);
		assertEquals("[]", GameMidlet.tvsdk.getUnfinshOrders());
		host.stop();
	}

	@Test
	public void leavingLogsOutAndClosesTheSdkBeforeTheProcessEnds() throws Exception {
		GameHost host = GameHost.start();
		assertTrue(toMenu(host, () -> true));
		NetHander server = NetData.netHander;
		List<String> seen = new ArrayList<String>();
		GameMidlet.tvsdk = new TVSDKClient() {
			public void close() {
				try {
					server.getBalance();
					seen.add("online");
				} catch (Exception e) {
					seen.add(e instanceof IptvNetException ? "logged out" : e.toString());
				}
				seen.add(GameHost.exited() ? "ended" : "running");
				super.close();
			}
		};
		host.press(KeyEvent.KEYCODE_DPAD_DOWN);
		host.press(KeyEvent.KEYCODE_DPAD_DOWN);
		host.press(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(host.until(GameHost::exited, 20));
		assertEquals(Arrays.asList("logged out", "running"), seen);
		host.stop();
	}
}
