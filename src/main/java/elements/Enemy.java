/*
 * Models one enemy: the constructor looks up its stats by type, and each call to update runs a
 * 30-tick spawn phase, then a stage machine (idle, move, think, attack, hurt, knockout, dying)
 * driven by the shared Motion clip, followed by debuff timers, terrain collision and movement.
 * Thinking uses either a close-in AI or a ranged AI that counts attacking enemies in
 * GameScreen.vecEnemy and may back off. Damage comes in through setBeAttack and setKnockout, which
 * use Hero.attackIdNum so that one hero attack hurts once, and updateHp handles death, score and
 * kill counters. draw wraps the sprite in a spawn and despawn effect, and isNull is raised when
 * the death sequence ends.
 */
package elements;

import common.Globe;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import motion.Motion;

import screens.GameScreen;

/**
 * caseType 1 marks this as an enemy, apart from the caseType 0 background elements that updateXY
 * collides against.
 */
public class Enemy extends Element { // 怪物类
	/**
	 * Stage codes stored in stage; update dispatches on them each tick.
	 */
	public static final byte STAGE_NORMAL = 0; // 怪物自己行为 还没有侦测到对象 就是空闲

	public static final byte STAGE_MOVE = 1; // 怪物移动
	public static final byte STAGE_THINK = 2; // 思考 选择什么行动模式
	public static final byte STAGE_ATTACK = 3;// 攻击英雄
	public static final byte STAGE_BE_ATTACK1 = 4;
	public static final byte STAGE_DEADING = 8;
	public static final byte STAGE_KNOCKOUT = 10;
	public static final byte STAGE_UP = 9;
	/**
	 * The order of the way values matters: they index the {1, 2, 0, 0} idle mapping and the hurt
	 * clip table, so UP, DOWN and sideways each pick a different clip variant.
	 */
	public static final byte WAY_UP = 0;// 方向
	public static final byte WAY_DOWN = 1;
	public static final byte WAY_LEFT = 2;
	public static final byte WAY_RIGHT = 3;

	/**
	 * Shared by all enemies: every setAttack call bumps it, and it wraps to the range 0 to 1023.
	 */
	public static int attackBuffNum = 0;

	/**
	 * Indexed by type: entries 12 to 23 and 24 to 35 repeat the 12 base kinds of 0 to 11 with a
	 * tier prefix.
	 */
	public static String[] name = { "大嘴怪", "巨鼠怪", "蟑螂怪", "士兵", "穿山甲",
			"螃蟹怪", "火焰蛙", "火气怪", "猫脸女妖", "三眼怪", "小人马怪", "狮鹫宝宝", "高级大嘴怪",
			"高级巨鼠怪", "高级蟑螂怪", "高级士兵", "高级穿山甲", "高级螃蟹怪", "高级火焰蛙",
			"高级火气怪", "高级猫脸女妖", "高级三眼怪", "高级小人马怪", "高级狮鹫宝宝", "精英大嘴怪",
			"精英巨鼠怪", "精英蟑螂怪", "精英士兵", "精英穿山甲", "精英螃蟹怪", "精英火焰蛙",
			"精英火气怪", "精英猫脸女妖", "精英三眼怪", "精英小人马怪", "精英狮鹫宝宝", };
	/**
	 * Pixels per tick along the move vector in setMoveXY; halved while the enemy is not active.
	 */
	public static final int[] MOVE_SPEED = { 3, 4, 3, 3, 4, 4, 5,
			3, 5, 3, 5, 5, 3, 4, 3, 3, 4, 4, 5, 3, 5, 3, 5, 5, 3, 4, 3, 3, 4, 4, 5,
			3, 5, 3, 5, 5 }
	;

	public int type = 0;
	/**
	 * When true, updateXY skips the clamp to the map borders.
	 */
	public boolean isKongzhong = false;
	public int aiType = 0;

	/**
	 * Only WAY_RIGHT flips the sprite (see updateWay); the value also chooses which idle, run,
	 * hurt and attack clip variant plays.
	 */
	public int way = WAY_UP;
	/**
	 * Target of the current move, set by setMoveXY and checked by updatemove for arrival.
	 */
	public int airX = 0;
	public int airY = 0;
	/**
	 * Once true the enemy turns to face and chases the hero; it is set by the constructor, by the
	 * alert box or by being hit, and nothing here sets it back to false.
	 */
	public boolean isActive = false;

	public int speed = 0;
	public int speedX = 0;// 移动速度X
	public int speedY = 0;// 移动速度Y
	/**
	 * Speed fixed at setMoveXY and copied back into speedX and speedY on each move tick, because
	 * motion.update and updateXY overwrite those every tick.
	 */
	public int theMoveSpeedX = 0;
	public int theMoveSpeedY = 0;
	/**
	 * A move ends after 20 ticks even if the target has not been reached.
	 */
	public final int MOVE_FRM_MAX = 20;
	public int moveIndex = 0;
	/**
	 * Idle tick counter and its random limit from setNormal; reaching the limit moves the enemy to
	 * STAGE_THINK.
	 */
	public int normalIndex = 0;
	public int normalIndexMax = 0;
	/**
	 * Patrol counter while inactive: every 30 ticks a random 200-pixel move in one of four
	 * directions is started.
	 */
	public int xunluoIndex = 0;
	/**
	 * Alert box half-extents: a hero within 150 horizontally and 100 vertically makes the enemy
	 * active.
	 */
	public int jingjieW = 150;
	public int jingjieH = 100;

	/**
	 * Raised 5 ticks after the despawn effect starts in updateDeading.
	 */
	public boolean isNull = false;
	/**
	 * Score for the kill, doubled in updateHp when the hero has buff 3.
	 */
	public int shendizhi = 0;

	public int hp = 0;
	public int initHp = 0;
	/**
	 * Attack, defence, attack class and move modifier, all passed to
	 * GameScreen.getEnemyAttackShanghai when a hit lands in updateAttack.
	 */
	public int gongji = 0;
	public int fangyu = 0;
	public int gfleixing = 0;
	public int zhaoshixiuzheng = 0;
	/**
	 * DeBuff entries: type 2 freezes the enemy (no motion, stage or movement updates, and a fixed
	 * image), types 1 and 3 halve movement, and types 0 and 3 drain hp. Only the last entry is
	 * drawn.
	 */
	public Vector vecDeBuff = new Vector();
	public static final int fangunSpeed = 6;
	/**
	 * The Hero.attackIdNum of the last attack that reached this enemy; a repeat of the same id is
	 * ignored, so one hero attack damages it at most once.
	 */
	public int beAttackBuffNum = 0;
	public String theName = "";
	/**
	 * Per-type reach pairs: [0] is the close reach, used plus 30, and [1] is the ranged reach,
	 * used plus 10 in updateThinkFor2.
	 */
	public int[][] attackFanwei = { { 40, 40 }, { 60, 60 }, { 150, 150 },
			{ 55, 55 }, { 40, 150 }, { 40, 300 }, { 40, 150 }, { 200, 200 },
			{ 80, 300 }, { 50, 50 }, { 300, 250 }, { 75, 75 }, { 40, 40 },
			{ 60, 60 }, { 150, 150 }, { 55, 55 }, { 40, 150 }, { 40, 300 },
			{ 40, 150 }, { 200, 200 }, { 80, 300 }, { 50, 50 }, { 300, 250 },
			{ 75, 75 }, { 40, 40 }, { 60, 60 }, { 150, 150 }, { 55, 55 },
			{ 40, 150 }, { 40, 300 }, { 40, 150 }, { 200, 200 }, { 80, 300 },
			{ 50, 50 }, { 300, 250 }, { 75, 75 } };

