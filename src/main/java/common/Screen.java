/*
 * Base for game screens. GameCanvas reads and moves the active flag and the load counter, and
 * subclasses supply the four lifecycle steps.
 */
package common;

import javax.microedition.lcdui.Graphics;

/**
 * One screen of the game. GameCanvas inits it when it is added, updates it while it is the active
 * one and draws it once its load counter reaches 5.
 */
public abstract class Screen {
	public int screenId;
	/** Starts at 4, so a screen is drawn and updated from its first active frame and init runs once. */
	public int screenLoadIndex = 4;
	private boolean active;

	public Screen(int screenId) {
		this.screenId = screenId;
	}

	/**
	 * Only the active screen is updated, so a screen can be kept and drawn while paused.
	 */
	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean getActive() {
		return active;
	}

	public abstract void init();

	public abstract void update();

	public abstract void draw(Graphics g);

	public abstract void clear();
}
