/*
 * Plays a frame-driven splash sequence, with update advancing the state and draw painting it. It
 * first shows each logo in NetHander.pngs for its logoTime, fading in and out. It then shows the
 * STAGE_GUANGGAO image until a key press or a load failure. Finally it shows each STAGE_HUODONG
 * image until its time runs out or a key or touch arrives, and then sets TVSDKView.isExit. The
 * static showIndex is reused as the index into the logo arrays and then into the huodong arrays,
 * and it is reset to 0 at each stage change.
 */
package com.tordedex.tv.sdk.utils;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class LogoScreen extends Screen {

	public static final int STAGE_LOGO = 0;
	public static final int STAGE_GUANGGAO = 1;
	public static final int STAGE_HUODONG = 2;
	public static int stage = STAGE_LOGO;

	Image imgLogo;
	int logoFrm = 0;
	public int showFrm;
	/**
	 * Static, so its value carries over between LogoScreen instances until init resets it.
	 */
	public static int showIndex = 0;
	public int huodongIndex = 0;


	public LogoScreen(int screenId) {
		super(screenId);
	}

	@Override
	public void init() {
		showIndex = 0;
		logoFrm = 0;
		showIndex = 0;
		toLogo();
	}

	public void toLogo() {
		showFrm = 0;
		logoFrm = 0;
		// With two pngs, the third call sees showIndex 2 and moves on to the STAGE_GUANGGAO stage.
		if (showIndex >= NetHander.pngs.length) {
			toGuanggao();
		} else {
			stage = STAGE_LOGO;
			// display time in seconds converted to 50 ms frames
			showFrm = (int) (NetHander.logoTime[showIndex] * 1000f / 50f);
			try {
				imgLogo = Image.createImage("/tordedexTvsdk/logo/"
						+ NetHander.pngs[showIndex]);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Advanced after loading, so the next toLogo call picks the following png.
			showIndex++;
		}
	}

	public void toGuanggao() {
		logoFrm = 0;
		showIndex = 0;
		imgLogo = null;
		stage = STAGE_GUANGGAO;
		// Skips straight ahead only when no ad exists and its fetch has finished. Otherwise update
		// waits in STAGE_GUANGGAO for the image.
		if (NetHander.hasGuanggao == false && NetHander.getGuanggaoImageEnd == true) {
			showIndex = 0;
			toHuodong();
		}
	}

	@Override
	public void update() {
		switch (stage) {
		case STAGE_LOGO:
			// Frames are counted only while an image is loaded.
			if (imgLogo != null) {
				logoFrm++;
				if (logoFrm >= showFrm) {
					toLogo();
				}
			}
			break;
		case STAGE_GUANGGAO:
			// The image is built from NetHander.imgGuanggao on the first update of this stage,
			// because toGuanggao cleared imgLogo.
			if (imgLogo == null) {
				imgLogo = Image.createImage(NetHander.imgGuanggao);
			}
			if (NetHander.getGuanggaoImgLose == true) {
				showIndex = 0;
				toHuodong();	
			}
			if (TVSDKView.iskeyPressed(131072)) {
				showIndex = 0;
				toHuodong();
			}
			break;

		case STAGE_HUODONG:
			if (NetHander.hasHuodong == true && NetHander.getHuodongImageEnd == true) {
				// A negative showFrm means no time limit, so the image stays until a key or touch.
				// keyReset clears that input so one press does not skip two images.
				if (showFrm < 0) {
					if (TVSDKView.iskeyPressed(131072) || TVSDKView.isTouched()) {
						toHuodong();
						TVSDKView.keyReset();
					}
				} else {
					logoFrm++;
					if (logoFrm >= showFrm || TVSDKView.iskeyPressed(131072)
							|| TVSDKView.isTouched()) {
						logoFrm = 0;
						toHuodong();
						TVSDKView.keyReset();
					}
				}
			}
			break;
		}
	}

	@Override
	public void draw(Graphics g) {
		if (imgLogo != null) {

			switch (stage) {
			case STAGE_LOGO:
				if (showIndex <= NetHander.pngs.length) {
					g.setColor(0xffffff);
					g.fillRect(0, 0, SW, SH);
					// fade in over the first third, fade out over the last third
					int fdc = showFrm / 3;
					if (logoFrm < fdc) {
						// With showFrm 60, fdc is 20. Frames 0 to 19 raise alpha from 0 to 242,
						// frames 20 to 39 draw at 255, and frames 40 to 59 fall from 255 to 13.
						g.setAlpha(logoFrm * 255 / fdc);
					} else if (logoFrm < showFrm - fdc) {
						g.setAlpha(255);
					} else {
						g.setAlpha(255 - (logoFrm - (showFrm - fdc)) * 255 / fdc);
					}
				}
				if (imgLogo != null) {
					// Anchor 3 combines the horizontal and vertical centre flags, so the image is
					// centred on the screen.
					g.drawImage(imgLogo, SW / 2, SH / 2, 3);
				}
				break;

			case STAGE_GUANGGAO:
				if (imgLogo != null) {
					g.drawImage(imgLogo, SW / 2, SH / 2, 3);
				}
				break;
				
			case STAGE_HUODONG:
				if (imgLogo != null) {
					g.drawImage(imgLogo, SW / 2, SH / 2, 3);	
				}
				break;	
			}
		}
	}

	public void toHuodong() {
		// Blocks the calling thread, polling every 100 ms until the huodong fetch finishes. When
		// reached from update, frames stop advancing during the wait.
		while(NetHander.getHuodongImageEnd == false) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if (NetHander.hasHuodong == true ) {
			// Past the last huodong image, the sequence ends by raising isExit and dropping both
			// image references.
			if (showIndex >= NetHander.huodongShowTime.length) {
				TVSDKView.isExit = true;
				imgLogo = null;
				NetHander.imgGuanggao = null;
			} else {
				stage = STAGE_HUODONG;
				logoFrm = 0;
				showFrm = (int) (NetHander.huodongShowTime[showIndex] * 1000f / 50f);
				imgLogo = Image.createImage(NetHander.imgHuodong[showIndex]);
				showIndex++;
			}
		}else{
			if (NetHander.getHuodongImageEnd == true) {
				TVSDKView.isExit = true;
				imgLogo = null;
				NetHander.imgGuanggao = null;
			}
		}

	}

	@Override
	public void clear() {
		// Releases the current image and the shared ad image.
		imgLogo = null;
		NetHander.imgGuanggao = null;
	}
}
