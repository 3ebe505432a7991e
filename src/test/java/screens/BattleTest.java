/*
 * Plays whole battles through GameHost on the TV configuration, to check fighting, scenery,
 * skills, boss and timed wins, revival through the shop, orbs and companions. battle() walks from
 * the menu through the hub, the level list and the hero list into a loaded GameScreen. paused()
 * and held() are two ways to change game state between frames, and strike() sets an enemy beside
 * the hero and presses right until a condition holds. The tests read and write static state in
 * GameScreen, Hero, Globe and NetData, and each test starts its own host, which stop() shuts down.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.tordedex.ggbond.game.GameHost;
import com.tordedex.ggbond.game.GameTestRunner;
import com.tordedex.ggbond.game.ScreenSurface;

import common.Globe;
import common.NetData;
import common.Screen;

import elements.BgElement;
import elements.Bullet;
import elements.Enemy;
import elements.Hero;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

@RunWith(GameTestRunner.class)
@Config(qualifiers = GameHost.TV, shadows = ScreenSurface.class)
public class BattleTest {
	static final int UP = KeyEvent.KEYCODE_DPAD_UP, DOWN = KeyEvent.KEYCODE_DPAD_DOWN,
			LEFT = KeyEvent.KEYCODE_DPAD_LEFT, RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT,
			OK = KeyEvent.KEYCODE_DPAD_CENTER, BACK = KeyEvent.KEYCODE_BACK;

	GameHost host;
	GameScreen game;

	@After
	public void stop() {
		// The host is still null when a test fails before battle() starts it.
		if (host != null) {
			host.stop();
		}
	}

	/** From the menu through the hub, the level list and the hero list into a loaded battle. */
	void battle(int level, int... hubKeys) {
		host = GameHost.start();
		assertTrue(host.describe(), host.toMenu());
		// Turning off study mode keeps the tutorial out of the way, and gameCount selects the
		// level that the key presses below start.
		Globe.isStudy = false;
		Globe.gameCount = level;
		NetData.popNum[15] = 1; // one use of companion 0, for the tests that choose it
		// The one companion use is saved before the hub opens.
		NetData.saveNetData(2);
		host.keys(OK);
		assertTrue(host.describe(), host.inHub(100));
		host.keys(OK);
		assertTrue(host.reaches(SelectCountScreen.class, 100));
		host.keys(OK);
		assertTrue(host.reaches(SelectHeroScreen.class, 100));
		// hubKeys move the hero-list cursor before the final OK; the companion test passes DOWN,
		// OK, UP.
		host.keys(hubKeys);
		host.keys(OK);
		assertTrue(host.describe(), host.until(() -> host.active() instanceof GameScreen
				&& !GameScreen.isLoading, 300));
		game = (GameScreen) host.active();
	}

	/** Runs r while the battle stands behind its leave dialog, then answers no. */
	void paused(Runnable r) {
		// BACK raises the leave dialog, and one frame passes before r runs. OK then gives the
		// dialog's default answer, which returns to the battle; the last test uses LEFT, OK to
		// leave instead.
		host.keys(BACK);
		assertTrue(host.reaches(AskExitScreen.class, 100));
		host.frames(1);
		r.run();
		host.keys(OK);
		assertTrue(host.reaches(GameScreen.class, 100));
	}

	/** Runs r between frames, with no screen active, so the loop leaves the battle and the keys alone. */
	void held(Runnable r) {
		// With the game inactive, two frames pass without it updating. keyBuff is cleared after r,
		// so any key r set does not reach the next live frame.
		game.setActive(false);
		host.frames(2);
		r.run();
		Globe.keyBuff = 0;
		game.setActive(true);
	}

	/** Puts e 100 px right of the hero and walks into it until done. */
	void strike(Enemy e, BooleanSupplier done) {
		paused(() -> {
			e.x = GameScreen.hero.x + 100;
			e.y = GameScreen.hero.y;
		});
		// done is checked before each press, so no RIGHT is pressed once the condition already
		// holds.
		assertTrue(host.until(() -> {
			if (!done.getAsBoolean()) {
				host.press(RIGHT);
			}
			return done.getAsBoolean();
		}, 100));
	}

	@Test
	public void aBattleLoadsFightsMovesIntoSceneryCastsAndIsWonWhenAllEnemiesAreDown() {
		battle(0);
		// Level 0 has five scenery elements, and five enemies appear; each must lose isCreat
		// before it counts as up.
		assertEquals(5, game.map.md.vecBgElement.size());
		assertTrue(host.until(() -> GameScreen.vecEnemy.size() == 5, 20));
		Hero hero = GameScreen.hero;
		Enemy enemy = (Enemy) GameScreen.vecEnemy.elementAt(0);
		assertTrue(host.until(() -> !enemy.isCreat, 40));

		Enemy a = (Enemy) GameScreen.vecEnemy.elementAt(1);
		Enemy b = (Enemy) GameScreen.vecEnemy.elementAt(2);
		assertTrue(host.until(() -> !a.isCreat && !b.isCreat, 40));
		held(() -> {
			// the skill key during an attack casts the skill
			int mofa = Hero.mofa;
			// qili is zeroed and the attack started before the update, so the only way into
			// STAGE_MAGIC1 is the skill key, and it costs 20 mofa.
			hero.qili = 0;
			hero.setAttackStart();
			Globe.keyBuff = 0x20000;
			hero.update();
			assertEquals(Hero.STAGE_MAGIC1, hero.stage);
			assertEquals(mofa - 20, Hero.mofa);

			// a one-shot bullet of the skill is spent on the first of two enemies it reaches
			b.x = a.x;
			b.y = a.y;
			int[] box = a.motion.collied[1];
			GameScreen.vecHeroBullet.addElement(new Bullet(a.x + box[0] + box[2] / 2, a.y + box[1] + box[3] / 2,
					0, 0, 0, game.map, null, hero));
			game.updateHeroBullet();
			assertTrue(GameScreen.vecHeroBullet.isEmpty());
			assertEquals(1, (a.hp < a.initHp ? 1 : 0) + (b.hp < b.initHp ? 1 : 0));

			// a dying enemy is counted once, whatever blast reaches it after
			a.hp = 0;
			a.updateHp();
			int kills = GameScreen.killNum;
			// A new attack id keeps setKnockout from being taken as the same blow, yet killNum
			// still does not rise for an enemy already dying.
			Hero.attackIdNum++;
			a.setKnockout(10, a.x, a.y);
			assertEquals(kills, GameScreen.killNum);
			assertEquals(Enemy.STAGE_DEADING, a.stage);
		});
		// The hero must be back in STAGE_NORMAL before walking into the enemy.
		assertTrue(host.until(() -> hero.stage == Hero.STAGE_NORMAL, 60));
		strike(enemy, () -> enemy.hp < enemy.initHp);
		strike(enemy, () -> !GameScreen.vecEnemy.contains(enemy));
		// others may fall to the same blows
		assertTrue(GameScreen.killNum >= 1);

		BgElement be = (BgElement) game.map.md.vecBgElement.elementAt(2);
		int[] foot = Hero.motion.collied[0];
		// stop is the x of the foot box's centre where it touches the element's left side. For
		// example, a width of 40 and a foot width of 20 put it 30 px left of be.x.
		int stop = be.x - (be.width + foot[2]) / 2;
		paused(() -> {
			// only scenery that overlaps the play area is in the current list
			for (Object o : GameScreen.vecCurrentBgElement) {
				if (o instanceof BgElement) {
					BgElement e = (BgElement) o;
					// Each element's left edge on screen is drawX + map.x - drawW/2, and it must
					// be less than SW.
					assertTrue(e.drawX + game.map.x - e.drawW / 2 < Globe.SW);
				}
			}
			GameScreen.vecEnemy.removeAllElements();
			// With the enemies cleared, the map scrolls to its right end and centres be's drawY
			// vertically. The hero's foot centre is then set on be.y, 20 px left of stop.
			game.map.setPoint(Globe.SW - game.map.w, -(be.drawY - GameScreen.GAME_H / 2));
			hero.y = be.y - foot[1] - foot[3] / 2;
			hero.x = stop - 20 - foot[0] - foot[2] / 2;
		});
		assertTrue(host.until(() -> {
			if (hero.x + foot[0] + foot[2] / 2 != stop) {
				host.press(RIGHT);
			}
			return hero.x + foot[0] + foot[2] / 2 == stop;
		}, 30));
		// Two more presses of RIGHT do not move the foot past stop.
		host.keys(RIGHT, RIGHT);
		assertEquals(stop, hero.x + foot[0] + foot[2] / 2);

		int mofa = Hero.mofa;
		host.keys(OK);
		assertTrue(host.until(() -> Hero.mofa == mofa - 20 && !GameScreen.vecHeroBullet.isEmpty(), 10));

		paused(() -> {
			GameScreen.vecEnemy.removeAllElements();
			// Setting creatEnemyNum to the level's startNumAndMaxNum[0][2], with no enemy left,
			// counts every enemy as made, which ends the level as a win.
			game.creatEnemyNum = game.startNumAndMaxNum[0][2];
		});
		assertTrue(host.reaches(ResultScreen.class, 100));
		assertTrue(((ResultScreen) host.active()).isWin);
	}

	@Test
	public void theBossLevelIsWonWhenTheBossFallsAndItsBulletsAreLoaded() {
		battle(4);
		paused(() -> game.creatEnemyNum = game.startNumAndMaxNum[4][2]);
		assertTrue(host.until(() -> GameScreen.boss != null && !GameScreen.boss.isCreat, 60));
		// The boss's bullet images, row 5 of Bullet.img, must be loaded by the time it stands.
		assertNotNull(Bullet.img[5][0]);
		assertEquals("消灭玫瑰骑士队长", game.strInfo);
		paused(() -> {
			// At 1000 hp the hero outlasts the fight, and at 1 hp the boss falls to the first blow
			// that lands.
			GameScreen.hero.hp = 1000;
			GameScreen.boss.hp = 1;
		});
		strike(GameScreen.boss, () -> GameScreen.boss.hp <= 0);
		assertTrue(host.reaches(ResultScreen.class, 100));
		assertTrue(((ResultScreen) host.active()).isWin);
	}

	@Test
	public void holdingOutTheLevelsTimeWinsIt() {
		battle(2);
		assertTrue(host.until(() -> game.strInfo != null, 10));
		// The hold-out countdown first reads between 140 and 159 seconds.
		assertTrue(game.strInfo, game.strInfo.matches("坚持1[45][0-9]秒"));
		// 150 seconds at 16 frames each, less one, so the next frame reaches the limit and the
		// time-up text appears.
		paused(() -> GameScreen.creatEnemyFrm = 150 * 16 - 1);
		assertTrue(host.until(() -> "时间到".equals(game.strInfo), 10));
		assertTrue(host.reaches(ResultScreen.class, 100));
		assertTrue(((ResultScreen) host.active()).isWin);
	}

	/** An enemy's bullet lands on a hero with one life point left and no shield. */
	void fell() {
		// Buff 4 is the shield. With it removed and hp at 1, an enemy bullet placed 30 px above
		// the hero ends in the revive offer, item 12.
		paused(() -> {
			GameScreen.hero.hp = 1;
			GameScreen.hero.removeTheBuff(4);
			Enemy e = (Enemy) GameScreen.vecEnemy.elementAt(0);
			GameScreen.vecEnemyBullet.addElement(new Bullet(GameScreen.hero.x, GameScreen.hero.y - 30, 0, 0, 0,
					game.map, e, null));
		});
		assertTrue(host.describe(), host.until(() -> host.active() instanceof AskBuyScreen, 100));
		assertEquals(12, ((AskBuyScreen) host.active()).buyIndex);
	}

	@Test
	public void aFallenHeroIsRevivedThroughTheShopAndDecliningLosesTheBattle() throws Exception {
		battle(0);
		// A top-up of 3 coins gives exactly the revive price, so after the revival the token count
		// is 0 and hp is back to 100.
		NetData.netHander.beginTopup("", 3);
		NetData.netHander.resultTopup("", 3, true, "");
		Globe.token = NetData.netHander.getBalance();
		fell();
		host.keys(OK);
		assertTrue(host.reaches(GameScreen.class, 100));
		assertEquals(100, GameScreen.hero.hp);
		assertEquals(Hero.STAGE_NORMAL, GameScreen.hero.stage);
		assertEquals(0, Globe.token);

		fell();
		// At the second fall RIGHT, OK declines the offer, and the battle is lost.
		host.keys(RIGHT, OK);
		assertTrue(host.reaches(ResultScreen.class, 100));
		assertFalse(((ResultScreen) host.active()).isWin);
	}

	@Test
	public void orbsAndCompanionsHelpInBattleAndLeavingReturnsToTheHub() {
		battle(0, DOWN, OK, UP);
		// Orbs 7..11 get one each, used below with keys 1..5.
		for (int i = 7; i <= 11; i++) {
			NetData.popNum[i] = 1;
		}
		Hero hero = GameScreen.hero;
		paused(() -> {
			hero.hp = 40;
			hero.setBuff(4);
			// One frame short of companion 0's cooldown, so it acts on the next frame, healing 40
			// to 70 and adding one tip.
			game.tongbanFrm[0] = game.tongbanCd[0] * 16 - 1;
		});
		assertTrue(host.until(() -> hero.hp == 70, 10));
		assertEquals(1, GameScreen.vecTishi.size());

		paused(() -> {
			// Buffs, mofa and qili are cleared so that each orb's effect can be seen: buffs 2 and
			// 4, full hp, initMofa and qili 100.
			hero.vecBuff.removeAllElements();
			Hero.mofa = 0;
			hero.qili = 0;
		});
		for (int i = 0; i < 5; i++) {
			int orb = 7 + i;
			host.keys(KeyEvent.KEYCODE_1 + i);
			assertTrue(host.until(() -> NetData.popNum[orb] == 0, 10));
		}
		assertTrue(hero.hasTheBuff(2));
		assertTrue(hero.hasTheBuff(4));
		assertEquals(100, hero.hp);
		assertEquals(Hero.initMofa, Hero.mofa);
		assertEquals(100, hero.qili);

		// Key 1 with orb 7 used up opens the shop for item 7, and RIGHT, OK declines it.
		host.keys(KeyEvent.KEYCODE_1);
		assertTrue(host.reaches(AskBuyScreen.class, 100));
		assertEquals(7, ((AskBuyScreen) host.active()).buyIndex);
		host.keys(RIGHT, OK);
		assertTrue(host.reaches(GameScreen.class, 100));

		host.keys(BACK);
		assertTrue(host.reaches(AskExitScreen.class, 100));
		host.keys(LEFT, OK);
		assertTrue(host.inHub(100));
	}
}
