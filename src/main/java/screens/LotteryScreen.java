/*
 * Runs a nine-card lottery. The screen loads its images over several update calls, draws nine
 * weighted random prizes, lets the player pick one card on a 3x3 grid, reveals and awards it, then
 * shows all nine with a draw-again and a leave button. update dispatches first on isLoading and
 * then on stage, which moves from CHOU to SHOW to SHOWALL, and draw paints the matching view from
 * the same static fields. Each round spends one ResultScreen.CJcishu, and rewards go to NetData.
 * Because the state is static, init must run before each use to reset selection, loading and the
 * weight total.
 */
package screens;

import com.tordedex.ggbond.game.GameCanvas;

import common.Globe;
import common.NetData;
import common.Screen;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LotteryScreen extends Screen {
	Image imgBg;
	Image imgTile;
	Image[] img;
	Image imgBei;
	Image imgSelect;
	Image[] imgNum;
	Image[] imgButton;
	Image[] imgWord;
	Image imgIn;
	public static boolean isLoading = false;
	public static int loadingIndex = 0;

	public static final int STAGE_CHOU = 0;
	public static final int STAGE_SHOW = 1;
	public static final int STAGE_SHOWALL = 2;
	public static int stage = STAGE_CHOU;

	public static int selectIndex = 0;

	public static Vector vecGet = new Vector();

	public static int allNum = 0;
	/**
	 * Each row is one prize. [0] picks the item: it indexes img and word and chooses the reward
	 * branch. [1] is the amount awarded, [2] is the draw weight summed into allNum, and [3]
	 * indexes imgNum. Rows with weight 0 can never be drawn.
	 */
	public static int[][] typeNum = { { 0, 1000, 15, 3 }, { 0, 3000, 20, 4 },
			{ 0, 5000, 10, 5 }, { 1, 1, 10, 0 }, { 2, 1, 10, 0 }, { 3, 1, 10, 0 },
			{ 4, 1, 10, 0 }, { 5, 1, 10, 0 }, { 1, 3, 3, 1 }, { 2, 3, 3, 1 },
			{ 3, 3, 3, 1 }, { 4, 3, 3, 1 }, { 5, 3, 3, 1 }, { 6, 1, 10, 0 },
			{ 6, 3, 3, 1 }, { 6, 10, 0, 2 }, { 7, 1, 20, 0 }, { 7, 3, 8, 1 },
			{ 7, 10, 1, 2 }, { 8, 1, 8, 0 }, { 9, 1, 8, 0 }, { 10, 1, 1, 0 },
			{ 11, 1, 1, 0 }, { 12, 1, 10, 0 }, { 8, 3, 3, 1 }, { 9, 3, 3, 1 },
			{ 10, 3, 0, 1 }, { 11, 3, 0, 1 }, { 12, 3, 20, 1 } };

	String[] word = { "棒棒糖（得分）", "友情卡-菲菲", "友情卡-超人强", "友情卡-波比", "友情卡-小呆呆", "友情卡-迷糊老师",
			"能量结晶", "化炼之石", "猛攻宝珠", "无敌宝珠", "健康宝珠", "五灵宝珠", "愤怒宝珠" };

	public int frm = 0;

	public LotteryScreen(int id) {
		super(id);
	}

	/**
	 * The loops read the lengths of img, imgNum and imgButton, so loading step 8 must have run
	 * first. imgWord shares imgButton's loop because both hold two entries.
	 */
	public void clear() {
		if (imgBg != null) {
			imgBg.clear();
		}
		imgBg = null;
		if (imgTile != null) {
			imgTile.clear();
		}
		imgTile = null;
		for (int i = 0; i < img.length; i++) {
			if (img[i] != null) {
				img[i].clear();
			}
			img[i] = null;
		}
		img = null;
		if (imgBei != null) {
			imgBei.clear();
		}
		imgBei = null;
		if (imgSelect != null) {
			imgSelect.clear();
		}
		imgSelect = null;
		for (int i = 0; i < imgNum.length; i++) {
			if (imgNum[i] != null) {
				imgNum[i].clear();
			}
			imgNum[i] = null;
		}
		imgNum = null;
		for (int i = 0; i < imgButton.length; i++) {
			if (imgButton[i] != null) {
				imgButton[i].clear();
			}
			imgButton[i] = null;
			if (imgWord[i] != null) {
				imgWord[i].clear();
			}
			imgWord[i] = null;
		}
		imgButton = null;
		imgWord = null;
		if (imgIn != null) {
			imgIn.clear();
		}
		imgIn = null;
	}

	public void draw(Graphics g) {
		if (!isLoading) {
			// Cards sit on a 3x3 grid, 150 px apart horizontally and 120 px vertically. Card i is
			// in column i%3 and row i/3, so i=4 lands at (SW/2, 270) and i=0 at (SW/2-150, 150).
			final int w = 150, h = 120;
			g.drawImage(imgBg, Globe.SW / 2, Globe.SH / 2, Graphics.HCENTER
					| Graphics.VCENTER);
			g.drawImage(imgTile, Globe.SW - 30, 5, Graphics.RIGHT
					| Graphics.TOP);
			switch (stage) {
			case STAGE_CHOU:
				for (int i = 0; i < 9; i++) {
					g.drawImage(imgBei, Globe.SW / 2 - w + i % 3 * w, i / 3
							* h + 150, Graphics.HCENTER | Graphics.VCENTER);
					// frm/3%2 blinks the selection frame: it is visible for frames 0-2, hidden for
					// 3-5, and so on.
					if (frm / 3 % 2 == 0 && i == selectIndex) {
						g.drawImage(imgSelect, Globe.SW / 2 - w + i % 3 * w, i
								/ 3 * h + 150, Graphics.HCENTER
								| Graphics.VCENTER);
					}
				}
				break;
			case STAGE_SHOW:
				for (int i = 0; i < 9; i++) {
					if (selectIndex != i) {
						g.drawImage(imgBei, Globe.SW / 2 - w + i % 3 * w, i / 3
								* h + 150, Graphics.HCENTER | Graphics.VCENTER);
					} else {
						// Only the picked card is turned face up. It shows the item picture and
						// the amount badge, which is moved 10 px right for badges 0-2 and 3 px
						// left otherwise.
						int id = ((Integer) vecGet.elementAt(i)).intValue();
						g.drawImage(img[typeNum[id][0]], Globe.SW / 2 - w + i
								% 3 * w, i / 3 * h + 150, Graphics.HCENTER
								| Graphics.VCENTER);
						g.drawImage(imgNum[typeNum[id][3]], Globe.SW / 2 - w
								+ i % 3 * w + 30 + (typeNum[id][3] < 3 ? 10 : -3),
								i / 3 * h + 150+25, Graphics.HCENTER
										| Graphics.VCENTER);
					}

					if (frm / 3 % 2 == 0 && i == selectIndex) {
						g.drawImage(imgSelect, Globe.SW / 2 - w + i % 3 * w, i
								/ 3 * h + 150, Graphics.HCENTER
								| Graphics.VCENTER);
					}
				}
				break;
			case STAGE_SHOWALL:
				for (int i = 0; i < 9; i++) {
					int id = ((Integer) vecGet.elementAt(i)).intValue();
					g.drawImage(img[typeNum[id][0]], Globe.SW / 2 - w + i % 3
							* w, i / 3 * h + 150, Graphics.HCENTER
							| Graphics.VCENTER);
					
					g.drawImage(imgNum[typeNum[id][3]], Globe.SW / 2 - w + i
							% 3 * w + 30 + (typeNum[id][3] < 3 ? 10 : -3),
							i / 3 * h + 150+25, Graphics.HCENTER
									| Graphics.VCENTER);
				}
				// Button 0 draws again and button 1 leaves; they are placed 240 px apart. While
				// the blink is on, the selected button swaps to the second button image and its
				// label rises 1 px.
				for (int i = 0; i < 2; i++) {
					g.drawImage(imgButton[(frm / 3 % 2 == 0 && i == selectIndex) ? 1
							: 0], Globe.SW / 2 - 120 + i * 240, 470,
							Graphics.HCENTER | Graphics.VCENTER);
					g.drawImage(imgWord[i], i * 240 + Globe.SW / 2 - 120, 475
							- ((frm / 3 % 2 == 0 && i == selectIndex) ? 1 : 0),
							Graphics.HCENTER | Graphics.VCENTER);
				}
				// imgIn and the remaining draw count sit on button 0, and a negative count is
				// shown as 0.
				g.drawImage(imgIn, Globe.SW / 2 - 60, 475
						- ((frm / 3 % 2 == 0 && selectIndex == 0) ? 1 : 0),
						Graphics.HCENTER | Graphics.VCENTER);
				g.setColor(0);
				g.drawString(""
						+ (ResultScreen.CJcishu < 0 ? 0 : ResultScreen.CJcishu), Globe.SW / 2 - 60, 490
						- ((frm / 3 % 2 == 0 && selectIndex == 0) ? 1 : 0),
						Graphics.HCENTER | Graphics.BOTTOM);
				break;
			default:
				break;
			}
		}
	}

	public void init() {
		selectIndex = 0;
		isLoading = true;
		loadingIndex = 0;
		allNum = 0;
		// allNum is the total weight that getId draws against; for this table it comes to 206.
		for (int i = 0; i < typeNum.length; i++) {
			allNum += typeNum[i][2];
		}
		stage = STAGE_CHOU;
	}

	/**
	 * Walks the cumulative weights and returns the first row whose running total exceeds n. With
	 * weights 15, 20, 10 at the front, n=0..14 gives row 0, n=15..34 gives row 1 and n=35 gives
	 * row 2. An n at or above allNum finds no row and returns 0.
	 */
	public static int getId(int n) {
		int weightSum = 0;
		int re = 0;
		for (int i = 0; i < typeNum.length; i++) {
			weightSum += typeNum[i][2];
			if (n < weightSum) {
				re = i;
				break;
			}
		}
		return re;
	}

	/**
	 * Spends one draw and fills vecGet with nine independent weighted picks, one per card, so
	 * every prize is fixed before the player chooses. Duplicate prizes are possible.
	 */
	public static void get() {
		ResultScreen.CJcishu--;
		selectIndex = 0;
		vecGet.removeAllElements();
		for (int i = 0; i < 9; i++) {
			vecGet.addElement(new Integer(getId(Globe.getRandom(allNum))));
		}
	}

	public void update() {
		if (isLoading) {
			updateLoading();
		} else {
			frm++;
			// Wrapping frm keeps the counter bounded; the blink and reveal timings only use small
			// values.
			frm %= 10240;
			switch (stage) {
			case STAGE_CHOU:
				updateChou();
				break;
			case STAGE_SHOW:
				updateShow();
				break;
			case STAGE_SHOWALL:
				updateShowall();
				break;
			}

			// Key state is cleared after each logic step so that a press is handled only once.
			GameCanvas.keyReset();
		}
	}

	/**
	 * Selection is clamped to 0..1. Confirming on 0 starts a new round if draws remain, otherwise
	 * it adds an AskBuyScreen on top. Confirming on 1, or the other key checked last, switches to
	 * CenterScreen.
	 */
	public void updateShowall() {
		if (GameCanvas.iskeyPressed(4194304)) {
			if (selectIndex > 0) {
				selectIndex--;
			}
		} else if (GameCanvas.iskeyPressed(2097152)) {
			if (selectIndex < 1) {
				selectIndex++;
			}
		} else if (GameCanvas.iskeyPressed(131072)) {
			if (selectIndex == 0) {
				if (ResultScreen.CJcishu > 0) {
					setChou();
				} else {
					AskBuyScreen askBuy = new AskBuyScreen(2, 14, 1);
					GameCanvas.addScreen(askBuy);
				}
				
			} else {
				GameCanvas.switchToScreen(new CenterScreen(13));
			}

		} else if (GameCanvas.iskeyPressed(65536)) {
			GameCanvas.switchToScreen(new CenterScreen(13));
		}
	}

	/**
	 * Vertical keys move a whole row only when the target stays inside 0..8. Horizontal keys step
	 * linearly, so moving right from 2 goes to 3 on the next row. Confirming reveals the selected
	 * card and zeroes frm so the reveal timing starts fresh.
	 */
	public void updateChou() {
		if (GameCanvas.iskeyPressed(16777216)) {
			if (selectIndex >= 3) {
				selectIndex -= 3;
			}
		} else if (GameCanvas.iskeyPressed(8388608)) {
			if (selectIndex <= 5) {
				selectIndex += 3;
			}
		} else if (GameCanvas.iskeyPressed(4194304)) {
			if (selectIndex > 0) {
				selectIndex--;
			}
		} else if (GameCanvas.iskeyPressed(2097152)) {
			if (selectIndex < 8) {
				selectIndex++;

			}
		} else if (GameCanvas.iskeyPressed(131072)) {
			stage = STAGE_SHOW;
			frm = 0;
		} else if (GameCanvas.iskeyPressed(65536)) {
			GameCanvas.switchToScreen(new CenterScreen(13));
		}
	}

	/**
	 * Timing after the reveal is counted in frm. At 28 an InfoScreen names the prize, at 35 the
	 * reward is applied once, and on the next frame the screen moves to SHOWALL with button 0
	 * selected. Before 28 the turned card is simply displayed.
	 */
	public void updateShow() {
		if (frm >= 28) {
			if (frm == 28) {
				int id = ((Integer) vecGet.elementAt(selectIndex)).intValue();
				// For row 1, this message congratulates the player on 3000 of word[0].
				String str = "恭喜获得" + typeNum[id][1] + "个" + word[typeNum[id][0]];

				InfoScreen info = new InfoScreen(3);
				info.setString(str);

				GameCanvas.addScreen(info);
			} else if (frm >= 35) {
				if (frm == 35) {
					int id = ((Integer) vecGet.elementAt(selectIndex))
							.intValue();

					// Type 0 adds its amount to the score. Types 1-12 each add the amount to a
					// fixed popNum slot and then sync with saveNetData(1).
					switch (typeNum[id][0]) {
					case 0:// 分数
						NetData.saveScore(typeNum[id][1]);
						break;
					case 1:// 友情卡-菲菲
						NetData.popNum[15] += typeNum[id][1];
						// 同步
						NetData.saveNetData(1);
						break;
					case 2:// 友情卡-超人强
						NetData.popNum[16] += typeNum[id][1];
						// 同步
						NetData.saveNetData(1);
						break;
					case 3:// 友情卡-波比
						NetData.popNum[17] += typeNum[id][1];
						// 同步
						NetData.saveNetData(1);
						break;
					case 4:// 友情卡-小呆呆
						NetData.popNum[18] += typeNum[id][1];
						// 同步
						NetData.saveNetData(1);
						break;
					case 5:// 友情卡-迷糊老师
						NetData.popNum[19] += typeNum[id][1];
						// 同步
						NetData.saveNetData(1);
						break;
					case 6:// 能量结晶
						NetData.popNum[6] += typeNum[id][1];
						// 同步
						NetData.saveNetData(1);
						break;
					case 7:// 化炼之石
						NetData.popNum[5] += typeNum[id][1];
						// 同步
						NetData.saveNetData(1);
						break;
					case 8:// 猛攻
						NetData.popNum[7] += typeNum[id][1];
						// 同步
						NetData.saveNetData(1);
						break;
					case 9:// 无敌
						NetData.popNum[8] += typeNum[id][1];
						// 同步
						NetData.saveNetData(1);
						break;
					case 10:// 健康
						NetData.popNum[9] += typeNum[id][1];
						// 同步
						NetData.saveNetData(1);
						break;
					case 11:// 五灵
						NetData.popNum[10] += typeNum[id][1];
						// 同步
						NetData.saveNetData(1);
						break;
					case 12:// 愤怒
						NetData.popNum[11] += typeNum[id][1];
						// 同步
						NetData.saveNetData(1);
						break;
					}
				} else {
					frm = 0;
					stage = STAGE_SHOWALL;
					selectIndex = 0;
				}
			}

		}
	}

	/**
	 * Loading is spread across update calls: step 1 runs gc, step 6 makes sure there is a
	 * full-screen back buffer when double buffering and loads the background, step 8 loads the
	 * card, badge and button images, and step 10 calls setChou, which spends a draw and ends
	 * loading. draw paints nothing while isLoading is set.
	 */
	public void updateLoading() {
		loadingIndex++;
		if (loadingIndex == 1) {
			System.gc();
		} else if (loadingIndex == 6) {
			try {
				if (Globe.isDoubleBuff) {
					if (GameCanvas.imgBuff != null) {
						if (GameCanvas.imgBuff.getHeight() < Globe.SH) {
							// A buffer shorter than the screen is released before the new one is
							// allocated.
							GameCanvas.imgBuff = null;
							GameCanvas.imgBuff = Image.createImage(
									Globe.SW, Globe.SH);
						}
					} else {
						GameCanvas.imgBuff = Image.createImage(
								Globe.SW, Globe.SH);
					}
				}
				imgBg = Image.createImage("/public/bg.png");
				imgTile = Image.createImage("/screens/lottery/tile.png");
			} catch (IOException e) {
				// A failed load is only printed, and the images not yet loaded stay null.
				e.printStackTrace();
			}
		} else if (loadingIndex == 8) {
			try {
				img = new Image[13];
				for (int i = 0; i < img.length; i++) {
					img[i] = Image.createImage("/screens/lottery/dj" + i
							+ ".png");
				}
				imgBei = Image.createImage("/screens/lottery/bei.png");
				imgSelect = Image.createImage("/screens/lottery/select.png");
				imgNum = new Image[6];
				for (int i = 0; i < imgNum.length; i++) {
					imgNum[i] = Image.createImage("/screens/lottery/num" + i
							+ ".png");
				}
				imgButton = new Image[2];
				imgWord = new Image[2];
				for (int i = 0; i < imgButton.length; i++) {
					imgButton[i] = Image.createImage("/buy/confirmedbt" + i
							+ ".png");
					imgWord[i] = Image.createImage("/screens/lottery/word" + i
							+ ".png");
				}
				imgIn = Image.createImage("/screens/lottery/in.png");
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else if (loadingIndex == 10) {
			setChou();
		}
	}

	/**
	 * Starts a new round: it draws nine prizes (get also resets selectIndex), leaves loading and
	 * returns to card picking.
	 */
	public static void setChou() {
		get();
		isLoading = false;
		loadingIndex = 0;
		stage = STAGE_CHOU;
	}

}
