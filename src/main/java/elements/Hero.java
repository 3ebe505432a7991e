/*
 * Models the player hero of an action game: its stats, buffs, movement driven by key input, melee
 * combos, two skill tiers for each of six hero types, damage taken, and drawing. Each frame,
 * update advances the shared Motion and dispatches on stage to the matching handler. It then
 * clamps and applies movement and map scrolling in updateXY, and ages buffs in updateBuff. Stage
 * and motion id are changed together through setNormal, setAttackStart, setMagic, setBeAttack and
 * updateHp. The animation fields are static, so creatMotion, and creatImage for buffs, must run
 * before update or draw. clear releases them for every Hero at once.
 */
package elements;

import com.tordedex.ggbond.game.GameCanvas;
import com.tordedex.ggbond.game.R;

import common.Globe;
import common.NetData;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import motion.Motion;

import screens.AskBuyScreen;
import screens.GameScreen;

public class Hero {
	
	public int x = 0;
	public int y = 0;
	/**
	 * Indexes the six-entry stat tables and picks the skill branches in updateMagic1 and
	 * updateMagic2, so it must stay within 0..5.
	 */
	public int type = 0;// 类型
	/**
	 * Holds the base value from the constructor. getGongji applies buffs 0, 1 and 2 on top of it,
	 * but the skill and huoquan damage calls pass this field directly.
	 */
	private int gongji = 0;// 物理攻击
	public int fangyu = 0;// 防御
	/**
	 * Set by setMagic1 and setMagic2 to twice the per-type table entry, and passed as the last
	 * argument of every skill damage calculation.
	 */
	public int jinengWeili = 0;
	public int gfleixing = 0;
	/**
	 * Counts frames spent in a skill stage. Skill entry and exit reset it to 0, so a test of
	 * magicFrm == 1 fires exactly once per cast.
	 */
	public int magicFrm = 0;// 魔法的帧的次数
	/**
	 * Incremented once per updateXY and wrapped at 10240. draw uses frm % 2 to alternate frames of
	 * the type 1 skill overlay.
	 */
	public int frm = 0;// 帧的次数
	/**
	 * Switched on by setMagic2 for type 3. updateBuff then runs it for 128 frames before clearing
	 * it.
	 */
	public boolean isHuoquan = false;
	public int huoquanIndex = 0;

	/**
	 * update dispatches on this value. STAGE_CHUIFEI has no branch there, so in that stage only
	 * the motion, position and buffs advance.
	 */
	public byte stage = 0;// 阶段
	public static final byte STAGE_NORMAL = 0;// 正常
	public static final byte STAGE_ATTACK = 1;// 攻击
	public static final byte STAGE_ATTACKEND = 5;// 攻击结束
	public static final byte STAGE_DEADING = 6;// 将要死亡
	public static final byte STAGE_DEAD = 7;// 死亡
	public static final byte STAGE_CHUIFEI = 8;// 吹飞
	public static final byte STAGE_BEATTACK = 9;// 被攻击
	public static final byte STAGE_MAGIC1 = 10;// 魔法1
	public static final byte STAGE_MAGIC2 = 11;// 魔法2

	/**
	 * Also used as an index into the four-entry lookup arrays in setMagic1, setMagic2 and
	 * setAttack, so it must be one of the WAY_ constants.
	 */
	public int way = 0;// 方向
	public static final byte WAY_UP = 0;// 上
	public static final byte WAY_DOWN = 1;// 下
	public static final byte WAY_LEFT = 2;// 左
	public static final byte WAY_RIGHT = 3;// 右

	public int hp = 0;// 血量
	public int speedX = 0;// X速度
	public int speedY = 0;// Y速度

	/**
	 * Idle, run, attack and hurt ids each come in a side, an up and a down variant. The numbering
	 * order differs per group: setNormal maps up to IDLE1 and down to IDLE2, while running uses
	 * RUN1 for up and RUN2 for down.
	 */
	public static final byte MOTION_ID_IDLE0 = 0;// 空闲
	public static final byte MOTION_ID_IDLE1 = 1;// 空闲
	public static final byte MOTION_ID_IDLE2 = 2;// 空闲
	public static final byte MOTION_ID_RUN0 = 3;// 左跑
	public static final byte MOTION_ID_RUN1 = 4;// 上跑
	public static final byte MOTION_ID_RUN2 = 5;// 下跑
	public static final byte MOTION_ID_ATTACK00 = 6;// 左攻击0
	public static final byte MOTION_ID_ATTACK01 = 7;// 左攻击1
	public static final byte MOTION_ID_ATTACK02 = 8;// 左攻击2
	public static final byte MOTION_ID_ATTACK10 = 9;// 上攻击0
	public static final byte MOTION_ID_ATTACK11 = 10;// 上攻击1
	public static final byte MOTION_ID_ATTACK12 = 11;// 上攻击2
	public static final byte MOTION_ID_ATTACK20 = 12;// 下攻击0
	public static final byte MOTION_ID_ATTACK21 = 13;// 下攻击1
	public static final byte MOTION_ID_ATTACK22 = 14;// 下攻击2
	public static final byte MOTION_ID_HURT0 = 15;// 左受伤0
	public static final byte MOTION_ID_HURT1 = 16;// 上受伤1
	public static final byte MOTION_ID_HURT2 = 17;// 下受伤2
	public static final byte MOTION_ID_DEAD = 18;// 死亡
	public static final byte MOTION_ID_MAGIC0 = 19;// 魔法0

	public static final byte MOTION_ID_MAGIC1 = 20;// 魔法1
	public static final byte MOTION_ID_MAGIC2 = 21;// 魔法2

	/**
	 * Pixels per frame while walking. With buff 0 active, move uses 12 instead.
	 */
	public final int SPEEDY = 8;// 上下移动速度
	public final int SPEEDX = 8;// 左右移动速度
	/**
	 * Index of the next combo hit. setAttack reduces it modulo attackNumMax before use, so the
	 * combo cycles through hits 0, 1 and 2.
	 */
	public int attackNum = 0;// 攻击的次数
	public final int attackNumMax = 3;// 攻击的次数上线
	public boolean isContinu = false;// 判断是否是连击
	public long pressedOkTime = 0;// 按下攻击键的时间，用于判断是否是连击
	/**
	 * Remembers the Enemy.attackBuffNum that last hurt this hero, so setBeAttack reacts at most
	 * once per distinct value.
	 */
	public int beAttackIdNum = 0;
	public boolean isWudi = false;

	/**
	 * Holds Buff objects, at most one per type because addTheBuff replaces duplicates. drawBuff
	 * and drawBuffCreat show only the last element.
	 */
	public Vector vecBuff = new Vector();

	/**
	 * Gains 1 per setAttackStart up to 100 and loses 1 per new hit taken. setMagic chooses the
	 * stronger skill once it reaches 80.
	 */
	public int qili = 0;

	public static final int ATTACK_FAIWEI = 50;

	/**
	 * Overwritten on every isColliedContinu call with the hit box used around each enemy: 180 by
	 * 50 when facing sideways, 50 by 180 otherwise.
	 */
	public static int attackW = 0;
	public static int attackH = 0;

	/**
	 * Static, so every Hero shares these animations. Calling creatMotion again replaces them, and
	 * clear sets them to null.
	 */
	public static Motion motion;// 主角主要动作
	public static Motion motionMagic0;// 主角魔法动作0
	public static Motion motionMagic1;// 主角魔法动作1
	public static Image[] imgMagic0;// 主角魔法图片0
	public static Image[] imgMagic1;// 主角魔法图片1

	Map map;