	public byte stage = STAGE_NORMAL;
	/**
	 * Clip ids come in direction variants: the first of each group plays sideways, the second
	 * facing up and the third facing down, which matches the choices in setMoveXY, setAttack
	 * callers and the idle mapping.
	 */
	public byte MOTION_IDLE1 = 0;
	public byte MOTION_IDLE2 = 1;
	public byte MOTION_IDLE3 = 2;

	public byte MOTION_RUN1 = 3;
	public byte MOTION_RUN2 = 4;
	public byte MOTION_RUN3 = 5;

	public byte MOTION_ATTACK1 = 6;
	public byte MOTION_ATTACK2 = 7;
	public byte MOTION_ATTACK3 = 8;

	public byte MOTION_HURT1 = 9;
	public byte MOTION_HURT2 = 10;
	public byte MOTION_HURT3 = 11;
	public byte MOTION_DEAD = 12;
	public byte MOTION_ATTACK4 = 13;
	public byte MOTION_ATTACK5 = 14;
	public byte MOTION_ATTACK6 = 15;

	/**
	 * Spawn phase flag and tick counter; after death creatFrm is reused from 1000 upward to time
	 * the despawn effect.
	 */
	public boolean isCreat = false;
	public int creatFrm = 0;
	/**
	 * Lines indexed by debuff type 0 to 3, shown above the enemy by drawDeBuff.
	 */
	public String[][] say = { { "烧死我了", "好疼" }, { "好冷啊", "冻死我了" },
			{ "不好", "动不了了" }, { "有毒！", "好歹毒" } };
	public String sayString = "";
	/**
	 * Index into the 9-step knock-back speed curve in updateKnockout.
	 */
	public int knockoutFrm = 0;

	/**
	 * Expects enemyType from 0 to 35, since every table lookup indexes by it. motion must exist
	 * before updateWay and setNormal run, because both set the clip and facing.
	 */
	public Enemy(int x, int y, int enemyType, Hero hero, Map map) {
		caseType = 1;
		this.map = map;
		this.hero = hero;
		this.x = x;
		this.y = y;
		this.type = enemyType;
		int[] aiTypes = { 1, 2, 1, 1, 3, 3, 3, 1, 4, 1, 3, 2, 1, 2, 1, 1, 3, 3,
				4, 2, 4, 1, 3, 2, 1, 2, 1, 2, 3, 3, 4, 2, 4, 1, 4, 2 };
		// Every per-type table here is indexed by type 0 to 35. aiType 1 and 2 use
		// updateThinkFor1, and 3 and 4 use updateThinkFor2. Types with aiType 2 or 4 start
		// alerted; the others only when GameScreen.surviveLevel is non-zero.
		aiType = aiTypes[type];
		xunluoIndex = 0;
		if (aiType == 2 || aiType == 4) {
			isActive = true;
		} else {
			if (GameScreen.surviveLevel == 0) {
				isActive = false;
			} else {
				isActive = true;
			}
		}
		speed = Enemy.MOVE_SPEED[(this.type)];

		motion = creadEnemyMotion(enemyType);
		// The starting facing is random; setNormal then picks the matching idle clip.
		way = new int[] { Enemy.WAY_UP, Enemy.WAY_DOWN, Enemy.WAY_LEFT,
				Enemy.WAY_RIGHT }[Globe.getRandom(4)];
		updateWay();
		setNormal();
		int[] hps = { 100, 200, 100, 300, 200, 300, 250, 300, 300, 500, 400,
				500, 100, 200, 100, 300, 200, 300, 250, 300, 300, 500, 400,
				500, 100, 200, 100, 300, 200, 300, 250, 300, 300, 500, 400, 500 };
		hp = hps[type];
		initHp = hp;
		int[] gongji = { 80, 120, 100, 120, 150, 150, 175, 200, 225, 275, 250,
				300, 120, 180, 150, 180, 225, 225, 260, 300, 335, 410, 375,
				450, 200, 300, 250, 300, 375, 375, 435, 500, 560, 685, 625, 750 };
		this.gongji = gongji[type];
		int[] fangyu = { 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 20,
				20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 50, 50, 50, 50, 50,
				50, 50, 50, 50, 50, 50, 50 };
		this.fangyu = fangyu[type];
		// Entries not set stay 0, so types such as 1, 3, 7 and 9 get gfleixing 0.
		int[] feileiForEnemy = new int[36];
		feileiForEnemy[0] = 1;
		feileiForEnemy[2] = 2;
		feileiForEnemy[4] = 2;
		feileiForEnemy[5] = 1;
		feileiForEnemy[6] = 2;
		feileiForEnemy[8] = 1;
		feileiForEnemy[10] = 1;
		feileiForEnemy[11] = 2;
		feileiForEnemy[12] = 1;
		feileiForEnemy[14] = 2;
		feileiForEnemy[16] = 2;
		feileiForEnemy[17] = 1;
		feileiForEnemy[18] = 2;
		feileiForEnemy[20] = 1;
		feileiForEnemy[22] = 1;
		feileiForEnemy[23] = 2;
		feileiForEnemy[24] = 1;
		feileiForEnemy[26] = 2;
		feileiForEnemy[28] = 2;
		feileiForEnemy[29] = 1;
		feileiForEnemy[30] = 2;
		feileiForEnemy[32] = 1;
		feileiForEnemy[34] = 1;
		feileiForEnemy[35] = 2;
		gfleixing = feileiForEnemy[type];
		int[] zhaoshixiuzheng = { 10, 10, 10, 10, 9, 10, 10, 9, 10, 8, 10, 9,
				10, 10, 10, 8, 10, 10, 10, 10, 10, 9, 10, 10, 9, 10, 8, 10, 9,
				10, 10, 10, 8, 10, 10, 10, 10, 10, 9, 10, 10, 9, 10, 8, 10, 9,
				10, 10, 10, 8, 10 };
		this.zhaoshixiuzheng = zhaoshixiuzheng[type];
		int[] shendis = { 10, 15, 15, 20, 20, 30, 30, 30, 35, 35, 40, 40, 20,
				30, 30, 40, 40, 60, 60, 60, 70, 70, 80, 80, 100, 150, 150, 200,
				200, 300, 300, 300, 350, 350, 400, 400 };
		shendizhi = shendis[type];
		// This holds the row array of attackFanwei itself, not a copy.
		attackTheFanwei = attackFanwei[type];
		vecDeBuff.removeAllElements();
		// While isCreat is true, update only counts ticks and setBeAttack ignores damage.
		isCreat = true;
		creatFrm = 0;
		theName = name[type];

	}

