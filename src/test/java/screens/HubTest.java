/*
 * Drives the hub and help screens through GameHost: stat level-ups paid with stones or coins, the
 * picture book, the help pages and the first-sign-in tutorial with its training battle. menu()
 * starts a fresh game and checks that it begins in study mode, then sets the mode the test wants.
 * hub() enters CenterScreen, reach() waits for a screen and returns it, and coins() tops up the
 * server and copies its balance into Globe.token. strike() finds an enemy that is up and knocks it
 * down, and the tutorial test repeats it until the battle is over.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.KeyEvent;

import com.tordedex.ggbond.game.GameHost;
import com.tordedex.ggbond.game.GameTestRunner;
import com.tordedex.ggbond.game.ScreenSurface;

import common.Globe;
import common.NetData;
import common.Screen;

import elements.Enemy;
import elements.Hero;

import iptvNet.NetHander;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The hub's level-up, picture book and tutorial, and the help pages. */
@RunWith(GameTestRunner.class)
@Config(qualifiers = GameHost.TV, shadows = ScreenSurface.class)
public class HubTest {
	static final int UP = KeyEvent.KEYCODE_DPAD_UP, DOWN = KeyEvent.KEYCODE_DPAD_DOWN,
			LEFT = KeyEvent.KEYCODE_DPAD_LEFT, RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT,
			OK = KeyEvent.KEYCODE_DPAD_CENTER, BACK = KeyEvent.KEYCODE_BACK;

	GameHost host;

	@After
	public void stop() {
		if (host != null) {
			host.stop();
		}
	}

	/** Starts the game as a first sign-in, which brings the tutorial, and waits for the menu. */
	void menu(boolean study) {
		host = GameHost.start();
		assertTrue(host.describe(), host.toMenu());
		assertTrue(Globe.isStudy);
		Globe.isStudy = study;
	}

	<T extends Screen> T reach(Class<T> c) {
		assertTrue(host.describe(), host.reaches(c, 100));
		return c.cast(host.active());
	}

	CenterScreen hub() {
		host.keys(OK);
		assertTrue(host.describe(), host.inHub(100));
		return (CenterScreen) host.active();
	}

	void coins(int n) throws Exception {
		NetData.netHander.beginTopup("", n);
		NetData.netHander.resultTopup("", n, true, "");
		// Globe.token mirrors the server balance, which is what purchases are checked against.
		Globe.token = NetData.netHander.getBalance();
	}

	@Test
	public void stonesRaiseTheHeroStatAndTheShopCoversTooFewStonesAndHeroesNotOwned() throws Exception {
		menu(false);
		NetData.popNum[5] = 3;
		coins(12);
		hub();
		host.keys(DOWN, OK);
		LvUpScreen lv = reach(LvUpScreen.class);
		// Raising a stat costs 2 stones: 3 become 1 and lvUp[1] goes from 0 to 1. Reloading saves
		// 1 and 4 gives the same values, which shows the raise was saved.
		host.keys(OK, DOWN, OK); // hero 0, second stat
		reach(LVupInfoScreen.class);
		host.keys(RIGHT, OK); // no
		reach(LvUpScreen.class);
		assertEquals(0, NetData.lvUp[1]);
		host.keys(OK);
		reach(LVupInfoScreen.class);
		host.keys(OK);
		reach(LvUpScreen.class);
		assertEquals(1, NetData.lvUp[1]);
		assertEquals(1, NetData.popNum[5]);
		assertTrue(ScreensTest.drawn(lv).contains("LV2"));
		NetData.getNetData(1);
		NetData.getNetData(4);
		assertEquals(1, NetData.lvUp[1]);
		assertEquals(1, NetData.popNum[5]);

		// With 1 stone of the 2 needed, the shop sells one for 2 coins, so 12 becomes 10 and the
		// stone count goes to 0.
		host.keys(OK); // 2 needed, 1 held: the shop sells the other and the level goes up
		AskBuyScreen ask = reach(AskBuyScreen.class);
		assertEquals(5, ask.buyIndex);
		assertEquals(1, ask.payNum);
		host.keys(OK);
		reach(LvUpScreen.class);
		assertEquals(2, NetData.lvUp[1]);
		assertEquals(0, NetData.popNum[5]);
		assertEquals(10, Globe.token);

		host.keys(UP, UP, RIGHT, RIGHT, OK); // hero 2 is not owned
		ask = reach(AskBuyScreen.class);
		assertEquals(1, ask.buyIndex);
		host.keys(OK);
		reach(LvUpScreen.class);
		// Buying hero 2 sets its count to 1, and the next OK leaves the cursor on stat row 1.
		assertEquals(1, NetData.popNum[1]);
		host.keys(OK);
		assertEquals(1, LvUpScreen.selectIndexUD);
	}

	@Test
	public void theBookShowsTheSetsHeldAndAFullSetOpensItsPictureWithItsText() {
		menu(false);
		// Each set has six pieces. savePicture1 holds pieces 0..17 and savePicture2 the rest, so
		// bit 17 of savePicture2 is piece 18 + 17 = 35, the last piece of set 5.
		Globe.savePicture1 = 0x3f << 6 | 1; // set 1 whole, one piece of set 0
		Globe.savePicture2 = 1 << 17; // the last piece of set 5
		hub();
		host.keys(DOWN, DOWN, DOWN, OK);
		reach(GetPictureScreen.class);
		assertEquals(0, GetPictureScreen.isEnd[0]);
		assertEquals(1, GetPictureScreen.isEnd[1]);
		assertEquals(0, GetPictureScreen.isEnd[5]);
		assertEquals(1, GetPictureScreen.picture[35]);

		host.keys(RIGHT, OK);
		String text = ScreensTest.drawn(reach(CheckPictrueScreen.class));
		assertTrue(text, text.contains("暴走的五灵王\n100%\n酷炫"));
		// BACK after OK is not used by the picture and is not passed on to the book.
		host.keys(OK, BACK); // a key the picture does not use is not kept for the book
		host.frames(10);
		reach(GetPictureScreen.class);
		host.keys(LEFT, OK);
		text = ScreensTest.drawn(reach(CheckPictrueScreen.class));
		// Set 0 holds 1 of its 6 pieces: 100 / 6 = 16%.
		assertTrue(text, text.contains("变身小英雄来啦！\n16%"));
	}

