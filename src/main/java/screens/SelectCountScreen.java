/*
 * Level grid for one chapter. It shows ten cells for levels currentPianzhagn*10 through +9,
 * coloured and locked by isOpen, and each open level shows its rating badge from NetData.pingji.
 * Choosing an open level stores it in Globe.gameCount and replaces this screen with hero
 * selection. Choosing a locked level stacks an InfoScreen over this one, which stays underneath.
 * The back key returns to the hub, or to chapter selection once ten levels are cleared.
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
 * 关卡选择: the ten levels of SelectPianScreen.currentPianzhagn. Level L (0..29) is open when
 * L <= Globe.saveCount, the count of levels cleared.
 */
public class SelectCountScreen extends Screen {
	Image imgBg;
	Image imgSelect;
	Image imgLock;
	Image[] imgPing;
	public int selectIndex = 0;
	public int frm = 0;

	public SelectCountScreen(int id) {
		super(id);
	}

	public void clear() {
		if (imgBg != null) imgBg.clear();
		imgBg = null;
		if (imgSelect != null) imgSelect.clear();
		imgSelect = null;
		if (imgLock != null) imgLock.clear();
		imgLock = null;
		if (imgPing != null) {
			for (int i = 0; i < imgPing.length; i++) {
				if (imgPing[i] != null) imgPing[i].clear();
				imgPing[i] = null;
			}
		}
		imgPing = null;
	}

	private int level(int i) {
		// Example: in chapter 1, cell 3 gives level 13, shown as 第14关.
		return SelectPianScreen.currentPianzhagn * 10 + i;
	}

	private static boolean isOpen(int level) {
		// The cap at 29 keeps a save count past the last level from opening an index beyond the 30
		// levels. With saveCount 12, levels 0..12 are open.
		return level <= Globe.saveCount && level <= 29;
	}

	public void draw(Graphics g) {
		g.drawImage(imgBg, Globe.SW / 2, Globe.SH / 2, Graphics.HCENTER | Graphics.VCENTER);
		g.setColor(0xffffff);
		g.drawString("选择关卡", Globe.SW / 2, 60, Graphics.HCENTER | Graphics.TOP);
		// Two rows of five cells, 110 px apart across and 150 px down.
		int w = 100, h = 100;
		for (int i = 0; i < 10; i++) {
			// Example: for cell 7, i%5 is 2, so x is at the screen centre, and i/5 is 1, so y is
			// 360.
			int x = Globe.SW / 2 + (i % 5 - 2) * 110;
			int y = 210 + (i / 5) * 150;
			int l = level(i);
			// Green marks an open level and grey a locked one. The frame blinks yellow every 3
			// frames on the selected cell.
			g.setColor(isOpen(l) ? 0x3a7d2c : 0x555555);
			g.fillRect(x - w / 2, y - h / 2, w, h);
			g.setColor(i == selectIndex && frm / 3 % 2 == 0 ? 0xffff00 : 0xffffff);
			g.drawRect(x - w / 2, y - h / 2, w, h);
			g.drawString("第" + (l + 1) + "关", x, y - h / 2 + 8, Graphics.HCENTER | Graphics.TOP);
			if (!isOpen(l)) {
				g.drawImage(imgLock, x, y + 15, 3);
			} else if (NetData.pingji[l] > 0) {
				// Ratings 1..4 use the result screen's badges ping0..3.
				g.drawImage(imgPing[NetData.pingji[l] - 1], x, y + 15, 3);
			}
			if (i == selectIndex) {
				// The pointer is turned a quarter turn and anchored by its bottom centre (33 is
				// BOTTOM|HCENTER), 2 px above the cell.
				g.drawRegion(imgSelect, 0, 0, imgSelect.getWidth(), imgSelect.getHeight(), Sprite.TRANS_ROT90, x, y - h / 2 - 2, 33);
			}
		}
	}

	public void init() {
		frm = 0;
		// Starts on the next level to play when it lies in this chapter.
		selectIndex = Math.max(0, Math.min(9, Globe.saveCount - level(0)));
		try {
			imgBg = Image.createImage("/public/bg.png");
			imgSelect = Image.createImage("/screens/selectCount/select.png");
			imgLock = Image.createImage("/screens/selectHero/info1.png");
			imgPing = new Image[4];
			for (int i = 0; i < imgPing.length; i++) {
				imgPing[i] = Image.createImage("/screens/result/ping" + i + ".png");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void update() {
		frm++;
		frm %= 10240;
		if (GameCanvas.iskeyPressed(4194304)) {
			// One pair of keys steps through all ten cells in order, crossing from the end of one
			// row to the next.
			if (selectIndex > 0) selectIndex--;
		} else if (GameCanvas.iskeyPressed(2097152)) {
			if (selectIndex < 9) selectIndex++;
		} else if (GameCanvas.iskeyPressed(16777216)) {
			// Cells 0..4 form the top row. The vertical keys move by 5 only when that lands in the
			// other row.
			if (selectIndex >= 5) selectIndex -= 5;
		} else if (GameCanvas.iskeyPressed(8388608)) {
			if (selectIndex < 5) selectIndex += 5;
		} else if (GameCanvas.iskeyPressed(131072)) {
			int l = level(selectIndex);
			if (isOpen(l)) {
				// gameCount carries the level into SelectHeroScreen, whose title shows it.
				Globe.gameCount = l;
				GameCanvas.switchToScreen(new SelectHeroScreen(7));
			} else {
				InfoScreen info = new InfoScreen(3);
				// Example: for l = 13 the message names levels 14 and 13. Level l opens once l
				// levels are cleared, and the last of those is shown as l.
				info.setString("第" + (l + 1) + "关尚未开启，通过第" + l + "关后开启！");
				GameCanvas.addScreen(info);
			}
		} else if (GameCanvas.iskeyPressed(65536)) {
			// With fewer than ten cleared, the chapter screen is passed over.
			if (Globe.saveCount < 10) {
				GameCanvas.switchToScreen(new CenterScreen(13));
			} else {
				GameCanvas.switchToScreen(new SelectPianScreen(18));
			}
		}
		GameCanvas.keyReset();
	}
}
