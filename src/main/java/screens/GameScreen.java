/*
 * Runs one battle level, from staged loading through play to the win hand-off. update() first
 * calls updateLoading() once per frame until isLoading clears, building the map, hero, images and
 * level state. After that, each frame moves the hero and map, rebuilds and depth-sorts the visible
 * scenery and enemies, spawns enemies, resolves bullet and melee hits, ticks companion cooldowns,
 * reads item hotkeys and checks for the end of the level. draw() layers the same shared state,
 * much of it static (hero, enemy, bullet and effect vectors, boss), and almost every level table
 * is indexed by Globe.gameCount. init() must run before the first update, and clear() releases
 * what loading created.
 */
package screens;

import com.tordedex.ggbond.game.GameCanvas;
import com.tordedex.ggbond.game.R;

import common.Globe;
import common.NetData;
import common.Screen;

import elements.BgElement;
import elements.Boss;
import elements.Buff;
import elements.Bullet;
import elements.Effect;
import elements.Element;
import elements.Enemy;
import elements.Hero;
import elements.Map;
import elements.Task;
import elements.Tishi;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import motion.Motion;

public class GameScreen extends Screen {

	/**
	 * Created at loading step 15; map.x and map.y are the screen offsets added to world
	 * coordinates whenever something is drawn.
	 */
	Map map;
	public static Image imgBottom;
	public Image imgIcon;
	public Image imgInfo, imgTheInfo;
	public Image imgTurn;

	public static Hero hero;
	/**
	 * Every live enemy, including the boss once it has spawned; updateEnemy removes entries whose
	 * isNull is set.
	 */
	public static Vector vecEnemy = new Vector();
	public static Vector vecCurrentBgElement = new Vector();
	public static Vector vecEffect = new Vector();
	public Image[] imgObj;
	public Image[] imgHp, imgEx;
	public Image[] imgQili;
	public Image[] imgBufIcon;
	public Image[] imgTongban;
	public Image[] imgCd;
	public Image[] imgTishi;
	public static Image[] imgDebuff;
	public static Vector vecTishi = new Vector();
	/**
	 * Height of the play area: the HUD frame is anchored at it, and visibility culling and the
	 * double buffer use it instead of the full screen height.
	 */
	public static int GAME_H = 405;
	public static boolean isDrawButtom = false;

	/**
	 * While set, the matching HUD bar blinks for 20 frames counted by addHpFrm or addExFrm in
	 * updateShowHpEx.
	 */
	public static boolean isShowAddHp = false;
	public static boolean isShowAddEx = false;
	public static int addHpFrm = 0;
	public static int addExFrm = 0;

	/**
	 * Shared bullet lists: each frame they are updated, tested against the opposing side and
	 * pruned here.
	 */
	public static Vector vecEnemyBullet = new Vector();
	public static Vector vecHeroBullet = new Vector();

	public static int curentScore = 0;
	public static int killNum=0;
	/**
	 * Entries 7 to 11 are wrapped into currentStudyStr by propertyInit and become the five
	 * tutorial bubbles.
	 */
	public static String[] study = { "欢迎来到《猪猪侠之变身小英雄》，让我这个大英雄来给你指导一下游戏流程吧~",// 0
			"点击【准备战斗】可以开始关卡挑战", "修炼变身可以通话使用“化炼之石”来提升我的能力。", "同伴支援里可以邀请菲菲和超人强他们来给我进行战斗支援。",
			"拼图手册里可以查看收集到的拼图，都是珍贵的原版素材哦~",// 4
			"挑战任务里可以查看当前的挑战任务，努力完成所有的挑战任务吧！",
			"那么接下来让我们开始战斗模拟训练吧！",
			"战斗方式非常简单，按【方向键】可以上下左右移动，现在试试看吧。",
			"发现敌人，对准敌人的位置继续按【方向键】就会自动攻击。",
			"按【确认键】可以使出强力的必杀，但是消耗五灵力，让我们试试看吧！",
			"左上角是我的信息，包括血量、五灵力和气力，千万别让我死掉哦~",
			"右上角是关卡目标，训练关的目标是消灭所有敌人，那么让我们开始吧！", };

	/**
	 * While true, update() and draw() route to the loading step and loading screen instead of the
	 * game.
	 */
	public static boolean isLoading = false;
	public int loadingIndex=0;
	public Image[] imgLoading;

	/**
	 * Frame counter for the level: it is the tutorial timeline, the spawn clock (spawns fire when
	 * it hits certain multiples) and the countdown for survive levels.
	 */
	public static int creatEnemyFrm = 0;

	/**
	 * Spawned once on a boss level and also added to vecEnemy; its finished dying animation ends
	 * the level.
	 */
	public static Boss boss;
	/**
	 * When non-null and not isNull, its hp and name are shown in the enemy bar drawn by drawInfo.
	 */
	public static Enemy enemyBuff;

	public boolean isEnd = false;
	public int endFrm = 0;

	/**
	 * Frame counters for the five companions; companion i fires when its counter reaches
	 * tongbanCd[i]*16, e.g. 90*16 = 1440 frames for companion 0.
	 */
	public int[] tongbanFrm = new int[5];
	public int[] tongbanCd = { 90, 60, 100, 120, 70 };

	/**
	 * While positive, each 10-frame spawn tick may add one or two enemies and then decrements it;
	 * in this file it is only reset and decremented.
	 */
	public static int mustCreatEnemyNum = 0;

	public static int surviveLevel = 0;

	/**
	 * Type-matchup multiplier in tenths, indexed [attacker type][defender type]: the diagonal is
	 * 10 (x1.0), and each type gets 15 (x1.5) against one type and 6 (x0.6) against another.
	 */
	public static int[][] gongFang = { { 10, 15, 6 }, { 6, 10, 15 },
			{ 15, 6, 10 }, };

	public String strInfo;

	/**
	 * Selects which bubble drawStudy shows: stages 0, 2, 4, 6 and 7 map to currentStudyStr rows 0
	 * to 4, and any other stage shows none.
	 */
	public static int studyStage = 0;
	public static boolean isShowStudy = false;
	public static int showStudyIndex = 0;

	public static Image imgCreatEnemy, imgNum, imgCreatBuf;

	public Image[] imgEnemyHp;
	
	/**
	 * Five wrapped tutorial texts, one row per bubble, filled from study[7..11] in propertyInit.
	 */
	public String[][] currentStudyStr = new String[5][];
	
	public int studyStringW=300;

	public int angle=0;
	
	/**
	 * One line per companion index, in the same order as the effects in updateTongban.
	 */
	public String[] tishiString = { "小猪猪小心，让我来帮你恢复生命力！",
			"你这个菜鸟，让我这个社长来帮你增加攻击力吧！", "菜鸟，多赚点棒棒糖回来！棒棒糖加倍！",
			"猪猪侠，我来保护你。。。无敌防护罩", "少年，让你的怒气燃烧起来吧!" };
//param{敌人type,敌人几率}
	public int[][][] creatEnemyTypeAndGailv = 
		{
			{{1,10},{3,3}},
			{{1,8},{2,3},{3,5}},
			{{1,5},{3,5},{4,10},{25,1}},
			{{1,5},{2,5},{3,5},{5,3}},
			{{3,3},{4,8}},
			{{2,6},{5,8},{6,3},{25,1}},
			{{2,6},{4,8},{6,5},{7,5}},
			{{4,5},{6,5},{9,6},{27,1}},
			{{4,4},{5,6},{7,6},{8,4}},
			
			{{3,6},{14,2}},
			{{13,8},{6,5},{8,5},{9,4}},
			{{13,8},{9,5},{10,5},{27,1}},
			{{17,5},{14,8},{18,5},{26,1}},
			{{13,8},{10,5},{11,5},{27,1}},
			
			{{15,5},{11,5}},
			{{11,5},{12,5},{15,8},{28,8}},
			{{14,8},{16,8},{17,8},{29,1}},
			{{14,8},{17,8},{18,5},{30,1}},
			
			{{13,5},{18,8},{19,6},{31,1}},
			{{19,8},{20,8}},
			{{15,6},{17,8},{21,5},{32,1}},
			{{15,6},{20,10},{22,3}},
			{{16,6},{20,6},{21,8},{29,1}},
			
			{{13,5},{15,5},{18,8},{20,8}},
			{{18,8},{33,1}},
			{{18,8},{19,8},{22,6},{34,1}},
			{{19,8},{20,8},{23,6},{35,1}},
			{{21,8},{22,6},{24,2}},
			
			{{22,6},{23,6},{24,3},{35,1}},
			{{24,2},{36,1}}
		};

	
	//第n关，param1敌人初始创建数，param2敌人同时存在最大数，param3创建敌人最大间隔时间或最多创建敌人总数
	public int[][] startNumAndMaxNum = {
		//1关	2关		3关		4关		5关
		{5,6,20},{5,6,35},{0,4,150},{6,6,35},{6,7,40},
		//6关	7关		8关		9关		10关
		{0,4,150},{6,7,40},{0,4,180},{0,4,180},{6,7,50},
		//11关	12关	13关	14关	15关
		{6,7,50},{6,7,50},{0,6,210},{6,8,55},{7,8,55},
		//16关	17关	18关	19关	20关
		{6,8,55},{0,6,240},{6,8,55},{7,8,55},{7,8,55},
		
		{7,8,60},{7,8,60},{0,6,240},{7,9,65},{8,9,70},
		{0,6,240},{8,9,70},{0,7,270},{8,9,75},{8,9,75}
		
	};
	
