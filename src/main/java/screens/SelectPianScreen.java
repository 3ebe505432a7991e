/*
 * Chapter picker. pianzhang, set elsewhere, bounds which of the three chapters can be entered, and
 * init starts the cursor on it. Entering an open chapter stores it in currentPianzhagn for
 * SelectCountScreen and replaces this screen with the level grid. A locked chapter stacks an
 * InfoScreen naming the chapter to clear first. The back key returns to the hub.
 */
package screens;

import com.tordedex.ggbond.game.GameCanvas;

import common.Globe;
import common.Screen;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 篇章选择: three chapters of ten levels each. Chapter c is open when c <= pianzhang.
 */
public class SelectPianScreen extends Screen {
	/** Highest open chapter 0..2, set by CenterScreen from Globe.saveCount / 10. */
	public static int pianzhang = 0;
	/** The chapter chosen, 0..2, read by SelectCountScreen. */
	public static int currentPianzhagn = 0;

	Image imgBg;
	Image[] imgBt;
	Image imgLock;
	String[] word = { "第一篇", "第二篇", "第三篇" };
	public int selectIndex = 0;
	public int frm = 0;

	public SelectPianScreen(int id) {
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
		if (imgLock != null) imgLock.clear();
		imgLock = null;
	}

	public void draw(Graphics g) {
		g.drawImage(imgBg, Globe.SW / 2, Globe.SH / 2, Graphics.HCENTER | Graphics.VCENTER);
		g.setColor(0xffffff);
		g.drawString("选择篇章", Globe.SW / 2, 60, Graphics.HCENTER | Graphics.TOP);
		int startY = 180;
		// Buttons are 110 px apart from y 180. Each name sits just above the button's centre
		// (BOTTOM) and its status just below (TOP).
		int H = 110;
		for (int i = 0; i < word.length; i++) {
			int y = startY + i * H;
			g.drawImage(imgBt[(i == selectIndex && frm / 3 % 2 == 0) ? 1 : 0], Globe.SW / 2, y, 3);
			g.setColor(i == selectIndex ? 0xcc0000 : 0x222222);
			g.drawString(word[i], Globe.SW / 2, y, Graphics.HCENTER | Graphics.BOTTOM);
			// Example: with saveCount 14, chapter 0 shows 10/10 and chapter 1 shows 4/10. The
			// clamp keeps every chapter within 0..10.
			if (i <= pianzhang) {
				// Levels cleared in this chapter: saveCount counts cleared levels overall.
				g.drawString("已通关 " + Math.max(0, Math.min(10, Globe.saveCount - i * 10)) + "/10",
						Globe.SW / 2, y, Graphics.HCENTER | Graphics.TOP);
			} else {
				g.drawString("未开启", Globe.SW / 2, y, Graphics.HCENTER | Graphics.TOP);
				// The lock sits 10 px right of the button's edge, measured with the width of bt0.
				g.drawImage(imgLock, Globe.SW / 2 + imgBt[0].getWidth() / 2 + 10, y, Graphics.LEFT | Graphics.VCENTER);
			}
		}
	}

	public void init() {
		frm = 0;
		// The cursor starts on the highest open chapter.
		selectIndex = pianzhang;
		try {
			imgBg = Image.createImage("/public/bg.png");
			imgBt = new Image[2];
			for (int i = 0; i < imgBt.length; i++) {
				imgBt[i] = Image.createImage("/screens/center/bt" + i + ".png");
			}
			imgLock = Image.createImage("/screens/selectHero/info1.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void update() {
		frm++;
		frm %= 10240;
		if (GameCanvas.iskeyPressed(16777216)) {
			if (selectIndex > 0) selectIndex--;
		} else if (GameCanvas.iskeyPressed(8388608)) {
			if (selectIndex < word.length - 1) selectIndex++;
		} else if (GameCanvas.iskeyPressed(131072)) {
			// This repeats the draw's open test. With pianzhang at 0 or more, a locked chapter has
			// an index of at least 1, so word[selectIndex - 1] stays in range.
			if (selectIndex <= pianzhang) {
				currentPianzhagn = selectIndex;
				GameCanvas.switchToScreen(new SelectCountScreen(6));
			} else {
				InfoScreen info = new InfoScreen(3);
				info.setString(word[selectIndex] + "尚未开启，通关" + word[selectIndex - 1] + "后开启！");
				GameCanvas.addScreen(info);
			}
		} else if (GameCanvas.iskeyPressed(65536)) {
			GameCanvas.switchToScreen(new CenterScreen(13));
		}
		GameCanvas.keyReset();
	}
}