	@Test
	public void helpTurnsItsPagesAndShowsTheVersionAndAccount() throws Exception {
		menu(false);
		host.keys(DOWN, OK);
		HelpScreen help = reach(HelpScreen.class);
		Context app = RuntimeEnvironment.getApplication();
		String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		String text = ScreensTest.drawn(help);
		assertTrue(text, text.contains("版本号：" + version + "\n"));
		assertFalse(NetHander.account.isEmpty());
		assertTrue(text, text.contains("帐号：" + NetHander.account + "\n"));
		assertTrue(help.yeNum > 0);
		// yeNum + 1 presses of DOWN leave the index at yeNum, since the pages stop at the last
		// one.
		for (int i = 0; i <= help.yeNum; i++) {
			host.keys(DOWN);
		}
		assertEquals(help.yeNum, help.index);
		host.keys(UP);
		assertEquals(help.yeNum - 1, help.index);
	}

	/** Brings an enemy that is up beside the hero, weakened to fall at one blow, and attacks it; false once the battle is over. */
	boolean strike() {
		Enemy[] e = new Enemy[1];
		assertTrue(host.describe(), host.until(() -> {
			for (Object o : GameScreen.vecEnemy.toArray()) {
				if (((Enemy) o).stage != Enemy.STAGE_DEADING && !((Enemy) o).isCreat) {
					e[0] = (Enemy) o;
					return true;
				}
			}
			// When no enemy is up, the wait ends only once the battle screen has gone, and e[0]
			// stays null.
			return !(host.active() instanceof GameScreen);
		}, 100));
		if (e[0] == null) {
			return false;
		}
		e[0].hp = 1;
		for (int i = 0; i < 10 && e[0].stage != Enemy.STAGE_DEADING; i++) {
			// On each try the enemy is placed 40 px left or right of the hero, on alternate sides,
			// and the key pressed points toward it. The loop gives up after 10 tries.
			e[0].x = GameScreen.hero.x + (i % 2 == 0 ? -40 : 40);
			e[0].y = GameScreen.hero.y;
			host.keys(i % 2 == 0 ? LEFT : RIGHT);
			host.until(() -> e[0].stage == Enemy.STAGE_DEADING, 10);
		}
		assertEquals(Enemy.STAGE_DEADING, e[0].stage);
		return true;
	}

	@Test
	public void aFirstSignInRunsTheHubTutorialAndTheTrainingBattleAndEndsInTheHub() {
		menu(true);
		CenterScreen c = hub();
		assertTrue(host.until(() -> c.studyStage == 1, 10));
		// Each OK must move studyStage on by one, from 2 through 8, within five frames.
		for (int stage = 2; stage <= 8; stage++) { // OK turns to the next step at once
			host.keys(OK);
			final int s = stage;
			assertTrue(host.until(() -> c.studyStage == s, 5));
		}
		host.keys(OK);
		assertTrue(host.describe(), host.until(() -> host.active() instanceof GameScreen, 5));
		assertTrue(host.until(() -> !GameScreen.isLoading, 100));
		GameScreen game = (GameScreen) host.active();
		// The training battle is level 2.
		assertEquals(2, Globe.gameCount);

		assertTrue(host.until(() -> GameScreen.isShowStudy, 10)); // move
		int x = GameScreen.hero.x;
		host.keys(LEFT);
		assertTrue(GameScreen.hero.x < x);
		GameScreen.creatEnemyFrm = 59; // each tip's idle frames pass at once
		assertTrue(host.until(() -> GameScreen.studyStage == 2 && GameScreen.isShowStudy, 100)); // attack
		strike();
		assertTrue(host.until(() -> GameScreen.studyStage == 4 && GameScreen.isShowStudy, 100)); // skill
		assertTrue(host.until(() -> GameScreen.hero.stage == Hero.STAGE_NORMAL, 50));
		int attacks = Hero.attackIdNum;
		host.keys(OK);
		// A rise in attackIdNum is how the test sees the skill go off.
		assertTrue(Hero.attackIdNum > attacks); // the skill went off
		strike();
		assertTrue(host.until(() -> GameScreen.studyStage == 6 && GameScreen.isShowStudy, 100)); // info
		GameScreen.creatEnemyFrm = 199;
		assertTrue(host.until(() -> GameScreen.studyStage == 7 && GameScreen.isShowStudy, 120)); // goal
		GameScreen.creatEnemyFrm = 249;
		// The remaining enemies are struck until strike() finds the battle over.
		game.creatEnemyNum = 8; // the last two of the ten enemies
		while (strike()) {
		}

		ResultScreen result = reach(ResultScreen.class);
		assertTrue(host.until(() -> !result.isLoading, 20));
		host.keys(OK);
		assertTrue(host.describe(), host.inHub(50));
		// Leaving the result turns study mode off and resets gameCount and the hub's studyStage to
		// 0.
		assertFalse(Globe.isStudy);
		assertEquals(0, Globe.gameCount);
		assertEquals(0, ((CenterScreen) host.active()).studyStage);
	}
}
