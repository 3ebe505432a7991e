/*
 * Defines six boss variants, chosen by type 0 to 5, whose constructor takes every stat from
 * per-type tables. The think step, updateThinkFor2, draws a weighted random attack from tables
 * that switch once hp drops below half of initHp. It then either moves the boss into line with the
 * hero or starts the attack through setAttack. While attacking, updateAttack tests the boss's hit
 * box against the hero's on every call, adds per-type bullets to GameScreen.vecEnemyBullet on
 * chosen motion frames, and calls setNormal when the motion ends. updateHp handles death, score
 * and the hero's qili reward.
 */
package elements;

import common.Globe;

import javax.microedition.lcdui.Graphics;

import motion.Motion;

import screens.GameScreen;

public class Boss extends Enemy {
	/**
	 * Motion ids 16 to 21 cover the attack motions beyond those used from the base class, and 22
	 * is the closing motion that types 1 and 3 play after their attacks 10 to 12.
	 */
	public byte MOTION_ATTACK7 = 16;
	public byte MOTION_ATTACK8 = 17;
	public byte MOTION_ATTACK9 = 18;
	public byte MOTION_ATTACK10 = 19;
	public byte MOTION_ATTACK11 = 20;
	public byte MOTION_ATTACK12 = 21;
	public byte MOTION_ATTACKEND = 22;

	/**
	 * Holds type 3's position from before it flies off screen, so updateAttack can put it back
	 * when the fly-across ends.
	 */
	public int buffX = 0;
	public int buffY = 0;

	public String bossName[] = { "玫瑰骑士队长", "蜘蛛怪", "机器人", "双头龙", "海妖", "黑羽怪" };
	/**
	 * One row per type; updateThinkFor2 indexes the chosen row by attack type and adds 30 to get
	 * the reach for that attack.
	 */
	int attackfanwei[][];

	/**
	 * type must be 0 to 5, because every table here has exactly six rows. For example, type 3 gets
	 * speed 6, hp 3000, gongji 500, fangyu 40, gfleixing 2 and shendizhi 3000.
	 */
	public Boss(int x, int y, int type, Hero hero, Map map) {
		super(x, y, type, hero, map);
		// This local array shadows the field until the next line stores it.
		int attackfanwei[][] = {
				// width,height,dArmw,dArmh
				{ 80, 300, 300, 300 },
				{ 80, 300, 0, 640 },
				{ 100, 350, 640, 640 },
				{ 100, 600, 0, 640 }, { 100, 400, 640, 640 },
				{ 100, 400, 500, 500 }, };
		this.attackfanwei = attackfanwei;
		aiType = 4;
		isActive = true;
		attackTheFanwei = attackfanwei[this.type];
		int tempSpeed[] = { 5, 5, 4, 6, 6, 6 };
		speed = tempSpeed[this.type];
		int tempHp[] = { 1500, 2500, 3000, 3000, 4000, 5000 };
		hp = tempHp[this.type];
		initHp = hp;
		int tempGongji[] = { 300, 400, 450, 500, 800, 1000 };
		gongji = tempGongji[this.type];
		int tempFangyu[] = { 30, 30, 40, 40, 50, 65 };
		fangyu = tempFangyu[this.type];
		int tempGongfang[] = { 1, 0, 0, 2, 1, 2 };
		gfleixing = tempGongfang[this.type];
		isKongzhong = false;
		int tempShendizhi[] = { 500, 1000, 2000, 3000, 4000, 5000 };
		shendizhi = tempShendizhi[this.type];

		theName = bossName[this.type];
	}