	/**
	 * Bumped on each swing, skill cast and huoquan hit so each gets a fresh value. Most paths wrap
	 * it at 1024; the type 4 first skill wraps at 10240.
	 */
	public static int attackIdNum = 0;// 攻击的id号

	/**
	 * Static pool that setMagic spends. Each Hero constructor recomputes it, and initMofa keeps
	 * the starting amount.
	 */
	public static int mofa = 0;
	public static int initMofa = 0;

	// 0,1,2,3,4,5
	// 物攻
	public static int[] startGongji = { 50, 100, 60, 70, 90, 75 };
	// 防御
	public static int[] startFangyu = { 50, 65, 80, 70, 50, 100 };
	//魔法 
	public static int[] startMofa = { 50, 50, 100, 80, 80, 50 };
	/**
	 * Three entries per type, in the order used by the constructor: gongji, fangyu, then mofa
	 * growth per level, read at type * 3, type * 3 + 1 and type * 3 + 2. For type 2 these are
	 * add[6..8], which are 6, 8 and 10.
	 */
	public static int[] add = { 5, 5, 5, 10, 6, 5, 6, 8, 10, 7, 7, 8, 9, 5, 8,
			7, 10, 5 };

	public Hero(int x, int y, int type, Map map) {
		this.x = x;
		this.y = y;
		this.type = type;
		// Per-type value copied into gfleixing, which is passed to every damage calculation beside
		// the enemy's own gfleixing.
		int[] gongfang = { 1, 0, 2, 2, 1, 0 };
		// Stat = start value + level * growth. For example, type 1 with NetData.lvUp[3] at 2 gives
		// 100 + 2 * add[3] = 100 + 20 = 120.
		gongji = startGongji[type] + NetData.lvUp[type * 3] * add[type * 3];
		fangyu = startFangyu[type] + NetData.lvUp[type * 3 + 1]
				* add[type * 3 + 1];
		gfleixing = gongfang[type];
		hp = 100;
		this.map = map;
		speedX = 0;
		speedY = 0;
		way = 0;
		stage = STAGE_NORMAL;
		magicFrm = 0;
		vecBuff.removeAllElements();
		frm = 0;
		// mofa and initMofa are static, so constructing a Hero resets the shared pool for every
		// instance.
		mofa = startMofa[type] + NetData.lvUp[type * 3 + 2]
				* add[type * 3 + 2];
		initMofa = mofa;
		qili = 0;
		isBuyEndForMagic = false;
		// The hero starts with buff 4, which makes setBeAttack and updateHp ignore damage until
		// the buff's timer runs out in updateBuff.
		addTheBuff(4);
	}

	/**
	 * Restores full hp and the idle pose, and grants buff 4 again. Position, mofa and qili are
	 * left as they are. motion must already exist because setNormal uses it.
	 */
	public void resetHero() {
		hp = 100;
		setNormal();
		addTheBuff(4);
	}

	/**
	 * Loads b0 to b4. drawBuff indexes this array by buff type, so buff types drawn here must be
	 * 0..4.
	 */
	public void creatImage() {
		imgBuff = new Image[5];
		for (int i = 0; i < imgBuff.length; i++) {
			imgBuff[i] = Globe.createImage("/effect/buff/b" + i + ".png");
		}
	}

	/**
	 * Linear scan of vecBuff that stops at the first Buff whose type matches.
	 */
	public boolean hasTheBuff(int theBuff) {
		boolean has = false;
		for (int i = 0; i < vecBuff.size(); i++) {

			int buffType = ((Buff) vecBuff.elementAt(i)).type;
			if (buffType == theBuff) {
				has = true;
				break;
			}
		}
		return has;
	}

	/**
	 * Decrementing i after a removal keeps the index aligned, because Vector shifts the later
	 * elements down by one.
	 */
	public void removeTheBuff(int theBuff) {
		for (int i = 0; i < vecBuff.size(); i++) {
			int buffType = ((Buff) vecBuff.elementAt(i)).type;
			if (buffType == theBuff) {
				vecBuff.removeElementAt(i);
				i--;
			}
		}
	}

	/**
	 * Removing first keeps one Buff per type and restarts its timer with a fresh Buff. It also
	 * moves that type to the end of vecBuff, making it the buff that drawBuff shows.
	 */
	public void addTheBuff(int theBuff) {
		if (hasTheBuff(theBuff)) {
			removeTheBuff(theBuff);
		}
		vecBuff.addElement(new Buff(theBuff));
	}

	/**
	 * The buffs stack multiplicatively with integer arithmetic. For example, 120 with buffs 0 and
	 * 2 gives 120 * 2 = 240, then 240 * 3 / 2 = 360.
	 */
	public int getGongji() {
		int tempGongji = gongji;
		if (hasTheBuff(0)) {
			tempGongji *= 2;
		}
		if (hasTheBuff(1)) {
			tempGongji *= 2;
		}
		if (hasTheBuff(2)) {
			tempGongji = tempGongji * 3 / 2;
		}
		return tempGongji;
	}

	/**
	 * Every type gets the main motion file. Only type 1 gets motionMagic0 and two skill images,
	 * type 3 gets the single image drawn while isHuoquan is set, and type 4 gets motionMagic1.
	 * updateMagic1 case 1 and updateMagic2 case 4 rely on these being loaded.
	 */
	public void creatMotion() {
		motion = new Motion("/hero/hero" + type + "/hero" + type + ".bin", x,
				y);
		motion.setId(MOTION_ID_IDLE1, -1);
		if (type == 1) {
			motionMagic0 = new Motion("/hero/hero" + type + "/magic0.bin", x, y);
			imgMagic1 = new Image[2];
			for (int i = 0; i < imgMagic1.length; i++) {
				imgMagic1[i] = Globe.createImage("/hero/hero" + type
						+ "/magic" + i + ".png");
			}
		} else if (type == 3) {
			imgMagic1 = new Image[1];
			imgMagic1[0] = Globe.createImage("/hero/hero" + type
					+ "/magic0.png");
		} else if (type == 4) {
			motionMagic1 = new Motion("/hero/hero" + type + "/magic1.bin", x, y);
		}
	}

	/**
	 * Motion may shift the hero itself, so position and velocity are copied back from it before
	 * the stage handler runs and possibly overrides the speeds from input.
	 */
	public void updateMotion() {
		motion.update(x, y);
		x = motion.getX();
		y = motion.getY();
		speedX = motion.getVx();
		speedY = motion.getVy();
	}

	/**
	 * The order matters. The stage handler sets speeds from input or skills, updateXY then clamps
	 * and applies them, and buffs age last.
	 */
	public void update() {
		updateMotion();
		switch (stage) {
		case STAGE_NORMAL:
			move();
			break;
		case STAGE_ATTACK:
			updateAttack();
			break;
		case STAGE_ATTACKEND:
			updateAttackEnd();
			break;
		case STAGE_DEADING:
			updateDeading();
			break;
		case STAGE_DEAD:
			updateDead();
			break;
		case STAGE_BEATTACK:
			updateBeAttack();
			break;
		case STAGE_MAGIC1:
			updateMagic1();
			break;
		case STAGE_MAGIC2:
			updateMagic2();
			break;
		}
		updateXY();
		updateBuff();
	}

	public void setBuff(int buff) {
		addTheBuff(buff);
	}