	/**
	 * The clip has two facings: WAY_RIGHT gives 1, and UP, DOWN and LEFT all share 0.
	 */
	public void updateWay() {
		if (way == WAY_RIGHT) {
			motion.setWay((byte) 1);
		} else {
			motion.setWay((byte) 0);
		}
	}

	public void setDeBuff(int buff) {

		addTheDeBuff(buff);

	}

	/**
	 * Linear scan; true if any entry, not just the newest, has that type.
	 */
	public boolean hasTheDeBuff(int theBuff) {
		boolean has = false;
		for (int i = 0; i < vecDeBuff.size(); i++) {
			int deBuffType = ((DeBuff) vecDeBuff.elementAt(i)).type;
			if (deBuffType == theBuff) {
				has = true;
				break;
			}
		}
		return has;
	}

	/**
	 * i is stepped back after each removal so the element that shifts into slot i is still
	 * checked; this removes every entry of that type.
	 */
	public void removeTheDeBuff(int theBuff) {
		for (int i = 0; i < vecDeBuff.size(); i++) {
			int deBuffType = ((DeBuff) vecDeBuff.elementAt(i)).type;
			if (deBuffType == theBuff) {
				vecDeBuff.removeElementAt(i);
				i--;
			}
		}

	}

	/**
	 * A repeated debuff replaces the old one with a fresh timer instead of stacking, and any new
	 * debuff ends a freeze (type 2) first. Adding type 2 to a frozen enemy removes the old freeze
	 * and adds a new one. sayString is cleared so an old line is not kept.
	 */
	public void addTheDeBuff(int theBuff) {
		sayString = "";
		if (hasTheDeBuff(theBuff)) {
			removeTheDeBuff(theBuff);
		}
		if (hasTheDeBuff(2)) {
			removeTheDeBuff(2);
		}
		vecDeBuff.addElement(new DeBuff(theBuff));
	}

	/**
	 * Each entry loses one tick per call and is dropped at 0. This runs even while frozen, so a
	 * freeze still expires.
	 */
	public void updateDeBuff() {
		for (int i = 0; i < vecDeBuff.size(); i++) {
			DeBuff buff = (DeBuff) vecDeBuff.elementAt(i);
			buff.time--;
			if (buff.time <= 0) {
				vecDeBuff.removeElementAt(i);
				i--;
			}
		}

	}

	/**
	 * Only the newest debuff is drawn. Its icon sheet holds two frames, switched every 2 ticks by
	 * time / 2 % 2; time 7 gives 3 % 2 = 1, the right half.
	 */
	public void drawDeBuff(Graphics g) {
		if (vecDeBuff.size() > 0) {
			DeBuff debuff = (DeBuff) vecDeBuff.elementAt(vecDeBuff.size() - 1);
			int buffIndex = debuff.type;
			int buffFrm = debuff.time;
			if (buffIndex != 2) {
				g.drawRegion(GameScreen.imgDebuff[buffIndex], (buffFrm / 2 % 2)
						* GameScreen.imgDebuff[buffIndex].getWidth() / 2, 0,
						GameScreen.imgDebuff[buffIndex].getWidth() / 2,
						GameScreen.imgDebuff[buffIndex].getHeight(), 0, x
								+ map.x, y + map.y, Graphics.HCENTER | Graphics.BOTTOM);

			}
			// Re-rolled only on ticks where time % 20 == 1 and time is at least 10 (for example 41
			// and 21, not 1), with a 50% chance of picking a line or clearing it; between rolls
			// the last choice stays.
			if (debuff.time >= 10 && debuff.time % 20 == 1) {
				boolean isshow = false;
				if (Globe.getRandom(2) == 0) {
					isshow = true;
				} else {
					isshow = false;
				}
				if (isshow) {
					int index = Globe.getRandom(say[debuff.type].length);
					sayString = say[debuff.type][index];
				} else {
					sayString = "";
				}
			}
			// Drawn in blue, 80 pixels above the enemy's feet.
			if (!sayString.equals("")) {
				g.setColor(0x0000ff);
				g.drawString(sayString, x + map.x, y + map.y - 80,
						Graphics.BOTTOM | Graphics.HCENTER);
			}
		}

	}

	/**
	 * Types with the same type % 12 load the same file, so the tiers differ only in stats.
	 */
	public Motion creadEnemyMotion(int type) {
		String[] resource = { "/enemy/e0/enemy0.bin",// 0
				"/enemy/e1/enemy1.bin", "/enemy/e2/enemy2.bin",
				"/enemy/e3/enemy3.bin", "/enemy/e4/enemy4.bin",
				"/enemy/e5/enemy5.bin", "/enemy/e6/enemy6.bin",
				"/enemy/e7/enemy7.bin", "/enemy/e8/enemy8.bin",
				"/enemy/e9/enemy9.bin", "/enemy/e10/enemy10.bin",
				"/enemy/e11/enemy11.bin", "/enemy/e0/enemy0.bin",
				"/enemy/e1/enemy1.bin", "/enemy/e2/enemy2.bin",
				"/enemy/e3/enemy3.bin", "/enemy/e4/enemy4.bin",
				"/enemy/e5/enemy5.bin", "/enemy/e6/enemy6.bin",
				"/enemy/e7/enemy7.bin", "/enemy/e8/enemy8.bin",
				"/enemy/e9/enemy9.bin", "/enemy/e10/enemy10.bin",
				"/enemy/e11/enemy11.bin", "/enemy/e0/enemy0.bin",
				"/enemy/e1/enemy1.bin", "/enemy/e2/enemy2.bin",
				"/enemy/e3/enemy3.bin", "/enemy/e4/enemy4.bin",
				"/enemy/e5/enemy5.bin", "/enemy/e6/enemy6.bin",
				"/enemy/e7/enemy7.bin", "/enemy/e8/enemy8.bin",
				"/enemy/e9/enemy9.bin", "/enemy/e10/enemy10.bin",
				"/enemy/e11/enemy11.bin", };

		return new Motion(resource[type], 0, 0);
	}