	//关卡种类数组
	//param:1消灭所有敌人，2消灭character，3坚持xx时长
	public int[] gameCountType = {
		1,1,3,1,2,
		3,1,3,3,2,
		
		1,1,3,1,2,
		1,3,1,1,2,
		
		1,1,3,1,2,
		3,1,3,1,2,
	};
	
	/**
	 * Enemies spawned so far this level; it is compared with the per-level total in
	 * startNumAndMaxNum[..][2] and with the 80% threshold for spawning the boss.
	 */
	public int creatEnemyNum=0;
	/**
	 * Makes sure the level's initial batch of enemies is spawned only once.
	 */
	public boolean isStartCreatEnemy=true;
	
	/**
	 * Per-level boss: 0 means none, otherwise boss type plus one. It is nonzero only at level
	 * indices 4, 9, 14, 19, 24 and 29, the same levels whose gameCountType is 2.
	 */
	int[] creatBoss={
		0,0,0,0,1,0,0,0,0,2,0,0,0,0,3,0,0,0,0,4,0,0,0,0,5,0,0,0,0,6
	};
	
	public GameScreen(int id) {
		super(id);
	}

	/**
	 * Dereferences map and imgDebuff without null checks, so it must be called only after loading
	 * has passed step 30. Static hero, boss and enemyBuff are nulled so the next init starts
	 * fresh.
	 */
	public void clear() {
		if (hero != null) {
			hero.clear();
			hero = null;
		} else {
			System.out.println("hero nullll");
		}

		clearImage();
		Bullet.clear();
		Effect.clear();
		clearDebuffImage();
		if(enemyBuff!=null){
			enemyBuff.clear();
			enemyBuff=null;
		}
		Motion.clearAll();
		map.clear();

		boss = null;
		if (imgCreatBuf != null) {
			imgCreatBuf.clear();
		}
		imgCreatBuf = null;

		Globe.sound.startBgPlay("bgm_mainmenu.mp3", true);
	}

	/**
	 * The level table stores 1-based enemy types, hence the -1, matching the types that
	 * creatEnemyImage constructed during loading.
	 */
	public void clearEnemyImage() {
		for(int i=0;i<creatEnemyTypeAndGailv[Globe.gameCount].length;i++){
			Enemy.clearEnemyMotion(creatEnemyTypeAndGailv[Globe.gameCount][i][0]-1);
		}
		if(creatBoss[Globe.gameCount]!=0){
			if(boss!=null){
				boss.clearBossMotion(boss.type);
			}
		}
	}

	/**
	 * Clears and nulls each image owned by this screen; imgNum is only dropped. The imgHp loop
	 * also walks imgEx, relying on creatImage making both arrays length 2.
	 */
	public void clearImage() {
		if (imgBottom != null) {
			imgBottom.clear();
		}
		imgBottom = null;

		if (imgInfo != null) {
			imgInfo.clear();
		}
		imgInfo = null;

		if (imgIcon != null) {
			imgIcon.clear();
		}
		imgIcon = null;

		if (imgTurn != null) {
			imgTurn.clear();
		}
		imgTurn = null;

		if (imgTongban != null) {
			for (int i = 0; i < imgTongban.length; i++) {
				if (imgTongban[i] != null) {
					imgTongban[i].clear();
				}
				imgTongban[i] = null;
			}
		}
		imgTongban = null;

		if (imgHp != null) {
			for (int i = 0; i < imgHp.length; i++) {
				if (imgHp[i] != null) {
					imgHp[i].clear();
				}
				imgHp[i] = null;
				if (imgEx[i] != null) {
					imgEx[i].clear();
				}
				imgEx[i] = null;
			}
		}
		imgHp = null;
		imgEx = null;

		if (imgQili != null) {
			for (int i = 0; i < imgQili.length; i++) {
				if (imgQili[i] != null) {
					imgQili[i].clear();
				}
				imgQili[i] = null;
			}
		}
		imgQili = null;

		if (imgCd != null) {
			for (int i = 0; i < imgCd.length; i++) {
				if (imgCd[i] != null) {
					imgCd[i].clear();
				}
				imgCd[i] = null;
			}
		}
		imgCd = null;

		if (imgBufIcon != null) {
			for (int i = 0; i < imgBufIcon.length; i++) {
				if (imgBufIcon[i] != null) {
					imgBufIcon[i].clear();
				}
				imgBufIcon[i] = null;
			}
		}
		imgBufIcon = null;

		if (imgTheInfo != null) {
			imgTheInfo.clear();
		}
		imgTheInfo = null;

		if (imgTishi != null) {
			for (int i = 0; i < imgTishi.length; i++) {
				if (imgTishi[i] != null) {
					imgTishi[i].clear();
				}
				imgTishi[i] = null;
			}
		}
		imgTishi = null;

		if (imgCreatEnemy != null) {
			imgCreatEnemy.clear();
		}
		imgCreatEnemy = null;

		imgNum = null;

		if (imgEnemyHp != null) {
			for (int i = 0; i < imgEnemyHp.length; i++) {
				if (imgEnemyHp[i] != null) {
					imgEnemyHp[i].clear();
				}
				imgEnemyHp[i] = null;
			}
		}
		imgEnemyHp = null;
	}

	/**
	 * The progress bar shows the first loadingIndex/50 of its image, e.g. at step 25 half its
	 * width. Outside the tutorial it lists each current task as num/target, with the target read
	 * from Task.task[id-1][2].
	 */
	public void drawLoading(Graphics g) {
		g.setColor(0x0);
		g.fillRect(0, 0, Globe.SW, Globe.SH);
		g.drawImage(imgLoading[0], Globe.SW / 2, Globe.SH / 2-80, 3);
		g.drawImage(imgLoading[1], Globe.SW / 2, Globe.SH / 2+20, 3);
		g.drawImage(imgLoading[2], Globe.SW / 2, Globe.SH / 2+50, 3);
		g.drawRegion(imgLoading[3], 0, 0, imgLoading[3].getWidth()*loadingIndex/50, imgLoading[3].getHeight(),
				0, Globe.SW / 2-imgLoading[3].getWidth()/2, Globe.SH / 2+50, 6);
		g.setColor(0xffffff);
		if(!Globe.isStudy){
			for (int i = 0; i < Globe.vecCurrentTask.size(); i++) {
				g.drawString(TaskScreen.info[((Task) (Globe.vecCurrentTask
						.elementAt(i))).id - 1]
						+ "(完成"
						+ ((Task) (Globe.vecCurrentTask.elementAt(i))).num
						+ "/"
						+ Task.task[((Task) (Globe.vecCurrentTask.elementAt(i))).id - 1][2]
						+ ")", Globe.SW / 2, Globe.SH / 2+80 + i * 30, 17);
			}
		}
	}

	/**
	 * The order sets the layering: the map, then scenery and enemies interleaved with the hero,
	 * then bullets, the HUD frame, the bottom bar, effects and HUD info, with tutorial bubbles on
	 * top.
	 */
	public void draw(Graphics g) {
		if (isLoading) {
			drawLoading(g);
		} else {
			map.draw(g);
			drawBgElement(g);
			drawEnemyBullet(g);
			drawHeroBullet(g);
			// Anchor 36 is BOTTOM|LEFT at GAME_H; the mirrored copy below uses 40, BOTTOM|RIGHT,
			// at the right screen edge.
			g.drawImage(imgInfo, 0, GAME_H, 36);
			// TRANS_MIRROR mirrors the image, so a single asset draws both sides of the frame.
			g.drawRegion(imgInfo, 0, 0, imgInfo.getWidth(),
					imgInfo.getHeight(), Sprite.TRANS_MIRROR, Globe.SW, GAME_H, 40);
			// With double buffering the bottom bar is not redrawn here every frame.
			if (!Globe.isDoubleBuff) {
				drawButtom(g);
			}
			drawEffect(g);
			drawInfo(g);
			drawStudy(g);
		}
	}