	/**
	 * Buff timers are frozen while the hero is dying or dead, so a buff keeps its remaining time
	 * through that period.
	 */
	public void updateBuff() {
		if (stage != STAGE_DEAD && stage != STAGE_DEADING) {
			for (int i = 0; i < vecBuff.size(); i++) {
				Buff buff = (Buff) vecBuff.elementAt(i);
				buff.time--;
				if (buff.time <= 0) {
					vecBuff.removeElementAt(i);
					i--;
				}
			}
		}
		// Huoquan lasts 128 frames. Whenever the index is a multiple of 8 (8, 16, ... 120, and 0
		// on the wrap), it hits every live enemy within 100 px horizontally and 90 px vertically
		// of a point 30 px above the hero. Each hit deals eight times the computed damage and adds
		// debuff 0.
		if (isHuoquan) {
			huoquanIndex++;
			if (huoquanIndex >= 8 * 16) {
				huoquanIndex = 0;
				isHuoquan = false;
			}
			int weili = 0;
			for (int i = 0; i < GameScreen.vecEnemy.size(); i++) {
				Enemy e = (Enemy) GameScreen.vecEnemy.elementAt(i);
				if (e.stage != Enemy.STAGE_DEADING) {
					if (Math.abs(e.x - x) < 100
							&& Math.abs(e.y - (y - 30)) < 90) {
						if (huoquanIndex % 8 == 0) {
							weili = GameScreen.getHeroAttackShanghai1(gongji,
									e.fangyu, gfleixing, e.gfleixing,
									jinengWeili);
							e.setBeAttack(weili * 8);
							// Bumped once per enemy hit, so each enemy struck on the same tick
							// sees a different value.
							attackIdNum++;
							e.addTheDeBuff(0);
						}
					}
				}
			}
		}
	}

	/**
	 * Called while stage is STAGE_DEAD. Once the death animation has finished, it opens an
	 * AskBuyScreen.
	 */
	public void updateDead() {
		if (motion.isEnd()) {
			AskBuyScreen abs = new AskBuyScreen(2, 12, 1);

			GameCanvas.addScreen(abs);
		}
	}

	/**
	 * Zeroes speeds every frame so the hero cannot move during the hurt animation, then returns to
	 * idle when it ends.
	 */
	public void updateBeAttack() {
		speedX = 0;
		speedY = 0;
		if (motion.isEnd()) {

			setNormal();
		}
	}

	/**
	 * Moves from dying to dead only after the current animation ends, and starts the death motion
	 * again for the dead stage.
	 */
	public void updateDeading() {
		if (motion.isEnd()) {
			stage = STAGE_DEAD;
			motion.setId(MOTION_ID_DEAD, 1);
		}
	}

	public void updateAttackEnd() {
		if (motion.isEnd()) {
			setNormal();
		}
	}

	/**
	 * During a combo, a direction key aimed at an adjacent enemy keeps the chain going, and the
	 * skill key casts a skill instead. With no such input the swing finishes in STAGE_ATTACKEND.
	 * When the current swing's animation ends, the chain either continues with setAttack or drops
	 * back to idle.
	 */
	public void updateAttack() {
		boolean iscon = false;
		if (GameCanvas.iskeyPressed(16777216)) {
			// The third hit of each direction ignores direction keys, so iscon stays false and the
			// combo always ends there.
			if (motion.getCurrentId() != MOTION_ID_ATTACK02
					&& motion.getCurrentId() != MOTION_ID_ATTACK12
					&& motion.getCurrentId() != MOTION_ID_ATTACK22) {
				speedX = 0;
				speedY = -SPEEDY;
				if (isColliedContinu()) {
					iscon = true;
					motion.setWay((byte) 0);
				} else {
					iscon = false;
				}
			}
		} else if (GameCanvas.iskeyPressed(8388608)) {
			if (motion.getCurrentId() != MOTION_ID_ATTACK02
					&& motion.getCurrentId() != MOTION_ID_ATTACK12
					&& motion.getCurrentId() != MOTION_ID_ATTACK22) {
				speedX = 0;
				speedY = SPEEDY;
				if (isColliedContinu()) {
					iscon = true;
					motion.setWay((byte) 0);
				} else {
					iscon = false;
				}
			}
		} else if (GameCanvas.iskeyPressed(4194304)) {
			if (motion.getCurrentId() != MOTION_ID_ATTACK02
					&& motion.getCurrentId() != MOTION_ID_ATTACK12
					&& motion.getCurrentId() != MOTION_ID_ATTACK22) {
				speedX = -SPEEDX;
				speedY = 0;
				if (isColliedContinu()) {
					iscon = true;
					motion.setWay((byte) 0);
				} else {
					iscon = false;
				}
			}
		} else if (GameCanvas.iskeyPressed(2097152)) {
			if (motion.getCurrentId() != MOTION_ID_ATTACK02
					&& motion.getCurrentId() != MOTION_ID_ATTACK12
					&& motion.getCurrentId() != MOTION_ID_ATTACK22) {
				speedX = +SPEEDX;
				speedY = 0;
				if (isColliedContinu()) {
					iscon = true;
					motion.setWay((byte) 1);
				} else {
					iscon = false;
				}
			}
		} else if (GameCanvas.iskeyPressed(131072)) {
			// keyReset runs after the cast, and the early return skips the combo bookkeeping
			// below, since setMagic has already changed the stage.
			setMagic();
			GameCanvas.keyReset();
			return;
		}

		if (iscon) {
			pressedOkTime = System.currentTimeMillis();// 记录下按键的时间
			if (System.currentTimeMillis() - pressedOkTime < 1500) {
				isContinu = true;
			} else {
				isContinu = false;
			}
		} else {
			stage = STAGE_ATTACKEND;
		}
		// Checked after the input test, so a chain decided this frame takes effect as soon as the
		// current swing's animation is over.
		if (motion.isEnd()) {
			if (isContinu) {
				setAttack();
			} else {
				attackNum = 0;
				setNormal();
			}
			isContinu = false;
		}
	}

	/**
	 * Walking sets a four-way speed and the matching run animation. Walking into an enemy makes
	 * isColliedContinu zero the speed and start a combo, so attacks begin by moving toward an
	 * enemy.
	 */
	public void move() {
		if (GameCanvas.iskeyPressed(16777216)) {
			if (hasTheBuff(0)) {
				speedX = 0;
				speedY = -12;
			} else {
				speedX = 0;
				speedY = -SPEEDY;
			}
			setMoveMotion(WAY_UP);
			motion.setWay((byte) 0);
			if (isColliedContinu()) {
				setAttackStart();
			}
		} else if (GameCanvas.iskeyPressed(8388608)) {
			if (hasTheBuff(0)) {
				speedX = 0;
				speedY = 12;
			} else {
				speedX = 0;
				speedY = SPEEDY;
			}
			setMoveMotion(WAY_DOWN);
			motion.setWay((byte) 0);
			if (isColliedContinu()) {
				setAttackStart();
			}
		} else if (GameCanvas.iskeyPressed(4194304)) {
			if (hasTheBuff(0)) {
				speedX = -12;
				speedY = 0;
			} else {
				speedX = -SPEEDX;
				speedY = 0;
			}

			// Unlike the up and down branches, this calls setWay before setMoveMotion, but
			// setMoveMotion's updateWay sets the same side value again.
			motion.setWay((byte) 0);
			setMoveMotion(WAY_LEFT);
			if(isColliedContinu()) {
				setAttackStart();
			}
		} else if (GameCanvas.iskeyPressed(2097152)) {
			if (hasTheBuff(0)) {
				speedX = 12;
				speedY = 0;
			} else {
				speedX = +SPEEDX;
				speedY = 0;
			}
			motion.setWay((byte) 1);
			setMoveMotion(WAY_RIGHT);
			if (isColliedContinu()) {
				setAttackStart();
			}
		} else if (GameCanvas.iskeyPressed(131072)) {
			setMagic();
			GameCanvas.keyReset();
		} else {
			// With no key pressed, only a running pose reverts to idle. Other poses, such as a
			// finishing attack, are left to play out.
			if (motion.getId() == MOTION_ID_RUN0
					|| motion.getId() == MOTION_ID_RUN1
					|| motion.getId() == MOTION_ID_RUN2) {
				setNormal();
			}
			stage = STAGE_NORMAL;
			speedX = 0;
			speedY = 0;
		}

		// When the static flag is set, a skill is cast on the next frame in STAGE_NORMAL and the
		// flag is cleared.
		if (isBuyEndForMagic) {
			setMagic();
			isBuyEndForMagic = false;
		}
	}

