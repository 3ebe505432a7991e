/*
 * Amount picker for topping up coins. init keeps only the AMOUNT entries within
 * GameMidlet.maxPrice, listed in tier, and lays out one button for each in a two-column grid.
 * Choosing sets GameMidlet.index and isRechargeing. The next update makes the blocking recharge
 * call, compares Globe.token with its value before the call, removes this screen and stacks an
 * InfoScreen with the outcome. The back key removes the screen without paying.
 */
package screens;

import com.tordedex.ggbond.game.GameCanvas;
import com.tordedex.ggbond.game.GameMidlet;

import common.Globe;
import common.Screen;

import elements.ImageButton;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 充值: an overlay over AskBuyScreen when the coins fall short. It offers the amounts in coins
 * (1 coin = 1 yuan) up to GameMidlet.maxPrice, pays on the game's thread and closes itself,
 * leaving AskBuyScreen to try again with the new balance.
 */
public class TopupScreen extends Screen {
	/** True from the choice until GameMidlet.doRecharge has the payment's answer. */
	public static volatile boolean isRechargeing = false;
	/** Coins of each amount, in the order of GameMidlet.index's product ids. */
	public static final int[] AMOUNT = { 5, 10, 20, 50 };

	Image imgBg;
	Image[] imgBt;
	ImageButton[] bt;
	/** GameMidlet.index of each button: the amounts not above maxPrice. */
	int[] tier;
	public int selectIndex = 0;

	public TopupScreen(int id) {
		super(id);
	}

	public void clear() {
		if (imgBg != null) imgBg.clear();
		imgBg = null;
		if (imgBt != null) {
			for (int i = 0; i < imgBt.length; i++) {
				if (imgBt[i] != null) imgBt[i].clear();
				imgBt[i] = null;
			}
		}
		imgBt = null;
		bt = null;
	}

	public void draw(Graphics g) {
		Globe.drawKuang(g, Globe.SW >> 1, (Globe.SH >> 1) - 40, imgBg);
		g.setColor(0x631163);
		g.drawString("充值", Globe.SW >> 1, 100, Graphics.HCENTER | Graphics.TOP);
		g.drawString("你当前金币为:" + Globe.token + "金币", Globe.SW >> 1, 135, Graphics.HCENTER | Graphics.TOP);
		// While the flag is up only the waiting line is drawn, with no buttons.
		if (isRechargeing) {
			g.drawString("正在充值，请稍候…", Globe.SW >> 1, 220, Graphics.HCENTER | Graphics.TOP);
			return;
		}
		// tier is empty when maxPrice is under 5. Then bt is empty too, and only the back key does
		// anything.
		if (tier.length == 0) {
			g.drawString("暂无可充值的金额", Globe.SW >> 1, 220, Graphics.HCENTER | Graphics.TOP);
			return;
		}
		g.setColor(0xff0000);
		g.drawString("(1金币=1人民币)", Globe.SW >> 1, 165, Graphics.HCENTER | Graphics.TOP);
		g.setColor(0x631163);
		for (int i = 0; i < bt.length; i++) {
			bt[i].draw(g, 0);
			g.drawString(AMOUNT[tier[i]] + "金币", bt[i].getX(), bt[i].getY() - Globe.correctFont.getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
		}
	}

	public void init() {
		// AskBuyScreen opens this on OK and returns before its keyReset.
		GameCanvas.keyClear();
		isRechargeing = false;
		selectIndex = 0;
		// Two passes: the first counts to size the array, the second fills it. Example: maxPrice
		// 20 gives tier {0, 1, 2}.
		int n = 0;
		for (int k = 0; k < AMOUNT.length; k++) {
			if (AMOUNT[k] <= GameMidlet.maxPrice) n++;
		}
		tier = new int[n];
		n = 0;
		for (int k = 0; k < AMOUNT.length; k++) {
			if (AMOUNT[k] <= GameMidlet.maxPrice) tier[n++] = k;
		}
		try {
			imgBg = Image.createImage("/buy/confirmedbg.png");
			imgBt = new Image[2];
			imgBt[0] = Image.createImage("/buy/confirmedbt0.png");
			imgBt[1] = Image.createImage("/buy/confirmedbt1.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Two columns 200 px apart, two rows 70 px apart.
		bt = new ImageButton[tier.length];
		for (int i = 0; i < bt.length; i++) {
			// Button i sits in column i%2 and row i/2. Example: with three amounts, the third sits
			// at SW/2 - 100 on the second row, at y 310.
			bt[i] = new ImageButton((Globe.SW >> 1) - 100 + (i % 2) * 200, 240 + (i / 2) * 70, imgBt, null, false);
		}
	}

	public void update() {
		if (isRechargeing) {
			// The "recharging" frame has been drawn; recharge blocks until the payment screen
			// answers and then reads the new balance into Globe.token.
			int before = Globe.token;
			// GameMidlet.index holds the chosen tier, an index into AMOUNT.
			int amount = AMOUNT[GameMidlet.index];
			((GameMidlet) Globe.context).recharge(amount, "充值" + amount + "金币");
			isRechargeing = false;
			InfoScreen info = new InfoScreen(3);
			// Success is judged only by the balance having risen.
			if (Globe.token > before) {
				info.setString("充值成功！当前金币为" + Globe.token + "金币");
			} else {
				info.setString("充值未成功！");
			}
			// This screen is removed before the message is stacked, so the message takes its place
			// above the screen beneath.
			GameCanvas.deleteScreen(this);
			GameCanvas.addScreen(info);
			GameCanvas.keyReset();
			return;
		}
		for (int i = 0; i < bt.length; i++) {
			bt[i].update();
		}
		if (GameCanvas.iskeyPressed(4194304)) {
			if (selectIndex > 0) selectIndex--;
		} else if (GameCanvas.iskeyPressed(2097152)) {
			if (selectIndex < bt.length - 1) selectIndex++;
		} else if (GameCanvas.iskeyPressed(16777216)) {
			// The vertical keys step by two, one row. Example: from index 1 with three buttons,
			// down stays put because 3 is out of range.
			if (selectIndex >= 2) selectIndex -= 2;
		} else if (GameCanvas.iskeyPressed(8388608)) {
			if (selectIndex + 2 < bt.length) selectIndex += 2;
		} else if (GameCanvas.iskeyPressed(131072)) {
			if (bt.length > 0) {
				GameMidlet.index = tier[selectIndex];
				// Only the flag is set here. The call waits for the next update so that a frame
				// with the waiting text can be drawn first.
				isRechargeing = true;
			}
		} else if (GameCanvas.iskeyPressed(65536)) {
			GameCanvas.deleteScreen(this);
			GameCanvas.keyReset();
			return;
		}
		if (bt.length > 0) {
			// The selected button is marked after every button's own update, on each frame.
			bt[selectIndex].setStage(ImageButton.STAGE_SELCETING);
		}
		GameCanvas.keyReset();
	}
}