	/**
	 * Each bubble sits above the hero's screen position: its top is hero y - 80 - lines*30, at 30
	 * px per line, so a three-line text starts 170 px above the hero.
	 */
	public void drawStudy(Graphics g) {
		if (Globe.isStudy) {
			if (isShowStudy) {
				switch (studyStage) {
				case 0:

					Globe.drawForm(g, GameCanvas.imgForm, hero.x + map.x, hero.y
									+ map.y - 80 - currentStudyStr[0].length
									* 30, studyStringW+50,
							currentStudyStr[0].length * 30, 0);

					for (int i = 0; i < currentStudyStr[0].length; i++) {
						g.drawString(currentStudyStr[0][i], hero.x + map.x, hero.y
								+ map.y - 80 - currentStudyStr[0].length * 30
								+ i * 30, 17);
					}

					break;
				case 2:

					Globe.drawForm(g, GameCanvas.imgForm, hero.x + map.x, hero.y
									+ map.y - 80 - currentStudyStr[1].length
									* 30, studyStringW+50,
							currentStudyStr[1].length * 30, 0);

					for (int i = 0; i < currentStudyStr[1].length; i++) {
						g.drawString(currentStudyStr[1][i], hero.x + map.x, hero.y
								+ map.y - 80 - currentStudyStr[1].length * 30
								+ i * 30, 17);
					}

					break;
				case 4:

					Globe.drawForm(g, GameCanvas.imgForm, hero.x + map.x, hero.y
									+ map.y - 80 - currentStudyStr[2].length
									* 30, studyStringW+50,
							currentStudyStr[2].length * 30, 0);

					for (int i = 0; i < currentStudyStr[2].length; i++) {
						g.drawString(currentStudyStr[2][i], hero.x + map.x, hero.y
								+ map.y - 80 - currentStudyStr[2].length * 30
								+ i * 30, 17);
					}

					break;
				case 6:// 信息

					Globe.drawForm(g, GameCanvas.imgForm, hero.x + map.x, hero.y
									+ map.y - 80 - currentStudyStr[3].length
									* 30, studyStringW+50,
							currentStudyStr[3].length * 30, 0);

					for (int i = 0; i < currentStudyStr[3].length; i++) {
						g.drawString(currentStudyStr[3][i], hero.x + map.x, hero.y
								+ map.y - 80 - currentStudyStr[3].length * 30
								+ i * 30, 17);
					}

					break;
				case 7:// 目标

					Globe.drawForm(g, GameCanvas.imgForm, hero.x + map.x, hero.y
									+ map.y - 80 - currentStudyStr[4].length
									* 30, studyStringW+50,
									 currentStudyStr[4].length * 30, 0);

					for (int i = 0; i < currentStudyStr[4].length; i++) {
						g.drawString(currentStudyStr[4][i], hero.x + map.x, hero.y
								+ map.y - 80 - currentStudyStr[4].length * 30
								+ i * 30, 17);
					}

					break;
				}
			}
		}
	}

	/**
	 * Anchor 6 is VCENTER|LEFT, so each bar grows rightward from x = 90 or 110.
	 */
	public void drawInfo(Graphics g) {
		g.drawImage(imgIcon, 60, 38, 3);

		g.drawImage(imgHp[0], 90, 20, 6);
		// While blinking, addHpFrm/2%2 is 1 only on frames 2-3, 6-7 and so on, so the bar flickers
		// every two frames; hp above 100 skips the bar.
		if (!isShowAddHp || addHpFrm / 2 % 2 == 1) {
			if(hero.hp<=100){
				g.drawRegion(imgHp[1], 0, 0, (hero.hp * imgHp[1].getWidth()) / 100,
						imgHp[1].getHeight(), 0, 90, 20, 6);
			}
			
		}

		g.drawImage(imgEx[0], 110, 38, 6);
		if (!isShowAddEx || addExFrm / 2 % 2 == 1) {
			g.drawRegion(imgEx[1], 0, 0, (Hero.mofa * imgEx[1].getWidth())
					/ Hero.initMofa, imgEx[1].getHeight(), 0, 110, 38, 6);
		}

		g.drawImage(imgQili[0], 66, 85, 40);
		int index;
		// Above 80 qili, the bar swaps between images 1 and 2 every three hero frames.
		if (hero.qili > 80 && (hero.frm / 3) % 2 == 0) {
			index = 1;
		} else {
			index = 2;
		}
		// The qili bar fills from the bottom: h = height*qili/100, taken from the bottom of the
		// source image and anchored BOTTOM|RIGHT at (66, 85).
		int h = (imgQili[0].getHeight() * hero.qili) / 100;
		g.drawRegion(imgQili[index], 0, imgQili[index].getHeight() - h,
				imgQili[index].getWidth(), h, 0, 66, 85, 40);

		int startY = 140;
		int H = 60;
		// Only active companions take a slot, 60 px apart from y = 140. The cooldown overlay width
		// is width*tongbanFrm/(cd*16), e.g. 720 of 1440 frames gives half.
		for (int i = 0; i < 5; i++) {
			if (SelectHeroScreen.currentTongban[i] > 0) {
				g.drawImage(imgTongban[i], Globe.SW - 60, startY, 36);
				g.drawImage(imgCd[0], Globe.SW - 60, startY, 36);
				g.drawRegion(imgCd[1], 0, 0, (imgCd[1].getWidth() * tongbanFrm[i])
						/ (tongbanCd[i] * 16), imgCd[1].getHeight(), 0, Globe.SW
						- 60+1, startY-1, 36);
				startY += H;
			}
		}

		if (enemyBuff != null && !enemyBuff.isNull) {
			g.drawImage(imgEnemyHp[0], 620, 403, 40);
			// The source x is shifted by the lost fraction, so the bar keeps its right-hand part
			// anchored at x = 478 and shrinks toward the right as hp drops.
			g.drawRegion(imgEnemyHp[1], imgEnemyHp[1].getWidth()-(enemyBuff.hp*imgEnemyHp[1].getWidth())/enemyBuff.initHp, 0, (enemyBuff.hp*imgEnemyHp[1].getWidth())/enemyBuff.initHp,
					imgEnemyHp[1].getHeight(), 0, 478, 400, 40);
			g.setColor(0);
			g.drawString(""+enemyBuff.theName, 552, 388-Globe.correctFont.getHeight()/2, 17);
		}

		int startY1 = 80;
		int offsetX = 60;
		// Bubbles are right-aligned 60 px from the edge. Row y is index*60 + 80, so companion
		// bubbles line up with the icon column. The middle tile repeats textWidth/tileWidth times,
		// and only lines[0] and lines[1] are drawn.
		for (int i = 0; i < vecTishi.size(); i++) {
			String[] lines = ((Tishi) vecTishi.elementAt(i)).str;
			int theIndex = ((Tishi) vecTishi.elementAt(i)).index;
			int offset = Globe.correctFont.stringWidth(lines[0]);

			g.drawImage(imgTishi[0], Globe.SW - offsetX - offset, theIndex * H
					+ startY1 - 3, 24);
			for (int j = 0; j < (offset / imgTishi[1].getWidth()); j++) {
				g.drawImage(imgTishi[1], Globe.SW - offsetX - offset + imgTishi[1].getWidth()*j, theIndex * H
						+ startY1 - 3, 20);
			}
			
			
			g.drawImage(imgTishi[1], Globe.SW - offsetX, theIndex * H
					+ startY1 - 3, 24);
			g.drawImage(imgTishi[2], Globe.SW - offsetX, theIndex * H
					+ startY1 - 3, 20);

			g.setColor(0);
			g.drawString(lines[0], Globe.SW - offsetX - offset, theIndex * H
					+ startY1, 20);
			g.drawString(lines[1], Globe.SW - offsetX - offset, theIndex * H
					+ startY1 + 20, 20);
		}

		int startX = 100;
		int W = 40;
		// One 40 px icon per active buff from x = 100, picked by buff.type from the five loaded
		// icons.
		for (int i = 0; i < hero.vecBuff.size(); i++) {
			Buff buff = (Buff) hero.vecBuff.elementAt(i);
			g.drawImage(imgBufIcon[buff.type], i * W + startX, 50, 20);
		}

		g.drawImage(imgTheInfo, Globe.SW, 0, 24);
		g.setColor(0x0);
		g.drawString("关卡目标:", 420, 30, 20);
		if (Globe.isStudy) {
			g.drawString("消灭所有敌人", 500, 52, 17);
		} else {
			g.drawString("" + strInfo, 500, 52, 17);
		}
	}

