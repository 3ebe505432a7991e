/*
 * Base for the show's screens. TVSDKView calls init once, then update and draw each frame, and
 * clear once after exit.
 */
package com.tordedex.tv.sdk.utils;

import javax.microedition.lcdui.Graphics;

/**
 * One screen of the SDK's show, run by TVSDKView on the game's design size.
 */
public abstract class Screen {
	/**
	 * Taken from common.Globe, so the show and the game share one design size.
	 */
	public static final int SW = common.Globe.SW, SH = common.Globe.SH;
	public int screenId;

	public Screen(int screenId) {
		this.screenId = screenId;
	}

	public abstract void init();

	public abstract void update();

	public abstract void draw(Graphics g);

	public abstract void clear();
}
