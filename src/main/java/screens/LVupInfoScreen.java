/*
 * Confirmation box with text and two ImageButtons. The left and right keys choose a button, and
 * key 131072 closes the box, first calling LvUpScreen.updateLvUp when button 0 is chosen. init
 * must run before draw or update, because it builds the buttons those methods use.
 */
package screens;

import com.tordedex.ggbond.game.GameCanvas;

import common.Globe;
import common.Screen;

import elements.ImageButton;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LVupInfoScreen extends Screen {
	/* 数据 */
	Image imgBg;
	Image[] imgBt, imgBtW;
	String[] str;
	int frm = 0;
	int selectIndex = 0;
	public int offsetX = 0;
	public int beFrm = 0;
	ImageButton[] bt = new ImageButton[2];
	public LVupInfoScreen(int id) {
		super(id);
		setOffsetX(0);
		selectIndex = 0;
		beFrm = 30;
	}

	public void setOffsetX(int num) {
		offsetX = num;
	}

	public void setBeFrm(int frm) {
		this.beFrm = frm;
	}

	public void clear() {
		if (imgBg != null) {
			imgBg.clear();
		}
		imgBg = null;
		if(imgBtW!=null){
			for(int i=0;i<imgBtW.length;i++){
				if(imgBtW[i]!=null){
					imgBtW[i].clear();
				}
				imgBtW[i]=null;
			}
		}
		imgBtW=null;
		if(imgBt!=null){
			for(int i=0;i<imgBt.length;i++){
				if(imgBt[i]!=null){
					imgBt[i].clear();
				}
				imgBt[i]=null;
			}
			
		}
		imgBt=null;
	}

	public void setString(String[] st) {
		str = st;
	}
	public void setString(String st) {
		str = Globe.splitString(st, 320, Globe.correctFont);
	}

	public void draw(Graphics g) {
		Globe.drawKuang(g, Globe.SW >> 1, (Globe.SH >> 1) - 40, imgBg);
		g.setColor(0x631163);
		int H = 30;

		for (int i = 0; i < str.length; i++) {
			g.drawString(str[i], (Globe.SW >> 1) - offsetX, 150 - str.length
					/ 2 * H + i * H, Graphics.TOP | Graphics.HCENTER);
		}
		for (int i = 0; i < bt.length; i++) {
			bt[i].draw(g, 0);
		}
	}

	public void init() {
		frm = 0;
		try {
			imgBg = Image.createImage("/buy/confirmedbg.png");
			imgBtW=new Image[2];
			imgBtW[0] = Image.createImage("/buy/confirmed0.png");
			imgBtW[1] = Image.createImage("/buy/confirmed1.png");
			imgBt=new Image[2];
			imgBt[0] = Image.createImage("/buy/confirmedbt0.png");
			imgBt[1] = Image.createImage("/buy/confirmedbt1.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Buttons sit at x SW/2-100 and SW/2+100 on y 320; each gets both imgBt images and its own
		// imgBtW image.
		for (int i = 0; i < bt.length; i++) {
			bt[i] = new ImageButton((Globe.SW >> 1) - 100 + i * 200, 320, imgBt,
					imgBtW[i],false);
		}
	}

	public void update() {
		frm++;
		frm %= 10240;
		for (int i = 0; i < bt.length; i++) {
			bt[i].update();
		}
		if (GameCanvas.iskeyPressed(4194304)) {
			if (selectIndex > 0) {
				selectIndex -= 1;
			}
		} else if (GameCanvas.iskeyPressed(2097152)) {
			if (selectIndex < bt.length - 1) {
				selectIndex += 1;
			}
		}
		// The chosen button is moved to STAGE_SELCETING only from STAGE_NORMAL, so any later stage
		// set on it is kept.
		if (bt[selectIndex].getStage() == ImageButton.STAGE_NORMAL) {
			bt[selectIndex].setStage(ImageButton.STAGE_SELCETING);
		}

		// The pressed button is set to STAGE_SELCETED before the box is deleted in either branch.
		if (GameCanvas.iskeyPressed(131072)) {
			bt[selectIndex].setStage(ImageButton.STAGE_SELCETED);
			if (selectIndex == 0) {
				/*更新等级*/
				LvUpScreen.updateLvUp();
				GameCanvas.deleteScreen(this);
			}else{
				GameCanvas.deleteScreen(this);
			}
		}
		GameCanvas.keyReset();
	}

}
