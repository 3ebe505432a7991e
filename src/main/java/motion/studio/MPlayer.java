/*
 * Base for sprite animation players. Game code calls update once per tick and drawFrame after it.
 * The set methods jump to another animation or frame.
 */
package motion.studio;

import javax.microedition.lcdui.Graphics;

/**
 * Plays the animations of a sprite, one game tick per update.
 */
public abstract class MPlayer {
	/** Ticks shown of the current frame; 1 on a frame's first tick. */
	public int delayCount;
	/** True on the update in which the animation finished a cycle. */
	public boolean isCurrentFrameEnd;

	/** Changes the animation but keeps the frame and its timing. */
	public abstract void setAnimation(int id);

	/** Restarts at frame f. */
	public abstract void setFrame(int f);

	/** Moves to frame f and keeps its timing running. */
	public abstract void setFrameForKeep(int f);

	/**
	 * Index of the animation playing now, as last passed to setAnimation.
	 */
	public abstract int getAnimation();

	public abstract int getCurrentFrame();

	/**
	 * Frames in the current animation.
	 */
	public abstract int getFrameCount();

	/**
	 * Advances one tick. isCurrentFrameEnd and delayCount describe the state right after this
	 * call.
	 */
	public abstract void update();

	/** Draws the current frame with the sprite's anchor at screen point (x, y). */
	public abstract void drawFrame(Graphics g, int x, int y);

	/** The current frame's n-th collision rectangle {x, y, w, h} from the anchor, or null. */
	public abstract int[] getCollisionRect(int n);
}
