/*
 * Models one projectile or effect on a Map, fired by an enemy or the hero. The constructor copies
 * attack stats from whichever source is non-null and sets the facing and hitbox from the type.
 * update() runs a per-type state machine each tick: it moves by vx/vy, may detonate and enlarge,
 * and sets isNull when the bullet is finished or far off screen. draw() cuts the current frame out
 * of the shared static img strips, offset by the map scroll. The images must be loaded with
 * creatImage() before drawing and are released by clear(); updates also advance the shared
 * counters Enemy.attackBuffNum and Hero.attackIdNum, which wrap at 10240.
 */
package elements;

import common.Globe;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Bullet {
	/**
	 * Indexed as img[type][k]: index 0 usually holds the flight strip, and index 1 holds the blast
	 * strip or the horizontal-facing image; all bullets share it.
	 */
	public static Image img[][]; 
	public int x = 0;//当前子弹的坐标
	public int y = 0;//当前子弹的坐标
	/**
	 * vx and vy are pixels per update; their signs choose way in the constructor.
	 */
	public int vx = 0;//发射方向水平速度
	public int vy = 0;//发射方向垂直速度
	public int type = 0;//   子弹类型
	/**
	 * Set by the constructor: 0 up, 1 down, 2 left, 3 right; draw also uses it as an array index.
	 * When both speeds are zero it stays 0.
	 */
	public int way = 0;//发射方向
	public boolean isNull = false;//子弹状态是否为空
	
	/**
	 * Reset to false at construction and again when a delayed bullet detonates, so the enlarged
	 * blast starts with a cleared flag.
	 */
	public boolean isAttackEnd = false;//所有子弹只能判断当前一颗能不能攻击到怪物
	
	/**
	 * True only for types 0, 2, 3, 5 and 6.
	 */
	public boolean isYicixing = false;//子弹只能判断能不能刚一出生就攻击敌人
	/**
	 * gongji and gfleixing come from either source, zhaoshixiuzheng only from an enemy,
	 * jinengweili only from the hero; with no source all stay 0.
	 */
	public int gongji = 0;
	public int gfleixing = 0;
	public int jinengweili=0;//技能威力
	public int zhaoshixiuzheng = 0;
	/**
	 * Animation counter; delayed types jump it to 1000 (11000 for type 11) to mark the blast
	 * phase, which draw detects with frm<1000.
	 */
	public int frm = 0;//  动画播放控制
	
	/**
	 * Hitbox size: swapped for horizontal shots, then doubled or tripled at detonation.
	 */
	public int w = 0;
	public int h = 0;
	
	public int power = 0;
	//子弹做宽度高度进行偏倚因为发射方向不同，宽度高度不同
	
	Map map;//所属地图
	/**
	 * If enemy is non-null it wins over hero. type must be 0 to 16 or the wh lookup throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public Bullet(int x,int y,int vx,int vy,int type,Map map,Enemy enemy,Hero hero){
		if (enemy!=null) {
			gongji = enemy.gongji;
			gfleixing =enemy.gfleixing;
			zhaoshixiuzheng = enemy.zhaoshixiuzheng;
		}else if (hero!=null) {
			gongji = hero.getGongji();
			jinengweili=hero.jinengWeili;
			gfleixing = hero.gfleixing;
		}
		this.x = x;
		this.y = y;
		this.vx = vx;
		this.vy = vy;
		this.type = type;
		//把不同类型的子弹的高度和宽度们都放在这里 方便管理
		int wh[][] = {{30,30},{40,40},{20,40},{20,50},{40,40},{40,80},{50,75},{60,60},{60,60},{100,100},{50,50},{50,50},{50,50},{40,100},{30,30},{70,70},{55,55}};
		// Each wh row is {short, long}; horizontal shots swap them so the long side runs along x.
		// Type 2 {20,40} fired right gives w=40, h=20; fired up it gives w=20, h=40.
		if (vx>0) {
			way = 3;
			w =wh[type][1];
			h =wh[type][0];	
		}else if (vx<0) {
			way =2;
			w =wh[type][1];
			h =wh[type][0];	
		}else if (vy>0) {
			way =1;
			w =wh[type][0];
			h =wh[type][1];	
		}else if(vy<0){
			way =0;
			w =wh[type][0];
			h =wh[type][1];	
		}else {
			w =wh[type][0];
			h =wh[type][1];	
		}
		this.map =map;
		isNull = false;
		frm = 0;
		isAttackEnd = false;
		if (type == 0||type == 2||type == 3||type == 5||type == 6) {
			isYicixing = true;
		}else {
			isYicixing = false;
		}
	}
	/**
	 * Allocates all 17 slots with the per-type frame counts from imgNum, but the loop loads only
	 * types 0 to 4 from /bullet/b<type>/b<j>.png; the other types are loaded by creatImage(int).
	 */
	public static void creatImage(){
		//加载子弹图片
		img = new Image[17][];
		int imgNum[] = {1,2,1,2,2,2,2,1,2,1,2,2,2,1,1,1,2};
		for (int i = 0; i < 5; i++) {
			img[i] = new Image[imgNum[i]];
			for (int j = 0; j < img[i].length; j++) {
				if (i == 11) {//大招的词义是一样的所以不在这里加载
					continue;
				}
				img[i][j] = Globe.createImage("/bullet/b"+i+"/b"+j+".png");
			}
		}	
	}
	/**
	 * Does nothing while img is null, so creatImage() must run first. It replaces that type's
	 * array; for type 11 the array stays empty, because its draw uses the type 12 images.
	 */
	public static void creatImage(int type){
		System.out.println("creat the bullet");
		if (img!=null) {
			int imgNum[] = {1,2,1,2,2,2,2,1,2,1,2,2,2,1,1,1,2};
			img[type] = new Image[imgNum[type]];
			for (int j = 0; j < img[type].length; j++) {
				if (type == 11) {//大招的词义是一样的所以不在这里加载
					continue;
				}
				img[type][j] = Globe.createImage("/bullet/b"+type+"/b"+j+".png");
			}
			
		}
		
	}
	/**
	 * Called once per tick; every call also advances Enemy.attackBuffNum.
	 */
	public void update(){
		Enemy.attackBuffNum++;//子弹用怪场景里的攻击序号
		Enemy.attackBuffNum %=(1024*10);
		switch (type) {
		case 0://直线子弹
			frm ++;
			frm %=(1024*10);
			x+=vx;
			y+=vy;
			break;
		case 1:
			//1种放下之后再起爆的子弹 攻击范围变大
			int frmT = 150/(vx!=0?Math.abs(vx):Math.abs(vy));
			if (frm < frmT) {//没放下
				frm ++;
				x+=vx;
				y+=vy;
			}else if (frm == frmT) {//放下了
				frm = 1000;
				w *=2;
				h *=2;
				isAttackEnd = false;
				Enemy.attackBuffNum++;
				Enemy.attackBuffNum %=(1024*10);
			}else if (frm>=1000&&frm<1007) {
				frm++;
			}else if (frm == 1007) {
				isNull = true;
			}
			break;
		case 2://动画不循环
			frm ++;
			frm %=(1024*10);
			x+=vx;
			y+=vy;
			break;
		case 3:
			frm ++;
			frm %=(1024*10);
			x+=vx;
			y+=vy;
			break;
		case 4:
			// Same sequence as type 1, but the drop comes after 250 px.
			int frmT1 = 250/(vx!=0?Math.abs(vx):Math.abs(vy));
			 if (frm < frmT1) {//没放下
				frm ++;
				x+=vx;
				y+=vy;
			}else if (frm == frmT1) {//放下了
				frm = 1000;
				w *=2;
				h *=2;
				isAttackEnd = false;
				Enemy.attackBuffNum++;
				Enemy.attackBuffNum %=(1024*10);
			}else if (frm>=1000&&frm<1007) {
				frm++;
			}else if (frm == 1007) {
				isNull = true;
			}
			break;
		case 5:
			frm ++;
			frm %=(1024*10);
			x+=vx;
			y+=vy;
			break;
		case 6:
			frm ++;
			frm %=(1024*10);
			x+=vx;
			y+=vy;
			break;
		// Moves only when frm%18 == 1, i.e. on frm 1, 19, 37 and so on.
		case 7://每18帧移动一次
			frm++;
			frm %=(1024*10);
			if (frm%(2*9) == 1) {
				x+=vx;
				y+=vy;
			}
			break;
		// A fixed 20 flight ticks, then a tripled box and blast frames 1000 to 1005, matching the
		// 6-frame strip in draw.
		case 8://先飞行，放下后放大并播放爆炸动画
			int tempfrm = 20;
			if (frm < tempfrm) {
				frm ++;
				x+=vx;
				y+=vy;
			}else if (frm == tempfrm) {
				frm = 1000;
				w *=3;
				h *=3;
				isAttackEnd = false;
				Enemy.attackBuffNum++;
				Enemy.attackBuffNum %=(1024*10);
			}else if (frm>=1000&&frm<1006) {
				frm++;
			}else if (frm == 1006) {
				isNull = true;
			}
			break;
		case 9:
			frm ++;
			// Stationary; vanishes on the ninth update.
			if (frm >=(3*3)) {//播放9帧后消失
				isNull = true;
			}
			break;
		case 10://发射，放下，放下后播放动画
			int stmp = 20;
			if (frm < stmp) {
				frm ++;
				x+=vx;
				y+=vy;
			}else if (frm == stmp) {
				frm = 1000;
				w *=2;
				h *=2;
				isAttackEnd = false;
				Enemy.attackBuffNum++;
				Enemy.attackBuffNum %=(1024*10);
			}else if (frm>=1000&&frm<1006) {
				frm++;
			}else if (frm == 1006) {
				isNull = true;
			}
			break;
		// Flies until frm reaches 10000 unless off-screen removal comes first. It then triples its
		// box and advances Hero.attackIdNum instead of the enemy counter.
		case 11:
			int stmp1 = 10000;
			if (frm < stmp1) {//记录没被释放的时间
				frm ++;
				x+=vx;
				y+=vy;
			}else if (frm == stmp1) {//释放大招
				frm = 11000;
				w *=3;
				h *=3;
				isAttackEnd = false;
				Hero.attackIdNum++;//英雄场景的攻击序号给大招一个
				//就是大招释放的时候，攻击怪时只可能同时一次，也只能一个buff
				Hero.attackIdNum %=(1024*10);
			}else if (frm>=11000&&frm<11005) {
				frm++;
			}else if (frm == 11005) {
				isNull = true;
			}
			
			break;
		// Detonates after 20 ticks; detonation calls map.setDou() and advances Hero.attackIdNum.
		case 12:
			int stmp2 = 20;
			if (frm < stmp2) {
				frm ++;
				x+=vx;
				y+=vy;
			}else if (frm == stmp2) {//放下时地图震动
				frm = 1000;
				w *=2;
				h *=2;
				isAttackEnd = false;
				Hero.attackIdNum++;
				Hero.attackIdNum %=(1024*10);
				map.setDou();
				
			}else if (frm>=1000&&frm<1005) {
				frm++;
			}else if (frm == 1005) {
				isNull = true;
			}
			break;
		case 13:
			frm ++;
			frm %=(1024*10);
			// frm reaches 20 on the twentieth update, so draw's 20-entry fl table only sees frm 0
			// to 19 while the bullet is live.
			if (frm == 20) {//第20帧时消失
				isNull = true;
			}
			break;
		case 14:
			frm ++;
			frm %=(1024*10);
			x+=vx;
			y+=vy;
			break;
		case 15:
			frm ++;
			frm %=(1024*10);
			x+=vx;
			y+=vy;
			break;
		// 15 flight ticks, then map.setDou(), a tripled box and ten blast ticks, 1000 to 1009.
		case 16:
			int stmp3 = 15;
			if (frm < stmp3) {
				frm ++;
				x+=vx;
				y+=vy;
			}else if (frm == stmp3) {
				map.setDou();
				frm = 1000;
				w *=3;
				h *=3;
				isAttackEnd = false;
				Hero.attackIdNum++;//英雄场景的攻击序号给大招一个
				//就是大招释放的时候，攻击怪时只可能同时一次，也只能一个buff
				Hero.attackIdNum %=(1024*10);
			}else if (frm>=1000&&frm<1010) {
				frm++;
			}else if (frm == 1010) {
				isNull = true;
			}
			break;
		}
		
		// x,y are map coordinates; adding map.x/map.y gives screen coordinates. Removal happens
		// only once the centre is more than 100 px outside Globe.SW by Globe.SH.
		if (x+map.x<-100||x+map.x>Globe.SW+100||y+map.y<-100||y+map.y>Globe.SH+100) {//得超过屏幕范围才能消除 
			isNull = true;
		}	
	
	}
	/**
	 * Each frame is a slice of a horizontal strip: slice width = image width / frame count, and
	 * the slice is picked by frm. Anchor 3 is HCENTER|VCENTER, so images are centred on the
	 * bullet.
	 */
	public void draw(Graphics g){
		switch (type) {
		case 0:
			g.drawRegion(img[type][0], frm%5*img[type][0].getWidth()/5, 0, img[type][0].getWidth()/5, img[type][0].getHeight(), Sprite.TRANS_NONE, x+map.x, y+map.y, 3);
			break;
		case 1://前四帧慢些  后放大之后快些
			// Flight strip has 2 frames, each held 2 ticks; blast strip has 7 frames, one per tick
			// from 1000.
			if (frm<1000) {
				g.drawRegion(img[type][0], (frm/2)%2*img[type][0].getWidth()/2, 0, img[type][0].getWidth()/2, img[type][0].getHeight(), Sprite.TRANS_NONE, x+map.x, y+map.y, 3);
			}else {
				g.drawRegion(img[type][1], (frm-1000)%7*img[type][1].getWidth()/7, 0, img[type][1].getWidth()/7, img[type][1].getHeight(), Sprite.TRANS_NONE, x+map.x, y+map.y, 3);
			}
			break;
		case 2:
			// Maps way to a strip column: up 1, down 2, left and right 0, with right mirrored.
			int wayT[] = {1,2,0,0};
			g.drawRegion(img[type][0], wayT[way]*img[type][0].getWidth()/3, 0, img[type][0].getWidth()/3, img[type][0].getHeight(), way ==3?Sprite.TRANS_MIRROR:Sprite.TRANS_NONE, x+map.x, y+map.y, 3);
			break;
		case 3:
			// Image 0 is the vertical shot and image 1 the horizontal one; down uses a 180-degree
			// rotation and right uses a mirror.
			if (way == 0) {//上
				g.drawImage(img[type][0], x+map.x, y+map.y, 3);
			}else if (way == 1) {//下
				// TRANS_ROT180 gives the downward shot from the upward image.
				g.drawRegion(img[type][0], 0, 0, img[type][0].getWidth(), img[type][0].getHeight(), Sprite.TRANS_ROT180, x+map.x, y+map.y, 3);
			}else if (way == 2) {//左
				g.drawImage(img[type][1], x+map.x, y+map.y, 3);
			}else {
				g.drawRegion(img[type][1], 0, 0, img[type][1].getWidth(), img[type][1].getHeight(), Sprite.TRANS_MIRROR, x+map.x, y+map.y, 3);
			}
			break;
		case 4:
			if (frm<1000) {
				g.drawRegion(img[type][0], (frm/2)%3*img[type][0].getWidth()/3, 0, img[type][0].getWidth()/3, img[type][0].getHeight(), Sprite.TRANS_NONE, x+map.x, y+map.y, 3);
			}else {
				g.drawRegion(img[type][1], (frm-1000)%7*img[type][1].getWidth()/7, 0, img[type][1].getWidth()/7, img[type][1].getHeight(), Sprite.TRANS_NONE, x+map.x, y+map.y, 3);
			}
			break;
		case 5:
			if (way == 0) {//上
				g.drawRegion(img[type][0], (frm/2)%2*img[type][0].getWidth()/2, 0, img[type][0].getWidth()/2, img[type][0].getHeight(), Sprite.TRANS_NONE, x+map.x, y+map.y, 3);
			}else if (way == 1) {//下
				g.drawRegion(img[type][0], (frm/2)%2*img[type][0].getWidth()/2, 0, img[type][0].getWidth()/2, img[type][0].getHeight(), Sprite.TRANS_ROT180, x+map.x, y+map.y, 3);
			}else if (way == 2) {//左
				g.drawRegion(img[type][1], (frm/2)%2*img[type][1].getWidth()/2, 0, img[type][1].getWidth()/2, img[type][1].getHeight(), Sprite.TRANS_NONE, x+map.x, y+map.y, 3);
			}else {
				g.drawRegion(img[type][1], (frm/2)%2*img[type][1].getWidth()/2, 0, img[type][1].getWidth()/2, img[type][1].getHeight(), Sprite.TRANS_MIRROR, x+map.x, y+map.y, 3);
			}
			break;
		case 6:
			if (way == 0) {//上
				g.drawRegion(img[type][0], (frm/2)%2*img[type][0].getWidth()/2, 0, img[type][0].getWidth()/2, img[type][0].getHeight(), Sprite.TRANS_NONE, x+map.x, y+map.y, 3);
			}else if (way == 1) {//下
				g.drawRegion(img[type][0], (frm/2)%2*img[type][0].getWidth()/2, 0, img[type][0].getWidth()/2, img[type][0].getHeight(), Sprite.TRANS_ROT180, x+map.x, y+map.y, 3);
			}else if (way == 2) {//左
				g.drawRegion(img[type][1], (frm/2)%2*img[type][1].getWidth()/2, 0, img[type][1].getWidth()/2, img[type][1].getHeight(), Sprite.TRANS_NONE, x+map.x, y+map.y, 3);
			}else {
				g.drawRegion(img[type][1], (frm/2)%2*img[type][1].getWidth()/2, 0, img[type][1].getWidth()/2, img[type][1].getHeight(), Sprite.TRANS_MIRROR, x+map.x, y+map.y, 3);
			}
			break;
		case 7:
			// Ping-pongs columns 0 to 4 and back, each held 2 ticks; all four directions draw
			// identically.
			int wayT2[] = {0,1,2,3,4,3,2,1,0};
			if (way == 0) {//上
				g.drawRegion(img[type][0], wayT2[(frm/2)%9]*img[type][0].getWidth()/5, 0, img[type][0].getWidth()/5, img[type][0].getHeight(), Sprite.TRANS_NONE, x+map.x, y+map.y, 3);
			}else if (way == 1) {//下
				g.drawRegion(img[type][0], wayT2[(frm/2)%9]*img[type][0].getWidth()/5, 0, img[type][0].getWidth()/5, img[type][0].getHeight(), Sprite.TRANS_NONE, x+map.x, y+map.y, 3);
			}else if (way == 2) {//左
				g.drawRegion(img[type][0], wayT2[(frm/2)%9]*img[type][0].getWidth()/5, 0, img[type][0].getWidth()/5, img[type][0].getHeight(), Sprite.TRANS_NONE, x+map.x, y+map.y, 3);
			}else {
				g.drawRegion(img[type][0], wayT2[(frm/2)%9]*img[type][0].getWidth()/5, 0, img[type][0].getWidth()/5, img[type][0].getHeight(), Sprite.TRANS_NONE, x+map.x, y+map.y, 3);
			}
			break;
		case 8:
			if (frm<1000) {
				g.drawRegion(img[type][0], (frm/2)%3*img[type][0].getWidth()/3, 0, img[type][0].getWidth()/3, img[type][0].getHeight(), Sprite.TRANS_NONE, x+map.x, y+map.y, 3);
			}else {
				g.drawRegion(img[type][1], (frm-1000)%6*img[type][1].getWidth()/6, 0, img[type][1].getWidth()/6, img[type][1].getHeight(), Sprite.TRANS_NONE, x+map.x, y+map.y, 3);
			}
			break;
		case 9:
			// Drawn 70 px above its position.
			g.drawRegion(img[type][0], (frm/2)%3*img[type][0].getWidth()/3, 0, img[type][0].getWidth()/3, img[type][0].getHeight(), Sprite.TRANS_NONE, x+map.x, y+map.y-70, 3);
			break;
		case 10:
			if (frm<1000) {
				g.drawRegion(img[type][0], (frm/2)%3*img[type][0].getWidth()/3, 0, img[type][0].getWidth()/3, img[type][0].getHeight(), Sprite.TRANS_NONE, x+map.x, y+map.y, 3);
			}else {
				g.drawRegion(img[type][1], (frm-1000)%6*img[type][1].getWidth()/6, 0, img[type][1].getWidth()/6, img[type][1].getHeight(), Sprite.TRANS_NONE, x+map.x, y+map.y, 3);
			}
			break;
		case 11:
			// Borrows type 12 images. The blast sheet is a 2-by-3 grid: n=(frm-11000)%6 gives
			// column n%2 and row n/2, e.g. frm 11003 gives column 1, row 1. Between frm 10000 and
			// 10999 nothing is drawn.
			if (frm<10000) {
				g.drawRegion(img[12][0], (frm/2)%2*img[12][0].getWidth()/2, 0, img[12][0].getWidth()/2, img[12][0].getHeight(), Sprite.TRANS_NONE, x+map.x, y+map.y, 3);
			}
			if (frm>=11000) {
				g.drawRegion(img[12][1], ((frm-11000)%6)%2*img[12][1].getWidth()/2, ((frm-11000)%6)/2*img[12][1].getHeight()/3, img[12][1].getWidth()/2, img[12][1].getHeight()/3, Sprite.TRANS_NONE, x+map.x, y+map.y, 3);
			}
			break;
		case 12:
			if (frm<1000) {
				g.drawRegion(img[type][0], (frm/2)%2*img[type][0].getWidth()/2, 0, img[type][0].getWidth()/2, img[type][0].getHeight(), Sprite.TRANS_NONE, x+map.x, y+map.y, 3);
			}else {
				g.drawRegion(img[type][1], ((frm-1000)%6)%2*img[type][1].getWidth()/2, ((frm-1000)%6)/2*img[type][1].getHeight()/3, img[type][1].getWidth()/2, img[type][1].getHeight()/3, Sprite.TRANS_NONE, x+map.x, y+map.y, 3);
			}
			break;
		case 13:
			int fl[]={0,0,1,1,2,2,3,3,3,3,3,3,3,3,3,3,3,4,4,4};
			// fl holds column 3 for eleven ticks; drawn bottom-centred on the point.
			g.drawRegion(img[type][0], fl[frm]*img[type][0].getWidth()/5, 0, img[type][0].getWidth()/5, img[type][0].getHeight(), Sprite.TRANS_NONE, x+map.x, y+map.y, Graphics.HCENTER|Graphics.BOTTOM);
			break;
		case 14:
			g.drawRegion(img[type][0], frm%3*img[type][0].getWidth()/3, 0, img[type][0].getWidth()/3, img[type][0].getHeight(), Sprite.TRANS_NONE, x+map.x, y+map.y, 3);
			break;
		case 15:
			g.drawRegion(img[type][0], frm%4*img[type][0].getWidth()/4, 0, img[type][0].getWidth()/4, img[type][0].getHeight(), Sprite.TRANS_NONE, x+map.x, y+map.y, 3);
			break;
		case 16:
			if (frm<1000) {
				g.drawRegion(img[type][0], (frm/2)%4*img[type][0].getWidth()/4, 0, img[type][0].getWidth()/4, img[type][0].getHeight(), Sprite.TRANS_NONE, x+map.x, y+map.y, 3);
			}else {
				// Blast drawn twice, right-anchored and mirrored left-anchored, so the halves meet
				// at the bullet; frm 1000 gives column (500)%5 = 0.
				g.drawRegion(img[type][1], (frm/2)%5*img[type][1].getWidth()/5, 0, img[type][1].getWidth()/5, img[type][1].getHeight(), Sprite.TRANS_NONE, x+map.x, y+map.y, Graphics.RIGHT|Graphics.VCENTER);
				g.drawRegion(img[type][1], (frm/2)%5*img[type][1].getWidth()/5, 0, img[type][1].getWidth()/5, img[type][1].getHeight(), Sprite.TRANS_MIRROR, x+map.x, y+map.y, Graphics.LEFT|Graphics.VCENTER);
			}
			break;
		}
	}
	
	/**
	 * Clears every loaded image, then nulls each slot and img itself; creatImage() must run again
	 * before creatImage(int) or draw.
	 */
	public static void clear(){
		if (img!=null) {
			for (int i = 0; i < img.length; i++) {
				if (img[i]!=null) {
					for (int j = 0; j < img[i].length; j++) {
						if (img[i][j]!=null) {
							img[i][j].clear();
						}
						img[i][j] = null;
					}
					img[i] = null;
				}
			}		
			img = null;
		}
	}

}