	public void drawEffect(Graphics g) {
		for (int i = 0; i < vecEffect.size(); i++) {
			Effect ef = (Effect) vecEffect.elementAt(i);
			ef.draw(g);
		}
	}

	public void drawEnemyBullet(Graphics g) {
		for (int i = 0; i < vecEnemyBullet.size(); i++) {
			Bullet b = (Bullet) vecEnemyBullet.elementAt(i);
			b.draw(g);
		}
	}

	public void drawHeroBullet(Graphics g) {
		for (int i = 0; i < vecHeroBullet.size(); i++) {
			Bullet b = (Bullet) vecHeroBullet.elementAt(i);
			b.draw(g);
		}
	}

	/**
	 * Depth ordering: elements whose base (y + height/2) is above the hero's y are drawn before
	 * the hero and the rest after, so things in front cover it. caseType 0 entries are static
	 * scenery drawn from imgObj by type; others draw themselves.
	 */
	public void drawBgElement(Graphics g) {
		for (int i = 0; i < vecCurrentBgElement.size(); i++) {
			Element be = (Element) vecCurrentBgElement.elementAt(i);
			if (be.y + be.height / 2 < hero.y) {
				if (be.caseType == 0) {
					g.drawImage(imgObj[be.type], be.drawX + map.x, be.drawY
							+ map.y, 3);
				} else {
					be.draw(g);
				}
			}
		}
		hero.draw(g);
		for (int i = 0; i < vecCurrentBgElement.size(); i++) {
			Element be = (Element) vecCurrentBgElement.elementAt(i);
			if (be.y + be.height / 2 >= hero.y) {
				if (be.caseType == 0) {
					g.drawImage(imgObj[be.type], be.drawX + map.x, be.drawY
							+ map.y, 3);
				} else {
					be.draw(g);
				}
			}
		}
	}

	/**
	 * Sorts ascending by base y (y + height/2) so farther elements draw first. It swaps only on a
	 * strict >, so equal bases keep their order. It runs every frame over the visible set.
	 */
	public void BubbleSortArray(Vector vec) {
		for (int i = 1; i < vec.size(); i++) {
			for (int j = 0; j < vec.size() - i; j++) {
				Element element = ((Element) vec.elementAt(j));
				Element element1 = ((Element) vec.elementAt(j + 1));
				if (element.y + element.height / 2 > element1.y + element1.height
						/ 2) {
					vec.setElementAt(element1, j);
					vec.setElementAt(element, j + 1);
				}
			}

		}
	}

	/**
	 * Advances one step per update call, so loading takes 50 frames. The order is required: the
	 * map exists before the hero that is sized to it, and the hero exists before the bullet images
	 * chosen by hero.type and the boss that takes hero and map.
	 */
	public void updateLoading() {
		loadingIndex++;
		System.out.println("loadingIndex:"+loadingIndex);
		switch(loadingIndex){
			case 10:
				if(Globe.isDoubleBuff){
					GameCanvas.imgBuff=null;
					// The double buffer covers only the play area, Globe.SW by GAME_H.
					GameCanvas.imgBuff=Image.createImage(Globe.SW, GAME_H);
				}
				break;
			case 15:				
				map = new Map(Globe.gameCount);
				// Centres the view on the map, e.g. a 1200 px wide map on an 800 px screen gives x
				// = -(1200-800)/2 = -200.
				map.setPoint(-(map.w - Globe.SW) / 2, -(map.h - GAME_H) / 2);
				creatImageBgObj();
				break;
			case 20:				
				// The hero starts at the centre of the map, which the offset above puts
				// mid-screen.
				hero = new Hero(map.w / 2, map.h / 2, Globe.selectHeroIndex, map);
				hero.creatMotion();
				hero.creatImage();
				break;
			case 25:
				creatEnemyImage();
				break;
			case 30:				
				creatDebuffImage();
				creatImage();
				break;
			case 35:
				Effect.creatImage();
				break;
			case 40:
				Bullet.creatImage();
				break;
			case 45:
				creatHeroBulletImage();
				break;
			case 50:
				// Level counters are reset at the last step, just before isLoading clears, so the
				// first game frame sees fresh state.
				propertyInit();
				for(int i=0;i<imgLoading.length;i++){
					imgLoading[i]=null;
				}
				imgLoading=null;
				isLoading=false;
				isDrawButtom=true;
				break;
		}
	}
	