	/**
	 * Stops the boss and shows the idle pose for its facing; tempWay maps way to one of three idle
	 * motions, so two way values share the same pose. The wait before the next think is
	 * type-based: for type 0 it is 40/3 = 13 plus getRandom(20), and for type 5 it is 6 plus
	 * getRandom(10).
	 */
	public void setNormal() {
		speedX = 0;
		speedY = 0;
		int tempMotionId[] = { MOTION_IDLE1, MOTION_IDLE2, MOTION_IDLE3 };
		int tempWay[] = { 1, 2, 0, 0 };
		motion.setId(tempMotionId[tempWay[way]], -1);
		stage = STAGE_NORMAL;
		normalIndex = 0;
		int tempShizhong[] = { 40, 36, 30, 27, 24, 20 };
		normalIndexMax = tempShizhong[type] / 3
				+ Globe.getRandom(tempShizhong[type] / 2);

		// Clears the airborne flag that setAttack sets for types 1 and 3 and that type 5 sets
		// while charging.
		isKongzhong = false;
	}

	/**
	 * After the hit motion ends, the boss usually returns to the normal wait. Otherwise it shows
	 * the idle pose but goes straight to STAGE_THINK, which leaves normalIndex, normalIndexMax and
	 * isKongzhong as they were.
	 */
	public void updateBeAttack() {
		if (motion.isEnd()) {
			if (Globe.getRandom(4) < 3) {
				setNormal();
			} else {
				speedX = 0;
				speedY = 0;
				int tempMotionId[] = { MOTION_IDLE1, MOTION_IDLE2, MOTION_IDLE3 };
				int tempWay[] = { 1, 2, 0, 0 };
				motion.setId(tempMotionId[tempWay[way]], -1);
				stage = STAGE_THINK;
			}
		}
	}

	public void update() {
		super.update();
	}

	public void draw(Graphics g) {
		super.draw(g);
	}

	/**
	 * Loads the bullet images this type fires before building its motion from the type-numbered
	 * .bin path; type 1 fires no bullets, so it loads none. The parameter shadows the type field.
	 */
	public Motion creadEnemyMotion(int type) {
		switch (type) {
		case 0:
			Bullet.creatImage(5);
			break;
		case 2:
			Bullet.creatImage(6);
			break;
		case 3:
			Bullet.creatImage(7);
			break;
		case 4:
			Bullet.creatImage(8);
			Bullet.creatImage(9);
			break;
		case 5:
			Bullet.creatImage(10);
			break;
		}
		return new Motion("/boss/boss" + type + "/boss" + type + ".bin", 0, 0);
	}

	/**
	 * Ignores its argument and clears the current motion.
	 */
	public void clearBossMotion(int type) {
		motion.clear();
	}

	/**
	 * Starting an attack advances attackBuffNum, which wraps back to 0 after 1023. The motion is
	 * started with 1, where the idle poses pass -1, and updateWay runs after the new stage is set.
	 */
	public void setAttack(int attackId) {
		attackBuffNum++;
		attackBuffNum %= 1024;
		motion.setId(attackId, 1);
		stage = STAGE_ATTACK;
		updateWay();
		// The spider and the dragon count as airborne during attacks 10 to 12; type 5 sets the
		// same flag itself in updateAttack.
		if (type == 1 || type == 3) {
			if ((attackId == MOTION_ATTACK10 || attackId == MOTION_ATTACK11 || attackId == MOTION_ATTACK12)) {
				isKongzhong = true;
			}
		}
	}

	/**
	 * Runs its death handling whenever hp is at or below zero. The score doubles while the hero
	 * has buff 3; for example, type 2 adds 4000 instead of 2000. The hero's qili rises by 5 and is
	 * capped at 100.
	 */
	public void updateHp() {
		if (hp <= 0) {
			GameScreen.mustCreatEnemyNum++;
			// End task ids start at 25 for type 0 and go up to 30 for type 5.
			GameScreen.addEndTask(type + 24 + 1);
			if (GameScreen.hero.hasTheBuff(3)) {
				GameScreen.curentScore += shendizhi * 2;
			} else {
				GameScreen.curentScore += shendizhi;
			}
			GameScreen.killNum++;
			// hp is clamped to 0 so that overkill damage never leaves a negative value.
			hp = 0;
			hero.qili += 5;
			if (hero.qili >= 100) {
				hero.qili = 100;
			}
			vecDeBuff.removeAllElements();// buff清零
			stage = STAGE_DEADING;
			motion.setId(MOTION_DEAD, 1);
			updateWay();
		}
	}