	/**
	 * Uses the same path table as creadEnemyMotion; the two must stay in step so the path cleared
	 * matches the one loaded.
	 */
	public static void clearEnemyMotion(int type) {
		String[] resource = { "/enemy/e0/enemy0.bin",// 0
				"/enemy/e1/enemy1.bin", "/enemy/e2/enemy2.bin",
				"/enemy/e3/enemy3.bin", "/enemy/e4/enemy4.bin",
				"/enemy/e5/enemy5.bin", "/enemy/e6/enemy6.bin",
				"/enemy/e7/enemy7.bin", "/enemy/e8/enemy8.bin",
				"/enemy/e9/enemy9.bin", "/enemy/e10/enemy10.bin",
				"/enemy/e11/enemy11.bin", "/enemy/e0/enemy0.bin",
				"/enemy/e1/enemy1.bin", "/enemy/e2/enemy2.bin",
				"/enemy/e3/enemy3.bin", "/enemy/e4/enemy4.bin",
				"/enemy/e5/enemy5.bin", "/enemy/e6/enemy6.bin",
				"/enemy/e7/enemy7.bin", "/enemy/e8/enemy8.bin",
				"/enemy/e9/enemy9.bin", "/enemy/e10/enemy10.bin",
				"/enemy/e11/enemy11.bin", "/enemy/e0/enemy0.bin",
				"/enemy/e1/enemy1.bin", "/enemy/e2/enemy2.bin",
				"/enemy/e3/enemy3.bin", "/enemy/e4/enemy4.bin",
				"/enemy/e5/enemy5.bin", "/enemy/e6/enemy6.bin",
				"/enemy/e7/enemy7.bin", "/enemy/e8/enemy8.bin",
				"/enemy/e9/enemy9.bin", "/enemy/e10/enemy10.bin",
				"/enemy/e11/enemy11.bin", };

		Motion.clear(resource[type]);
	}

	/**
	 * Order per tick: during spawn only creatFrm counts. Otherwise, unless frozen, motion.update
	 * moves x and y and supplies speedX and speedY, and the stage handler may overwrite them.
	 * Debuff timers, collision with movement, and the hp drain then run even when frozen.
	 */
	public void update() {
		if (isCreat) {
			creatFrm++;
			if (creatFrm >= 30) {
				isCreat = false;
			}
		} else {
			if (!hasTheDeBuff(2)) {
				motion.update(x, y);
				x = motion.getX();
				y = motion.getY();
				speedX = motion.getVx();
				speedY = motion.getVy();

				switch (stage) {
				case STAGE_NORMAL:
					updateNormal();
					break;
				case STAGE_MOVE:
					updatemove();
					break;
				case STAGE_THINK:
					updateThink();
					break;
				case STAGE_ATTACK:
					updateAttack();
					break;
				case STAGE_BE_ATTACK1:
					updateBeAttack();
					break;
				case STAGE_DEADING:
					updateDeading();
					break;
				case STAGE_UP:
					updateStandUp();
					break;
				case STAGE_KNOCKOUT:
					updateKnockout();
					break;
				default:
					break;
				}
			}
			updateDeBuff();
			updateXY();
			updateShaoAndShao();
			if (isNull) {

			}
		}

	}

	/**
	 * Burn (type 0) takes 1 hp on ticks where time % 3 == 0, and poison (type 3) on time % 4 == 0.
	 * The early return while dying matters: hp stays 0, and updateHp would otherwise count the
	 * kill again every tick.
	 */
	public void updateShaoAndShao() {
		if (stage == STAGE_DEADING) {
			return;
		}
		for (int i = 0; i < vecDeBuff.size(); i++) {
			DeBuff deb = (DeBuff) vecDeBuff.elementAt(i);
			if (deb.type == 0) {
				if (deb.time % 3 == 0) {
					hp -= 1;
				}

			} else if (deb.type == 3) {
				if (deb.time % 4 == 0) {
					hp -= 1;
				}
			}
		}
		updateHp();
	}

	/**
	 * Returns to idle once the stand-up clip has finished.
	 */
	public void updateStandUp() {
		if (motion.isEnd()) {
			setNormal();
		}

	}

	/**
	 * Runs the kill once hp reaches 0: respawn and kill counters, a task entry outside study mode,
	 * score (shendizhi 30 with hero buff 3 adds 60), and hero qili plus 5 capped at 100. It then
	 * clears debuffs and plays the dead clip once.
	 */
	public void updateHp() {
		if (hp <= 0) {
			GameScreen.mustCreatEnemyNum++;
			if (!Globe.isStudy) {
				GameScreen.addEndTask(type + 1);
			}

			if (GameScreen.hero.hasTheBuff(3)) {
				GameScreen.curentScore += shendizhi * 2;
			} else {
				GameScreen.curentScore += shendizhi;
			}

			GameScreen.killNum++;
			hp = 0;
			hero.qili += 5;
			if (hero.qili >= 100) {
				hero.qili = 100;
			}
			stage = STAGE_DEADING;// 开始死亡
			vecDeBuff.removeAllElements();
			motion.setId(MOTION_DEAD, 1);
			updateWay();
		}
	}

	/**
	 * A hit activates the enemy even when the rest is skipped. Repeats of the same attack id, hits
	 * during spawn and hits while dying do nothing more. Otherwise it spawns an effect, records
	 * this as GameScreen.enemyBuff, subtracts hp and plays the hurt clip for the facing. updateHp
	 * may switch straight to dying in the same call.
	 */
	public void setBeAttack(int shanghai) {
		if (!isActive) {
			isActive = true;
		}
		if (beAttackBuffNum == Hero.attackIdNum) {
			return;
		}
		beAttackBuffNum = Hero.attackIdNum;
		if (stage == STAGE_DEADING || isCreat) {
			return;
		}
		GameScreen.vecEffect.addElement(new Effect(x, y - 30, 0, map));
		GameScreen.enemyBuff = this;
		hp -= shanghai;
		stage = STAGE_BE_ATTACK1;
		int[] hurtMotionId = new int[] { MOTION_HURT2, MOTION_HURT3, MOTION_HURT1,
				MOTION_HURT1 };

		motion.setId(hurtMotionId[way], 1);
		updateHp();

	}

	/**
	 * Returns to idle once the hurt clip has finished.
	 */
	public void updateBeAttack() {
		if (motion.isEnd()) {
			setNormal();
		}
	}

	/**
	 * way is set to face the blast along the dominant axis, and updateKnockout then pushes the
	 * enemy the opposite way. For an enemy at (100, 0) and a blast at (50, 10), dx 50 > dy 10 and
	 * x > bombX, so way is LEFT and it slides toward +x. Equal distances use the vertical axis.
	 */
	public void setKnockout(int shanghai, int bombX, int bombY) {
		if (!isActive) {
			isActive = true;
		}
		if (beAttackBuffNum == Hero.attackIdNum) {
			return;
		}
		beAttackBuffNum = Hero.attackIdNum;
		// A knockout already under way, or a death, ignores further blasts, but the attack tag is
		// still used up.
		if (stage == STAGE_KNOCKOUT || stage == STAGE_DEADING) {
			return;

		}
		hp -= shanghai;

		stage = STAGE_KNOCKOUT;
		if (Math.abs(x - bombX) > Math.abs(y - bombY)) {
			if (x > bombX) {
				way = WAY_LEFT;
			} else {
				way = WAY_RIGHT;
			}
		} else {
			if (y > bombY) {
				way = WAY_UP;
			} else {
				way = WAY_DOWN;
			}
		}
		int[] tempMotionId = new int[] { MOTION_IDLE1, MOTION_IDLE2,
				MOTION_IDLE3 };
		// Maps way to an idle clip: UP gives index 1 (IDLE2), DOWN gives 2 (IDLE3), LEFT and RIGHT
		// give 0 (IDLE1).
		motion.setId(tempMotionId[new int[] { 1, 2, 0, 0 }[way]], -1);
		knockoutFrm = 0;
		updateWay();
		updateHp();
		GameScreen.vecEffect.addElement(new Effect(x, y - 30, 0, map));

	}

