/*
 * Runs the game under Robolectric, sends Android key codes through a GameHost, and checks which
 * screen class comes up next. It also checks what the static game state (Globe, NetData and the
 * screens' own statics) holds afterwards. Each test calls menu(), then hub(), and calls topup()
 * only from the hub, because each helper's keys only make sense on the screen the one before it
 * reached. Tests choose a branch by setting statics such as NetData.popNum, Globe.gameCount,
 * GameMidlet.maxPrice or DangBeiPayActivity.paid between those steps. coins() puts money on the
 * server side, drawn() and message() read back what a screen shows, and stop() ends the host after
 * each test.
 */
package screens;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.tordedex.ggbond.game.GameHost;
import com.tordedex.ggbond.game.GameMidlet;
import com.tordedex.ggbond.game.GameTestRunner;
import com.tordedex.ggbond.game.ScreenSurface;
import com.tordedex.ggbond.game.Sound;

import common.Globe;
import common.NetData;
import common.Screen;

import elements.Enemy;
import elements.Task;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * Robolectric applies the GameHost.TV resource qualifiers and registers ScreenSurface as a shadow
 * for every test in the class.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = GameHost.TV, shadows = ScreenSurface.class)
public class ScreensTest {
	static final int UP = KeyEvent.KEYCODE_DPAD_UP, DOWN = KeyEvent.KEYCODE_DPAD_DOWN,
			LEFT = KeyEvent.KEYCODE_DPAD_LEFT, RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT,
			OK = KeyEvent.KEYCODE_DPAD_CENTER, BACK = KeyEvent.KEYCODE_BACK;

	GameHost host;

	@After
	public void stop() {
		// JUnit makes a new instance for each test, so host is still null in a test that never
		// calls menu(), such as the task-text test.
		if (host != null) {
			host.stop();
		}
	}

	/** Starts the game and waits for the menu; the tutorial of a first sign-in is left out. */
	void menu() {
		host = GameHost.start();
		// describe() is only the failure message; the check itself rests on toMenu().
		assertTrue(host.describe(), host.toMenu());
		Globe.isStudy = false;
	}

	/** From the menu to the hub, once its images are in. */
	void hub() {
		// OK on the menu's first entry opens the hub; the first test shows that DOWN then OK opens
		// help, and two DOWNs then OK exit.
		host.keys(OK);
		assertTrue(host.describe(), host.inHub(100));
	}

	/** From the hub to the companion shop, whose first buy the coins don't cover, and on to the top-up screen. */
	void topup() {
		// Two DOWNs pick the hub's third entry, the companion shop; the task test uses four DOWNs
		// to reach the task list.
		host.keys(DOWN, DOWN, OK);
		assertTrue(host.reaches(TongbanScreen.class, 100));
		// The shop's first item costs 2 coins: the paid top-up test sees the balance go from 5 to
		// 3 when buying it.
		host.keys(OK);
		assertTrue(host.reaches(AskBuyScreen.class, 100));
		host.keys(OK);
		assertTrue(host.reaches(TopupScreen.class, 100));
	}

	/** Credits coins on the server as a paid top-up does, and reads the balance. */
	void coins(int n) throws Exception {
		// beginTopup must run first because resultTopup settles the order it opened, and the
		// server class credits each order only once, so one call adds n once.
		NetData.netHander.beginTopup("", n);
		NetData.netHander.resultTopup("", n, true, "");
		// The balance is read back rather than set to n, so coins already on the server count too;
		// getBalance throws while no session is open, and the tests call coins only after menu().
		Globe.token = NetData.netHander.getBalance();
	}

	/** The text a screen draws. */
	static String drawn(Screen s) {
		final StringBuilder sb = new StringBuilder();
		// Only this drawText overload is captured, so text drawn through Canvas's other drawText
		// forms never reaches the result.
		Canvas c = new Canvas(Bitmap.createBitmap(Globe.SW, Globe.SH, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				// Each text ends with a newline, so a name and a progress drawn one after the
				// other read as "name\nprogress".
				sb.append(text).append('\n');
			}
		};
		s.draw(new Graphics(c));
		return sb.toString();
	}