	/**
	 * The shared vectors are static, so they are emptied here to drop the previous level's
	 * objects. The tutorial forces gameCount 2, so it uses the table rows of level index 2;
	 * creatEnemy overrides its objective type.
	 */
	public void init() {
		vecCurrentBgElement.removeAllElements();
		vecEffect.removeAllElements();
		vecEnemy.removeAllElements();
		vecEnemyBullet.removeAllElements();
		vecHeroBullet.removeAllElements();
		vecTishi.removeAllElements();

		isLoading=true;
		loadingIndex=0;
		if(Globe.isStudy){
			studyStage=0;
			Globe.gameCount=2;
		}
		
		Globe.sound.startBgPlay("bgm_battle.mp3", true);

		imgLoading=new Image[4];
		for(int i=0;i<imgLoading.length;i++){
			try {
				// A failed load prints the trace and leaves that slot null.
				imgLoading[i]=Image.createImage("/screens/game/loading"+i+".png");
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * Slot i of tempTaskNum follows the order of Globe.vecCurrentTask; every current task whose
	 * type matches gets one increment. The tutorial never counts.
	 */
	public static void addEndTask(int type) {
		if (!Globe.isStudy) {
			for (int i = 0; i < Globe.vecCurrentTask.size(); i++) {
				Task task = (Task) Globe.vecCurrentTask.elementAt(i);
				if (task.type == type) {
					System.out.println("Globe.tempTaskNum["+i+"]:"+Globe.tempTaskNum[i]);
					Globe.tempTaskNum[i]++;
				}
			}
		}
	}

	public void propertyInit() {
		isDrawButtom = true;
		creatEnemyFrm = 0;
		isStartCreatEnemy=true;
		mustCreatEnemyNum = 0;
		creatEnemyNum=0;
		curentScore = 0;
		isEnd = false;
		endFrm = 0;
		killNum=0;
		isShowAddHp = false;
		isShowAddEx = false;
		addHpFrm = 0;
		addExFrm = 0;

		for (int i = 0; i < tongbanFrm.length; i++) {
			tongbanFrm[i] = 0;
		}

		// surviveLevel is 1 on survive levels and 0 otherwise.
		if(gameCountType[Globe.gameCount]>2){
			surviveLevel=1;
		}else{
			surviveLevel=0;
		}
		
		// Type 1 levels get fixed text and boss levels get the boss name by level index; type 3
		// text is rewritten each frame by updateInfoString.
		if(gameCountType[Globe.gameCount]==1){
			strInfo="消灭所有敌人";
		}else if(gameCountType[Globe.gameCount]==2){
			if(Globe.gameCount==4){
				strInfo="消灭玫瑰骑士队长";
			}else if(Globe.gameCount==9){
				strInfo="消灭蜘蛛怪";
			}else if(Globe.gameCount==14){
				strInfo="消灭机器人";
			}else if(Globe.gameCount==19){
				strInfo="消灭双头龙";
			}else if(Globe.gameCount==24){
				strInfo="消灭海妖";
			}else if(Globe.gameCount==29){
				strInfo="消灭黑羽怪";
			}
		}

		for (int i = 0; i < currentStudyStr.length; i++) {
			currentStudyStr[i] = Globe.splitString(study[i + 7],
					 studyStringW, Globe.correctFont);
		}
	}

	public static void clearFinishTask() {
		for (int i = 0; i < Globe.tempTaskNum.length; i++) {
			Globe.tempTaskNum[i] = 0;
		}
	}

	/**
	 * Treats 16 frames as one second, e.g. a limit of 150 with creatEnemyFrm 800 shows 150 - 50 =
	 * 100; once none is left it shows the time-up text.
	 */
	public void updateInfoString() {
		int num;
		if(gameCountType[Globe.gameCount]==3){
			num=startNumAndMaxNum[Globe.gameCount][2] - creatEnemyFrm/16;
			if(num>0){
				strInfo="坚持"+(startNumAndMaxNum[Globe.gameCount][2] - creatEnemyFrm/16)+"秒";
			}else{
				strInfo="时间到";
			}
		}
	}

	/**
	 * Builds one throwaway Enemy per type the level can spawn, plus the boss type if any; the
	 * instances are dropped and only the constructors' side effects are kept, which
	 * clearEnemyImage later undoes.
	 */
	public void creatEnemyImage(){
		for(int i=0;i<creatEnemyTypeAndGailv[Globe.gameCount].length;i++){
			new Enemy(0, 0,
					creatEnemyTypeAndGailv[Globe.gameCount][i][0]-1, 
					null, null);
		}
		if(creatBoss[Globe.gameCount]!=0){
			new Boss(0, 0,
					creatBoss[Globe.gameCount]-1, 
					hero, map);
		}

	}
	
	public void creatHeroBulletImage(){
		// Indexed by hero.type, so the type must be 0 to 5; types 1 and 4 load no extra bullet
		// images.
		int[][] bulletTypes={
				{11,12},
				{},
				{13,14},
				{15},
				{},{16}
		};
		for(int i=0;i<bulletTypes[hero.type].length;i++){
			Bullet.creatImage(bulletTypes[hero.type][i]);
		}

	}
	
	/**
	 * Loads debuff images d0 to d3; a failed load leaves that slot null.
	 */
	public void creatDebuffImage(){
		imgDebuff=new Image[4];
		for(int i=0;i<imgDebuff.length;i++){
			try {
				imgDebuff[i]=Image.createImage("/effect/debuff/d"+i+".png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void clearDebuffImage(){
		for(int i=0;i<imgDebuff.length;i++){
			imgDebuff[i]=null;
		}
		imgDebuff=null;
	}
	
	public void creatImage() {
		// All loads share one try, so one failure skips every load after it and leaves those
		// fields null. imgTurn is loaded only in the tutorial.
		try {
			imgBottom = Image.createImageByJpg("/screens/game/buttom.png");
			imgInfo = Image.createImage("/screens/game/info.png");
			imgIcon = Image.createImage("/screens/game/icon"
					+ Globe.selectHeroIndex + ".png");

			imgTongban = new Image[5];
			for (int i = 0; i < imgTongban.length; i++) {
				imgTongban[i] = Image.createImage("/screens/game/tongban" + i
						+ ".png");
			}
			imgHp = new Image[2];
			imgEx = new Image[2];
			for (int i = 0; i < imgHp.length; i++) {
				imgHp[i] = Image.createImage("/screens/game/hp" + i + ".png");
				imgEx[i] = Image.createImage("/screens/game/ex" + i + ".png");
			}
			imgQili = new Image[3];
			for (int i = 0; i < imgQili.length; i++) {
				imgQili[i] = Image.createImage("/screens/game/qili" + i
						+ ".png");
			}
			imgCd = new Image[2];
			for (int i = 0; i < imgCd.length; i++) {
				imgCd[i] = Image.createImage("/screens/game/cd" + i + ".png");
			}

			imgBufIcon = new Image[5];
			for (int i = 0; i < imgBufIcon.length; i++) {
				imgBufIcon[i] = Image
						.createImage("/screens/game/buf" + i + ".png");
			}

			imgTheInfo = Image.createImage("/screens/game/theinfo.png");

			imgTishi = new Image[3];
			for (int i = 0; i < imgTishi.length; i++) {
				imgTishi[i] = Image.createImage("/screens/game/tishi" + i
						+ ".png");
			}

			imgCreatEnemy = Image.createImage("/screens/game/creat.png");
			imgCreatBuf = Image.createImage("/screens/game/creatBuf.png");

			imgNum = Image.createImage("/public/num0.png");
			if (Globe.isStudy) {
				imgTurn = Image.createImage("/screens/game/turn.png");
			}

			imgEnemyHp=new Image[2];
			for(int i=0;i<imgEnemyHp.length;i++){
				imgEnemyHp[i]=Image.createImage("/screens/game/enemyHp"+i+".png");
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads one image per distinct background-element type on the map, deduplicated with a linear
	 * scan; each type must be below 32 to fit imgObj.
	 */
	public void creatImageBgObj() {
		imgObj = new Image[32];
		Vector vecType = new Vector();
		int i,j;
		for (i = 0; i < map.md.vecBgElement.size(); i++) {
			BgElement be = ((BgElement) map.md.vecBgElement.elementAt(i));
			boolean has = false;
			for (j = 0; j < vecType.size(); j++) {
				if (be.type == ((Integer) (vecType.elementAt(j))).intValue()) {
					has = true;
					break;
				}
			}
			if (!has) {
				vecType.addElement(new Integer(be.type));
			}
		}

		int type;
		for (i = 0; i < vecType.size(); i++) {
			type = ((Integer) (vecType.elementAt(i))).intValue();
			imgObj[type] = Globe
					.createImage("/mapElement/obj_" + type + ".png");
		}
	}

	/**
	 * Movement runs first, so the visible set is built and sorted from this frame's positions.
	 * Enemies update before bullets and melee test their hitboxes, and the end check runs after
	 * every hit.
	 */
	public void update() {
		if (isLoading) {
			updateLoading();
		} else {
			hero.update();
			map.update();
			getCurrentBgElement();
			BubbleSortArray(vecCurrentBgElement);
			creatEnemy();
			updateEnemy();
			updateEnemyBullet();
			updateHeroBullet();
			updateHeroAttackEnemy();
			updateEffect();
			updateTongban();
			updateInfoString();
			updateTishi();
			updateEnd();
			updateShowHpEx();
			updateUseBaozhu();
		}
	}
	
	/**
	 * Spends one of item slots 7 to 11 and applies it: 0 sets buff 2, 1 sets buff 4, 2 refills hp
	 * with a blink, 3 refills mofa, and 4 refills qili. It then saves and flags the bottom bar for
	 * a redraw to show the new count.
	 */
	public static void useBaozhu(int index){
		switch(index){
		case 0:
			NetData.popNum[7]--;
			hero.setBuff(2);
			break;
		case 1:
			NetData.popNum[8]--;
			hero.setBuff(4);
			break;
		case 2:
			NetData.popNum[9]--;
			isShowAddHp = true;
			addHpFrm = 0;
			hero.hp = 100;
			break;
		case 3:
			NetData.popNum[10]--;
			isShowAddEx = true;
			addExFrm = 0;
			Hero.mofa = Hero.initMofa;
			if(Hero.mofa>Hero.initMofa){
				Hero.mofa=Hero.initMofa;
			}
			break;
		case 4:
			NetData.popNum[11]--;
			hero.qili = 100;
			break;
		}
		NetData.saveNetData(1);
		isDrawButtom = true;	
	}

	/**
	 * Each hotkey is a bit-mask key code. With no stock it opens a purchase screen for that item;
	 * hp, mofa and qili items are refused with a message when already full. keyReset stops the
	 * same press from firing again next frame.
	 */
	public void updateUseBaozhu() {
		if(Globe.isStudy){
			// In the tutorial this key ends the level early: endFrm 15 leaves 5 frames before
			// updateEnd shows the result.
			if(GameCanvas.iskeyPressed(512)){
				isEnd=true;
				endFrm=15;
			}
		}else{
			if (GameCanvas.iskeyPressed(32768)) {
				if (NetData.popNum[7] > 0) {
					useBaozhu(0);
				} else {
					AskBuyScreen askBuy = new AskBuyScreen(2, 7, 1);
					GameCanvas.addScreen(askBuy);
				}
				GameCanvas.keyReset();
			} else if (GameCanvas.iskeyPressed(16384)) {
				if (NetData.popNum[8] > 0) {
					useBaozhu(1);
				} else {
					AskBuyScreen askBuy = new AskBuyScreen(2, 8, 1);
					GameCanvas.addScreen(askBuy);
				}
				GameCanvas.keyReset();
			} else if (GameCanvas.iskeyPressed(8192)) {
				if(hero.hp<100){
					if (NetData.popNum[9] > 0) {
						useBaozhu(2);
					} else {
						AskBuyScreen askBuy = new AskBuyScreen(2, 9, 1);
						GameCanvas.addScreen(askBuy);
					}
				}else{
					InfoScreen infoScreen=new InfoScreen(3);
					infoScreen.setString("请稍后使用！");
					GameCanvas.addScreen(infoScreen);
				}
				GameCanvas.keyReset();
			} else if (GameCanvas.iskeyPressed(4096)) {
				if(Hero.mofa<Hero.initMofa){
					if (NetData.popNum[10] > 0) {
						useBaozhu(3);
					} else {
						Hero.isFromUse=false;
						AskBuyScreen askBuy = new AskBuyScreen(2, 10, 1);
						GameCanvas.addScreen(askBuy);
					}	
				}else{
					InfoScreen infoScreen=new InfoScreen(3);
					infoScreen.setString("请稍后使用！");
					GameCanvas.addScreen(infoScreen);
				}
				GameCanvas.keyReset();
			} else if (GameCanvas.iskeyPressed(2048)) {
				if(hero.qili<100){
					if (NetData.popNum[11] > 0) {
						useBaozhu(4);
					} else {
						AskBuyScreen askBuy = new AskBuyScreen(2, 11, 1);
						GameCanvas.addScreen(askBuy);
					}
				}else{
					InfoScreen infoScreen=new InfoScreen(3);
					infoScreen.setString("请稍后使用！");
					GameCanvas.addScreen(infoScreen);
				}
				GameCanvas.keyReset();
			} else if (GameCanvas.iskeyPressed(65536)) {
				GameCanvas.addScreen(new AskExitScreen(8));
				GameCanvas.keyReset();
			}	
		}
	}
	
	/**
	 * Each blink lasts 20 frames and then resets, which drawInfo uses to flicker the bar.
	 */
	public void updateShowHpEx() {
		if (isShowAddHp) {
			addHpFrm++;
			if (addHpFrm == 20) {
				isShowAddHp = false;
				addHpFrm = 0;
			}
		}
		if (isShowAddEx) {
			addExFrm++;
			if (addExFrm == 20) {
				isShowAddEx = false;
				addExFrm = 0;
			}
		}
	}

	/**
	 * Each bubble lives 30 frames; i-- after removal keeps the next entry from being skipped.
	 */
	public void updateTishi() {
		for (int i = 0; i < vecTishi.size(); i++) {
			Tishi tishi = (Tishi) vecTishi.elementAt(i);
			tishi.frm++;
			if (tishi.frm == 30) {
				vecTishi.removeElementAt(i);
				i--;
			}
		}
	}

	/**
	 * Cooldowns are frozen while the hero is dead or dying. factIndex counts only active
	 * companions, so it matches the row the icon occupies in drawInfo.
	 */
	public void updateTongban() {
		if (hero.stage == Hero.STAGE_DEAD||hero.stage == Hero.STAGE_DEADING) {
			return;
		}

		int factIndex = 0;
		for (int i = 0; i < SelectHeroScreen.currentTongban.length; i++) {
			if (SelectHeroScreen.currentTongban[i] > 0) {
				tongbanFrm[i]++;
				if (tongbanFrm[i] >= tongbanCd[i] * 16) {
					// Wrapping at half the text width splits the line into at least two lines for
					// the two-line bubble drawInfo draws.
					int w = Globe.correctFont.stringWidth(tishiString[i]) / 2;
					vecTishi.addElement(new Tishi(factIndex, Globe
							.splitString(tishiString[i], w, Globe.correctFont)));
					tongbanFrm[i] = 0;
					switch (i) {
					case 0:
						isShowAddHp = true;
						addHpFrm = 0;
						// Heals 30 capped at 100, e.g. 85 becomes 115 and is clamped to 100.
						hero.hp += 30;
						if (hero.hp > 100) {
							hero.hp = 100;
						}
						break;
					case 1:
						hero.setBuff(2);
						break;
					case 2:
						hero.setBuff(3);
						break;
					case 3:
						hero.setBuff(4);
						break;
					case 4:
						isShowAddEx = true;
						addExFrm = 0;
						Hero.mofa += 50;
						if (Hero.mofa > Hero.initMofa) {
							Hero.mofa = Hero.initMofa;
						}
						break;
					}
				}
				factIndex++;
			}
		}
	}

	public void updateEffect() {
		for (int i = 0; i < vecEffect.size(); i++) {
			Effect ef = (Effect) vecEffect.elementAt(i);
			ef.update();
			if (ef.isNull) {
				vecEffect.removeElementAt(i);
				i--;
			}
		}
	}

	/**
	 * Hit test compares centres: |b.x - (enemy.x + ox + w/2)| < (b.w + w)/2, with box [1] holding
	 * offset x, y and size w, h. Enemies with no box, or both sides under 10 px, are skipped. A
	 * one-shot bullet is removed on its first hit and leaves the enemy loop; others can hit every
	 * overlapping enemy each frame.
	 */
	public void updateHeroBullet() {
		int weili;
		for (int i = 0; i < vecHeroBullet.size(); i++) {
			Bullet b = (Bullet) vecHeroBullet.elementAt(i);
			b.update();
			if (b.isNull) {
				vecHeroBullet.removeElementAt(i);
				i--;
			} else {
				for (int j = 0; j < vecEnemy.size(); j++) {
					Enemy enemy = (Enemy) vecEnemy.elementAt(j);
					if(enemy.motion.collied == null || enemy.motion.collied[1] == null ||
							(enemy.motion.collied[1][2] < 10 && enemy.motion.collied[1][3] < 10)){
						continue;
					}
					if (Math.abs((b.x - enemy.motion.collied[1][0] - enemy.x)
							- enemy.motion.collied[1][2] / 2) < (b.w + enemy.motion.collied[1][2]) / 2
							&& Math.abs((b.y - enemy.motion.collied[1][1] - enemy.y)
									- enemy.motion.collied[1][3] / 2) < (b.h + enemy.motion.collied[1][3]) / 2) {
						if (b.isYicixing) {
							vecHeroBullet.removeElementAt(i);
							i--;

							weili = getHeroAttackShanghai1(b.gongji,
									enemy.fangyu, b.gfleixing, enemy.gfleixing,
									b.jinengweili);
							enemy.setBeAttack(weili);
							break;
						} else {
							// Type 11 snaps onto the first enemy it touches and deals damage once;
							// setting frm to 10000 marks it as already used.
							if (b.type == 11) {
								if (b.frm < 10000) {
									b.frm = 10000;
									b.x = enemy.x;
									b.y = enemy.y - 40;
									weili = getHeroAttackShanghai1(b.gongji,
											enemy.fangyu, b.gfleixing,
											enemy.gfleixing, b.jinengweili);
									enemy.setBeAttack(weili);
								}
							} else if (b.type == 12) {
								if (b.frm < 1000) {
									weili = getHeroAttackShanghai1(b.gongji,
											enemy.fangyu, b.gfleixing,
											enemy.gfleixing, b.jinengweili);
									enemy.setBeAttack(weili);
								} else {
									weili = getHeroAttackShanghai1(b.gongji,
											enemy.fangyu, b.gfleixing,
											enemy.gfleixing, b.jinengweili);
									enemy.setKnockout(weili, b.x, b.y);
								}
							} else if(b.type==13){
								weili = getHeroAttackShanghai1(b.gongji,
										enemy.fangyu, b.gfleixing,
										enemy.gfleixing, b.jinengweili);
								if(b.frm==2){
									enemy.addTheDeBuff(1);
								}
								enemy.setBeAttack(weili);
							} else if(b.type==14){
								enemy.addTheDeBuff(2);
							}else if (b.type == 15) {
								enemy.addTheDeBuff(0);
								weili = getHeroAttackShanghai1(b.gongji,
										enemy.fangyu, b.gfleixing,
										enemy.gfleixing, b.jinengweili);
								enemy.setBeAttack(weili);
							} else if (b.type == 16) {
								if (b.frm < 1000) {
									weili = getHeroAttackShanghai1(b.gongji,
											enemy.fangyu, b.gfleixing,
											enemy.gfleixing, b.jinengweili);
									enemy.setBeAttack(weili);
								} else {
									weili = getHeroAttackShanghai1(b.gongji,
											enemy.fangyu, b.gfleixing,
											enemy.gfleixing, b.jinengweili);
									enemy.setKnockout(weili, b.x, b.y);
								}
							} else {
								weili = getHeroAttackShanghai1(b.gongji,
										enemy.fangyu, b.gfleixing,
										enemy.gfleixing, b.jinengweili);
								enemy.setBeAttack(weili);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Uses the static Hero.motion hitbox with the same centre test. If the hero has no usable box,
	 * bullets still move but none can hit. A persistent bullet hits at most once, guarded by
	 * isAttackEnd.
	 */
	public void updateEnemyBullet() {
		for (int i = 0; i < vecEnemyBullet.size(); i++) {
			Bullet b = (Bullet) vecEnemyBullet.elementAt(i);
			b.update();
			if (b.isNull) {
				vecEnemyBullet.removeElementAt(i);
				i--;
			} else {
				if(Hero.motion.collied == null || Hero.motion.collied[1] == null ||
						(Hero.motion.collied[1][2] < 10 && Hero.motion.collied[1][3] < 10)){
					continue;
				}
				if (Math.abs((b.x - Hero.motion.collied[1][0] - hero.x)
						- Hero.motion.collied[1][2] / 2) < (b.w + Hero.motion.collied[1][2]) / 2
						&& Math.abs((b.y - Hero.motion.collied[1][1] - hero.y)
								- Hero.motion.collied[1][3] / 2) < (b.h + Hero.motion.collied[1][3]) / 2) {
					if (b.isYicixing) {
						vecEnemyBullet.removeElementAt(i);
						i--;
						hero.setBeAttack(getEnemyAttackShanghai(b.gongji,
								hero.fangyu, b.gfleixing, hero.gfleixing,
								b.zhaoshixiuzheng));
					} else {
						if (!b.isAttackEnd) {
							b.isAttackEnd = true;
							hero.setBeAttack(getEnemyAttackShanghai(b.gongji,
									hero.fangyu, b.gfleixing, hero.gfleixing,
									b.zhaoshixiuzheng));
						}
					}

				}
			}
		}
	}
	
	/**
	 * Weighted pick from the level table: sum the weights, draw a random number, and walk
	 * cumulative sums. For level 0, {{1,10},{3,3}} totals 13; a draw below 10 gives index 0, and
	 * one from 10 up gives index 2. It returns a 0-based type; the tutorial always returns 2.
	 */
	public int getCreatEnemyType(){
		int type=0;
		int quanzhi=0;
		for(int i=0;i<creatEnemyTypeAndGailv[Globe.gameCount].length;i++){
			quanzhi+=creatEnemyTypeAndGailv[Globe.gameCount][i][1];
		}
		
		int rand=Globe.getRandom(quanzhi);
		quanzhi=0;
		for(int i=0;i<creatEnemyTypeAndGailv[Globe.gameCount].length;i++){
			quanzhi+=creatEnemyTypeAndGailv[Globe.gameCount][i][1];
			if(rand<quanzhi){
				type=creatEnemyTypeAndGailv[Globe.gameCount][i][0]-1;
				break;
			}
		}
		
		if(Globe.isStudy){
			type=2;
		}
		
		return type;
	}

	/**
	 * Waits 20 frames after isEnd is set, then pushes a winning result screen and clears the flag
	 * so it fires once.
	 */
	public void updateEnd() {
		if (isEnd) {
			endFrm++;
			if (endFrm >= 20) {
				isEnd = false;
				endFrm = 0;
				ResultScreen rs = new ResultScreen(4);
				rs.setWin(true);
				GameCanvas.addScreen(rs);
			}
		}
	}

	/**
	 * The tutorial treats creatEnemyFrm as a script. Before 60 it shows bubble 0; at 60 it spawns
	 * one enemy. At 70 it shows bubble 2, at 80 it spawns another, at 90 it shows bubble 4 (hidden
	 * by key), at 100 bubble 6 and at 200 bubble 7. At 70 and from 71 to 79 and 91 to 99 this
	 * method does not advance the counter. From 200 on it falls through to the normal type-1
	 * rules.
	 */
	public void creatEnemy() {
		int countType;
		if(Globe.isStudy){
			countType=1;
		}else{
			countType=gameCountType[Globe.gameCount];
		}

		if (!isEnd) {
			if (Globe.isStudy) {
				if(studyStage==4){
					if(GameCanvas.iskeyPressed(131072)){
						setShowStudy(false);
					}
				}
				
				// Tutorial bubbles close themselves after 80 frames, except stage 4, which waits
				// for its key.
				if(isShowStudy){
					showStudyIndex++;
					if(studyStage!=4){
						if(showStudyIndex==80){
							showStudyIndex=0;
							isShowStudy=false;
						}
					}
				}
				if (creatEnemyFrm < 60) {
					setShowStudy(true);
					creatEnemyFrm++;
					// The counter wraps at 10240, which also drops the creatEnemyFrm/1000 bonus to
					// the alive cap back to zero.
					creatEnemyFrm %= 10240;
					return;
				} else if (creatEnemyFrm == 60) {
					setShowStudy(false);
					creatEnemyFrm++;
					creatEnemyFrm %= 10240;
					studyStage = 1;
					creatEnemy(1);
					return;
				} else if (creatEnemyFrm < 70) {
					creatEnemyFrm++;
					creatEnemyFrm %= 10240;
					return;
				} else if (creatEnemyFrm == 70) {
					setShowStudy(true);
					studyStage = 2;
					return;
				} else if (creatEnemyFrm < 80) {
					return;
				} else if (creatEnemyFrm == 80) {
					creatEnemyFrm++;
					creatEnemyFrm %= 10240;
					creatEnemy(1);
					return;
				} else if (creatEnemyFrm > 80 && creatEnemyFrm < 90) {
					creatEnemyFrm++;
					creatEnemyFrm %= 10240;
					return;
				} else if (creatEnemyFrm == 90) {
					creatEnemyFrm++;
					creatEnemyFrm %= 10240;
					setShowStudy(true);
					studyStage = 4;

					return;
				} else if (creatEnemyFrm > 90 && creatEnemyFrm < 100) {
					return;
				} else if (creatEnemyFrm == 100) {
					creatEnemyFrm++;
					creatEnemyFrm %= 10240;
					studyStage = 6;
					setShowStudy(true);
					return;
				} else if (creatEnemyFrm > 100 && creatEnemyFrm < 200) {
					creatEnemyFrm++;
					creatEnemyFrm %= 10240;
					return;
				}else if (creatEnemyFrm == 200) {
					System.out.println("num:200");
					creatEnemyFrm++;
					creatEnemyFrm %= 10240;
					setShowStudy(true);
					studyStage = 7;
				} else if (creatEnemyFrm > 200 && creatEnemyFrm < 250) {
					System.out.println("num:201");
					creatEnemyFrm++;
					creatEnemyFrm %= 10240;
					return;
				}
				
			} 
			if (countType == 1 || countType == 2) {
				if (isStartCreatEnemy) {
					creatEnemy(startNumAndMaxNum[Globe.gameCount][0]);
					isStartCreatEnemy=false;
				}

				creatEnemyFrm++;
				creatEnemyFrm %= 10240;
				
				// A spawn tick every 10 frames may add one or two enemies. In normal levels the
				// alive cap grows by one per 1000 frames, e.g. a max of 6 at frame 3000 allows 9,
				// and total spawns stay below startNumAndMaxNum[..][2].
				if (creatEnemyFrm % 10 == 1) {
					if (mustCreatEnemyNum > 0) {
						if(Globe.isStudy){
								if (vecEnemy.size() < 4 && creatEnemyNum<10) {
									int rand0 = Globe.getRandom(2);
									creatEnemy(rand0 + 1);
								}
								mustCreatEnemyNum--;
						}else{
							if (vecEnemy.size() < startNumAndMaxNum[Globe.gameCount][1]
									+ creatEnemyFrm / 1000
									&& creatEnemyNum < startNumAndMaxNum[Globe.gameCount][2]) {
								int rand0 = Globe.getRandom(2);
								creatEnemy(rand0 + 1);
							}
							mustCreatEnemyNum--;
						}

					}
				}
				
				if(countType == 2){
					if (boss == null) {
						// The boss appears once 80% of the level total has spawned, e.g. 40*8/10 =
						// 32, at a random point inside the visible spawn area.
						if (creatEnemyNum >= startNumAndMaxNum[Globe.gameCount][2]*8/10) {
							int[] rect = getCreatXyRect();
							boss = new Boss(rect[0] + Globe.getRandom(rect[2]),
									rect[1] + Globe.getRandom(rect[3]),
									creatBoss[Globe.gameCount]-1, hero, map);
							vecEnemy.addElement(boss);
						}
					} else {
						if(boss.stage==Enemy.STAGE_DEADING){
							if(boss.stage==Enemy.STAGE_DEADING){
								// Victory on boss levels waits for the boss's dying animation to
								// finish.
								if(boss.motion.isEnd()){
									isEnd = true;
									endFrm = 0;
								}
							}
						}
					}
				}else{
					if(Globe.isStudy){
						if(creatEnemyNum>=10){
							if(vecEnemy.size()==0){
								isEnd = true;
								endFrm = 0;
							}
						}
					}else{
						// Type 1 levels are won when the full total has spawned and none are
						// alive; the tutorial uses 10 as its total.
						if (creatEnemyNum >= startNumAndMaxNum[Globe.gameCount][2]) {
							if (vecEnemy.size() == 0) {
								isEnd = true;
								endFrm = 0;
							}
						}
					}
				}

			} else if (countType == 3||countType == 4) {
				
				creatEnemyFrm++;
				// Survive levels last [2]*16 frames, e.g. 150*16 = 2400 for level index 2. They
				// spawn one or two enemies every 20 frames while the alive count is under the
				// growing cap and under twice the base maximum.
				if(creatEnemyFrm<=startNumAndMaxNum[Globe.gameCount][2]*16){
					if (creatEnemyFrm % 20 == 0) {
						if (vecEnemy.size() < startNumAndMaxNum[Globe.gameCount][1]
								+ creatEnemyFrm/1000&&vecEnemy.size()<startNumAndMaxNum[Globe.gameCount][1]*2) {
							int rand = Globe.getRandom(2);
							creatEnemy(rand + 1);
						}
					}
				}else{
					isEnd = true;
					endFrm = 0;
				}
				
			}
		}
	}

	public static void setShowStudy(boolean show) {
		if (show) {
			isShowStudy = true;
			showStudyIndex = 0;
		} else {
			isShowStudy = false;
			showStudyIndex = 0;
		}
	}

	/**
	 * The spawn area is the visible part of the map, pushed in by one tile from each map edge;
	 * e.g. at the left edge map.x = 0 gives x = tileWidth. It uses the full screen height, not
	 * GAME_H.
	 */
	public int[] getCreatXyRect() {
		int x = -map.x;
		int y = -map.y;
		int w = Globe.SW;
		int h = Globe.SH;
		if (x < map.md.tileWidth) {
			x += map.md.tileWidth;
		}
		if (y < map.md.tileHeight) {
			y += map.md.tileHeight;
		}
		if (x + w >= map.w - map.md.tileWidth) {
			w = map.w - map.md.tileWidth - x;
		}
		if (y + h >= map.h - map.md.tileHeight) {
			h = map.h - map.md.tileHeight - y;
		}
		return new int[] { x, y, w, h };
	}

	/**
	 * Counts every enemy it adds. In the tutorial the first two appear at fixed points (100,300)
	 * and (400,200) and later ones at random spots in the area.
	 */
	public void creatEnemy(int num) {
		int[] rect = getCreatXyRect();
		for (int i = 0; i < num; i++) {
			creatEnemyNum++;
			if(Globe.isStudy){
				if(creatEnemyNum<2){
					vecEnemy.addElement(new Enemy(100, 300, getCreatEnemyType(),
							hero, map));
				}else if(creatEnemyNum<3){
					vecEnemy.addElement(new Enemy(400, 200, getCreatEnemyType(),
							hero, map));
				}else{
					vecEnemy.addElement(new Enemy(rect[0] + Globe.getRandom(rect[2]), 
							rect[1] + Globe.getRandom(rect[3]), getCreatEnemyType(),
							hero, map));
				}
			}else{
				vecEnemy.addElement(new Enemy(rect[0] + Globe.getRandom(rect[2]),
						rect[1] + Globe.getRandom(rect[3]), getCreatEnemyType(),
						hero, map));
			}
			
		
		}
	}

	/**
	 * Plays the death sound as each finished enemy is removed; i-- keeps the loop from skipping
	 * the next entry.
	 */
	public void updateEnemy() {
		for (int i = 0; i < vecEnemy.size(); i++) {
			Enemy e = (Enemy) vecEnemy.elementAt(i);
			e.update();
			if (e.isNull) {
				Globe.sound.play(R.raw.sfx_dead, 1);
				vecEnemy.removeElementAt(i);
				i--;
			}
		}
	}

	/**
	 * Melee hits happen only in attack or magic stages while the hero has attack box [2]. The
	 * enemy must lie within 50 px of the hero's facing line, and its box [1] must overlap the
	 * attack box by a centre-distance test. Dying enemies and those still appearing (isCreat) are
	 * skipped.
	 */
	public void updateHeroAttackEnemy() {
		for (int i = 0; i < vecEnemy.size(); i++) {
			Enemy enemy = (Enemy) vecEnemy.elementAt(i);
			if ((hero.stage == Hero.STAGE_ATTACK || hero.stage == Hero.STAGE_ATTACKEND||hero.stage == Hero.STAGE_MAGIC1||hero.stage == Hero.STAGE_MAGIC2)
					&& Hero.motion.collied != null
					&& Hero.motion.collied[2] != null) {
				
				if(enemy.motion.collied == null || enemy.motion.collied[1] == null ||
					(enemy.motion.collied[1][2] <= 10 && enemy.motion.collied[1][3] <= 10)){
					continue;
				}
				
				if (((hero.way == Hero.WAY_LEFT || hero.way == Hero.WAY_RIGHT)
						&& (Math.abs(enemy.y - hero.y) < 50))
							|| ((hero.way == Hero.WAY_UP || hero.way == Hero.WAY_DOWN) 
									&& Math.abs(enemy.x - hero.x) < 50)) {
					if (Math
							.abs((enemy.x + enemy.motion.collied[1][0] + enemy.motion.collied[1][2]
									/ 2)
									- (Hero.motion.collied[2][0] + hero.x + Hero.motion.collied[2][2]
											/ 2)) < (enemy.motion.collied[1][2] + Hero.motion.collied[2][2]) / 2
							&& Math.abs((enemy.y
									+ enemy.motion.collied[1][1] + enemy.motion.collied[1][3]
									/ 2)
									- (Hero.motion.collied[2][1] + hero.y + Hero.motion.collied[2][3]
											/ 2)) < (enemy.motion.collied[1][3] + Hero.motion.collied[2][3]) / 2) {
						if (enemy.stage != Enemy.STAGE_DEADING&&!enemy.isCreat) {
							
							enemy.setBeAttack(getHeroAttackShanghai0(hero.getGongji(), enemy.fangyu, hero.gfleixing, enemy.gfleixing));
							
						}
					}
				}
				
			}
		}
	}

	/**
	 * Rebuilt every frame. Background elements whose centred draw box intersects the play area are
	 * kept. Enemies are kept within a 50 px horizontal margin and a screen y from 0 to GAME_H+100,
	 * so they sort and draw together with scenery.
	 */
	public void getCurrentBgElement() {
		vecCurrentBgElement.removeAllElements();
		for (int i = 0; i < map.md.vecBgElement.size(); i++) {
			BgElement be = (BgElement) map.md.vecBgElement.elementAt(i);
			if (be.drawX + map.x + be.drawW / 2 > 0
					&& be.drawX + map.x - be.drawW / 2 < Globe.SW
					&& be.drawY + map.y + be.drawH / 2 > 0
					&& be.drawY + map.y - be.drawH / 2 < GAME_H) {
				vecCurrentBgElement.addElement(be);
			}
		}
		for (int i = 0; i < vecEnemy.size(); i++) {
			Enemy e = (Enemy) vecEnemy.elementAt(i);
			if (e.x + map.x + 50 > 0 && e.x + map.x - 50 < Globe.SW
					&& e.y + map.y > 0 && e.y + map.y - 100 < GAME_H) {
				vecCurrentBgElement.addElement(e);
			}
		}
	}

	public static void drawButtom(Graphics g) {
		g.drawImage(imgBottom, Globe.SW / 2, Globe.SH, 33);
		// Shows only the stock of item slot 7, at a fixed y of 480.
		Globe.drawNum(g, NetData.popNum[7], Globe.SW / 2 + 5, 480, imgNum, 0);

		isDrawButtom = false;
	}

	//伤害=攻击x防御减伤x攻防系数x随机1.0~1.2
	public static int getHeroAttackShanghai0(int gongji,int fangyu,int gf0,int gf1) {
		int shanghai = 0;
		int R=Globe.getRandom(3)+10;
		
		// Defence cuts damage by fangyu*300/(fangyu*3+20) percent, approaching but never reaching
		// 100. E.g. fangyu 10 cuts 60%, so gongji 50, matchup 15 and R 11 give 40*50*15*11/10000 =
		// 33, truncated.
		shanghai = (100-(fangyu*3*100)/(fangyu*3+20))*gongji*gongFang[gf0][gf1]*R/10000;
		
		return shanghai;
	}
	
	public static int getHeroAttackShanghai1(int gongji,int fangyu,int gf0,int gf1,int jinengweili) {
		int shanghai = 0;
		int R=Globe.getRandom(3)+10;
		
		// jinengweili acts as a percentage, 100 matching the plain hit. With the numbers above and
		// jinengweili 150: 150*50*40*15*11/1000000 = 49.
		shanghai = jinengweili*gongji*(100-(fangyu*3*100)/(fangyu*3+20))*gongFang[gf0][gf1]*R/1000000;
		
		return shanghai;
	}
	
	public static int getEnemyAttackShanghai(int gongji,int fangyu,int gf0,int gf1,int zhaoshixiuzheng) {
		int shanghai = 0;
		int R=Globe.getRandom(3)+10;
		// A divisor of 100000 makes zhaoshixiuzheng 10 equal the plain formula. E.g. gongji 20,
		// fangyu 5 (cut 1500/35 = 42%, leaving 58), neutral matchup and R 10:
		// 10*20*58*10*10/100000 = 11.
		shanghai = (zhaoshixiuzheng*gongji*(100-(fangyu*3*100)/(fangyu*3+20))*gongFang[gf0][gf1]*R)/100000;
		return shanghai;
	}
}
