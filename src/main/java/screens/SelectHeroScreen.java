/*
 * Hero and companion picker shown before a battle. The cursor has two rows, and selectIndexUD
 * chooses which. The action key either toggles a companion or, on the hero row, checks ownership
 * and then energy; when either falls short it stacks AskBuyScreen or AskUseNengliangScreen over
 * this screen, and otherwise it starts the battle. Those dialogs answer through the static
 * selectIndex and isGo, which update checks before any key. startBattle spends energy and
 * companion uses, records the team, saves NetData slots 1 and 5, and replaces this screen with
 * GameScreen.
 */
package screens;

import com.tordedex.ggbond.game.GameCanvas;

import common.Globe;
import common.NetData;
import common.Screen;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 选择英雄: the hero and the companions for the level in Globe.gameCount. Hero 0 is free; hero h
 * of 1..5 needs NetData.popNum[h-1] and spends COST of NetData.nengliang[h-1] a battle.
 * Companion i joins when chosen and NetData.popNum[15+i] has a use left.
 */
public class SelectHeroScreen extends Screen {
	/** Chosen hero 0..5; AskUseNengliangScreen and AskBuyScreen refill nengliang[selectIndex-1]. */
	public static int selectIndex = 0;
	/** Set by AskUseNengliangScreen once a stone has refilled the energy: start the battle. */
	public static boolean isGo = false;
	/** 1 for each companion in this battle; read by GameScreen, also in the tutorial. */
	public static int[] currentTongban = new int[5];
	/** Energy a battle costs, of 100. */
	public static final int COST = 20;

	String[] name = { "普通形态", "铁拳虎", "冰封鹿", "火焰鹤", "灵木猿", "石甲熊" };
	String[] tongbanName = { "菲菲", "超人强", "波比", "小呆呆", "迷糊老师" };
	Image imgBg;
	Image[] imgIcon;
	Image[] imgTongban;
	Image imgLock;
	Image imgSelect;
	/**
	 * Companions picked on this visit. init clears them, and only startBattle turns them into
	 * spent uses.
	 */
	boolean[] isChosen = new boolean[5];
	/** 0: the hero row, 1: the companion row. */
	public int selectIndexUD = 0;
	/**
	 * Cursor in the companion row, 0..4.
	 */
	public int tongbanIndex = 0;
	public int frm = 0;

	public SelectHeroScreen(int id) {
		super(id);
	}

	public void clear() {
		if (imgBg != null) imgBg.clear();
		imgBg = null;
		if (imgIcon != null) {
			for (int i = 0; i < imgIcon.length; i++) {
				if (imgIcon[i] != null) imgIcon[i].clear();
				imgIcon[i] = null;
			}
		}
		imgIcon = null;
		if (imgTongban != null) {
			for (int i = 0; i < imgTongban.length; i++) {
				if (imgTongban[i] != null) imgTongban[i].clear();
				imgTongban[i] = null;
			}
		}
		imgTongban = null;
		if (imgLock != null) imgLock.clear();
		imgLock = null;
		if (imgSelect != null) imgSelect.clear();
		imgSelect = null;
	}

	public void draw(Graphics g) {
		g.drawImage(imgBg, Globe.SW / 2, Globe.SH / 2, Graphics.HCENTER | Graphics.VCENTER);
		g.setColor(0xffffff);
		g.drawString("第" + (Globe.gameCount + 1) + "关  选择英雄", Globe.SW / 2, 40, Graphics.HCENTER | Graphics.TOP);
		// Pixel offsets of an eight-frame bounce for the pointer: up to 4 px and back.
		int[] bob = { 0, 1, 2, 3, 4, 3, 2, 1 };
		int W = 100;
		int y = 170;
		for (int i = 0; i < 6; i++) {
			// Six icons sit 100 px apart, centred as SW/2 + (i - 2.5)*100, so icons 0 and 5 are
			// 250 px either side of the centre.
			int x = Globe.SW / 2 + i * W - W * 5 / 2;
			g.drawImage(imgIcon[i], x, y, 3);
			g.setColor(i == selectIndex ? 0xffff00 : 0xffffff);
			g.drawString(name[i], x, y + 45, Graphics.HCENTER | Graphics.TOP);
			if (i > 0) {
				// Hero i uses slot i-1 of popNum and nengliang, since hero 0 has neither.
				if (NetData.popNum[i - 1] < 1) {
					g.drawImage(imgLock, x + 35, y - 30, 3);
				}
				g.drawString("能量" + NetData.nengliang[i - 1], x, y + 70, Graphics.HCENTER | Graphics.TOP);
			}
			// On the hero row the pointer is always shown and bounces. While the companion row is
			// active, it blinks without bouncing over the kept hero.
			if (i == selectIndex && (selectIndexUD == 0 || frm / 3 % 2 == 0)) {
				g.drawRegion(imgSelect, 0, 0, imgSelect.getWidth(), imgSelect.getHeight(), Sprite.TRANS_ROT90, x,
						y - 45 - (selectIndexUD == 0 ? bob[frm % bob.length] : 0), 33);
			}
		}
		g.setColor(0xffffff);
		g.drawString("邀请同伴", Globe.SW / 2, 290, Graphics.HCENTER | Graphics.TOP);
		y = 370;
		for (int i = 0; i < 5; i++) {
			int x = Globe.SW / 2 + (i - 2) * 110;
			g.drawImage(imgTongban[i], x, y, 3);
			g.setColor(isChosen[i] ? 0xffff00 : 0xffffff);
			g.drawString(tongbanName[i], x, y + 35, Graphics.HCENTER | Graphics.TOP);
			g.drawString(isChosen[i] ? "出战" : "剩余" + NetData.popNum[15 + i] + "次", x, y + 58, Graphics.HCENTER | Graphics.TOP);
			if (selectIndexUD == 1 && i == tongbanIndex) {
				g.drawRegion(imgSelect, 0, 0, imgSelect.getWidth(), imgSelect.getHeight(), Sprite.TRANS_ROT90, x,
						y - 35 - bob[frm % bob.length], 33);
			}
		}
	}

