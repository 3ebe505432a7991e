/*
 * Touch button drawn from one image (or a half image mirrored into a full one), with an optional
 * overlay. Callers set the stage each tick, since update resets it to normal, and test touches
 * with isIn.
 */
package elements;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class ImageButton {
	public final static int STAGE_NORMAL = 0;
	public final static int STAGE_SELCETING = 1;
	public final static int STAGE_SELCETED = 2;
	private int x = 0;
	private int y = 0;
	private int w = 0;
	private int h = 0;
	private boolean isHalf = false;
	private Image[] imageBt = null;
	private Image imageBtW = null;
	private int stage = STAGE_NORMAL;
	private String text = "";	//字符串
	private int num = 0;	//数字
	private int frm = 0;	//动画
	private Image imgInfo;
	private Image imgNum;

	public ImageButton(int x, int y, Image[] imgBt, Image imgBtW, boolean isHalf) {
		this.x = x;
		this.y = y;
		this.isHalf = isHalf;
		if (this.isHalf) {
			// A half image is mirrored into a full button, so the hit width is twice the image
			// width.
			w = imgBt[0].getWidth() * 2;
			h = imgBt[0].getHeight();
		} else {
			w = imgBt[0].getWidth();
			h = imgBt[0].getHeight();
		}
		imageBt = imgBt;
		imageBtW = imgBtW;
	}
	
	public ImageButton(int x, int y, Image[] imgBt, boolean isHalf, String text, Image info, int num, Image imgNum) {
		this.x = x;
		this.y = y;
		this.isHalf = isHalf;
		if (this.isHalf) {
			w = imgBt[0].getWidth() * 2;
			h = imgBt[0].getHeight();
		} else {
			w = imgBt[0].getWidth();
			h = imgBt[0].getHeight();
		}
		imageBt = imgBt;
		this.text = text;
		imgInfo = info;
		this.num = num;
		this.imgNum = imgNum;
	}

	public void update() {
		stage = STAGE_NORMAL;
	}

	/**
	 * Hit box is centred on x,y and widened by offset on every side; the edges themselves count as
	 * outside.
	 */
	public boolean isIn(int tx, int ty, int offset) {
		boolean inside = false;
		if (tx > x - (w >> 1) - offset && tx < x + (w >> 1) + offset
				&& ty > y - (h >> 1) - offset && ty < y + (h >> 1) + offset) {
			inside = true;
		}
		return inside;
	}

	public void draw(Graphics g, int offsetY) {
		frm++;
		frm %= 1024;
		final int offsetFrm = 4;
		// While selecting, the image index alternates every 4 frames: frm 0 to 3 use image 1, frm
		// 4 to 7 use image 0.
		if (isHalf) {
			// left half drawn as is, right half mirrored
			g.drawImage(imageBt[stage == STAGE_SELCETING ? (frm / offsetFrm % 2 == 0 ? 1 : 0) : 0], x, y, Graphics.VCENTER | Graphics.RIGHT);
			g.drawRegion(imageBt[stage == STAGE_SELCETING ? (frm / offsetFrm % 2 == 0 ? 1 : 0) : 0], 
					0, 0, imageBt[stage == STAGE_SELCETING ? 1 : 0].getWidth(), 
					imageBt[stage == STAGE_SELCETING ? (frm / offsetFrm % 2 == 0 ? 1 : 0) : 0].getHeight(),
					Sprite.TRANS_MIRROR, x, y, Graphics.VCENTER | Graphics.LEFT);
		} else {
			g.drawImage(imageBt[stage == STAGE_SELCETING ? (frm / offsetFrm % 2 == 0 ? 1 : 0) : 0], x, y, Graphics.VCENTER | Graphics.HCENTER);
		}
		if (imageBtW != null) {
			// The overlay sits 5 pixels below centre and lifts 1 pixel on the frames that show
			// image 1, so it moves with the blink.
			g.drawImage(imageBtW, x, y + 5 - ((stage == STAGE_SELCETING && frm / offsetFrm % 2 == 0) ? 1 : 0), Graphics.VCENTER | Graphics.HCENTER);
		}
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getStage() {
		return stage;
	}

	public void setStage(int stage) {
		this.stage = stage;
	}
}
