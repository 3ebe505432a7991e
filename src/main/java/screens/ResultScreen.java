/*
 * Runs the end-of-level result sequence: init sets up the scores, then update feeds updateLoading
 * one step per call until the images, task progress and rating are ready. After that, stages SHOW1
 * to SHOW4 animate three counts, show the rating, then list task progress and any puzzle pieces
 * won. Confirming on the last stage calls change, which saves through save and finishTask and
 * picks the next screen. The screen shares state with GameScreen (score, killNum and hero hp,
 * which it drains to zero), Globe (game count, task list, study mode) and NetData (ratings, saved
 * slots).
 */
package screens;

import com.tordedex.ggbond.game.GameCanvas;

import common.Globe;
import common.NetData;
import common.Screen;

import elements.Task;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ResultScreen extends Screen {
	Image imgBg;
	Image imgWin;
	Image imgInfo;
	/**
	 * change() opens the lottery only when this is above 0. Every win sets it: the draws for a
	 * rating of 3 or more, else 0.
	 */
	public static int CJcishu=2;
	Image imgPing;
	Image imgNum;
	Image[] imgWord;
	Image imgPin;
	/**
	 * Stages run in order, and a loss starts directly at STAGE_SHOW4.
	 */
	public static final int STAGE_SHOW1 = 0;
	public static final int STAGE_SHOW2 = 1;
	public static final int STAGE_SHOW3 = 2;
	public static final int STAGE_SHOW4 = 3;
	Image[] imgButtom;
	/**
	 * While true, update only advances loadingIndex and draw paints nothing.
	 */
	public boolean isLoading = false;
	public int loadingIndex = 0;
	public int stage = STAGE_SHOW1;
	int frm = 0;
	public boolean isWin = false;
	/**
	 * Counts current tasks whose progress reached their target, one puzzle piece each; set in
	 * updateTask.
	 */
	public int getPictureNum = 0;
	/**
	 * Counts up toward currentScore during STAGE_SHOW2.
	 */
	public int showScore = 0;
	/**
	 * Final score including the health bonus on a win, 0 on a loss; used for the rating and the
	 * saved score.
	 */
	public int currentScore = 0;
	public boolean isEnd = false;

	public ResultScreen(int screenId) {
		super(screenId);
	}

	@Override
	public void clear() {
		if (imgBg != null)
			imgBg.clear();
		imgBg = null;
		if (imgWin != null)
			imgWin.clear();
		imgWin = null;
		if (imgPing != null)
			imgPing.clear();
		imgPing = null;
		if (imgPin != null)
			imgPin.clear();
		imgPin = null;
		if (imgWord != null) {
			for (int i = 0; i < imgWord.length; i++) {
				if (imgWord[i] != null)
					imgWord[i].clear();
				imgWord[i] = null;
			}
			imgWord = null;
		}
		imgNum = null;
		if (imgButtom != null) {
			for (int i = 0; i < imgButtom.length; i++) {
				if (imgButtom[i] != null)
					imgButtom[i].clear();
				imgButtom[i] = null;
			}
			imgButtom = null;
		}
		if (imgInfo != null)
			imgInfo.clear();
		imgInfo = null;
	}

	@Override
	public void draw(Graphics g) {
		if (!isLoading) {
			Globe.drawKuang(g, Globe.SW >> 1, 200, imgBg);
			g.drawImage(imgWin, Globe.SW >> 1, isWin ? 20 : 40, 17);
			if (!Globe.isStudy) {
				switch (stage) {
				case STAGE_SHOW1:
				case STAGE_SHOW2:
				case STAGE_SHOW3:
					g.setColor(0x000000);
					// The three rows show GameScreen.killNum, hero.hp and showScore. During
					// STAGE_SHOW2, update drains the first two toward 0 while showScore climbs.
					g.drawImage(imgWord[0], Globe.SW / 2, 170, 40);
					Globe.drawNum(g, GameScreen.killNum, Globe.SW / 2 + 20,
							170, imgNum, 1);
					g.drawImage(imgWord[1], Globe.SW / 2, 200, 40);
					Globe.drawNum(g, GameScreen.hero.hp, Globe.SW / 2 + 20,
							200, imgNum, 1);
					g.drawImage(imgWord[2], Globe.SW / 2, 230, 40);
					Globe.drawNum(g, showScore, Globe.SW / 2 + 20, 230, imgNum,
							1);
					break;
				case STAGE_SHOW4:
					if (isWin) {
						g.setColor(0x000000);
						for (int i = 0; i < Globe.vecCurrentTask.size(); i++) {
							String s = TaskScreen.info[((Task) Globe.vecCurrentTask
									.elementAt(i)).id - 1]
									+ "("
									+ ((Task) Globe.vecCurrentTask.elementAt(i)).num
									+ "/"
									+ Task.task[((Task) Globe.vecCurrentTask
											.elementAt(i)).id - 1][2] + ")";
							// With puzzle pieces the lines are 25 pixels apart from y 160, leaving
							// room for the pieces at y 300; without them, the lines are 35 apart
							// from y 180.
							g.drawString(
									s,
									Globe.SW / 2,
									160
											+ (getPictureNum > 0 ? 25 : 35)
											* i
											+ (getPictureNum > 0 ? 0 : 20), 17);
						}
						if (getPictureNum > 0) {
							g.drawString("获得拼图:", Globe.SW / 2, 300, 40);
							for (int i = 0; i < getPictureNum; i++) {
								g.drawImage(imgPin, Globe.SW / 2 + 10
										+ (imgPin.getWidth() + 5) * i, 300, 36);
							}
						}
					} else {
						g.drawImage(imgInfo, Globe.SW / 2, Globe.SH / 2, 3);

					}
					// The button frame alternates every 3 frames under a fixed overlay.
					g.drawImage(imgButtom[(frm / 3) % 2], Globe.SW / 2, 340, 3);
					g.drawImage(imgButtom[2], Globe.SW / 2, 340, 3);
					break;
				}
				// In STAGE_SHOW3 the rating image is added on top of the three counts.
				if (stage == STAGE_SHOW3) {
					g.drawImage(imgWord[3], Globe.SW / 2, 260, 40);
					g.drawImage(imgPing, Globe.SW / 2 + 20, 240, 20);
				}
			} else {
				g.drawString("恭喜完成新手引导，接下来我们来真的了！", Globe.SW / 2, 250, 33);
			}
		}
	}

	@Override
	public void init() {
		isEnd = false;
		isLoading = true;
		loadingIndex = 0;
		if (isWin) {
			// On a win, killNum is reused to hold the score before the bonus and hero.hp to hold
			// the bonus. For example, a score of 900 with 30 hp gives killNum 900, hp 300 and
			// currentScore 1200.
			GameScreen.killNum = GameScreen.curentScore;
			GameScreen.curentScore += GameScreen.hero.hp * 10;
			GameScreen.hero.hp = GameScreen.hero.hp * 10;
			currentScore = GameScreen.curentScore;
		} else {
			currentScore = 0;
		}
		if (isWin) {
			stage = STAGE_SHOW1;
		} else {
			stage = STAGE_SHOW4;
		}
		// Data slot 1 is saved here, outside study mode only.
		if (!Globe.isStudy)
			NetData.saveNetData(1);
	}

	/**
	 * Each call runs one step. Steps 2 to 5 do nothing, so loading takes nine update calls. isWin
	 * must already be set, since most steps branch on it.
	 */
	public void updateLoading() {
		loadingIndex++;
		if (loadingIndex == 1) {
			System.gc();
		} else if (loadingIndex == 6) {
			if (isWin && !Globe.isStudy) {
				// gameCount is raised only here, so from step 8 on, gameCount-1 is the index of
				// the level just won.
				Globe.gameCount++;
			}
			// Merges this game's task counts before the result draws them.
			updateTask();
			frm = 0;
			try {
				imgBg = Image.createImage("/buy/confirmedbg.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (loadingIndex == 7) {
			try {
				if (isWin) {
					imgWin = Image.createImage("/screens/result/win0.png");
				} else {
					imgWin = Image.createImage("/screens/result/win1.png");
					imgInfo = Image.createImage("/screens/result/win2.png");
				}
				imgButtom = new Image[3];
				for (int i = 0; i < 2; i++) {
					imgButtom[i] = Image.createImage("/buy/confirmedbt" + i
							+ ".png");
				}
				imgButtom[2] = Image.createImage("/buy/confirmed2.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (loadingIndex == 8) {
			if(isWin){
				// One target per level, 30 in all, indexed by gameCount-1. The rating is 4 at or
				// above target, 3 from 80%, 2 from 60%, else 1. For example, level 1 (target 800)
				// with 700 points clears 640 and gets 3.
				int[] targetScore=new int[]{800,1000,1000,1200,1800,1500,1650,1750,1250,2750,2150,2050,1850,1850,4750,1700,1750,2000,3000,7000,3350,4000,2500,3650,8000,2800,5000,3500,6000,10000};
				if(currentScore>=targetScore[Globe.gameCount-1]){
					NetData.currentPingji[Globe.gameCount-1]=4;
				}else if(currentScore>=targetScore[Globe.gameCount-1]*8/10){
					NetData.currentPingji[Globe.gameCount-1]=3;
				}else if(currentScore>=targetScore[Globe.gameCount-1]*6/10){
					NetData.currentPingji[Globe.gameCount-1]=2;
				}else {
					NetData.currentPingji[Globe.gameCount-1]=1;
				}
				// Draws granted are the rise over the stored rating NetData.pingji, capped at 2:
				// rating 4 over a stored 1 gives 2, and rating 3 over a stored 3 gives 0. A stored
				// rating above the new one leaves it negative, which change treats like 0.
				CJcishu=0;
				if(NetData.currentPingji[Globe.gameCount-1]>=3){
					CJcishu=NetData.currentPingji[Globe.gameCount-1]-NetData.pingji[Globe.gameCount-1];
					if(CJcishu>2)CJcishu=2;
				}
			}
		}else if (loadingIndex == 9) {
			try {
				// The count, word, rating and piece images are only loaded on a win. On a loss,
				// draw only reaches STAGE_SHOW4, which uses imgInfo and the buttons instead.
				if (isWin) {
					imgPin = Image.createImage("/screens/result/pin.png");
					imgPing = Image
							.createImage("/screens/result/ping"
									+ (NetData.currentPingji[Globe.gameCount-1]-1 ) + ".png");
					imgWord = new Image[4];
					for (int i = 0; i < imgWord.length; i++) {
						System.out.println("creat");
						imgWord[i] = Image
								.createImage("/screens/result/word" + i
										+ ".png");
					}
					imgNum = Image.createImage("/public/num0.png");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			isLoading = false;
			loadingIndex = 0;
		}
	}

	/**
	 * Outside study mode, a win stores currentScore and data slot 2; then, on a win or a loss,
	 * finished tasks are completed and isEnd is set.
	 */
	public void save() {
		if (!Globe.isStudy) {
			if (isWin) {
				NetData.saveScore(currentScore);
				NetData.saveNetData(2);
			}
			finishTask();
			isEnd = true;
		}
	}

	/**
	 * Adds Globe.tempTaskNum[i] to the task at the same position in vecCurrentTask, so both must
	 * line up. Task.task[id-1][2] is the target count, with ids starting at 1.
	 */
	public void updateTask() {
		for (int i = 0; i < Globe.vecCurrentTask.size(); i++) {
			((Task) Globe.vecCurrentTask.elementAt(i)).num += Globe.tempTaskNum[i];
		}
		for (int i = 0; i < Globe.vecCurrentTask.size(); i++) {
			int tempId = ((Task) Globe.vecCurrentTask.elementAt(i)).id;
			int tempNum = ((Task) Globe.vecCurrentTask.elementAt(i)).num;
			if (tempNum >= Task.task[tempId - 1][2]) {
				getPictureNum++;
			}
		}
	}

	/**
	 * Uses the same completion test as updateTask and hands each completed id to Globe.finishTask,
	 * then saves slot 3 once.
	 */
	public void finishTask() {
		for (int i = 0; i < Globe.vecCurrentTask.size(); i++) {
			int tempId = ((Task) Globe.vecCurrentTask.elementAt(i)).id;
			int tempNum = ((Task) Globe.vecCurrentTask.elementAt(i)).num;
			if (tempNum >= Task.task[tempId - 1][2]) {
				Globe.finishTask(tempId);
			}
		}
		NetData.saveNetData(3);
	}

	@Override
	public void update() {
		if (isLoading) {
			updateLoading();
		} else {
			frm++;
			frm %= 10240;
			switch (stage) {
			case STAGE_SHOW1:
				// frm is zeroed in loading step 6, so the stage advances after 30 updates or on
				// confirm.
				if (GameCanvas.iskeyPressed(131072) || frm == 30) {
					stage = STAGE_SHOW2;
					// In study mode the result stops here: ratings reset, study mode ends,
					// gameCount restarts at 0 and the center screen opens.
					if (Globe.isStudy) {
						for (int i = 0; i < NetData.currentPingji.length; i++) {
							NetData.currentPingji[i] = 0;
						}
						Globe.isStudy = false;
						Globe.gameCount = 0;
						GameCanvas.switchToScreen(new CenterScreen(13));
						return;
					}
				}
				break;
			case STAGE_SHOW2:
				if (GameScreen.killNum > 0) {
					// The drain per frame is a twentieth of what remains but at least 8; a
					// twentieth of exactly 8 becomes 9, and the drain is capped at the remainder.
					// For example, 300 drains 15, 100 drains 8, 170 drains 9 and 5 drains 5.
					int drain = GameScreen.killNum / 20;
					for (int i = 8; i < 10; i++) {
						if (drain < i) {
							drain = i;
							break;
						}
					}
					if (GameScreen.killNum < drain)
						drain = GameScreen.killNum;
					GameScreen.killNum -= drain;
				}
				if (GameScreen.hero.hp > 0) {
					int drain = GameScreen.hero.hp / 20;
					for (int i = 8; i < 10; i++) {
						if (drain < i) {
							drain = i;
							break;
						}
					}
					if (GameScreen.hero.hp < drain)
						drain = GameScreen.hero.hp;
					GameScreen.hero.hp -= drain;
				}
				if (GameScreen.curentScore > 0) {
					int drain = GameScreen.curentScore / 20;
					for (int i = 8; i < 10; i++) {
						if (drain < i) {
							drain = i;
							break;
						}
					}
					if (GameScreen.curentScore < drain)
						drain = GameScreen.curentScore;
					GameScreen.curentScore -= drain;
					// Score moves into showScore, so showScore reaches currentScore as curentScore
					// reaches 0.
					showScore = showScore + drain;
				}
				if (GameScreen.hero.hp == 0 && GameScreen.killNum == 0 && showScore == currentScore) {
					stage = STAGE_SHOW3;
					frm = 0;
				}
				// Confirm skips the count-up and shows the final values.
				if (GameCanvas.iskeyPressed(131072)) {
					GameScreen.killNum = 0;
					GameScreen.hero.hp = 0;
					showScore = currentScore;
					stage = STAGE_SHOW3;
					frm = 0;
				}
				break;
			case STAGE_SHOW3:
				if (GameCanvas.iskeyPressed(131072) || frm == 30) {
					stage = STAGE_SHOW4;
				}
				break;
			case STAGE_SHOW4:
				if (GameCanvas.iskeyPressed(131072)) {
					change();
				}
				break;
			}
			GameCanvas.keyReset();
		}
	}

	public void change() {
		save();
		// When gameCount is 30, the end screen replaces both the lottery and the center screen.
		if (Globe.gameCount == 30) {
			GameCanvas.switchToScreen(new EndScreen(17));
		} else {
			if (isWin) {
				if (CJcishu>0) {
					GameCanvas.switchToScreen(new LotteryScreen(19));
				}else{
					GameCanvas.switchToScreen(new CenterScreen(13));
				}
			} else {
				GameCanvas.switchToScreen(new CenterScreen(13));
			}
		}
	}

	/**
	 * Must be called before init, which branches on isWin.
	 */
	public void setWin(boolean isWin) {
		this.isWin = isWin;
	}
}
