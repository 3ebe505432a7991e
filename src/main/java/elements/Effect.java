/*
 * Short one-shot animation drawn at a position relative to the map's scroll offset. creatImage
 * must load the shared strips before any draw, and clear releases them.
 */
package elements;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Effect {
	public static Image[] img;
	public int x = 0, y = 0, type = 0,frm = 0;
	public int[] frmNum = new int[]{4, 4};
	public int frmSpeed = 2;
	public boolean isNull = false;
	Map map;
	public Effect(int x, int y, int type, Map map) {
		this.x = x;
		this.y = y;
		this.type = type;
		this.map = map;
		frm = 0;
		isNull = false;
	}
	
	public static void creatImage() {
		img = new Image[2];
		for (int i = 0; i < img.length; i++) {
			try {
				img[i] = Image.createImage("/effect/e" + i + ".png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void clear() {
		for (int i = 0; i < img.length; i++) {
			if (img[i] != null) {
				img[i].clear();
			}
			img[i] = null;
		}
		img = null;
	}
	
	/**
	 * The effect ends once frm reaches frmNum * frmSpeed, i.e. after 4 * 2 = 8 updates for either
	 * type.
	 */
	public void update() {
		frm++;
		frm %= 1024 * 10;
		if (frm >= frmNum[type] * frmSpeed) {
			isNull = true;
		}
	}
	
	public void draw(Graphics g) {
		// Strips hold frames side by side: frm 5 gives 5 / 2 % 4 = 2, the third frame's column.
		g.drawRegion(img[type], frm / frmSpeed % frmNum[type] * img[type].getWidth() / frmNum[type],
				0, img[type].getWidth() / frmNum[type], img[type].getHeight(),
				0, x + map.x, y + map.y, Graphics.VCENTER | Graphics.HCENTER);
	}
}