	/**
	 * Set when a cast fails for lack of mofa, just before AskBuyScreen is shown.
	 */
	public static boolean isFromUse = false;
	public static boolean isBuyEndForMagic = false;

	/**
	 * During the tutorial, skills are blocked until GameScreen.studyStage reaches 4, and casting
	 * costs nothing. Otherwise, qili of 80 or more selects setMagic2 and the higher cost, then
	 * resets qili to 0. For example, type 2 with qili 85 and mofa 60 pays 50, leaving 10. The
	 * skill sound plays even when the cast fails.
	 */
	public void setMagic() {
		if (Globe.isStudy) {
			if (GameScreen.studyStage < 4) {
				return;
			}
		}
		if (qili >= 80) {
			int[] temp = { 40, 40, 50, 50, 50, 40 };
			if (mofa >= temp[type]) {
				if (!Globe.isStudy) {
					mofa -= temp[type];
				}
				setMagic2();
				qili = 0;
			} else {
				isFromUse = true;
				AskBuyScreen abs = new AskBuyScreen(2,
						10, 1);
				GameCanvas.addScreen(abs);
			}
		} else {
			int[] temp = { 20, 20, 30, 30, 30, 20 };
			if (mofa >= temp[type]) {
				if (!Globe.isStudy) {
					mofa -= temp[type];
				}
				setMagic1();
			} else {
				isFromUse = true;
				AskBuyScreen abs = new AskBuyScreen(2,
						10, 1);
				GameCanvas.addScreen(abs);
			}
		}
		Globe.sound.play(R.raw.sfx_skill, 1);
	}

	/**
	 * Each case either spawns bullets once on magicFrm == 1 or tests hits on a motion frame. It
	 * returns to idle when its animation ends or after a fixed 10 frames.
	 */
	public void updateMagic1() {
		switch (type) {
		case 0:
			magicFrm++;
			if (magicFrm == 1) {
				// A single type 11 bullet flies at 15 px per frame in the facing direction from 30
				// px above the hero.
				if (way == WAY_UP) {
					GameScreen.vecHeroBullet.addElement(new Bullet(x, y - 30,
							0, -15, 11, map, null, this));
				} else if (way == WAY_DOWN) {
					GameScreen.vecHeroBullet.addElement(new Bullet(x, y - 30,
							0, 15, 11, map, null, this));
				} else if (way == WAY_LEFT) {
					GameScreen.vecHeroBullet.addElement(new Bullet(x, y - 30,
							-15, 0, 11, map, null, this));
				} else if (way == WAY_RIGHT) {
					GameScreen.vecHeroBullet.addElement(new Bullet(x, y - 30,
							15, 0, 11, map, null, this));
				}

			}
			if (motion.isEnd()) {

				magicFrm = 0;
				setNormal();
			}
			break;
		case 1:
			// Driven by motionMagic0 rather than the body motion. Its hit test runs only while
			// that animation shows frame 1, together with map.setDou.
			motionMagic0.update(x, y);
			if (motionMagic0.getCurrentFrame() == 1) {
				map.setDou();
				int weili = 0;
				for (int i = 0; i < GameScreen.vecEnemy.size(); i++) {
					Enemy enemy = (Enemy) GameScreen.vecEnemy.elementAt(i);
					if (motionMagic0.collied != null) {
						if (motionMagic0.collied[1] != null) {
							if (enemy.motion.collied != null) {
								if (enemy.motion.collied[1] != null) {
									// Enemy boxes no wider and no taller than 10 px are skipped.
									// The tests below compare box centres against half the summed
									// sizes, with the skill box offset from the hero and the enemy
									// box offset from the enemy.
									if (enemy.motion.collied[1][2] > 10
											|| enemy.motion.collied[1][3] > 10) {
										if (Math.abs(enemy.x
												+ enemy.motion.collied[1][0]
												+ enemy.motion.collied[1][2]
												/ 2
												- motionMagic0.collied[1][0]
												- x
												- motionMagic0.collied[1][2]
												/ 2) < (enemy.motion.collied[1][2] + motionMagic0.collied[1][2]) / 2) {
											if (Math.abs(enemy.y
													+ enemy.motion.collied[1][1]
													+ enemy.motion.collied[1][3]
													/ 2
													- motionMagic0.collied[1][1]
													- y
													- motionMagic0.collied[1][3]
													/ 2) < (enemy.motion.collied[1][3] + motionMagic0.collied[1][3]) / 2) {

												// Enemies that are dying, or have isCreat set, are
												// never struck.
												if (enemy.stage != Enemy.STAGE_DEADING
														&& enemy.isCreat == false) {
													weili = GameScreen
															.getHeroAttackShanghai1(
																	gongji,
																	enemy.fangyu,
																	gfleixing,
																	enemy.gfleixing,
																	jinengWeili);
													enemy.setKnockout(weili, x,
															y);
												}
											}
										}
									}
								}
							}
						}
					}

				}
			}
			if (motionMagic0.isEnd()) {

				magicFrm = 0;
				setNormal();
			}
			break;
		case 2:
			magicFrm++;
			if (magicFrm == 1) {
				// Starts at a random enemy and wraps around the vector, so each index is visited
				// at most once. Up to three enemies currently on screen get a type 13 bullet at
				// their position. If none qualify, three bullets are placed 50 px above, left and
				// right of the hero.
				if (GameScreen.vecEnemy.size() > 0) {
					int start = Globe.getRandom(GameScreen.vecEnemy.size());
					int num = 0;
					for (int i = start, j = 0; j < GameScreen.vecEnemy.size(); j++, i++, i %= GameScreen.vecEnemy
							.size()) {
						Enemy e = ((Enemy) GameScreen.vecEnemy.elementAt(i));
						if (num < 3) {
							// Adding the map offset converts world coordinates to screen
							// coordinates for the on-screen test.
							if (e.x + map.x> 0
									&& e.x + map.x < Globe.SW
									&& e.y + map.y> 0
									&& e.y + map.y< Globe.SH) {
								num++;
								GameScreen.vecHeroBullet.addElement(new Bullet(
										e.x, e.y, 0, 0, 13, map, null, this));
							}
						} else {
							break;
						}
					}
					if (num == 0) {
						GameScreen.vecHeroBullet.addElement(new Bullet(x, y
								- 50, 0, 0, 13, map, null, this));
						GameScreen.vecHeroBullet.addElement(new Bullet(x - 50,
								y, 0, 0, 13, map, null, this));
						GameScreen.vecHeroBullet.addElement(new Bullet(x + 50,
								y, 0, 0, 13, map, null, this));
					}
				} else {
					GameScreen.vecHeroBullet.addElement(new Bullet(x, y - 50,
							0, 0, 13, map, null, this));
					GameScreen.vecHeroBullet.addElement(new Bullet(x - 50, y, 0,
							0, 13, map, null, this));
					GameScreen.vecHeroBullet.addElement(new Bullet(x + 50, y, 0,
							0, 13, map, null, this));
				}
			}
			if (motion.isEnd()) {

				magicFrm = 0;
				setNormal();
			}
			break;
		case 3:
			magicFrm++;
			if (magicFrm == 1) {
				// Eight type 15 bullets at 45 degree steps. The trig tables are indexed in degrees
				// and divided by Globe.toBig to give pixel speeds, and sin is negated because
				// screen y grows downward.
				for (int i = 0; i < 8; i++) {
					GameScreen.vecHeroBullet.addElement(new Bullet(x, y,
							Globe.cos[i * 45] * 15 / Globe.toBig,
							Globe.sin[i * 45] * -15 / Globe.toBig, 15, map,
							null, this));
				}
			}
			// Ends after exactly 10 frames, whatever the animation is doing.
			if (magicFrm == 10) {
				magicFrm = 0;
				setNormal();
			}
			break;
		case 4:
			magicFrm++;
			// Gives attackIdNum a new value every third frame for as long as the animation runs.
			if (magicFrm % 3 == 0) {
				attackIdNum++;
				attackIdNum %= 10240;
			}
			if (motion.isEnd()) {
				magicFrm = 0;
				setNormal();
			}
			break;
		case 5: {
			magicFrm++;
			// A type 16 bullet at 10 px per frame, starting offset toward the facing side.
			if (magicFrm == 1) {
				switch (way) {
				case WAY_UP:
					GameScreen.vecHeroBullet.addElement(new Bullet(x, y - 50,
							0, -10, 16, map, null, this));
					break;
				case WAY_DOWN:
					GameScreen.vecHeroBullet.addElement(new Bullet(x, y + 20,
							0, 10, 16, map, null, this));
					break;
				case WAY_LEFT:
					GameScreen.vecHeroBullet.addElement(new Bullet(x - 30,
							y - 30, -10, 0, 16, map, null, this));
					break;
				case WAY_RIGHT:
					GameScreen.vecHeroBullet.addElement(new Bullet(x + 30,
							y - 30, 10, 0, 16, map, null, this));
					break;
				}
			}
			if (magicFrm == 10) {
				magicFrm = 0;
				setNormal();
			}
			break;
		}
		}
	}

