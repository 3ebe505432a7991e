/*
 * Shows six puzzle pictures in a three-by-two grid, with an animated marker on the selected one.
 * init runs checkPicture, which turns two saved bit masks into piece flags and picture completion
 * flags, and those flags choose each picture's image. update moves the static selectIndex, which
 * keeps its value between instances. Key 131072 opens CheckPictrueScreen(16) and key 65536 returns
 * to CenterScreen(13).
 */
package screens;

import com.tordedex.ggbond.game.GameCanvas;

import common.Globe;
import common.Screen;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class GetPictureScreen extends Screen{	
	/*拼图是否获得状态 0-没有获得   1-表示已经获得*/ 
	public static int selectIndex=0;
	/**
	 * One flag per picture, set to 1 only when all six of its pieces are set in picture.
	 */
	public static int[] isEnd=new int[6];
	public static int[] picture=new int[36];
	Image[] img;
	Image imgBg,imgBt;
	Image[] imgSelect;
	public int frm=0;//动画描述
	/*
	 * 函数
	 */
	public GetPictureScreen(int id){
		super(id);
	}
	/*
	 * 清除函数
	 */
	public void clear(){
		if(imgBg!=null){imgBg.clear();};imgBg=null;
		if(imgBt!=null){imgBt.clear();};imgBt=null;
		for(int i=0;i<img.length;i++){
			if(img[i]!=null){img[i].clear();};img[i]=null;
		}
		img=null;
		for(int i=0;i<imgSelect.length;i++){
			if(imgSelect[i]!=null){imgSelect[i].clear();}
			imgSelect[i]=null;
		}
		imgSelect=null;
	}
	/**画
	 */
	public void draw(Graphics g){
		g.drawImage(imgBg, Globe.SW>>1, Globe.SH>>1, Graphics.HCENTER|Graphics.VCENTER);
		g.drawImage(imgBt,Globe.SW-30,5, Graphics.TOP|Graphics.RIGHT);
		int w=200;
		// Columns are centred at SW/2-200, SW/2 and SW/2+200, and rows at y 180 and 380, since i%3
		// picks the column and i/3 the row.
		int startX=Globe.SW/2-w;
		int startY=180;
		int h=200;
		for(int i=0;i<6;i++){
			g.drawImage(img[i], startX+(i%3)*w, startY+(i/3)*h, Graphics.HCENTER|Graphics.VCENTER);
			if(selectIndex==i){
				int[] tempOffset=new int[]{1,2,3,4,5,4,3,2};
    			int markerIndex=0;
    			// The offset cycles from 1 to 5 and back over eight frames; frm wraps at 10240, a
    			// multiple of 8, so the cycle never jumps.
    			int tempFrm=frm%tempOffset.length;
    			int tempW=36;
    			int tempH=50;
     			// One marker per corner, set 36 px and 50 px from the cell centre. TRANS_MIRROR,
     			// TRANS_MIRROR_ROT180 and TRANS_ROT180 mirror, flip and rotate it for the other three corners.
     			g.drawImage(imgSelect[markerIndex], startX+(i%3)*w-tempW-tempOffset[tempFrm], startY+(i/3)*h-tempH-tempOffset[tempFrm], Graphics.BOTTOM|Graphics.RIGHT);
     			g.drawRegion(imgSelect[markerIndex], 0, 0, imgSelect[markerIndex].getWidth(), imgSelect[markerIndex].getHeight(),Sprite.TRANS_MIRROR, startX+(i%3)*w+tempW+tempOffset[tempFrm], startY+(i/3)*h-tempH-tempOffset[tempFrm], Graphics.BOTTOM|Graphics.LEFT);
     			g.drawRegion(imgSelect[markerIndex], 0, 0, imgSelect[markerIndex].getWidth(), imgSelect[markerIndex].getHeight(),Sprite.TRANS_MIRROR_ROT180, startX+(i%3)*w-tempW-tempOffset[tempFrm], startY+(i/3)*h+tempH+tempOffset[tempFrm], Graphics.TOP|Graphics.RIGHT);
     			g.drawRegion(imgSelect[markerIndex], 0, 0, imgSelect[markerIndex].getWidth(), imgSelect[markerIndex].getHeight(),Sprite.TRANS_ROT180, startX+(i%3)*w+tempW+tempOffset[tempFrm], startY+(i/3)*h+tempH+tempOffset[tempFrm], Graphics.TOP|Graphics.LEFT);
			}
		}
	}
	/**
	 * 检测是否添加
	 */
	public static void checkPicture(){
		for(int i=0;i<18;i++){
			// Bits 0 to 17 of savePicture1 fill pieces 0 to 17, and the same bits of savePicture2
			// fill pieces 18 to 35.
			picture[i]=(Globe.savePicture1 & 1<<i)==0?0:1;
			picture[i+18]=(Globe.savePicture2 & 1<<i)==0?0:1;
		}
		for(int i=0;i<36;i++){
			isEnd[i/6]=1;
			if(picture[i]==0){
				isEnd[i/6]=0;
				// On the first missing piece the index jumps to the last piece of that picture, so
				// the loop resumes at the next picture and the 0 is not overwritten; for example,
				// a zero at i=7 sets isEnd[1] to 0 and the loop continues at i=12.
				i=(i/6+1)*6-1;
				if(i>=35){
					break;
				}
			}
		}
		
	}
	/*
	 * 初始化函数
	 */
	public void init(){
		// This must come before the image loads, since each file suffix is _1 for a completed
		// picture and _2 otherwise.
		checkPicture();
		frm=0;
		try {
			imgBg=Image.createImage("/public/bg.png");
			imgBt=Image.createImage("/screens/getPicture/bt.png");
			/*拼图选择状态*/
			img=new Image[6];//总共拼图数
			img[0]=Globe.createImage("/screens/getPicture/p1_"+(isEnd[0]==1?1:2)+".png");
			img[1]=Globe.createImage("/screens/getPicture/p2_"+(isEnd[1]==1?1:2)+".png");
			img[2]=Globe.createImage("/screens/getPicture/p3_"+(isEnd[2]==1?1:2)+".png");
			img[3]=Globe.createImage("/screens/getPicture/p4_"+(isEnd[3]==1?1:2)+".png");
			img[4]=Globe.createImage("/screens/getPicture/p5_"+(isEnd[4]==1?1:2)+".png");
			img[5]=Globe.createImage("/screens/getPicture/p6_"+(isEnd[5]==1?1:2)+".png");
			imgSelect=new Image[2];
			for (int i = 0; i < imgSelect.length; i++) {
				imgSelect[i]=Image.createImage("/screens/selectHero/select" + i + ".png");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/*
	 * 更新函数
	 */
	public void update(){
		frm++;
		frm%=10*1024;
		if(GameCanvas.iskeyPressed(16777216)){
			if(selectIndex>=3){
				selectIndex-=3;
			}
		}else if(GameCanvas.iskeyPressed(8388608)){
			if(selectIndex+3<6){
				selectIndex+=3;
			}
		}else if(GameCanvas.iskeyPressed(4194304)){
			if(selectIndex>0){
				selectIndex--;
			}
		}else if(GameCanvas.iskeyPressed(2097152)){
			// Left and right step through the indices in order, so pressing right from 2 moves to
			// 3, at the start of the lower row.
			if(selectIndex<5){
				selectIndex++;
			}
		}else if(GameCanvas.iskeyPressed(131072)){
			GameCanvas.switchToScreen(new CheckPictrueScreen(16));
		}else if(GameCanvas.iskeyPressed(65536)){
			GameCanvas.switchToScreen(new CenterScreen(13));
		}
		//*将状态改为默认的
		GameCanvas.keyReset();
	}
}
