/*
 * Pop-up box that draws text lines centred over a frame and then calls GameCanvas.deleteScreen on
 * itself. By default that happens after beFrm updates (30 unless set); after setCloseType(true) it
 * waits for one of five keys once more than 20 updates have passed.
 */
package screens;

import com.tordedex.ggbond.game.GameCanvas;

import common.Globe;
import common.Screen;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 弹出框
 */

public class InfoScreen extends Screen {
	/* 数据 */
	Image imgBg;
	String[] str;
	int frm = 0;
	public int offsetX = 0;
	public int beFrm = 0;
	public boolean isClose = false;
	public InfoScreen(int id) {
		super(id);
		setOffsetX(0);
		beFrm = 30;
		isClose = false;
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
	}
	/**
	 * One of the setString methods must be called before the first draw, since str starts null.
	 */
	public void setString(String[] st){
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
			// Lines are stacked 30 pixels apart around y 150 using integer division; for example,
			// 3 lines start at 150-30=120 and sit at 120, 150 and 180, shifted left by offsetX.
			g.drawString(str[i], (Globe.SW >> 1) - offsetX, 150 - str.length
					/ 2 * H + i * H, Graphics.TOP | Graphics.HCENTER);
		}
	}

	public void init() {
		frm = 0;
		try {
			imgBg = Image.createImage("/buy/confirmedbg.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/*设置关闭类型*/
	public void setCloseType(boolean iscl){
		this.isClose=iscl;
	}

	public void update() {
		frm++;
		frm %= 10240;
		if(isClose){
			if(GameCanvas.iskeyPressed(16777216)
					||GameCanvas.iskeyPressed(8388608)
					||GameCanvas.iskeyPressed(2097152)
					||GameCanvas.iskeyPressed(4194304)
					||GameCanvas.iskeyPressed(131072)){
				if(frm>20){
					frm=0;
					GameCanvas.deleteScreen(this);
				}
			}
		}else{
			if (frm == beFrm) {
				frm = 0;
				GameCanvas.deleteScreen(this);
			}
		}
		GameCanvas.keyReset();
	}

}
