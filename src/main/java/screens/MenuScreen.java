/*
 * Main menu with three entries, drawn as stacked buttons over the shared background. init loads
 * the images, resets the cursor and starts the menu music. update moves selectIndex within 0..2
 * and acts on the chosen entry: it replaces this screen with the hub or the help pages, or sets
 * the exit flag. draw reads selectIndex and frm, and clear releases every image when the screen is
 * left.
 */
package screens;

import com.tordedex.ggbond.game.GameCanvas;

import common.Globe;
import common.Screen;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 主菜单: start opens the hub, help opens the help pages, exit ends the game.
 */
public class MenuScreen extends Screen {
	Image imgBg;
	Image[] imgBt;
	String[] word = { "开始游戏", "游戏帮助", "退出游戏" };
	public int selectIndex = 0;
	public int frm = 0;

	public MenuScreen(int id) {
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
	}

	public void draw(Graphics g) {
		g.drawImage(imgBg, Globe.SW / 2, Globe.SH / 2, Graphics.HCENTER | Graphics.VCENTER);
		// Entries are 80 px apart from y 200, so entry 2 is centred at y 360.
		int startY = 200;
		int H = 80;
		for (int i = 0; i < word.length; i++) {
			// The selected entry blinks between bt1 and bt0 every 3 frames, as in CenterScreen.
			g.drawImage(imgBt[(i == selectIndex && frm / 3 % 2 == 0) ? 1 : 0], Globe.SW / 2, startY + i * H, 3);
			g.setColor(i == selectIndex ? 0xcc0000 : 0x222222);
			// The label is raised by half the font height with a TOP anchor, so it sits centred on
			// the button's centre.
			g.drawString(word[i], Globe.SW / 2, startY + i * H - Globe.correctFont.getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
		}
	}

	public void init() {
		frm = 0;
		selectIndex = 0;
		try {
			imgBg = Image.createImage("/public/bg.png");
			imgBt = new Image[2];
			for (int i = 0; i < imgBt.length; i++) {
				imgBt[i] = Image.createImage("/screens/center/bt" + i + ".png");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Globe.sound.startBgPlay("bgm_mainmenu.mp3", true);
	}

	public void update() {
		frm++;
		// frm wraps so that it stays bounded during a long stay on the menu.
		frm %= 10240;
		if (GameCanvas.iskeyPressed(16777216)) {
			// The cursor clamps at both ends and never wraps.
			if (selectIndex > 0) selectIndex--;
		} else if (GameCanvas.iskeyPressed(8388608)) {
			if (selectIndex < word.length - 1) selectIndex++;
		} else if (GameCanvas.iskeyPressed(131072)) {
			switch (selectIndex) {
			case 0:
				GameCanvas.switchToScreen(new CenterScreen(13));
				break;
			case 1:
				GameCanvas.switchToScreen(new HelpScreen(5));
				break;
			case 2:
				// GameCanvas.run leaves its loop and calls GameMidlet.exit().
				Globe.isExit = true;
				break;
			}
		}
		// keyReset runs on every path through update, after any screen switch.
		GameCanvas.keyReset();
	}
}