	/**
	 * The cast needs an InfoScreen, so callers wait for that class first; the parts of str are
	 * joined with no separator.
	 */
	static String message(Screen s) {
		return String.join("", ((InfoScreen) s).str);
	}

	@Test
	public void theMenuStartsTheGameOpensHelpAndExits() {
		menu();
		assertEquals("bgm_mainmenu.mp3", Sound.currentBgSound);
		hub();
		host.keys(BACK);
		assertTrue(host.reaches(MenuScreen.class, 100));

		host.keys(DOWN, OK);
		assertTrue(host.reaches(HelpScreen.class, 100));
		HelpScreen help = (HelpScreen) host.active();
		host.keys(DOWN);
		assertTrue(host.until(() -> help.index == 1, 20));
		host.keys(BACK);
		assertTrue(host.reaches(MenuScreen.class, 100));

		host.keys(DOWN, DOWN, OK);
		assertTrue(host.until(GameHost::exited, 100));
	}

	@Test
	public void chaptersAndLevelsOpenOnlyUpToTheSavedProgressAndAClosedOneSaysWhy() {
		menu();
		// Progress of 12 is saved through NetData slot 2 before the hub opens, and the select
		// screens start from it.
		Globe.gameCount = 12;
		NetData.saveNetData(2);
		hub();
		host.keys(OK);
		assertTrue(host.describe(), host.reaches(SelectPianScreen.class, 100));
		// With this progress, the chapter cursor opens on index 1, the second chapter.
		assertEquals(1, ((SelectPianScreen) host.active()).selectIndex);

		host.keys(DOWN, OK);
		assertTrue(host.reaches(InfoScreen.class, 100));
		// Chapter index 2 is closed and says so. No key is sent before the next check, so the
		// message screen returns to chapter select by itself.
		assertTrue(message(host.active()), message(host.active()).contains("第三篇尚未开启"));
		assertTrue(host.reaches(SelectPianScreen.class, 100));

		host.keys(UP, OK);
		assertTrue(host.reaches(SelectCountScreen.class, 100));
		assertEquals(1, SelectPianScreen.currentPianzhagn);
		assertEquals(2, ((SelectCountScreen) host.active()).selectIndex);

		host.keys(RIGHT, OK);
		assertTrue(host.reaches(InfoScreen.class, 100));
		// Index 3 of chapter 1 is level 14. That makes index 2, where the cursor opened, level 13,
		// the one after the 12 in gameCount; the level past it is refused.
		assertTrue(message(host.active()), message(host.active()).contains("第14关尚未开启"));
		assertTrue(host.reaches(SelectCountScreen.class, 100));

		host.keys(LEFT, OK);
		assertTrue(host.reaches(SelectHeroScreen.class, 100));
		assertEquals(12, Globe.gameCount);
	}

	@Test
	public void anOwnedHeroWithEnergyStartsTheBattleWithTheChosenCompanions() {
		menu();
		// Hero h from 1 up is owned through popNum[h - 1], and companion c has popNum[15 + c]
		// uses. The tests bear this out: hero 1 needs popNum[0], companion 1 goes from 2 uses to
		// 1, and companion 2's uses land in popNum[17].
		NetData.popNum[1] = 1;
		NetData.popNum[15] = 0;
		NetData.popNum[16] = 2;
		// Starting the battle clears this counter to 0.
		Globe.tempTaskNum[0] = 5;
		hub();
		host.keys(OK);
		assertTrue(host.reaches(SelectCountScreen.class, 100));
		host.keys(OK);
		assertTrue(host.reaches(SelectHeroScreen.class, 100));

		host.keys(RIGHT, RIGHT, DOWN, OK); // companion 0 has no use left and stays home
		host.keys(RIGHT, OK, UP, OK);
		assertTrue(host.describe(), host.reaches(GameScreen.class, 100));
		assertEquals(2, Globe.selectHeroIndex);
		assertEquals(80, NetData.nengliang[1]);
		// currentTongban flags the chosen companion, one slot per companion, and choosing it spent
		// one of its two uses.
		assertArrayEquals(new int[] { 0, 1, 0, 0, 0 }, SelectHeroScreen.currentTongban);
		assertEquals(1, NetData.popNum[16]);
		assertEquals(0, Globe.tempTaskNum[0]);

		// Reading slots 5 and 1 back gives the same values, so starting the battle saved them and
		// did not only change memory.
		NetData.getNetData(5);
		NetData.getNetData(1);
		assertEquals(80, NetData.nengliang[1]);
		assertEquals(1, NetData.popNum[16]);
	}