	/**
	 * Sets speed only on the axis of way; the other axis keeps what motion.update gave. The nine
	 * steps add up to 53 pixels, before updateXY clips them and slow debuffs halve them, and after
	 * the ninth tick the enemy returns to idle.
	 */
	public void updateKnockout() {
		int[] speed = { 1, 4, 7, 9, 11, 9, 7, 4, 1 };
		switch (way) {
		case WAY_UP:
			speedY = speed[knockoutFrm];
			break;
		case WAY_DOWN:
			speedY = -speed[knockoutFrm];
			break;
		case WAY_LEFT:
			speedX = speed[knockoutFrm];
			break;
		case WAY_RIGHT:
			speedX = -speed[knockoutFrm];
			break;
		default:
			break;
		}
		knockoutFrm++;
		if (knockoutFrm == 9) {
			knockoutFrm = 0;
			setNormal();
		}

	}

	/**
	 * Holds the enemy still for the first 5 frames of the clip, then on its end switches to
	 * STAGE_DEADING with the dead clip.
	 */
	public void updateBeDead() {

		if (motion.getCurrentFrame() < 5) {
			speedX = 0;
			speedY = 0;
		}
		if (motion.isEnd()) {
			stage = STAGE_DEADING;
			motion.setId(MOTION_DEAD, 1);
		}
	}

	/**
	 * When the dead clip ends, creatFrm jumps to 1000; the < 1000 guard keeps it from being reset
	 * once counting has started. At 1005 isNull is raised. In study mode studyStage advances from
	 * 2 to 3 or from 4 to 5, with the next spawn delay set to 80 or 100.
	 */
	public void updateDeading() {
		if (motion.isEnd()) {
			if (creatFrm < 1000) {
				creatFrm = 1000;
			}
		}
		if (creatFrm >= 1000) {
			creatFrm++;
			if (creatFrm == 1000 + 5) {
				isNull = true;
				if (Globe.isStudy) {
					if (GameScreen.studyStage == 2) {
						GameScreen.studyStage = 3;
						GameScreen.creatEnemyFrm = 80;
						GameScreen.setShowStudy(false);
					} else if (GameScreen.studyStage == 4) {
						GameScreen.studyStage = 5;
						GameScreen.creatEnemyFrm = 100;
						GameScreen.setShowStudy(false);
					}

				}
			}
		}

	}

	/**
	 * Three modes: spawn effect over the enemy, despawn effect alone after the dead clip, or the
	 * plain enemy.
	 */
	@Override
	public void draw(Graphics g) {
		if (isCreat) {
			int[] tempFrm = new int[] { 0, 1, 2, 0, 1, 2, 0, 1, 2, 0, 1, 2, 3,
					4, 5 };
			if (creatFrm >= 18) {
				drawEnemy(g);
			}
			// Spawn effect: 30 frames, with each strip frame held for 2. The 6-frame strip plays 0
			// to 2 four times, then 3 to 5. The enemy itself shows from creatFrm 18.
			g.drawRegion(GameScreen.imgCreatEnemy, tempFrm[(creatFrm / 2)
					% tempFrm.length]
					* GameScreen.imgCreatEnemy.getWidth() / 6, 0,
					GameScreen.imgCreatEnemy.getWidth() / 6,
					GameScreen.imgCreatEnemy.getHeight(), 0, x + map.x, y
							+ map.y + 10, Graphics.HCENTER | Graphics.BOTTOM);
		} else if (stage == STAGE_DEADING && creatFrm >= 1000) {
			// Despawn plays the six strip frames, one per tick from creatFrm 1000; before that the
			// dead clip is drawn through the else branch.
			int[] tempFrm1 = new int[] { 0, 1, 2, 3, 4, 5 };

			g.drawRegion(GameScreen.imgCreatEnemy, tempFrm1[(creatFrm - 1000)
					% tempFrm1.length]
					* GameScreen.imgCreatEnemy.getWidth() / 6, 0,
					GameScreen.imgCreatEnemy.getWidth() / 6,
					GameScreen.imgCreatEnemy.getHeight(), 0, x + map.x, y
							+ map.y + 10, Graphics.HCENTER | Graphics.BOTTOM);
		} else {

			drawEnemy(g);

		}

	}

	/**
	 * A freeze as the newest debuff draws the fixed freeze image instead of the clip. update
	 * instead checks for a freeze anywhere in the list.
	 */
	public void drawEnemy(Graphics g) {
		if (vecDeBuff.size() > 0
				&& ((DeBuff) vecDeBuff.elementAt(vecDeBuff.size() - 1)).type == 2) {
			g.drawImage(GameScreen.imgDebuff[2], x
					+ map.x, y + map.y, Graphics.HCENTER | Graphics.BOTTOM);

		} else {

			motion.draw(g, x + map.x, y + map.y);
		}
		drawDeBuff(g);
	}

	/**
	 * motion is null after clear().
	 */
	public Hero hero;
	public Motion motion;
	public int[] attackTheFanwei;

	/**
	 * Stops movement, plays the idle clip for the facing and draws the idle length. For type 0 the
	 * wait is 50 / 3 = 16 plus Globe.getRandom(25) ticks. Tier three (types 24 to 35) uses four
	 * fifths of the base values, so it waits less.
	 */
	public void setNormal() {
		speedX = 0;
		speedY = 0;
		int[] tempMotionId = new int[] { MOTION_IDLE1, MOTION_IDLE2,
				MOTION_IDLE3 };
		motion.setId(tempMotionId[new int[] { 1, 2, 0, 0 }[way]], -1);

		stage = STAGE_NORMAL;
		normalIndex = 0;
		int[] tempShizhong = { 50, 30, 40, 30, 30, 25, 25, 25, 15, 25, 20, 15,
				50, 30, 40, 30, 30, 25, 25, 25, 15, 25, 20, 15, 40, 24, 32, 24,
				24, 20, 20, 20, 12, 20, 16, 12 };
		normalIndexMax = tempShizhong[type] / 3
				+ Globe.getRandom(tempShizhong[type] / 2);
	}

	/**
	 * A missing, dead, dying or knocked-flying hero sends the enemy back to idle instead of
	 * choosing an action.
	 */
	public void updateThink() {
		if (hero == null || hero.stage == Hero.STAGE_DEAD
				|| hero.stage == Hero.STAGE_DEADING
				|| hero.stage == Hero.STAGE_CHUIFEI) {
			setNormal();
			return;
		}
		switch (aiType) {
		case 1:
		case 2:
			updateThinkFor1();
			break;
		case 3:
		case 4:
			updateThinkFor2();
			break;
		default:
			break;
		}
	}

