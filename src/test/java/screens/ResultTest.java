/*
 * Plays a level through GameHost to its result and checks the score and bonus shown, the saved
 * rating, tasks and pictures, the lottery with its paid extra draw, and the end screen after the
 * thirtieth level. battle() selects a level just before the hero choice is confirmed and waits for
 * the first enemies. win() ends the level by its own rule and then fixes the score and hp the
 * result reads. numbers() reads the digits the result draws, without needing the pixels. After
 * each run, NetData.getNetData reloads saved values, which shows they were written.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;

import com.tordedex.ggbond.game.GameHost;
import com.tordedex.ggbond.game.GameTestRunner;
import com.tordedex.ggbond.game.ScreenSurface;

import common.Globe;
import common.NetData;
import common.Screen;

import elements.Enemy;
import elements.Task;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

@RunWith(GameTestRunner.class)
@Config(qualifiers = GameHost.TV, shadows = ScreenSurface.class)
public class ResultTest {
	static final int OK = KeyEvent.KEYCODE_DPAD_CENTER;

	GameHost host;

	@After
	public void stop() {
		if (host != null) {
			host.stop();
		}
	}

	/** The numbers the result draws with its digit strip, one per line. */
	static String numbers(ResultScreen rs) {
		final StringBuilder sb = new StringBuilder();
		Canvas c = new Canvas(Bitmap.createBitmap(Globe.SW, Globe.SH, Bitmap.Config.ARGB_8888));
		// drawRegion is overridden to record only the regions taken from imgNum. xSrc / w is the
		// digit's cell in the strip, and a change of y starts a new number: 1,2,0,0 on one row
		// then 3,0,0 on the next give "1200 300".
		rs.draw(new Graphics(c) {
			int lastY = -1;

			@Override
			public void drawRegion(Image src, int xSrc, int ySrc, int w, int h, int t, int x, int y, int a) {
				if (src == rs.imgNum) {
					sb.append(lastY >= 0 && y != lastY ? " " : "").append(xSrc / w);
					lastY = y;
				}
			}
		});
		return sb.toString();
	}

	/** Starts level {@code level} from the hero choice as a player does, up to its first enemies. */
	GameScreen battle(int level) {
		host = GameHost.start();
		assertTrue(host.describe(), host.toMenu());
		Globe.isStudy = false;
		host.keys(OK);
		assertTrue(host.describe(), host.inHub(100));
		host.keys(OK);
		assertTrue(host.reaches(SelectCountScreen.class, 200));
		host.keys(OK);
		assertTrue(host.reaches(SelectHeroScreen.class, 200));
		// The level is chosen at the hero screen, before the last OK starts the battle.
		Globe.gameCount = level;
		host.keys(OK);
		assertTrue(host.describe(), host.reaches(GameScreen.class, 200));
		GameScreen game = (GameScreen) host.active();
		assertTrue(host.until(() -> !GameScreen.isLoading && GameScreen.vecEnemy.size() > 0, 300));
		return game;
	}

	/** Ends the battle by its own rule (all its enemies made, each one out killed), then sets the score and life. */
	ResultScreen win(GameScreen game, int total, int score, int hp) {
		game.creatEnemyNum = total;
		// hp is zeroed for every enemy on every frame until isEnd, since new enemies keep coming
		// until the total is made.
		assertTrue(host.until(() -> {
			for (Object e : GameScreen.vecEnemy.toArray()) {
				((Enemy) e).hp = 0;
			}
			return game.isEnd;
		}, 200));
		// Score and hp are set after isEnd and before the result appears.
		GameScreen.curentScore = score;
		GameScreen.hero.hp = hp;
		assertTrue(host.reaches(ResultScreen.class, 200));
		ResultScreen rs = (ResultScreen) host.active();
		assertTrue(host.until(() -> !rs.isLoading, 50));
		return rs;
	}

	@Test
	public void aWinShowsScoreBonusAndRatingSavesProgressAndTasksAndOpensTheLottery() throws Exception {
		GameScreen game = battle(0);
		// The server starts with 100, so the saved score afterwards is 100 + 1500 = 1600.
		NetData.netHander.saveScore(100, 0);
		((Task) Globe.vecCurrentTask.elementAt(0)).num = 50; // the first task reaches its target
		ResultScreen rs = win(game, 20, 1200, 30);
		assertEquals("1200 300 0", numbers(rs)); // score, bonus hp*10, total

		host.keys(OK);
		host.keys(OK);
		assertEquals(ResultScreen.STAGE_SHOW3, rs.stage);
		// After two OKs the total has counted up to 1200 + 300 = 1500, while the other two numbers
		// read 0.
		assertEquals("0 0 1500", numbers(rs));
		assertEquals(4, NetData.currentPingji[0]);
		host.keys(OK);
		int[] kills = Globe.tempTaskNum; // the first wave, 5 of the level's two kinds
		assertEquals(5, kills[0] + kills[2]);
		assertEquals("消灭大嘴怪(" + (50 + kills[0]) + "/50)\n消灭巨鼠怪(0/50)\n消灭蟑螂怪(" + kills[2]
				+ "/50)\n获得拼图:\n", ScreensTest.drawn(rs));

		host.keys(OK);
		assertTrue(host.describe(), host.reaches(LotteryScreen.class, 200));
		assertEquals(1600, NetData.getScore());
		NetData.getNetData(2);
		NetData.getNetData(3);
		assertEquals(1, Globe.saveCount);
		assertEquals(4, NetData.pingji[0]);
		assertEquals(1, Globe.saveTask1 & 1);
		assertEquals(1, Globe.savePicture1 & 1);
		// The finished first task is replaced by task 4, and the third keeps this run's kills.
		assertEquals(4, ((Task) Globe.vecCurrentTask.elementAt(0)).id);
		assertEquals(kills[2], ((Task) Globe.vecCurrentTask.elementAt(2)).num);
		assertTrue(host.until(() -> !LotteryScreen.isLoading, 50));
	}

	@Test
	public void aWorseRunKeepsTheBestRatingAndOpensNoLottery() throws Exception {
		GameScreen game = battle(0);
		// A saved best rating of 4 against this run's 1 must survive, and no lottery opens.
		NetData.currentPingji[0] = 4;
		NetData.saveNetData(2);
		win(game, 20, 100, 1);
		host.keys(OK);
		host.keys(OK);
		host.keys(OK);
		assertEquals(1, NetData.currentPingji[0]);
		host.keys(OK);
		assertTrue(host.describe(), host.reaches(CenterScreen.class, 200));
		NetData.getNetData(2);
		assertEquals(4, NetData.pingji[0]);
		assertEquals(1, Globe.saveCount);
	}

	@Test
	public void aDrawAddsItsPrizeAndSavesItAndAnExtraDrawGoesThroughTheShop() throws Exception {
		GameScreen game = battle(0);
		NetData.currentPingji[0] = 3;
		NetData.saveNetData(2); // a 4 now gains one draw, which the first hand takes
		win(game, 20, 1200, 30);
		host.keys(OK);
		host.keys(OK);
		host.keys(OK);
		host.keys(OK);
		assertTrue(host.describe(), host.reaches(LotteryScreen.class, 200));
		assertTrue(host.until(() -> !LotteryScreen.isLoading, 50));
		assertEquals(0, ResultScreen.CJcishu);

		deal(17); // 化炼之石 x3 on every card
		host.keys(OK);
		assertTrue(host.reaches(InfoScreen.class, 200));
		assertEquals("恭喜获得3个化炼之石", ScreensTest.message(host.active()));
		assertTrue(host.until(() -> LotteryScreen.stage == LotteryScreen.STAGE_SHOWALL, 200));
		// popNum[5] is cleared first, so the 3 must come from the reload of save 1.
		NetData.popNum[5] = 0;
		NetData.getNetData(1);
		assertEquals(3, NetData.popNum[5]);

		// 3 coins pay for the extra draw, item 14. Afterwards token is 0, CJcishu is -1 and a new
		// hand is dealt.
		NetData.netHander.beginTopup("", 3);
		NetData.netHander.resultTopup("", 3, true, "");
		Globe.token = NetData.netHander.getBalance();
		host.keys(OK);
		assertTrue(host.reaches(AskBuyScreen.class, 200));
		assertEquals(14, ((AskBuyScreen) host.active()).buyIndex);
		host.keys(OK);
		assertTrue(host.reaches(LotteryScreen.class, 200));
		assertEquals(LotteryScreen.STAGE_CHOU, LotteryScreen.stage); // a new hand
		assertEquals(-1, ResultScreen.CJcishu);
		assertEquals(0, Globe.token);
	}

	/**
	 * Fills all nine cards with the same prize row, so whichever card is picked gives that prize.
	 */
	static void deal(int row) {
		for (int i = 0; i < 9; i++) {
			LotteryScreen.vecGet.setElementAt(Integer.valueOf(row), i);
		}
	}

	@Test
	public void winningTheThirtiethLevelLeadsToTheEndScreen() throws Exception {
		GameScreen game = battle(29);
		// 75 enemies complete level 29, and the end screen replaces the lottery, with 30 levels
		// saved.
		win(game, 75, 10000, 30); // its boss falls too; a rating that would open the lottery
		host.keys(OK);
		host.keys(OK);
		host.keys(OK);
		host.keys(OK);
		assertTrue(host.describe(), host.reaches(EndScreen.class, 200));
		assertTrue(ScreensTest.drawn(host.active()).startsWith("游戏通关！"));
		NetData.getNetData(2);
		assertEquals(30, Globe.saveCount);
	}
}
