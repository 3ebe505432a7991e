/*
 * Shows a help text split into pages. init loads the images and wraps the long help text into
 * lines no wider than SW-40. draw shows one page of up to 13 lines plus the version and account
 * from NetHander, and update turns pages or returns to MenuScreen(1).
 */
package screens;

import com.tordedex.ggbond.game.GameCanvas;

import common.Globe;
import common.Screen;

import iptvNet.NetHander;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 帮助界面 
 */
public class HelpScreen extends Screen {
	/* 数据 */
	Image imgBg,imgTile,imgTishi;
	String currentStr[];
	int yeNum = 0;//页
	int hangNum = 13;
	int index = 0;
	String str = "&n     《猪猪侠之变身小英雄》"
			+ "是由官方授权改编的动漫游戏。游戏中玩家控制猪猪侠"
			+ "和他的伙伴们与敌人进行战斗，保卫童话世界。&n"
			+ "&n游戏目的:达成关卡目标并通过全部关卡。&n"
			+ "&n击败操作:【方向键】控制移动，接近敌人后自动攻击。"
			+ "【确认键】释放必杀。&n"
			+ "&n必杀:根据角色不同有不一样的必杀。普通情况下使用"
			+ "的是普通必杀，当头像左侧的气力槽蓄满后再使用，则释放的是超级必杀。&n"
			+ "&n变身形态:猪猪侠可以化身为五种变身形态，不同的变身形态在能力、必杀"
			+ "和战斗方式上都有所不同:&n--铁拳虎:拥有超强的攻击力，依靠拳头横扫千军。"
			+ "战斗方式为“力”，必杀为碎地拳和猛虎咆哮；&n--冰封鹿:拥有最强的五灵能力，"
			+ "可以释放更多的必杀。战斗方式为“速”，必杀为大冰锥和冰封万里；&n--火焰鹤:"
			+ "能力最为平均，能应付不同的情况。战斗方式为“速”，必杀为炽热之风和火焰旋风；"
			+ "&n--灵木猿:攻击力和速度时特长，通过游走将敌人玩弄于鼓掌之间。战斗方式为“技”"
			+ "，必杀为天马流星拳和灵藤术；&n--石甲熊:防御力出众，不惧怕任何攻击。战斗方式为“力”，"
			+ "必杀为巨岩击和大地震；&n&n伙伴:在战斗中可以邀请NPC同伴一起参战，他们会"
			+ "在战斗中给予猪猪侠最大的帮助。。"
			+ "&n--菲菲:回复GG BOND30%的耐久力；"
			+ "&n--超人强:使GG BOND在12秒内攻击力提升50%；"
			+ "&n--波比:使GG BOND在60秒内获得的棒棒糖（积分）翻倍；"
			+ "&n--小呆呆:使GG BOND在6秒内不受伤害；"
			+ "&n--迷糊老师:五灵力立刻增加50；";

	public HelpScreen(int id) {
		super(id);
	}

	public void clear() {
		if (imgBg != null) {
			imgBg.clear();
		}
		imgBg = null;
		if (imgTile != null) {
			imgTile.clear();
		}
		imgTile = null;
		if(imgTishi!=null){
			imgTishi.clear();
		}
		imgTishi=null;
	}

	public void draw(Graphics g) {
		g.drawImage(imgBg, Globe.SW / 2, Globe.SH / 2, Graphics.HCENTER
				| Graphics.VCENTER);
		g.drawImage(imgTile, Globe.SW - 30, 5, Graphics.TOP | Graphics.RIGHT);
		g.setColor(0xE0FFBC);
		for (int i = index * hangNum; i < index * hangNum + hangNum
				&& i < currentStr.length; i++) {
			g.drawString(currentStr[i], 20,
					80 + (i - index * hangNum) * 30, Graphics.LEFT
							| Graphics.TOP);
		}
		/*绘制提示*/
		g.drawImage(imgTishi, Globe.SW/2, Globe.SH-10, Graphics.BOTTOM|Graphics.HCENTER);
		g.drawString("版本号："+NetHander.version, Globe.SW-140, Globe.SH-60, Graphics.LEFT
				| Graphics.TOP);
		g.drawString("帐号："+NetHander.account, 60, Globe.SH-60, Graphics.LEFT
				| Graphics.TOP);
	}



	public void init() {
		try {
			imgBg = Image.createImage("/public/bg.png");
			imgTile = Image.createImage("/screens/help/tile.png");
			imgTishi=Image.createImage("/screens/help/tishi.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The width SW-40 matches the x of 20 used in draw, leaving a 20-pixel margin on each
		// side.
		currentStr = Globe.splitString(str, Globe.SW - 40, Globe.correctFont);
		// This is the last page index, not a page count, so index runs from 0 to yeNum. For
		// example, 30 lines give yeNum 2 and pages 0-12, 13-25 and 26-29, and 26 lines give 1.
		yeNum = (currentStr.length - 1) / hangNum;
		// Each init starts again at the first page.
		index = 0;
	}

	public void update() {
		// Keys 16777216 or 4194304 go back a page and 8388608 or 2097152 go forward, clamped to
		// 0..yeNum; 65536, 524288 or 262144 leave for MenuScreen(1).
		if (GameCanvas.iskeyPressed(16777216)
				|| GameCanvas.iskeyPressed(4194304)) {
			if (index > 0)
				index -= 1;
		} else if (GameCanvas.iskeyPressed(8388608)
				|| GameCanvas.iskeyPressed(2097152)) {
			if (index < yeNum)
				index += 1;
		}else if(GameCanvas.iskeyPressed(65536)||GameCanvas.iskeyPressed(524288)||GameCanvas.iskeyPressed(262144)){
			GameCanvas.switchToScreen(new MenuScreen(1));
		}
		// This runs after every branch, including the one that switches screens.
		GameCanvas.keyReset();
	}
}