	@Test
	public void aHeroNotOwnedOrOutOfEnergyLeadsToItsOffer() {
		menu();
		NetData.popNum[0] = 0;
		NetData.popNum[1] = 1;
		NetData.popNum[6] = 0;
		NetData.nengliang[1] = 10;
		NetData.saveNetData(5);
		hub();
		host.keys(OK);
		assertTrue(host.reaches(SelectCountScreen.class, 100));
		host.keys(OK);
		assertTrue(host.reaches(SelectHeroScreen.class, 100));

		host.keys(RIGHT, OK);
		assertTrue(host.reaches(AskBuyScreen.class, 100));
		// Hero 1 is not owned (popNum[0] is 0), so its offer opens with buyIndex 0.
		assertEquals(0, ((AskBuyScreen) host.active()).buyIndex);
		// RIGHT then OK turns the offer down, and the hero cursor stays where it was, so the next
		// RIGHT reaches hero 2.
		host.keys(RIGHT, OK);
		assertTrue(host.reaches(SelectHeroScreen.class, 100));

		host.keys(RIGHT, OK);
		assertTrue(host.reaches(AskBuyScreen.class, 100));
		// Hero 2 is owned but has only 10 energy, so the offer is for item 6, the one popNum[6]
		// counts.
		assertEquals(6, ((AskBuyScreen) host.active()).buyIndex);
		host.keys(RIGHT, OK);
		assertTrue(host.reaches(SelectHeroScreen.class, 100));

		// With one item 6 in hand, OK asks to use it instead of offering a buy; using it takes
		// popNum[6] to 0 and energy from 10 to 80.
		NetData.popNum[6] = 1;
		host.keys(OK);
		assertTrue(host.reaches(AskUseNengliangScreen.class, 100));
		host.keys(OK);
		assertTrue(host.describe(), host.reaches(GameScreen.class, 100));
		assertEquals(2, Globe.selectHeroIndex);
		assertEquals(0, NetData.popNum[6]);
		assertEquals(80, NetData.nengliang[1]);
	}

	@Test
	public void companionUsesAreBoughtThroughTheShop() throws Exception {
		menu();
		coins(10);
		hub();
		host.keys(DOWN, DOWN, OK);
		assertTrue(host.reaches(TongbanScreen.class, 100));

		host.keys(DOWN, DOWN, RIGHT, OK); // three uses of companion 2
		assertTrue(host.reaches(AskBuyScreen.class, 100));
		assertEquals(22, ((AskBuyScreen) host.active()).buyIndex);
		host.keys(OK);
		assertTrue(host.reaches(TongbanScreen.class, 100));
		assertEquals(3, NetData.popNum[17]);
		// Three uses cost 5 coins (10 less 5 leaves 5), and the count lands in popNum[17],
		// companion 2's slot.
		assertEquals(5, Globe.token);
	}