	/**
	 * Chooses an attack and a position relative to the hero, using attackW = 80 as the half-width
	 * of the band the hero must be in.
	 */
	public void updateThinkFor2() {

		int attackW = 80;
		int attackD = attackTheFanwei[0] + 30;
		int attackHeroNum = 0;// 统计 攻击这个英雄的敌人数目
		// 攻击类型
		int current50yishang[][] = { { 0, 1, 2 }, { 0, 1 }, { 0, 1, 2 },
				{ 0, 1 }, { 0, 1, 2 }, { 0, 1, 2 }, };
		int gailv50yishang[][] = { { 3, 2, 1 }, { 3, 3 }, { 3, 3, 1 },
				{ 3, 3 }, { 3, 3, 2 }, { 3, 3, 2 }, };
		int current50yixia[][] = { { 0, 1, 3 }, { 0, 1, 3 }, { 0, 1, 3 },
				{ 0, 1, 3 }, { 0, 1, 3 }, { 0, 1, 3 }, { 0, 1, 3 }, };
		int gailv50yixia[][] = { { 3, 2, 1 }, { 3, 3, 1 }, { 3, 3, 1 },
				{ 3, 3, 1 }, { 3, 3, 1 }, { 3, 3, 1 }, };
		int attackType = 0;
		int tempCurrent = 0;
		// Weighted pick: the weights are summed, then a draw from getRandom(sum) lands in the
		// first slot whose running total exceeds it. Type 0 above half hp has weights 3, 2, 1 (sum
		// 6), so a draw of 4 passes 3, stops at 5, and selects slot 1, which is attack type 1.
		if (hp >= initHp / 2) {
			int add = 0;
			for (int i = 0; i < gailv50yishang[type].length; i++) {
				add += gailv50yishang[type][i];
			}
			int get = Globe.getRandom(add);
			add = 0;
			for (int i = 0; i < gailv50yishang[type].length; i++) {
				add += gailv50yishang[type][i];
				if (get < add) {
					tempCurrent = i;
					break;
				}
			}
			attackType = current50yishang[type][tempCurrent];
		} else {
			int add = 0;
			for (int i = 0; i < gailv50yixia[type].length; i++) {
				add += gailv50yixia[type][i];
			}
			int get = Globe.getRandom(add);
			add = 0;
			for (int i = 0; i < gailv50yixia[type].length; i++) {
				add += gailv50yixia[type][i];
				if (get < add) {
					tempCurrent = i;
					break;
				}
			}
			attackType = current50yixia[type][tempCurrent];
		}
		// Counts every enemy in GameScreen.vecEnemy whose stage is STAGE_ATTACK, then uses that
		// count to steer this boss.
		for (int i = 0; i < GameScreen.vecEnemy.size(); i++) {
			Enemy e = (Enemy) GameScreen.vecEnemy.elementAt(i);
			if (e.stage == Enemy.STAGE_ATTACK) {
				attackHeroNum++;
			}
		}
		// The rerolled index gets +1 so that slot 0, which is attack type 0 in every row, is
		// skipped.
		if ((attackHeroNum > 2) && (attackType == 0)) {// 攻击者过多时不选近战攻击,改选其他攻击类型
			if (hp >= initHp / 2) {
				attackType = current50yishang[type][Globe
						.getRandom(current50yishang[type].length - 1) + 1];
			} else {
				attackType = current50yixia[type][Globe
						.getRandom(current50yixia[type].length - 1) + 1];
			}
		}
		// zhaoshixiuzheng is passed to the damage formula in updateAttack; for example, type 1
		// with attack type 3 gives 20.
		int tempZhaoshixiuzheng[][] = { { 8, 10, 10, 10 }, { 10, 8, 0, 20 },
				{ 10, 10, 10, 10 }, { 10, 10, 0, 15 }, { 6, 10, 10, 10 },
				{ 6, 10, 10, 10 } };
		zhaoshixiuzheng = tempZhaoshixiuzheng[type][attackType];
		// Rows are attack types 0 to 3. The up and down branches use the way constant itself as
		// the column, and the left and right branch always uses column 2.
		int attackMotionId[][] = {
				{ MOTION_ATTACK2, MOTION_ATTACK3, MOTION_ATTACK1 },
				{ MOTION_ATTACK5, MOTION_ATTACK6, MOTION_ATTACK4 },
				{ MOTION_ATTACK8, MOTION_ATTACK9, MOTION_ATTACK7 },
				{ MOTION_ATTACK11, MOTION_ATTACK12, MOTION_ATTACK10 } };
		// Type 0 with attack type 1 gives 300 + 30 = 330 as the reach along the line of attack.
		attackD = attackTheFanwei[attackType] + 30;
		// Case one: the hero is within 80 sideways and within reach vertically, so the boss
		// attacks up or down.
		if ((Math.abs(x - hero.x) < attackW)
				&& (Math.abs(y - hero.y) < attackD)) {
			// With more than two attackers and the hero inside the base reach, the boss moves to a
			// point attackD - 10 from the hero on the axis of larger separation instead of
			// attacking.
			if ((attackHeroNum > 2)
					&& (Math.abs(y - hero.y) < attackTheFanwei[0] + 30)) {// 超过两个敌人正在攻击且在基本攻击距离内时,拉开与英雄的距离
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
					setAttack(attackMotionId[attackType][way]);
				} else if (y < hero.y) {
					way = WAY_DOWN;
					setAttack(attackMotionId[attackType][way]);
				}
			}
		} else if ((Math.abs(y - hero.y) < attackW)
				&& (Math.abs(x - hero.x) < attackD)) {
			if ((attackHeroNum > 2)
					&& (Math.abs(x - hero.x) < attackTheFanwei[0] + 30)) {// 超过两个敌人正在攻击且在基本攻击距离内时,拉开与英雄的距离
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
				setAttack(attackMotionId[attackType][2]);
			}
		} else {
			// Out of line: the boss moves onto the axis where the hero is farther away. Example
			// with reach 110, boss at (450, 900) and hero at (400, 600): |dx| 50 < |dy| 300 and y
			// >= hero.y, so the target is (400, 600 - 110 + 10) = (400, 500).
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

	public void updateAttack() {
		// Hit test: box 1 of the hero and box 2 of the boss overlap when, on each axis, the
		// distance between their world-space centres is less than half the sum of their sizes. A
		// hero box whose width and height are both under 10 is never hit.
		if (Hero.motion.collied != null && Hero.motion.collied[1] != null
				&& (Hero.motion.collied[1][2] >= 10 || Hero.motion.collied[1][3] >= 10)) {
			if (motion.collied != null && motion.collied[2] != null && // 是否攻击到hero.并结算
					Math.abs(x + motion.collied[2][0]
							+ motion.collied[2][2] / 2
							- Hero.motion.collied[1][0] - hero.x
							- Hero.motion.collied[1][2] / 2) < (motion.collied[2][2] + Hero.motion.collied[1][2]) / 2
					&& Math.abs(y + motion.collied[2][1]
							+ motion.collied[2][3]
							/ 2
							- Hero.motion.collied[1][1] - hero.y
							- Hero.motion.collied[1][3] / 2) < (motion.collied[2][3] + Hero.motion.collied[1][3]) / 2) {
				int tempShanghai = GameScreen.getEnemyAttackShanghai(gongji,
						hero.fangyu, gfleixing, hero.gfleixing,
						zhaoshixiuzheng);
				hero.setBeAttack(tempShanghai);
			}
		}

		// Besides the hit test above, each type adds its own effects for each motion, most of them
		// on a given frame and only when motion.player.delayCount is 1.
		if (type == 0) {// 玫瑰骑士队长 MOTION_ATTACK1-3 近战攻击;MOTION_ATTACK4-6 远程攻击
			if (motion.getCurrentId() == MOTION_ATTACK1
					|| motion.getCurrentId() == MOTION_ATTACK2
					|| motion.getCurrentId() == MOTION_ATTACK3) {
				if (motion.getCurrentFrame() == 3) {
					attackBuffNum++;
					attackBuffNum %= 1024;
				}
			} else if ((motion.getCurrentId() == MOTION_ATTACK4
					|| motion.getCurrentId() == MOTION_ATTACK5 || motion
					.getCurrentId() == MOTION_ATTACK6)) {
				// Fires on frames 1 and 6: one kind-5 bullet at speed 15 along the facing,
				// starting 30 above the boss.
				if ((motion.getCurrentFrame() == 6 || motion
						.getCurrentFrame() == 1)
						&& motion.player.delayCount == 1) {
					if (way == WAY_UP) {// 上
						GameScreen.vecEnemyBullet.addElement(new Bullet(x, y
								- 30, 0, -15, 5, map, this, null));
					} else if (way == WAY_DOWN) {// 下
						GameScreen.vecEnemyBullet.addElement(new Bullet(x, y
								- 30, 0, 15, 5, map, this, null));
					} else if (way == WAY_LEFT) {// 左
						GameScreen.vecEnemyBullet.addElement(new Bullet(x, y
								- 30, -15, 0, 5, map, this, null));
					} else if (way == WAY_RIGHT) {// 右
						GameScreen.vecEnemyBullet.addElement(new Bullet(x, y
								- 30, 15, 0, 5, map, this, null));
					}
					attackBuffNum++;
					attackBuffNum %= 1024;
				}

			}
		} else if (type == 1) {// 蜘蛛怪 MOTION_ATTACK10-12 结束后瞬移到英雄位置
			if (motion.getCurrentId() == MOTION_ATTACK10
					|| motion.getCurrentId() == MOTION_ATTACK11
					|| motion.getCurrentId() == MOTION_ATTACK12) {
				// When the spider's leap ends, it moves to the hero's position and plays the
				// closing motion once.
				if (motion.isEnd()) {
					x = hero.x;
					y = hero.y;
					motion.setId(MOTION_ATTACKEND, 1);
				}
			}
		} else if (type == 2) {// 机器人 MOTION_ATTACK4-6 远程攻击
			if ((motion.getCurrentId() == MOTION_ATTACK4
					|| motion.getCurrentId() == MOTION_ATTACK5 || motion
					.getCurrentId() == MOTION_ATTACK6)) {
				// Kind-6 bullets at speed 10, with starting offsets that differ for each facing.
				if ((motion.getCurrentFrame() == 6 || motion
						.getCurrentFrame() == 1)
						&& motion.player.delayCount == 1) {
					if (way == WAY_UP) {// 上
						GameScreen.vecEnemyBullet.addElement(new Bullet(x, y
								- 80, 0, -10, 6, map, this, null));
					} else if (way == WAY_DOWN) {// 下
						GameScreen.vecEnemyBullet.addElement(new Bullet(x, y,
								0, 10, 6, map, this, null));
					} else if (way == WAY_LEFT) {// 左
						GameScreen.vecEnemyBullet.addElement(new Bullet(x - 50,
								y - 40, -10, 0, 6, map, this, null));
					} else if (way == WAY_RIGHT) {// 右
						GameScreen.vecEnemyBullet.addElement(new Bullet(x + 50,
								y - 40, 10, 0, 6, map, this, null));
					}
					attackBuffNum++;
					attackBuffNum %= 1024;
				}
			}
		} else if (type == 3) {// 双头龙 MOTION_ATTACK4-6远程攻击，MOTION_ATTACK10-12结束后从屏幕右侧飞出(MOTION_ATTACKEND)
			// Dragon fly-across: when attacks 10 to 12 end, the boss saves its position, moves 200
			// past the right screen edge at the hero's y, and loops the closing motion. Each call
			// then moves it 30 left until its screen x (x + map.x) drops below -200, and then its
			// position is restored and it returns to normal.
			if (!(motion.getCurrentId() == MOTION_ATTACK4
					|| motion.getCurrentId() == MOTION_ATTACK5 || motion
					.getCurrentId() == MOTION_ATTACK6)) {
				if (!(motion.getCurrentId() == MOTION_ATTACK10
						|| motion.getCurrentId() == MOTION_ATTACK11 || motion
						.getCurrentId() == MOTION_ATTACK12)) {
					if (motion.getCurrentId() == MOTION_ATTACKEND) {
						x -= 30;
						if (x + map.x < -200) {
							x = buffX;
							y = buffY;
							setNormal();
						}
					}
				} else {
					if (motion.isEnd()) {
						buffX = x;
						buffY = y;
						// Subtracting map.x turns the screen position Globe.SW + 200 into world x.
						x = Globe.SW - map.x + 200;
						y = hero.y;
						motion.setId(MOTION_ATTACKEND, -1);
					}
				}
			} else {
				// Frames 2, 4, 6 and 8 each fire one kind-7 bullet at speed 225, each starting 0,
				// 75, 150 or 225 further along the firing direction. The literals 150 and 225 are
				// 2 and 3 times wh.
				int wh = 75;
				if ((motion.getCurrentFrame() == 2)
						&& motion.player.delayCount == 1) {
					int mSpeed = 15 * 15;
					if (way == WAY_UP) {// 上
						GameScreen.vecEnemyBullet.addElement(new Bullet(x, y
								+ 30, 0, -mSpeed, 7, map, this, null));
					} else if (way == WAY_DOWN) {// 下
						GameScreen.vecEnemyBullet.addElement(new Bullet(x, y - 160, 0,
								mSpeed, 7, map, this, null));
					} else if (way == WAY_LEFT) {// 左
						GameScreen.vecEnemyBullet.addElement(new Bullet(
								x + 70, y, -mSpeed, 0, 7, map, this, null));
					} else if (way == WAY_RIGHT) {// 右
						GameScreen.vecEnemyBullet.addElement(new Bullet(
								x - 70, y, mSpeed, 0, 7, map, this, null));
					}
				} else if ((motion.getCurrentFrame() == 4)
						&& motion.player.delayCount == 1) {
					int mSpeed = 15 * 15;
					if (way == WAY_UP) {// 上
						GameScreen.vecEnemyBullet.addElement(new Bullet(x, y
								+ 30 - wh, 0, -mSpeed, 7, map, this, null));
					} else if (way == WAY_DOWN) {// 下
						GameScreen.vecEnemyBullet.addElement(new Bullet(x, y - 160
										+ wh, 0, mSpeed, 7, map, this, null));
					} else if (way == WAY_LEFT) {// 左
						GameScreen.vecEnemyBullet.addElement(new Bullet(
								x + 70 - wh, y, -mSpeed, 0, 7, map, this, null));
					} else if (way == WAY_RIGHT) {// 右
						GameScreen.vecEnemyBullet.addElement(new Bullet(
								x - 70 + wh, y, mSpeed, 0, 7, map, this, null));
					}
				} else if ((motion.getCurrentFrame() == 6)
						&& motion.player.delayCount == 1) {
					int mSpeed = 15 * 15;
					if (way == WAY_UP) {// 上
						GameScreen.vecEnemyBullet.addElement(new Bullet(x,
								y + 30 - 150, 0, -mSpeed, 7, map, this, null));
					} else if (way == WAY_DOWN) {// 下
						GameScreen.vecEnemyBullet.addElement(new Bullet(x, y - 160
										+ 150, 0, mSpeed, 7, map, this, null));
					} else if (way == WAY_LEFT) {// 左
						GameScreen.vecEnemyBullet.addElement(new Bullet(
								x + 70 - 150, y, -mSpeed, 0, 7, map, this, null));
					} else if (way == WAY_RIGHT) {// 右
						GameScreen.vecEnemyBullet.addElement(new Bullet(
								x - 70 + 150, y, mSpeed, 0, 7, map, this, null));
					}
				} else if ((motion.getCurrentFrame() == 8)
						&& motion.player.delayCount == 1) {
					int mSpeed = 15 * 15;
					if (way == WAY_UP) {// 上
						GameScreen.vecEnemyBullet.addElement(new Bullet(x,
								y + 30 - 225, 0, -mSpeed, 7, map, this, null));
					} else if (way == WAY_DOWN) {// 下
						GameScreen.vecEnemyBullet.addElement(new Bullet(x, y - 160
										+ 225, 0, mSpeed, 7, map, this, null));
					} else if (way == WAY_LEFT) {// 左
						GameScreen.vecEnemyBullet.addElement(new Bullet(
								x + 70 - 225, y, -mSpeed, 0, 7, map, this, null));
					} else if (way == WAY_RIGHT) {// 右
						GameScreen.vecEnemyBullet.addElement(new Bullet(
								x - 70 + 225, y, mSpeed, 0, 7, map, this, null));
					}
				}
			}
		} else if (type == 4) {// 海妖
			// MOTION_ATTACK1-3近战攻击，MOTION_ATTACK4-6远程攻击(朝英雄方向)，MOTION_ATTACK7-9
			// 在英雄附近随机落下炸弹，MOTION_ATTACK10-12一次落下三枚
			if ((motion.getCurrentId() == MOTION_ATTACK1
					|| motion.getCurrentId() == MOTION_ATTACK2 || motion
					.getCurrentId() == MOTION_ATTACK3)) {
				if (motion.getCurrentFrame() == 3) {
					attackBuffNum++;
					attackBuffNum %= 1024;
				}
			} else if ((motion.getCurrentId() == MOTION_ATTACK4
					|| motion.getCurrentId() == MOTION_ATTACK5 || motion
					.getCurrentId() == MOTION_ATTACK6)) {
				// Aimed shot: the angle from the boss to the hero is scaled into velocity through
				// the Globe lookup tables, with the sine term negated for y; kind 8.
				if (motion.getCurrentFrame() == 3
						&& motion.player.delayCount == 1) {
					int mSpeed = 12;
					int tempAngle = Globe.getAngle(x, y, hero.x, hero.y);
					int tmepVx = mSpeed * Globe.cos[tempAngle] / Globe.toBig;
					int tmepVy = -mSpeed * Globe.sin[tempAngle] / Globe.toBig;
					if (way == WAY_UP) {// 上
						GameScreen.vecEnemyBullet.addElement(new Bullet(x, y - 80,
								tmepVx, tmepVy, 8, map, this, null));
					} else if (way == WAY_DOWN) {// 下
						GameScreen.vecEnemyBullet.addElement(new Bullet(x, y, tmepVx,
								tmepVy, 8, map, this, null));
					} else if (way == WAY_LEFT) {// 左
						GameScreen.vecEnemyBullet.addElement(new Bullet(x - 50,
								y - 40, tmepVx, tmepVy, 8, map, this, null));
					} else if (way == WAY_RIGHT) {// 右
						GameScreen.vecEnemyBullet.addElement(new Bullet(x + 50,
								y - 40, tmepVx, tmepVy, 8, map, this, null));
					}
				}
			} else if ((motion.getCurrentId() == MOTION_ATTACK7
					|| motion.getCurrentId() == MOTION_ATTACK8 || motion
					.getCurrentId() == MOTION_ATTACK9)) {// 摔炸弹
				// Drops one kind-9 bomb at rest at a random point inside a 150-wide box centred on
				// the hero: hero.x - 75 + getRandom(150), and the same for y.
				if ((motion.getCurrentFrame() == 2)
						&& motion.player.delayCount == 1) {
					int mR = 150;
					int tempX = hero.x - mR / 2 + Globe.getRandom(mR);
					int tempY = hero.y - mR / 2 + Globe.getRandom(mR);
					GameScreen.vecEnemyBullet.addElement(new Bullet(tempX, tempY,
							0, 0, 9, map, this, null));
				}

			} else if ((motion.getCurrentId() == MOTION_ATTACK10
					|| motion.getCurrentId() == MOTION_ATTACK11 || motion
					.getCurrentId() == MOTION_ATTACK12)) {
				// Same as the single drop, but three bombs inside a 250-wide box.
				if ((motion.getCurrentFrame() == 2)
						&& motion.player.delayCount == 1) {
					int mR = 250;
					int tempX = 0;
					int tempY = 0;
					for (int i = 0; i < 3; i++) {
						tempX = hero.x - mR / 2 + Globe.getRandom(mR);
						tempY = hero.y - mR / 2 + Globe.getRandom(mR);
						GameScreen.vecEnemyBullet.addElement(new Bullet(tempX,
								tempY, 0, 0, 9, map, this, null));
					}
				}

			}
		} else if (type == 5) {// 黑羽怪
			// MOTION_ATTACK4-6冲向英雄，MOTION_ATTACK7-9四向弹幕，MOTION_ATTACK10-12六向弹幕
			if ((motion.getCurrentId() == MOTION_ATTACK4
					|| motion.getCurrentId() == MOTION_ATTACK5 || motion
					.getCurrentId() == MOTION_ATTACK6)) {
				isKongzhong = true;
				int mSpeed = 6;
				int tempAngle = Globe.getAngle(x, y, hero.x, hero.y);
				int tmepVx = mSpeed * Globe.cos[tempAngle] / Globe.toBig;
				int tmepVy = -mSpeed * Globe.sin[tempAngle] / Globe.toBig;
				x += tmepVx;
				y += tmepVy;
			} else if ((motion.getCurrentId() == MOTION_ATTACK7
					|| motion.getCurrentId() == MOTION_ATTACK8 || motion
					.getCurrentId() == MOTION_ATTACK9)) {// 弹幕
				// Four kind-10 bullets 90 degrees apart from a random start; a start of 30 gives
				// 30, 120, 210 and 300.
				if ((motion.getCurrentFrame() == 2)
						&& motion.player.delayCount == 1) {
					int mSpeed = 12;
					int tempStartAngle = Globe.getRandom(360);
					int tmepVx = 0;
					int tmepVy = 0;
					for (int i = 0; i < 4; i++) {
						tmepVx = mSpeed
								* Globe.cos[(i * 360 / 4 + tempStartAngle) % 360]
								/ Globe.toBig;
						tmepVy = -mSpeed
								* Globe.sin[(i * 360 / 4 + tempStartAngle) % 360]
								/ Globe.toBig;
						GameScreen.vecEnemyBullet.addElement(new Bullet(x,
								y - 20, tmepVx, tmepVy, 10, map, this, null));
					}

				}

			} else if ((motion.getCurrentId() == MOTION_ATTACK10
					|| motion.getCurrentId() == MOTION_ATTACK11 || motion
					.getCurrentId() == MOTION_ATTACK12)) {
				// Six bullets 60 degrees apart, wrapped by % 360; a start of 350 gives 350, 50,
				// 110, 170, 230 and 290.
				if ((motion.getCurrentFrame() == 2)
						&& motion.player.delayCount == 1) {
					int mSpeed = 12;
					int tempStartAngle = Globe.getRandom(360);
					int tmepVx = 0;
					int tmepVy = 0;
					for (int i = 0; i < 6; i++) {
						tmepVx = mSpeed
								* Globe.cos[(i * 360 / 6 + tempStartAngle) % 360]
								/ Globe.toBig;
						tmepVy = -mSpeed
								* Globe.sin[(i * 360 / 6 + tempStartAngle) % 360]
								/ Globe.toBig;
						GameScreen.vecEnemyBullet.addElement(new Bullet(x,
								y - 20, tmepVx, tmepVy, 10, map, this, null));
					}
				}

			}
		}
		// Any attack motion that ends, for any type, returns the boss to the normal wait.
		if (motion.isEnd()) {
			setNormal();
		}
	}

}