	/**
	 * The stronger tier reached from setMagic when qili is at least 80. Cases follow the same
	 * pattern as updateMagic1.
	 */
	public void updateMagic2() {
		switch (type) {
		case 0:
			magicFrm++;
			if (magicFrm == 1) {
				int vx = 0;
				int vy = 0;
				int tempSpeed = 12;
				// Three type 12 bullets at 12 px per frame, spread 15 degrees either side of the
				// facing angle. Right uses 15, 345 and 0 degrees, and up uses 75, 105 and 90.
				if (way == WAY_UP) {
					vx = tempSpeed * Globe.cos[75] / Globe.toBig;
					vy = -tempSpeed * Globe.sin[75] / Globe.toBig;
					GameScreen.vecHeroBullet.addElement(new Bullet(x, y - 30,
							vx, vy, 12, map, null, this));
					vx = tempSpeed * Globe.cos[105] / Globe.toBig;
					vy = -tempSpeed * Globe.sin[105] / Globe.toBig;
					GameScreen.vecHeroBullet.addElement(new Bullet(x, y - 30,
							vx, vy, 12, map, null, this));
					vx = tempSpeed * Globe.cos[90] / Globe.toBig;
					vy = -tempSpeed * Globe.sin[90] / Globe.toBig;
					GameScreen.vecHeroBullet.addElement(new Bullet(x, y - 30,
							vx, vy, 12, map, null, this));
				} else if (way == WAY_DOWN) {
					vx = tempSpeed * Globe.cos[255] / Globe.toBig;
					vy = -tempSpeed * Globe.sin[255] / Globe.toBig;
					GameScreen.vecHeroBullet.addElement(new Bullet(x, y - 30,
							vx, vy, 12, map, null, this));
					vx = tempSpeed * Globe.cos[285] / Globe.toBig;
					vy = -tempSpeed * Globe.sin[285] / Globe.toBig;
					GameScreen.vecHeroBullet.addElement(new Bullet(x, y - 30,
							vx, vy, 12, map, null, this));
					vx = tempSpeed * Globe.cos[270] / Globe.toBig;
					vy = -tempSpeed * Globe.sin[270] / Globe.toBig;
					GameScreen.vecHeroBullet.addElement(new Bullet(x, y - 30,
							vx, vy, 12, map, null, this));
				} else if (way == WAY_LEFT) {
					vx = tempSpeed * Globe.cos[195] / Globe.toBig;
					vy = -tempSpeed * Globe.sin[195] / Globe.toBig;
					GameScreen.vecHeroBullet.addElement(new Bullet(x, y - 30,
							vx, vy, 12, map, null, this));
					vx = tempSpeed * Globe.cos[165] / Globe.toBig;
					vy = -tempSpeed * Globe.sin[165] / Globe.toBig;
					GameScreen.vecHeroBullet.addElement(new Bullet(x, y - 30,
							vx, vy, 12, map, null, this));
					vx = tempSpeed * Globe.cos[180] / Globe.toBig;
					vy = -tempSpeed * Globe.sin[180] / Globe.toBig;
					GameScreen.vecHeroBullet.addElement(new Bullet(x, y - 30,
							vx, vy, 12, map, null, this));
				} else if (way == WAY_RIGHT) {
					vx = tempSpeed * Globe.cos[15] / Globe.toBig;
					vy = -tempSpeed * Globe.sin[15] / Globe.toBig;
					GameScreen.vecHeroBullet.addElement(new Bullet(x, y - 30,
							vx, vy, 12, map, null, this));
					vx = tempSpeed * Globe.cos[345] / Globe.toBig;
					vy = -tempSpeed * Globe.sin[345] / Globe.toBig;
					GameScreen.vecHeroBullet.addElement(new Bullet(x, y - 30,
							vx, vy, 12, map, null, this));
					vx = tempSpeed * Globe.cos[0] / Globe.toBig;
					vy = -tempSpeed * Globe.sin[0] / Globe.toBig;
					GameScreen.vecHeroBullet.addElement(new Bullet(x, y - 30,
							vx, vy, 12, map, null, this));
				}
			}
			if (motion.isEnd()) {
				magicFrm = 0;
				setNormal();
			}
			break;
		case 1:
			// A dash at 17 px per frame in the facing direction. Every frame it hits enemies
			// overlapping a 50 by 50 box centred on the hero. The knockout origin is placed 50 px
			// behind the hero relative to its facing.
			switch (way) {
			case Hero.WAY_UP:
				speedX = 0;
				speedY = -17;
				break;
			case Hero.WAY_DOWN:
				speedX = 0;
				speedY = 17;
				break;
			case Hero.WAY_LEFT:
				speedX = -17;
				speedY = 0;
				break;
			case Hero.WAY_RIGHT:
				speedX = 17;
				speedY = 0;
				break;
			}
			int weili = 0;
			for (int i = 0; i < GameScreen.vecEnemy.size(); i++) {
				Enemy enemy = (Enemy) GameScreen.vecEnemy.elementAt(i);
				if (enemy.motion.collied != null) {
					if (enemy.motion.collied[1] != null) {
						if (enemy.motion.collied[1][2] > 10
								|| enemy.motion.collied[1][3] > 10) {
							int w = 50;
							int h = 50;
							if (Math.abs(enemy.x + enemy.motion.collied[1][0]
									+ enemy.motion.collied[1][2] / 2 - x) < (enemy.motion.collied[1][2] + w) / 2) {
								if (Math.abs(enemy.y
										+ enemy.motion.collied[1][1]
										+ enemy.motion.collied[1][3] / 2 - y) < (enemy.motion.collied[1][3] + h) / 2) {
									if (enemy.stage != Enemy.STAGE_DEADING
											&& enemy.isCreat == false) {
										weili = GameScreen
												.getHeroAttackShanghai1(gongji,
														enemy.fangyu, gfleixing,
														enemy.gfleixing,
														jinengWeili);
										if (way == Hero.WAY_UP) {
											enemy.setKnockout(weili, x, y + 50);
										} else if (way == Hero.WAY_DOWN) {
											enemy.setKnockout(weili, x, y - 50);
										} else if (way == Hero.WAY_LEFT) {
											enemy.setKnockout(weili, x + 50, y);
										} else if (way == Hero.WAY_RIGHT) {
											enemy.setKnockout(weili, x - 50, y);
										}
									}
								}
							}
						}
					}
				}
			}
			// When the dash ends the hero gains buff 1, which doubles getGongji until it expires.
			if (motion.isEnd()) {
				setBuff(1);
				magicFrm = 0;
				setNormal();
			}
			break;
		case 2:
			magicFrm++;
			if (magicFrm == 1) {
				// Eighteen type 14 bullets at 20 degree steps, forming a full ring.
				for (int i = 0; i < 18; i++) {
					GameScreen.vecHeroBullet.addElement(new Bullet(x, y,
							Globe.cos[i * 20] * 15 / Globe.toBig,
							Globe.sin[i * 20] * -15 / Globe.toBig, 14, map,
							null, this));
				}
			}
			if (magicFrm == 10) {
				magicFrm = 0;
				setNormal();
			}
			break;
		case 3:
			// Only waits 10 frames. The damage of this skill comes from isHuoquan, which setMagic2
			// turned on and updateBuff runs.
			magicFrm++;
			if (magicFrm == 10) {
				magicFrm = 0;
				setNormal();
			}
			break;
		case 4:

			// Uses motionMagic1. Buff 0 is granted when its frame 1 shows, and its hit box is
			// tested against enemies on every frame until it ends.
			motionMagic1.update(x, y);
			if (motionMagic1.getCurrentFrame() == 1) {
				setBuff(0);
			}
			int weili1 = 0;
			for (int i = 0; i < GameScreen.vecEnemy.size(); i++) {
				Enemy enemy = (Enemy) GameScreen.vecEnemy.elementAt(i);
				if (motionMagic1.collied != null) {
					if (motionMagic1.collied[1] != null) {
						if (enemy.motion.collied != null) {
							if (enemy.motion.collied[1] != null) {
								if (enemy.motion.collied[1][2] > 10
										|| enemy.motion.collied[1][3] > 10) {
									if (Math.abs(enemy.x
											+ enemy.motion.collied[1][0]
											+ enemy.motion.collied[1][2] / 2
											- motionMagic1.collied[1][0] - x - motionMagic1.collied[1][2] / 2) < (enemy.motion.collied[1][2] + motionMagic1.collied[1][2]) / 2) {
										if (Math.abs(enemy.y
												+ enemy.motion.collied[1][1]
												+ enemy.motion.collied[1][3]
												/ 2
												- motionMagic1.collied[1][1]
												- y
												- motionMagic1.collied[1][3]
												/ 2) < (enemy.motion.collied[1][3] + motionMagic1.collied[1][3]) / 2) {
											if (enemy.stage != Enemy.STAGE_DEADING
													&& enemy.isCreat == false) {
												weili1 = GameScreen
														.getHeroAttackShanghai1(
																gongji,
																enemy.fangyu,
																gfleixing,
																enemy.gfleixing,
																jinengWeili);
												enemy.setKnockout(weili1, x, y);
											}
										}
									}
								}
							}
						}
					}
				}
			}
			if (motionMagic1.isEnd()) {

				magicFrm = 0;
				setNormal();
			}
			break;
		case 5: {
			magicFrm++;
			if (magicFrm == 1) {
				// Six type 16 bullets at 60 degree steps from 30 px above the hero.
				for (int i = 0; i < 6; i++) {
					GameScreen.vecHeroBullet.addElement(new Bullet(x, y - 30,
							Globe.cos[i * 60] * 15 / Globe.toBig,
							Globe.sin[i * 60] * -15 / Globe.toBig, 16, map,
							null, this));
				}
			}
			if (magicFrm == 10) {
				magicFrm = 0;
				setNormal();
			}
			break;
		}
		}
	}