	/**
	 * Inactive enemies patrol and check the alert box. Active ones count idle ticks, turn toward
	 * the hero on the second tick, and move to STAGE_THINK at normalIndexMax.
	 */
	public void updateNormal() {
		if (!isActive) {
			xunluoIndex++;
			if (Math.abs(x - hero.x) < jingjieW
					&& Math.abs(y - hero.y) < jingjieH) {
				xunluoIndex = 0;
				isActive = true;
			}
			if (xunluoIndex >= 30) {
				xunluoIndex = 0;
				int rand = Globe.getRandom(4);
				int moveD = 200;
				switch (rand) {
				case 0:
					setMoveXY(x, y - moveD);
					break;
				case 1:
					setMoveXY(x, y + moveD);
					break;
				case 2:
					setMoveXY(x - moveD, y);
					break;
				case 3:
					setMoveXY(x + moveD, y);
					break;
				default:
					break;
				}

			}
		} else {
			// The hero's direction is taken along the axis of greater distance, with ties going
			// horizontal.
			if (normalIndex == 2) {
				int tempX = hero.x - x;
				int tempY = hero.y - y;
				if (Math.abs(tempX) < Math.abs(tempY)) {// Y大
					if (hero.y > y) {
						way = WAY_DOWN;
					} else {
						way = WAY_UP;
						motion.setId(MOTION_RUN2, -1);
					}
				} else {
					if (hero.x > x) {
						way = WAY_RIGHT;
					} else {
						way = WAY_LEFT;

					}
				}
				int[] tempMotionId = new int[] { MOTION_IDLE1, MOTION_IDLE2,
						MOTION_IDLE3 };
				motion.setId(tempMotionId[new int[] { 1, 2, 0, 0 }[way]],
						-1);
				updateWay();
			}
			normalIndex++;

			if (normalIndex >= normalIndexMax) {
				normalIndex = 0;
				stage = STAGE_THINK;
			}
		}
	}

	/**
	 * The attack zone is a strip 40 wide and attackD long along either axis; the vertical strip is
	 * tested first. For type 0, attackD is 40 + 30 = 70, so |dx| < 40 and |dy| < 70 gives an up or
	 * down attack. Otherwise the enemy moves to a point lined up with the hero, attackD - 10 = 60
	 * away on the dominant axis, so the next think finds it in range.
	 */
	public void updateThinkFor1() {
		int attackW = 40;
		int attackD = attackTheFanwei[0] + 30;
		if (Math.abs(x - hero.x) < attackW && Math.abs(y - hero.y) < attackD) {// 竖直方向在攻击范围内
			if (y >= hero.y) {

				way = WAY_UP;
				setAttack(MOTION_ATTACK2);
			} else if (y < hero.y) {
				way = WAY_DOWN;
				setAttack(MOTION_ATTACK3);
			}
		} else if (Math.abs(y - hero.y) < attackW
				&& Math.abs(x - hero.x) < attackD) {
			if (x > hero.x) {
				way = WAY_LEFT;

			} else {
				way = WAY_RIGHT;

			}
			setAttack(MOTION_ATTACK1);
		} else {// 不在攻击范围内 向英雄靠近
			if (Math.abs(x - hero.x) < Math.abs(y - hero.y)) {
				if (y >= hero.y) {
					setMoveXY(hero.x, hero.y - attackD + 10);
				} else {
					setMoveXY(hero.x, hero.y + attackD - 10);
				}
			} else {
				if (x >= hero.x) {
					setMoveXY(hero.x + attackD - 10, hero.y);
				} else {
					setMoveXY(hero.x - attackD + 10, hero.y);
				}
			}

		}
	}

	// 逃走 和 攻击
	public void updateThinkFor2() {
		// The count covers enemies already in STAGE_ATTACK; this one is thinking, so it is not
		// included. With more than 2 attacking, the enemy uses ranged reach and attacks 4 to 6.
		// Otherwise a coin flip picks close reach ([0] + 30, attacks 1 to 3) or ranged reach ([1]
		// + 10).
		int attackW = 40;
		int attackHeroNum = 0;
		for (int j = 0; j < GameScreen.vecEnemy.size(); j++) {
			Enemy e = (Enemy) GameScreen.vecEnemy.elementAt(j);
			if (e.stage == Enemy.STAGE_ATTACK) {
				attackHeroNum++;
			}
		}
		int attackD;
		int attackType;
		if (attackHeroNum > 2) {
			attackD = attackTheFanwei[1] + 10;
			attackType = 1;
		} else {
			if (Globe.getRandom(2) == 0) {
				attackD = attackTheFanwei[0] + 30;

				attackType = 0;
			} else {
				attackD = attackTheFanwei[1] + 10;
				attackType = 1;
			}
		}

		if (Math.abs(x - hero.x) < attackW && Math.abs(y - hero.y) < attackD) {// 竖直方向在攻击范围内
			// Crowded and closer than close reach: the enemy retreats to attackD - 10 from the
			// hero instead of attacking. For type 4, [1] = 150 gives attackD 160, so a hero 50
			// away makes it move out to 150.
			if (attackHeroNum > 2
					&& Math.abs(y - hero.y) < attackTheFanwei[0] + 30) {// 逃走
				if (Math.abs(x - hero.x) < Math.abs(y - hero.y)) {
					if (y >= hero.y) {
						setMoveXY(hero.x, hero.y - attackD + 10);
					} else {
						setMoveXY(hero.x, hero.y + attackD - 10);
					}
				} else {
					if (x >= hero.x) {
						setMoveXY(hero.x + attackD - 10, hero.y);
					} else {
						setMoveXY(hero.x - attackD + 10, hero.y);
					}
				}
			} else {
				if (y >= hero.y) {

					way = WAY_UP;
					setAttack(attackType == 0 ? MOTION_ATTACK2 : MOTION_ATTACK5);
				} else if (y < hero.y) {
					way = WAY_DOWN;
					setAttack(attackType == 0 ? MOTION_ATTACK3 : MOTION_ATTACK6);
				}
			}
		} else if (Math.abs(y - hero.y) < attackW
				&& Math.abs(x - hero.x) < attackD) {
			// The same retreat rule as the vertical case, tested on horizontal distance.
			if (attackHeroNum > 2
					&& Math.abs(x - hero.x) < attackTheFanwei[0] + 30) {
				if (Math.abs(x - hero.x) < Math.abs(y - hero.y)) {
					if (y >= hero.y) {
						setMoveXY(hero.x, hero.y - attackD + 10);
					} else {
						setMoveXY(hero.x, hero.y + attackD - 10);
					}
				} else {
					if (x >= hero.x) {
						setMoveXY(hero.x + attackD - 10, hero.y);
					} else {
						setMoveXY(hero.x - attackD + 10, hero.y);
					}
				}
			} else {
				if (x > hero.x) {
					way = WAY_LEFT;

				} else {
					way = WAY_RIGHT;

				}
				setAttack(attackType == 0 ? MOTION_ATTACK1 : MOTION_ATTACK4);
			}
		} else {// 不在攻击范围内 向英雄靠近
			if (Math.abs(x - hero.x) < Math.abs(y - hero.y)) {
				if (y >= hero.y) {
					setMoveXY(hero.x, hero.y - attackD + 10);
				} else {
					setMoveXY(hero.x, hero.y + attackD - 10);
				}
			} else {
				if (x >= hero.x) {
					setMoveXY(hero.x + attackD - 10, hero.y);
				} else {
					setMoveXY(hero.x - attackD + 10, hero.y);
				}
			}

		}

	}