	public void init() {
		frm = 0;
		// A flag left by an earlier visit must not start a battle on the first frame.
		isGo = false;
		selectIndexUD = 0;
		for (int i = 0; i < isChosen.length; i++) {
			isChosen[i] = false;
		}
		// Slot 5 is loaded nowhere else; saving without it would overwrite the stored energy.
		NetData.getNetData(5);
		try {
			imgBg = Image.createImage("/public/bg.png");
			imgIcon = new Image[6];
			for (int i = 0; i < imgIcon.length; i++) {
				imgIcon[i] = Image.createImage("/screens/selectHero/i" + i + ".png");
			}
			imgTongban = new Image[5];
			for (int i = 0; i < imgTongban.length; i++) {
				imgTongban[i] = Image.createImage("/screens/game/tongban" + i + ".png");
			}
			imgLock = Image.createImage("/screens/selectHero/info1.png");
			imgSelect = Image.createImage("/screens/selectCount/select.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void update() {
		frm++;
		// 10240 is a multiple of the 8-step bob, so the bounce runs on without a jump when frm
		// wraps.
		frm %= 10240;
		if (isGo) {
			isGo = false;
			// This path calls startBattle without the ownership and energy checks of the action
			// key.
			startBattle();
			// keyReset is called here because the return skips the one at the end.
			GameCanvas.keyReset();
			return;
		}
		if (GameCanvas.iskeyPressed(4194304)) {
			if (selectIndexUD == 0) {
				if (selectIndex > 0) selectIndex--;
			} else if (tongbanIndex > 0) {
				tongbanIndex--;
			}
		} else if (GameCanvas.iskeyPressed(2097152)) {
			if (selectIndexUD == 0) {
				if (selectIndex < 5) selectIndex++;
			} else if (tongbanIndex < 4) {
				tongbanIndex++;
			}
		} else if (GameCanvas.iskeyPressed(16777216)) {
			// The vertical keys only pick a row, and each row's cursor keeps its place.
			selectIndexUD = 0;
		} else if (GameCanvas.iskeyPressed(8388608)) {
			selectIndexUD = 1;
		} else if (GameCanvas.iskeyPressed(131072)) {
			if (selectIndexUD == 1) {
				// Only a companion with a use left can be chosen.
				if (isChosen[tongbanIndex] || NetData.popNum[15 + tongbanIndex] > 0) {
					// Deselecting is always allowed. A use is spent only in startBattle, so
					// toggling costs nothing.
					isChosen[tongbanIndex] = !isChosen[tongbanIndex];
				}
			} else if (selectIndex > 0 && NetData.popNum[selectIndex - 1] < 1) {
				GameCanvas.addScreen(new AskBuyScreen(2, selectIndex - 1, 1));
			} else if (selectIndex > 0 && NetData.nengliang[selectIndex - 1] < COST) {
				if (NetData.popNum[6] > 0) {
					GameCanvas.addScreen(new AskUseNengliangScreen(21));
				} else {
					GameCanvas.addScreen(new AskBuyScreen(2, 6, 1));
				}
			} else {
				startBattle();
			}
		} else if (GameCanvas.iskeyPressed(65536)) {
			GameCanvas.switchToScreen(new SelectCountScreen(6));
		}
		GameCanvas.keyReset();
	}

	/** Spends the energy and the companions' uses, saves them and opens the battle. */
	private void startBattle() {
		// Hero 0 costs nothing. Example: with exactly 20 energy the hero passes the check and
		// drops to 0.
		if (selectIndex > 0) {
			NetData.nengliang[selectIndex - 1] -= COST;
		}
		// Every slot is rewritten, so companions from the last battle never carry over. Each
		// chosen companion costs one use.
		for (int i = 0; i < currentTongban.length; i++) {
			currentTongban[i] = 0;
			if (isChosen[i]) {
				NetData.popNum[15 + i]--;
				currentTongban[i] = 1;
			}
		}
		Globe.selectHeroIndex = selectIndex;
		// The spending is saved before the battle screen is opened.
		NetData.saveNetData(1);
		NetData.saveNetData(5);
		GameScreen.clearFinishTask();
		GameCanvas.switchToScreen(new GameScreen(0));
	}
}
