/*
 * Companion shop. Each of five rows shows a companion's uses left and effect, then three pack
 * boxes priced from AskBuyScreen.popPrice, and a single cursor picks both row and pack. The action
 * key stacks AskBuyScreen for item 15 + pack*5 + companion, the same index the shown price is read
 * from, so the price and the purchase always match. The back key returns to the hub.
 */
package screens;

import com.tordedex.ggbond.game.GameCanvas;

import common.Globe;
import common.NetData;
import common.Screen;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 同伴支援: the five companions, what each does in battle and the uses held
 * (NetData.popNum[15..19]). Uses are bought in packs of 1, 3 or 5 as AskBuyScreen items 15..29.
 */
public class TongbanScreen extends Screen {
	String[] name = { "菲菲", "超人强", "波比", "小呆呆", "迷糊老师" };
	String[] info = { "回复30%的耐久力", "12秒内攻击力提升50%", "60秒内棒棒糖（积分）翻倍",
			"6秒内不受伤害", "五灵力立刻增加50" };
	/**
	 * Uses per pack, in pack order. Item indexes group the packs in blocks of five, one entry per
	 * companion.
	 */
	int[] packNum = { 1, 3, 5 };
	Image imgBg;
	Image[] imgTongban;
	/** The companion, 0..4. */
	public int selectIndex = 0;
	/** The pack: 0, 1, 2 for 1, 3, 5 uses. */
	public int selectTier = 0;
	public int frm = 0;

	public TongbanScreen(int id) {
		super(id);
	}

	public void clear() {
		if (imgBg != null) imgBg.clear();
		imgBg = null;
		if (imgTongban != null) {
			for (int i = 0; i < imgTongban.length; i++) {
				if (imgTongban[i] != null) imgTongban[i].clear();
				imgTongban[i] = null;
			}
		}
		imgTongban = null;
	}

	public void draw(Graphics g) {
		g.drawImage(imgBg, Globe.SW / 2, Globe.SH / 2, Graphics.HCENTER | Graphics.VCENTER);
		g.setColor(0xffffff);
		g.drawString("同伴支援", Globe.SW / 2, 30, Graphics.HCENTER | Graphics.TOP);
		g.drawString("金币:" + Globe.token, Globe.SW - 30, 30, Graphics.RIGHT | Graphics.TOP);
		int startY = 120;
		int H = 85;
		for (int i = 0; i < name.length; i++) {
			// Rows are 85 px apart from y 120; the name line sits above y and the effect below it.
			int y = startY + i * H;
			g.drawImage(imgTongban[i], 60, y, 3);
			g.setColor(i == selectIndex ? 0xffff00 : 0xffffff);
			g.drawString(name[i] + "  剩余" + NetData.popNum[15 + i] + "次", 110, y, Graphics.LEFT | Graphics.BOTTOM);
			g.drawString(info[i], 110, y + 4, Graphics.LEFT | Graphics.TOP);
			for (int t = 0; t < packNum.length; t++) {
				// Pack boxes are 80 px apart from x 400, each 70 by 50 around its centre.
				int x = 400 + t * 80;
				boolean isSelect = i == selectIndex && t == selectTier;
				// Only the selected box blinks, every 3 frames.
				g.setColor(isSelect && frm / 3 % 2 == 0 ? 0xffff00 : 0xffffff);
				g.drawRect(x - 35, y - 25, 70, 50);
				g.drawString(packNum[t] + "次", x, y, Graphics.HCENTER | Graphics.BOTTOM);
				// Example: companion 2 with pack 1 (3 uses) reads popPrice[22].
				g.drawString(AskBuyScreen.popPrice[15 + t * 5 + i] + "金币", x, y, Graphics.HCENTER | Graphics.TOP);
			}
		}
	}

	public void init() {
		frm = 0;
		try {
			imgBg = Image.createImage("/public/bg.png");
			imgTongban = new Image[5];
			for (int i = 0; i < imgTongban.length; i++) {
				imgTongban[i] = Image.createImage("/screens/game/tongban" + i + ".png");
			}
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
			if (selectIndex < name.length - 1) selectIndex++;
		} else if (GameCanvas.iskeyPressed(4194304)) {
			// The horizontal keys change the pack and the vertical keys the companion. Both clamp
			// at the ends without wrapping.
			if (selectTier > 0) selectTier--;
		} else if (GameCanvas.iskeyPressed(2097152)) {
			if (selectTier < packNum.length - 1) selectTier++;
		} else if (GameCanvas.iskeyPressed(131072)) {
			// The dialog is stacked over this screen, which stays underneath to show the new
			// counts.
			GameCanvas.addScreen(new AskBuyScreen(2, 15 + selectTier * 5 + selectIndex, 1));
		} else if (GameCanvas.iskeyPressed(65536)) {
			GameCanvas.switchToScreen(new CenterScreen(13));
		}
		GameCanvas.keyReset();
	}
}