	/**
	 * Faces the sprite toward the hero horizontally, whatever way holds.
	 */
	public void resetWay() {
		if (x < hero.x) {
			motion.setWay((byte) 1);
		} else {
			motion.setWay((byte) 0);
		}
	}

	/**
	 * Plays the attack clip once and sets the facing from way, which callers set beforehand.
	 */
	public void setAttack(int attackId) {
		attackBuffNum++;
		attackBuffNum %= 1024;
		motion.setId(attackId, 1);
		stage = STAGE_ATTACK;
		updateWay();
	}

	/**
	 * A hit lands when the hero's box collied[1] is at least 10 wide or tall and overlaps the
	 * enemy's attack box collied[2]. Both boxes are offsets from their owners' x and y, and the
	 * test compares centres against half the summed widths and heights.
	 */
	public void updateAttack() {
		if (Hero.motion.collied != null) {
			if (Hero.motion.collied[1] != null) {
				if (Hero.motion.collied[1][2] >= 10
						|| Hero.motion.collied[1][3] >= 10) {
					if (motion.collied != null) {
						if (motion.collied[2] != null) {
							if (Math.abs(x
									+ motion.collied[2][0]
									+ motion.collied[2][2]
									/ 2
									- Hero.motion.collied[1][0]
									- hero.x
									- Hero.motion.collied[1][2]
									/ 2) < (motion.collied[2][2] + Hero.motion.collied[1][2]) / 2
									&& Math.abs(y + motion.collied[2][1]
											+ motion.collied[2][3] / 2
											- Hero.motion.collied[1][1]
											- hero.y
											- Hero.motion.collied[1][3] / 2) < (motion.collied[2][3] + Hero.motion.collied[1][3]) / 2) {
								int shanghai = GameScreen
										.getEnemyAttackShanghai(gongji,
												hero.fangyu, gfleixing,
												hero.gfleixing,
												zhaoshixiuzheng);
								hero.setBeAttack(shanghai);
							}
						}
					}
				}
			}
		}
		// Base kinds 5, 6, 7, 8 and 10 (type % 12) fire bullets moving 10 pixels per tick on one
		// axis, from frame 2 (frame 6 for kind 10). The delayCount check limits each frame to one
		// bullet rather than one per tick. The fifth Bullet argument differs by kind, and kind 7
		// fires from its close attack clips.
		if (type % 12 == 5) {
			if (motion.getCurrentFrame() == 2) {
				if (motion.player.delayCount == 1) {
					if (motion.getCurrentId() == MOTION_ATTACK4) {
						if (way == WAY_LEFT) {
							GameScreen.vecEnemyBullet
									.addElement(new Bullet(x - 30, y, -10, 0, 0,
											map, this, null));
						} else {
							GameScreen.vecEnemyBullet
									.addElement(new Bullet(x + 30, y, 10, 0, 0,
											map, this, null));
						}
					} else if (motion.getCurrentId() == MOTION_ATTACK5) {
						GameScreen.vecEnemyBullet.addElement(new Bullet(x, y
								- 30, 0, -10, 0, map, this, null));
					} else if (motion.getCurrentId() == MOTION_ATTACK6) {
						GameScreen.vecEnemyBullet.addElement(new Bullet(x, y
								- 30, 0, 10, 0, map, this, null));
					}
				}
			}
		} else if (type % 12 == 6) {
			if (motion.getCurrentFrame() == 2) {
				if (motion.player.delayCount == 1) {
					if (motion.getCurrentId() == MOTION_ATTACK4) {
						if (way == WAY_LEFT) {
							GameScreen.vecEnemyBullet
									.addElement(new Bullet(x - 70, y - 25,
											-10, 0, 1, map, this, null));
						} else {
							GameScreen.vecEnemyBullet.addElement(new Bullet(x
									+ 70, y - 25, 10, 0, 1, map, this, null));
						}
					} else if (motion.getCurrentId() == MOTION_ATTACK5) {
						GameScreen.vecEnemyBullet.addElement(new Bullet(x, y
								- 50, 0, -10, 1, map, this, null));
					} else if (motion.getCurrentId() == MOTION_ATTACK6) {
						GameScreen.vecEnemyBullet.addElement(new Bullet(x, y,
								0, 10, 1, map, this, null));
					}
				}
			}
		} else if (type % 12 == 7) {
			if (motion.getCurrentFrame() == 2) {
				if (motion.player.delayCount == 1) {
					if (motion.getCurrentId() == MOTION_ATTACK1) {
						if (way == WAY_LEFT) {
							GameScreen.vecEnemyBullet
									.addElement(new Bullet(x - 40, y - 25,
											-10, 0, 1, map, this, null));
						} else {
							GameScreen.vecEnemyBullet.addElement(new Bullet(x
									+ 40, y - 25, 10, 0, 1, map, this, null));
						}
					} else if (motion.getCurrentId() == MOTION_ATTACK2) {
						GameScreen.vecEnemyBullet.addElement(new Bullet(x, y
								- 50, 0, -10, 1, map, this, null));
					} else if (motion.getCurrentId() == MOTION_ATTACK3) {
						GameScreen.vecEnemyBullet.addElement(new Bullet(x, y,
								0, 10, 1, map, this, null));
					}
				}
			}
		} else if (type % 12 == 8) {
			if (motion.getCurrentFrame() == 2) {
				if (motion.player.delayCount == 1) {
					if (motion.getCurrentId() == MOTION_ATTACK4) {
						if (way == WAY_LEFT) {
							GameScreen.vecEnemyBullet
									.addElement(new Bullet(x - 30, y - 25,
											-10, 0, 2, map, this, null));
						} else {
							GameScreen.vecEnemyBullet.addElement(new Bullet(x
									+ 30, y - 25, 10, 0, 2, map, this, null));
						}
					} else if (motion.getCurrentId() == MOTION_ATTACK5) {
						GameScreen.vecEnemyBullet.addElement(new Bullet(x, y
								- 50, 0, -10, 2, map, this, null));
					} else if (motion.getCurrentId() == MOTION_ATTACK6) {
						GameScreen.vecEnemyBullet.addElement(new Bullet(x, y,
								0, 10, 2, map, this, null));
					}
				}
			}
		} else if (type % 12 == 10) {
			if (motion.getCurrentFrame() == 6) {
				if (motion.player.delayCount == 1) {
					if (motion.getCurrentId() == MOTION_ATTACK1) {
						if (way == WAY_LEFT) {
							GameScreen.vecEnemyBullet
									.addElement(new Bullet(x - 50, y - 30,
											-10, 0, 3, map, this, null));
						} else {
							GameScreen.vecEnemyBullet.addElement(new Bullet(x
									+ 50, y - 30, 10, 0, 3, map, this, null));
						}
					} else if (motion.getCurrentId() == MOTION_ATTACK2) {
						GameScreen.vecEnemyBullet.addElement(new Bullet(x, y
								- 50, 0, -10, 3, map, this, null));
					} else if (motion.getCurrentId() == MOTION_ATTACK3) {
						GameScreen.vecEnemyBullet.addElement(new Bullet(x, y,
								0, 10, 3, map, this, null));
					} else if (motion.getCurrentId() == MOTION_ATTACK4) {
						if (way == WAY_LEFT) {
							GameScreen.vecEnemyBullet
									.addElement(new Bullet(x - 30, y - 25,
											-10, 0, 4, map, this, null));
						} else {
							GameScreen.vecEnemyBullet.addElement(new Bullet(x
									+ 30, y - 25, 10, 0, 4, map, this, null));
						}
					} else if (motion.getCurrentId() == MOTION_ATTACK5) {
						GameScreen.vecEnemyBullet.addElement(new Bullet(x, y
								- 50, 0, -10, 4, map, this, null));
					} else if (motion.getCurrentId() == MOTION_ATTACK6) {
						GameScreen.vecEnemyBullet.addElement(new Bullet(x, y,
								0, 10, 4, map, this, null));
					}
				}
			}
		}

		// However the attack went, the enemy returns to idle when the clip ends.
		if (motion.isEnd()) {
			setNormal();
		}
	}