	/**
	 * Skill power is twice the table value; for example, type 2 gets 165 * 2 = 330. The motion
	 * arrays are indexed by way, so left and right share one id and are mirrored by updateWay.
	 * Type 1 plays motionMagic0 and leaves the body motion unchanged.
	 */
	public void setMagic1() {
		// 物理的 法术
		int[] gonjiMagic = { 140, 200, 165, 150, 15, 185 };
		jinengWeili = gonjiMagic[type] * 2;
		attackIdNum++;
		attackIdNum %= 1024;
		stage = STAGE_MAGIC1;
		magicFrm = 0;
		if (type == 1) {
			motionMagic0.setId(0, 1);
		} else if (type == 4) {
			updateWay();
			motion.setId(new int[] { MOTION_ID_MAGIC1, MOTION_ID_MAGIC2,
					MOTION_ID_MAGIC0, MOTION_ID_MAGIC0 }[way],
					1);
		} else {
			updateWay();
			motion.setId(new int[] { MOTION_ID_ATTACK10, MOTION_ID_ATTACK20,
					MOTION_ID_ATTACK00, MOTION_ID_ATTACK00 }[way],
					1);
		}
	}

	/**
	 * Type 1 plays an idle pose while dashing. Type 3 keeps its current motion and only starts
	 * huoquan. Type 4 plays motionMagic1. All other types reuse the first attack pose for their
	 * facing.
	 */
	public void setMagic2() {
		// 魔法
		int[] gonjiMagic = { 185, 450, 225, 15, 375, 300 };
		jinengWeili = gonjiMagic[type] * 2;
		attackIdNum++;
		attackIdNum++;
		attackIdNum %= 1024;
		stage = STAGE_MAGIC2;
		magicFrm = 0;
		if (type == 1) {
			updateWay();
			motion.setId(new int[] { MOTION_ID_IDLE1, MOTION_ID_IDLE2,
					MOTION_ID_IDLE0, MOTION_ID_IDLE0 }[way],
					3);
		} else if (type == 3) {
			isHuoquan = true;
			huoquanIndex = 0;
		} else if (type == 4) {
			motionMagic1.setId(0, 1);
		} else {
			updateWay();
			motion.setId(new int[] { MOTION_ID_ATTACK10, MOTION_ID_ATTACK20,
					MOTION_ID_ATTACK00, MOTION_ID_ATTACK00 }[way],
					1);
		}
	}

	/**
	 * Picks the idle pose for the facing. Left and right share IDLE0 and rely on the side flag
	 * already set on the motion.
	 */
	public void setNormal() {
		stage = STAGE_NORMAL;
		switch (way) {
		case WAY_UP:
			motion.setId(MOTION_ID_IDLE1, -1);
			break;
		case WAY_DOWN:
			motion.setId(MOTION_ID_IDLE2, -1);
			break;
		case WAY_LEFT:
		case WAY_RIGHT:
			motion.setId(MOTION_ID_IDLE0, -1);
			break;
		}
	}

	/**
	 * Starts a fresh combo from hit 0 and adds one qili per combo, capped at 100.
	 */
	public void setAttackStart() {
		speedX = 0;
		speedY = 0;
		attackNum = 0;
		stage = STAGE_ATTACK;
		if (qili < 100) {
			qili++;
		}
		pressedOkTime = System.currentTimeMillis();
		setAttack();
	}

