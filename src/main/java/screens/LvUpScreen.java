/*
 * Shows an upgrade screen for six entries, each with three stats kept as levels 0 to 10 in
 * NetData.lvUp at selectIndex*3 through selectIndex*3+2. The static selectIndex picks the entry in
 * the top row, and selectIndexUD moves focus between that row (0) and the three stat bars (1 to
 * 3). update changes both from key presses, and draw reads them every frame. Entries 1 to 5 are
 * gated by NetData.popNum[selectIndex-1] and open a purchase prompt while it is below 1.
 * Confirming a stat opens a confirmation screen, and the static updateLvUp applies an upgrade for
 * the current selection by spending stones from popNum[5] and saving.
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

public class LvUpScreen extends Screen{
	/**
	 * Static and read by the static updateLvUp; ranges 0 to 5 and indexes img, imgIcon and the
	 * entry's lvUp triple.
	 */
	public static int selectIndex=0;	
	/**
	 * 0 means focus is on the entry row; 1 to 3 pick stat bar selectIndexUD-1. updateLvUp needs it
	 * to be non-zero.
	 */
	public static int selectIndexUD=0;
	
	Image imgBg;
	Image imgTile;
	Image[]  img;
	Image[] imgIcon;
	Image imgButtom;
	Image imgSelect;
	Image imgBan;
	Image[] imgBiaoshi;
	Image[]  imgSelectUD;
	Image imgInfo;
	/**
	 * Frame counter driving the bob and blink animations; update wraps it at 10240.
	 */
	public int frm=0;
	public LvUpScreen(int screenId){
		super(screenId);
	}
	@Override
	public void clear(){
		if(imgBg!=null)imgBg.clear();imgBg=null;
		if(imgTile!=null)imgTile.clear();
		imgTile=null;
		// Walks img's length for both arrays, which init creates with the same length of 6, so
		// clear must not run before init.
		for (int i = 0; i < img.length; i++) {
			if(img[i]!=null)img[i].clear();
			img[i]=null;
			if(imgIcon[i]!=null)imgIcon[i].clear();
			imgIcon[i]=null;
		}
		img=null;
		imgIcon=null;
		if(imgButtom!=null)imgButtom.clear();
		imgButtom=null;
		if(imgSelect!=null)imgSelect.clear();
		imgSelect=null;
		if(imgBan!=null)imgBan.clear();
		imgBan=null;
		
		for (int i = 0; i < imgBiaoshi.length; i++) {
			if(imgBiaoshi[i]!=null)imgBiaoshi[i].clear();
			imgBiaoshi[i]=null;
		}
		imgBiaoshi=null;
		for (int i = 0; i < imgSelectUD.length; i++) {
			if(imgSelectUD[i]!=null)imgSelectUD[i].clear();
			imgSelectUD[i]=null;
		}
		imgSelectUD=null;
		if(imgInfo!=null)imgInfo.clear();imgInfo=null;
	}
	@Override
	public void draw(Graphics g) {
		g.drawImage(imgBg, Globe.SW/2, Globe.SH/2, 3);
		g.drawImage(imgTile, Globe.SW-30, 5,24);
		int offset=30;
		// Splits the width left after a 30-pixel margin on each side and the six icons into equal
		// gaps. For example, with SW 640 and 80-pixel icons, offsetX = (640-60-480)/6/2 = 8 and W
		// = 96, so icon i is centred at 30+48+96i.
		int offsetX=(Globe.SW-offset*2-imgIcon[0].getWidth()*imgIcon.length)/imgIcon.length/2;
		int W=imgIcon[0].getWidth()+offsetX*2;
		int startX=W/2;
		int startY=130;
		for (int i = 0; i < 6; i++) {
			g.drawImage(imgIcon[i], offset+startX+i*W, startY, 3);
			if(i>0){
				// Entry i needs popNum[i-1] of at least 1, otherwise imgInfo is drawn beside its
				// icon; entry 0 has no such check.
				if(NetData.popNum[i-1]<1){
					g.drawImage(imgInfo, offset+startX+i*W+35, 140, 3);
				}
			}
		}
		g.drawImage(imgButtom, Globe.SW/2-150, Globe.SH/2+180, 3);
		// Entry 4's banner is shifted 30 pixels right. tempOffsetY raises the banner 0 to 5 pixels
		// and back over a 10-frame cycle.
		int[] tempOffsetX=new int[]{0,0,0,0,30,0};
		int[] tempOffsetY=new int[]{0,1,2,3,4,5,4,3,2,1};
		g.drawImage(img[selectIndex], Globe.SW/2+tempOffsetX[selectIndex]-150, Globe.SH/2+180-tempOffsetY[frm%tempOffsetY.length],33);
		//画槽值
		g.drawImage(imgBan, 480, 330, 3);
		g.setColor(0);
		// The shown level is 1 plus the sum of the three stat levels, so all stats at 0 read LV1
		// and all at 10 read LV31.
		g.drawString("LV"+(NetData.lvUp[selectIndex*3]+1+NetData.lvUp[selectIndex*3+1]+NetData.lvUp[selectIndex*3+2]),460,205,20);
		int barX=400;
		int w=20;
		int barY=280;
		int h=70;
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 10; j++) {
				// Each stat bar has 10 cells. The first lvUp cells use that stat's own marker
				// imgBiaoshi[i+1], and the rest use the empty imgBiaoshi[0].
				if(j<NetData.lvUp[selectIndex*3+i]){
					g.drawImage(imgBiaoshi[i+1], barX+j*w, barY+h*i, 3);
				}else{
					g.drawImage(imgBiaoshi[0], barX+j*w, barY+h*i, 3);
				}
			}
			boolean isSelect=false;
			if(selectIndexUD !=0){
				if(i==selectIndexUD-1)isSelect=true;
			}
			int[] bob=new int[]{0,1,2,3,4,3,2,1};
			// The focused bar's marker switches images every 3 frames and shifts left by up to 4
			// pixels.
			g.drawImage(imgSelectUD[isSelect&&(frm/3)%2==0?1:0], 355-(isSelect?bob[frm%bob.length]:0), barY+h*i-5, 3);
		}
		
		
		// The four arrows around the chosen icon are only drawn while focus is on the entry row.
		if(selectIndexUD!=0)return;
		int[] bob=new int[]{0,1,2,3,4,3,2,1};
		int offsetW=40;
		for (int i = 0; i < 6; i++) {
			if(i==selectIndex){
				// Each arrow moves outward from the icon by the same bob offset, so they pulse
				// together; the other three are this image mirrored or rotated.
				g.drawImage(imgSelect, offset+startX+(i%6)*W-offsetW-bob[frm%bob.length], startY, 10);
				g.drawRegion(imgSelect, 0, 0, imgSelect.getWidth(), imgSelect.getHeight(), Sprite.TRANS_MIRROR, offset+startX+(i%6)*W+offsetW+bob[frm%bob.length], startY, 6);
				g.drawRegion(imgSelect, 0, 0, imgSelect.getWidth(), imgSelect.getHeight(), Sprite.TRANS_ROT90, offset+startX+(i%6)*W, 90-bob[frm%bob.length], 33);
				g.drawRegion(imgSelect, 0, 0, imgSelect.getWidth(), imgSelect.getHeight(), Sprite.TRANS_ROT270, offset+startX+(i%6)*W, 170+bob[frm%bob.length], 17);
			}
		}
	}

	@Override
	public void init() {
		selectIndex=0;
		selectIndexUD=0;
		// Loads data slot 4, the same slot updateLvUp saves the levels to.
		NetData.getNetData(4);
		try {
			// All loads share one try block, so if one throws, the loads after it are skipped and
			// those fields stay null.
			imgBg=Image.createImage("/public/bg.png");
			imgButtom=Image.createImage("/screens/center/tile0.png");
			imgTile=Image.createImage("/screens/lvup/tile.png");
			
			imgBan=Image.createImage("/screens/lvup/bg.png");
			imgBiaoshi=new Image[4];
			for (int i = 0; i < imgBiaoshi.length; i++) imgBiaoshi[i]=Image.createImage("/screens/lvup/s"+i+".png");
			imgSelectUD=new Image[2];
			for (int i = 0; i < imgSelectUD.length; i++) imgSelectUD[i]=Image.createImage("/screens/lvup/select"+i+".png");
			
			
			imgSelect=Image.createImage("/screens/selectCount/select.png");
			
			img=new Image[6];
			imgIcon=new Image[6];
			for (int i = 0; i < img.length; i++) {
				img[i]=Image.createImage("/screens/center/tile"+(i+1)+".png");
				imgIcon[i]=Image.createImage("/screens/selectHero/i"+i+".png");
			}
			imgInfo=Image.createImage("/screens/selectHero/info1.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void update() {
		frm++;
		frm%=10240;
		if (GameCanvas.iskeyPressed(4194304)) {
			// The first two keys move selectIndex by one, between 0 and 5, only while focus is on
			// the entry row.
			if (selectIndexUD == 0 && selectIndex>0){
				selectIndex--;
			}
		} else if (GameCanvas.iskeyPressed(2097152)) {
			if(selectIndexUD==0 && selectIndex<5){
				selectIndex++;
			}
		} else if (GameCanvas.iskeyPressed(16777216)) {
			// On a locked entry (popNum[selectIndex-1] below 1), the focus keys open a purchase
			// prompt for one unit instead of moving; entry 0 is never locked. selectIndexUD stays
			// within 0 to 3.
			if(selectIndex>0){
				if(NetData.popNum[selectIndex-1]>0){
					if(selectIndexUD>0)selectIndexUD--;
				}else{
					AskBuyScreen abs=new AskBuyScreen(2, selectIndex-1, 1);
					GameCanvas.addScreen(abs);	
				}	
			}else{
				if(selectIndexUD>0)selectIndexUD--;
			}
		} else if (GameCanvas.iskeyPressed(8388608)) {
			if(selectIndex>0){
				if(NetData.popNum[selectIndex-1]>0){
					if(selectIndexUD<3)selectIndexUD++;
				}else{
					AskBuyScreen abs=new AskBuyScreen(2, selectIndex-1, 1);
					GameCanvas.addScreen(abs);
				}	
			}else{
				if(selectIndexUD<3)selectIndexUD++;
			}
		}else if(GameCanvas.iskeyPressed(131072)){
			
			// Confirm on the entry row enters the first stat bar, or asks to buy a locked entry.
			if(selectIndexUD==0){
				if(selectIndex>0){
					if(NetData.popNum[selectIndex-1]>0){
						selectIndexUD=1;
					}else{
						AskBuyScreen abs=new AskBuyScreen(2, selectIndex-1, 1);
						GameCanvas.addScreen(abs);
					}	
				}else{
					selectIndexUD=1;
				}
			}else{
				// Raising a stat from level L costs stoneCost[L] of popNum[5]: 2 for 0→1, 10 for 9→10,
				// and 60 for 0→10.
				int[] stoneCost=new int[]{2,2,4,4,6,6,8,8,10,10};
				int currentLv=NetData.lvUp[selectIndex*3+(selectIndexUD-1)];
				// A stat at level 10 accepts no more confirms. For example, at level 3 the cost is
				// 4: with popNum[5] = 1 the prompt offers the missing 3, and with 4 or more the
				// confirmation screen opens.
				if(currentLv<10){
					if(NetData.popNum[5]<stoneCost[currentLv]){
						AskBuyScreen abs=new AskBuyScreen(2, 5, stoneCost[currentLv]-NetData.popNum[5]);
						GameCanvas.addScreen(abs);
					}else{
						LVupInfoScreen is=new LVupInfoScreen(3);
						is.setString(new String[]{"此次升级需要消耗"+stoneCost[currentLv]+"个化炼之石","当前剩余:"+NetData.popNum[5]+"个", "是否升级?"});
						GameCanvas.addScreen(is);		
					}
				}
			}
		}else if(GameCanvas.iskeyPressed(65536)){
			GameCanvas.switchToScreen(new CenterScreen(13));
		}
		GameCanvas.keyReset();
	}
	/**
	 * Applies one upgrade to the focused stat of the focused entry. It requires selectIndexUD of 1
	 * to 3, a level below 10 and enough stones, which update checks before opening the
	 * confirmation. Its cost table must match the one in update.
	 */
	public static void updateLvUp() {
		int currentLv=NetData.lvUp[selectIndex*3+(selectIndexUD-1)];
		int[] stoneCost=new int[]{2,2,4,4,6,6,8,8,10,10};
		// The cost comes from the level before the increment. Stones are saved to slot 1 before
		// the level change is saved to slot 4.
		NetData.popNum[5]-=stoneCost[currentLv];
		NetData.saveNetData(1);
		NetData.lvUp[selectIndex*3+(selectIndexUD-1)]++;
		NetData.saveNetData(4);
	}
}