	/**
	 * Returns to idle once the current clip has finished.
	 */
	public void updateTiaoxin() {
		if (motion.isEnd()) {

			setNormal();
		}
	}

	/**
	 * The speed vector is scaled to length speed with integer division. From (0, 0) to (30, 40), d
	 * is 50, so speed 4 gives speedX 2 and speedY 3; an inactive enemy then moves at 1 and 1. d <
	 * 3 means zero speed, which also avoids dividing by zero.
	 */
	public void setMoveXY(int airX, int airY) {// 向air移动
		this.airX = airX;
		this.airY = airY;
		stage = STAGE_MOVE;
		int d = Globe.sqrt((x - airX) * (x - airX) + (y - airY) * (y - airY));
		if (d < 3) {
			speedX = 0;
			speedY = 0;
		} else {
			speedX = speed * (airX - x) / d;
			speedY = speed * (airY - y) / d;
		}
		// Ties, including zero speed, count as horizontal, and a zero speedX then gives WAY_LEFT.
		if (Math.abs(speedX) < Math.abs(speedY)) {
			if (speedY > 0) {
				way = WAY_DOWN;
				motion.setId(MOTION_RUN3, -1);
			} else {
				way = WAY_UP;
				motion.setId(MOTION_RUN2, -1);
			}
		} else {
			if (speedX > 0) {
				way = WAY_RIGHT;
			} else {
				way = WAY_LEFT;
			}
			motion.setId(MOTION_RUN1, -1);
		}
		if (!isActive) {
			theMoveSpeedX = speedX / 2;
			theMoveSpeedY = speedY / 2;
		} else {
			theMoveSpeedX = speedX;
			theMoveSpeedY = speedY;
		}
		updateWay();

		moveIndex = 0;
	}

	/**
	 * Arrival on an axis means x is at the target or past it by no more than one step. With airX
	 * 100 and speedX 3, x = 100 gives 0 and x = 102 gives -2 * 1, both arrived, while x = 98 gives
	 * 2 * 5, not arrived. Both axes must pass. An enemy that becomes active mid-patrol keeps its
	 * halved speed until the next setMoveXY.
	 */
	public void updatemove() {
		speedX = theMoveSpeedX;
		speedY = theMoveSpeedY;
		if (!isActive) {
			if ((airX - x) * (airX + speedX - x) <= 0
					&& (airY - y) * (airY + speedY - y) <= 0) {
				setNormal();
			}
			moveIndex++;
			if (moveIndex >= MOVE_FRM_MAX) {
				setNormal();
				moveIndex = 0;
			}
			if (Math.abs(x - hero.x) < jingjieW
					&& Math.abs(y - hero.y) < jingjieH) {
				isActive = true;
			}
		} else {
			moveIndex++;
			if (moveIndex >= MOVE_FRM_MAX) {
				setNormal();
				moveIndex = 0;
			}
			if ((airX - x) * (airX + speedX - x) <= 0
					&& (airY - y) * (airY + speedY - y) <= 0) {
				setNormal();
			}
		}

	}

	/**
	 * Uses the enemy's body box collied[0] against each caseType 0 background element. If the next
	 * step would overlap, speed on the moving axis (x first when both move) is cut so the box
	 * stops touching the edge. For be.x 200, width 40, box width 20 and x + tempx 160 moving right
	 * by 15, speedX becomes 200 - 30 - 160 = 10.
	 */
	public void updateXY() {
		if (motion.collied != null) {
			if (motion.collied[0] != null) {

				int tempx = motion.collied[0][0] + motion.collied[0][2] / 2;
				int tempy = motion.collied[0][1] + motion.collied[0][3] / 2;
				int tempw = motion.collied[0][2];
				int temph = motion.collied[0][3];
				for (int i = 0; i < GameScreen.vecCurrentBgElement.size(); i++) {
					Element be = (Element) GameScreen.vecCurrentBgElement
							.elementAt(i);
					if (be.caseType == 0) {
						if (Math.abs(x + speedX + tempx - be.x) < (be.width + tempw) / 2
								&& Math.abs(y + speedY + tempy - be.y) < (be.height + temph) / 2) {
							if (speedX != 0) {
								speedX = x + tempx > be.x ? be.x
										+ (be.width + tempw) / 2 - (x + tempx)
										: be.x - (be.width + tempw) / 2
												- (x + tempx);
							} else if (speedY != 0) {
								speedY = y + tempy > be.y ? be.y
										+ (be.height + temph) / 2 - (y + tempy)
										: be.y - (be.height + temph) / 2
												- (y + tempy);
							}
						}
					}
				}
			}
		}
		// Grounded enemies stay within x from 80 to map.w - 80 and y from 50 to map.h - 10.
		if (!isKongzhong) {
			if (x + speedX < 80) {
				speedX = 80 - x;
			} else if (x + speedX > map.w - 80) {
				speedX = map.w - 80 - x;
			}
			if (y + speedY < 50) {
				speedY = 50 - y;
			} else if (y + speedY > map.h - 10) {
				speedY = map.h - 10 - y;
			}
		}

		// A frozen enemy does not move; chill (1) or poison (3) halves the step, and integer
		// division turns a step of 1 into 0.
		if (!hasTheDeBuff(2)) {
			if (hasTheDeBuff(1)
					|| hasTheDeBuff(3)) {
				x += speedX / 2;
				y += speedY / 2;
			} else {
				x += speedX;
				y += speedY;
			}
		}
	}

	/**
	 * Releases the clip and nulls it, so this enemy must not be updated or drawn afterwards.
	 */
	public void clear() {
		motion.clear();
		motion = null;
	}
	/**
	 * Gives the screen offset (map.x, map.y) for drawing and the bounds (map.w, map.h) for the
	 * border clamp.
	 */
	protected Map map;
}