	/**
	 * wayRow maps up to row 1, down to row 2, and both sides to row 0. For example, facing left
	 * with attackNum 2 plays ATTACK02 and leaves attackNum at 3, which the next call reduces to 0.
	 */
	public void setAttack() {
		isContinu = false;
		attackIdNum++;
		attackIdNum %= 1024;
		int[][] tempMotionId = {
				{ MOTION_ID_ATTACK00, MOTION_ID_ATTACK01, MOTION_ID_ATTACK02 },
				{ MOTION_ID_ATTACK10, MOTION_ID_ATTACK11, MOTION_ID_ATTACK12 },
				{ MOTION_ID_ATTACK20, MOTION_ID_ATTACK21, MOTION_ID_ATTACK22 } };
		int[] wayRow = { 1, 2, 0, 0 };

		attackNum %= attackNumMax;// 攻击的次数
		motion.setId(tempMotionId[wayRow[way]][attackNum],
				1);
		attackNum++;// 攻击次数递增
		Globe.sound.play(R.raw.sfx_attack, 1);
	}

	// 判断是否碰撞连击
	public boolean isColliedContinu() {

		boolean isCollied = false;
		if (way == WAY_LEFT || way == WAY_RIGHT) {
			attackW = 180;
			attackH = 50;
		} else {
			attackW = 50;
			attackH = 180;
		}
		int endX1 = 0, endY1 = 0, endX2 = 0, endY2 = 0;
		for (int i = 0; i < GameScreen.vecEnemy.size(); i++) {
			Enemy enemy = (Enemy) GameScreen.vecEnemy.elementAt(i);
			if (enemy.isKongzhong || enemy.stage == Enemy.STAGE_DEADING || enemy.isCreat) {
				continue;
			}
			endX1 = enemy.x - attackW / 2;
			endX2 = enemy.x + attackW / 2;
			endY1 = enemy.y - attackH / 2;
			endY2 = enemy.y + attackH / 2;
			{
				if (x + speedX > endX1 && x + speedX < endX2
						&& y + speedY> endY1 && y + speedY < endY2) {
					if ((enemy.x >= x && speedX > 0)
							|| (enemy.x <= x && speedX < 0)) {
						isCollied = true;
						speedX = 0;
						speedY = 0;

						break;
					} else if ((enemy.y >= y && speedY > 0)
							|| (enemy.y <= y && speedY < 0)) {
						isCollied = true;
						speedX = 0;
						speedY = 0;
						break;
					}
					isCollied = false;
				}
			}
		}
		return isCollied;
	}

	/**
	 * keepId is used when the run animation is already playing, so holding a direction does not
	 * restart it. Switching direction calls setId instead.
	 */
	public void setMoveMotion(int way) {
		this.way = way;
		updateWay();
		switch (way) {
		case WAY_UP:
			if (motion.getId() == MOTION_ID_RUN1) {
				motion.keepId(MOTION_ID_RUN1);
			} else {

				motion.setId(MOTION_ID_RUN1, -1);
			}
			break;
		case WAY_DOWN:
			if (motion.getId() == MOTION_ID_RUN2) {
				motion.keepId(MOTION_ID_RUN2);
			} else {

				motion.setId(MOTION_ID_RUN2, -1);

			}
			break;
		case WAY_LEFT:
		case WAY_RIGHT:
			if (motion.getId() == MOTION_ID_RUN0) {
				motion.keepId(MOTION_ID_RUN0);
			} else {

				motion.setId(MOTION_ID_RUN0, -1);

			}
			break;
		}
	}

