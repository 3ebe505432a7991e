/*
 * Checks that the coin count comes from the server at login and that a purchase through
 * AskBuyScreen goes through only when the server balance covers it. A real Activity, the Image
 * config and the TV SDK client are set up first; then a NetHander logs in, becomes
 * NetData.netHander and is topped up with 12 coins. LoginScreen then copies that balance into
 * Globe.token. confirm() answers two purchases of 10 coins: the first succeeds, and the second is
 * refused even though the local count was raised.
 */
package screens;

import static org.junit.Assert.assertEquals;

import com.tordedex.ggbond.game.GameTestRunner;
import android.app.Activity;

import com.tordedex.ggbond.game.GameMidlet;
import com.tordedex.tv.sdk.TVSDKClient;

import common.Globe;
import common.NetData;

import iptvNet.NetHander;

import java.util.HashMap;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** Coins: read from the server at login, spent through AskBuyScreen only when they cover the price. */
@RunWith(GameTestRunner.class)
public class CoinsTest {

	@Test
	public void theServerHoldsTheCoinsAndTakesOnlyWhatTheyCover() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Image.setConfig(false, 1, 1, activity);
		GameMidlet.tvsdk = new TVSDKClient();
		GameMidlet.tvsdk.init(new HashMap<String, String>(), activity);
		NetHander.getSign();
		NetHander.account = "tv1";
		NetHander server = new NetHander();
		server.loginGame();
		NetData.netHander = server;
		server.beginTopup("", 12);
		server.resultTopup("", 12, true, "");

		// token starts at 0, so the 12 after update can only come from the server.
		Globe.token = 0;
		LoginScreen login = new LoginScreen(100);
		login.init();
		// frm is set to 1 before the single update, and after that update token holds the server's
		// balance.
		login.frm = 1;
		login.update();
		assertEquals(12, Globe.token);

		// a hero for 10 coins
		confirm(new AskBuyScreen(2, 0, 1));
		// Stage 1 is the success path: 12 - 10 leaves 2.
		assertEquals(1, AskBuyScreen.stage);
		assertEquals(2, Globe.token);

		// the screen still shows 10 coins, but the server holds 2
		Globe.token = 10;
		confirm(new AskBuyScreen(2, 0, 1));
		// Stage 2 is the refusal: the server's balance of 2 wins over the local 10, which is reset
		// to 2, and nothing is taken.
		assertEquals(2, AskBuyScreen.stage);
		assertEquals(2, Globe.token);
		assertEquals(2, server.getBalance());
	}

	/**
	 * One update with keyBuff 0x20000 answers the offer as if its confirm key were pressed.
	 */
	private static void confirm(AskBuyScreen buy) {
		buy.init();
		Globe.keyBuff = 0x20000;
		buy.update();
	}
}