	@Test
	public void theTaskListShowsProgressAndATaskIsFinishedThroughTheShop() throws Exception {
		menu();
		coins(3);
		((Task) Globe.vecCurrentTask.elementAt(0)).num = 7;
		hub();
		host.keys(DOWN, DOWN, DOWN, DOWN, OK);
		assertTrue(host.reaches(TaskScreen.class, 100));
		String text = drawn(host.active());
		// The name and the progress are drawn as two texts, which drawn() joins with a newline.
		assertTrue(text, text.contains("消灭大嘴怪\n进度:7/50"));

		host.keys(OK);
		assertTrue(host.reaches(AskBuyScreen.class, 100));
		// OK on the first task offers to finish it as buy 13 and records its id, 1, in
		// currentTaskId.
		assertEquals(13, ((AskBuyScreen) host.active()).buyIndex);
		assertEquals(1, Globe.currentTaskId);
		host.keys(OK);
		assertTrue(host.reaches(TaskScreen.class, 100));
		// Bit 0 of saveTask1 marks task 1 as finished. The list then drops it and shows the next
		// task at 0 of 50.
		assertEquals(1, Globe.saveTask1 & 1);
		text = drawn(host.active());
		assertFalse(text, text.contains("消灭大嘴怪"));
		assertTrue(text, text.contains("消灭士兵\n进度:0/50"));
	}

	@Test
	public void everyTaskTextNamesTheKillItCountsWithoutTheCount() {
		String[] boss = { "玫瑰骑士队长", "蜘蛛怪", "机器人", "双头龙", "海妖", "黑羽怪" };
		// The loop covers ids 1 to 36, so Task.task, info and Enemy.name each need at least 36
		// entries.
		assertEquals(Task.task.length, TaskScreen.info.length);
		for (int id = 1; id <= 36; id++) {
			String s = TaskScreen.info[id - 1];
			// An enemy of type t counts for task t + 1, a boss of type b for task b + 25.
			assertTrue(s, s.contains(Enemy.name[id - 1]));
			// Ids 25 to 30 are the boss tasks, and each also names its boss from the list above.
			if (id >= 25 && id <= 30) {
				assertTrue(s, s.contains(boss[id - 25]));
			}
			// No digit or slash may appear, since the screen draws the progress "n/m" as a text of
			// its own.
			assertFalse(s, s.matches(".*[0-9/].*"));
		}
	}

	@Test
	public void aPurchaseTheCoinsDoNotCoverTopsUpAndComesBackToTheShop() {
		menu();
		DangBeiPayActivity.paid = true;
		hub();
		topup();

		host.keys(OK);
		assertTrue(host.describe(), host.until(() -> host.active() instanceof InfoScreen, 200));
		assertTrue(message(host.active()), message(host.active()).contains("充值成功"));
		// The default amount takes the balance from 0 to 5, and the message reports success.
		assertEquals(5, Globe.token);
		assertTrue(host.reaches(AskBuyScreen.class, 100));

		host.keys(OK);
		assertTrue(host.reaches(TongbanScreen.class, 100));
		assertEquals(1, NetData.popNum[15]);
		// Buying companion 0's first use takes 2 of the 5 coins and gives one use.
		assertEquals(3, Globe.token);
	}

	@Test
	public void anUnpaidTopUpOrBackLeavesTheCoinsAndAmountsStopAtTheMaximumPrice() {
		menu();
		GameMidlet.maxPrice = 10;
		hub();
		topup();

		// This moves off the default amount and confirms; paid is not set in this test, and the
		// answer comes back unpaid.
		host.keys(RIGHT, DOWN, RIGHT, OK);
		assertTrue(host.describe(), host.until(() -> host.active() instanceof InfoScreen, 200));
		assertEquals(1, GameMidlet.index);
		// The chosen amount comes out equal to maxPrice, the 10 set above.
		assertEquals(10, GameMidlet.money);
		assertTrue(message(host.active()), message(host.active()).contains("未成功"));
		assertEquals(0, Globe.token);
		assertTrue(host.reaches(AskBuyScreen.class, 100));

		host.keys(OK);
		// The coins still don't cover the buy, so OK leads to top-up again, and BACK there returns
		// to the offer without paying.
		assertTrue(host.reaches(TopupScreen.class, 100));
		host.keys(BACK);
		assertTrue(host.reaches(AskBuyScreen.class, 100));
		assertEquals(0, Globe.token);
	}
}