	/**
	 * 更新坐标
	 */
	public void updateXY() {
		frm++;
		frm %= 10240;

		//碰撞检测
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

						// Boxes are compared centre to centre against half their summed sizes. On
						// overlap only the axis being moved on is clamped, so the hero stops flush
						// with the element. Example: be.x 200, be.width 40, tempw 20, centre at
						// 160 moving right gives speedX = 200 - 30 - 160 = 10.
						if (Math.abs(x + speedX + tempx - be.x) < (be.width + tempw) / 2) {
							if (Math.abs(y + speedY + tempy - be.y) < (be.height + temph) / 2) {
									// Only the axis being moved on is clamped. The movement
									// handlers set just one speed axis at a time.
									if (speedX != 0) {
										if (x + tempx > be.x) {
											speedX = be.x
											+ (be.width + tempw) / 2
											- (x + tempx);
										} else {
											speedX = be.x
											- (be.width + tempw) / 2
											- (x + tempx);
										}
									} else if (speedY != 0) {
										if (y + tempy > be.y) {
											speedY = be.y
											+ (be.height + temph) / 2
											- (y + tempy);
										} else {
											speedY = be.y
											- (be.height + temph) / 2
											- (y + tempy);
										}
									}
								}
							}
						}

				}
			}
		}
		// Keeps x within 80 px of each map edge, and y between 50 and map.h - 10.
		if (x + speedX < 80) {
			speedX = 80 - x;
		} else if (x + speedX > map.w - 80) {

			speedX = map.w - 80 - x;
		}

		if (y + speedY < 50) {
			speedY = 50 - y;
		} else if (y+ speedY > map.h - 10) {
			speedY = map.h - 10 - y;
		}
		// Runs before x and y change, so the scroll is computed from the already clamped speeds.
		updateMapMove();
		x += speedX;
		y += speedY;
	}

	/**
	 * map.x and map.y are offsets added to world coordinates for drawing. The map moves opposite
	 * to the hero's speed, then is clamped so it never scrolls past its edges.
	 */
	public void updateMapMove() {
		int tempX = x + map.x;
		int tempY = y + map.y;
		map.vx = 0;
		map.vy = 0;
		if (way == WAY_LEFT) {
			// The map scrolls only when the hero passes the 3/7 or 4/7 band in the facing
			// direction. With SW 640, that is below 274 or above 365.
			if (tempX < Globe.SW * 3 / 7) {
				map.vx = -speedX;
			}

		} else if (way == WAY_RIGHT) {
			if (tempX > Globe.SW * 4 / 7) {
				map.vx = -speedX;
			}
		} else if (way == WAY_UP) {
			if (tempY < Globe.SH * 3 / 7) {
				map.vy = -speedY;
			}

		} else if (way == WAY_DOWN) {
			if (tempY > Globe.SH * 4 / 7) {
				map.vy = -speedY;
			}
		}
		// Keeps map.x between Globe.SW - map.w and 0. For example, a 1600 px map with SW 640
		// allows -960 to 0. Vertically, GameScreen.GAME_H is used instead of the screen height.
		if (map.x + map.vx < -map.w + Globe.SW) {
			map.vx = -map.w + Globe.SW - map.x;
		} else {
			if (map.x + map.vx > 0) {
				map.vx = -map.x;
			}
		}

		if (map.y + map.vy < -map.h + GameScreen.GAME_H) {
			map.vy = -map.h + GameScreen.GAME_H - map.y;

		} else {
			if (map.y + map.vy > 0) {
				map.vy = -map.y;
			}
		}
	}

	/**
	 * Only facing right sets side 1. Up, down and left all use side 0.
	 */
	public void updateWay() {
		if (way == WAY_RIGHT) {
			motion.setWay((byte) 1);
		} else {

			motion.setWay((byte) 0);
		}
	}

	public Image[] imgBuff;

	/**
	 * Draws only the most recently added buff, and skips its first 20 ticks. The sheet has three
	 * rows, and the row changes every 2 ticks. Elapsed ticks are computed as 16 * buffTime[type] -
	 * time. The 0x21 anchor is HCENTER | BOTTOM, so the image sits centred just below the hero's
	 * feet.
	 */
	public void drawBuff(Graphics g) {
		if (vecBuff.size() > 0) {
			Buff buff = ((Buff) vecBuff.elementAt(vecBuff.size() - 1));
			int buffIndex = buff.type;
			int buffFrm = buff.time;
			if (16 * buff.buffTime[buff.type] - buffFrm < 20) {
				return;
			}
			g.drawRegion(imgBuff[buffIndex], 0, buffFrm / 2 % 3
					* imgBuff[buffIndex].getHeight() / 3, imgBuff[buffIndex]
					.getWidth(), imgBuff[buffIndex].getHeight() / 3,
					0, x + map.x, y
					+ map.y+ 10, 0x21);

		}
	}

	/**
	 * During the first 14 elapsed ticks of the newest buff, plays a four-column sheet in the order
	 * 0, 1, 2, 3, 2, 1, 0 while the image descends. At elapsed 0 it is drawn 32 px above the
	 * buff's resting spot, and at 13 it is 2 px above. Ticks 14 to 19 fall between this and
	 * drawBuff, so neither draws then.
	 */
	public void drawBuffCreat(Graphics g) {
		if (vecBuff.size() > 0) {
			Buff buff = ((Buff) vecBuff.elementAt(vecBuff.size() - 1));
			int type = buff.type;
			int buffFrm = buff.time;
			int currentFrm = 16 * buff.buffTime[buff.type] - buffFrm;
			int[] columns = { 0, 1, 2, 3, 2, 1, 0 };
			if (currentFrm < 14) {

				g.drawRegion(GameScreen.imgCreatBuf, columns[(buffFrm / 2 % columns.length)]
						* GameScreen.imgCreatBuf.getWidth() / 4, 0, GameScreen.imgCreatBuf
						.getWidth() / 4, GameScreen.imgCreatBuf.getHeight(),
						0, x + map.x, y
						+ map.y+ 10 - 3 * (14 - currentFrm), 0x21);
			}
		}

	}

	/**
	 * Draw order: buff effect behind the body, then the body, the buff creation effect, and
	 * finally the skill overlays on top.
	 */
	public void draw(Graphics g) {
		drawBuff(g);
		if (motion != null) {
			if (map != null) {
				motion.draw(g, x + map.x, y + map.y);

			}
		}
		drawBuffCreat(g);
		if (stage == STAGE_MAGIC1) {
			if (motionMagic0 != null) {
				motionMagic0.draw(g, x + map.x, y + map.y);
			} else {
				switch (type) {
				case 0:
					break;
				}
			}
		}
		// Four-frame horizontal strip, advancing one frame per updateBuff tick and centred 30 px
		// above the hero.
		if (isHuoquan) {
			g.drawRegion(imgMagic1[0], huoquanIndex % 4
					* imgMagic1[0].getWidth() / 4, 0,
					(imgMagic1[0].getWidth() / 4),
					(imgMagic1[0].getHeight()), 0, map.x + x
							, y + map.y
					- 30, Graphics.VCENTER | Graphics.HCENTER);
		}
		if (stage == STAGE_MAGIC2) {
			if (motionMagic1 != null) {
				motionMagic1.draw(g, x + map.x, y + map.y);
			} else {
				switch (type) {
				case 1:
					// Type 1 dash overlay, alternating halves of the sheet on frm % 2. Transform 3
					// rotates the region by 180 degrees, turning the sideways sheet to face right
					// or the vertical one to face up.
					if (way == Hero.WAY_LEFT || way == Hero.WAY_RIGHT) {
						g.drawRegion(imgMagic1[1], 0, frm % 2
								* imgMagic1[1].getHeight() / 2,
								(imgMagic1[1].getWidth()),
								(imgMagic1[1].getHeight() / 2),
								way == Hero.WAY_LEFT ? 0 : 3, map.x + x
										+ (way == Hero.WAY_RIGHT ? -30 : 30), y
										+ map.y- 30,
								Graphics.VCENTER | Graphics.HCENTER);
					} else {
						g.drawRegion(imgMagic1[0], frm % 2
								* imgMagic1[0].getWidth() / 2, 0,
								(imgMagic1[0].getWidth() / 2),
								(imgMagic1[0].getHeight()), way == Hero.WAY_DOWN ? 0
										: 3, map.x + x, y + map.y
								- 30, Graphics.VCENTER | Graphics.HCENTER);
					}
					break;
				}
			}
		}
	}

	/**
	 * attackNum is reset even when the hit is ignored. Hits are ignored during either skill stage
	 * and while buff 4 is held. Otherwise speeds are zeroed, and a hit with a new
	 * Enemy.attackBuffNum costs one qili, plays the hurt pose and effect, and reduces hp.
	 */
	public void setBeAttack(int shanghai) {
		attackNum = 0;
		if (stage == STAGE_MAGIC1 || stage == STAGE_MAGIC2) {

			return;
		}
		if (hasTheBuff(4)) {
			return;
		}
		speedX = 0;
		speedY = 0;
		if (Enemy.attackBuffNum != beAttackIdNum) {
			if (qili > 0) {
				qili--;
			}
			beAttackIdNum = Enemy.attackBuffNum;
			stage = STAGE_BEATTACK;
			GameScreen.vecEffect.addElement(new Effect(x, y - 30, 1, map));
			switch (way) {
			case WAY_UP:
				motion.setId(MOTION_ID_HURT1, 1);
				break;
			case WAY_DOWN:
				motion.setId(MOTION_ID_HURT2, 1);
				break;
			case WAY_LEFT:
			case WAY_RIGHT:
				motion.setId(MOTION_ID_HURT0, 1);
				break;
			}
			updateHp(shanghai);
		}
	}

	/**
	 * Buff 4 blocks the loss, and in the tutorial hp never drops. Reaching 0 or below clamps hp to
	 * 0 and starts the dying stage.
	 */
	public void updateHp(int shanghai) {
		if (hasTheBuff(4)) {
			return;
		}
		if (!Globe.isStudy) {
			hp -= shanghai;
		}
		if (hp <= 0) {
			hp = 0;
			stage = STAGE_DEADING;
			motion.setId(MOTION_ID_DEAD, 1);
		}
	}

	/**
	 * Because the motions and skill images are static, this releases them for every Hero, while
	 * imgBuff belongs to this instance. creatMotion and creatImage must run again before update or
	 * draw.
	 */
	public void clear() {
		if (motionMagic0 != null) {
			motionMagic0.clear();
			motionMagic0 = null;
		}
		if (motionMagic1 != null) {
			motionMagic1.clear();
			motionMagic1 = null;
		}
		if (imgMagic0 != null) {
			for (int i = 0; i < imgMagic0.length; i++) {
				if (imgMagic0[i] != null) {
					imgMagic0[i].clear();
				}
				imgMagic0[i] = null;
			}
			imgMagic0 = null;
		}
		if (imgMagic1 != null) {
			for (int i = 0; i < imgMagic1.length; i++) {
				if (imgMagic1[i] != null) {
					imgMagic1[i].clear();
				}
				imgMagic1[i] = null;
			}
			imgMagic1 = null;
		}
		if (imgBuff != null) {
			for (int i = 0; i < imgBuff.length; i++) {
				if (imgBuff[i] != null) {
					imgBuff[i].clear();
				}
				imgBuff[i] = null;
			}
			imgBuff = null;
		}
		if (motion != null) {
			motion.clear();
			motion = null;
		}
	}
}
