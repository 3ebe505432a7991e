/*
 * Reads four parallel tables. animationTable holds each animation's first and last frame.
 * frameTable holds four ints per frame: pool, delay, dx, dy. frameTableIndex gives each pool's
 * first and last entry in framePoolTable, four ints per part: clip, x, y, flag. Flag bit 0 hides a
 * part, bits 1 and 2 give its own flip, and bits 3 up give its image set. Flag 0x0F marks a
 * collision rectangle, which bit 0 keeps from being drawn.
 */
package motion.studio;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Plays the tables that MSpriteLoader reads. Each frame shows for its delay in ticks and moves the
 * sprite by its dx, dy when entered; at the end of a cycle the last frame holds for one tick before
 * the animation starts again. Orientation 1 mirrors the sprite left to right, 2 top to bottom.
 */
public class MSpriteAnimationPlayer extends MPlayer {
	/**
	 * Indexed by the part's flip XOR the orientation, so the two combine. Example: a part mirrored
	 * (1) on a sprite with orientation 1 draws unmirrored (0).
	 */
	private static final int[] TRANSFORMS = { Sprite.TRANS_NONE, Sprite.TRANS_MIRROR,
			Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_ROT180 };
	private MSpriteData data;
	private MSprite sprite;
	private int animation, frame, frameCount;
	private boolean restart;

	public MSpriteAnimationPlayer(MSpriteData data, MSprite sprite) {
		this.data = data;
		this.sprite = sprite;
		setAnimation(0);
		// setFrame leaves delayCount at 0 and doesn't move the sprite. The first frame's dx, dy
		// apply only at later restarts, and frame 0 shows one extra tick this first time.
		setFrame(0);
	}

	public void setAnimation(int id) {
		animation = id;
		// Example: frames 10 to 14 give frameCount 5.
		frameCount = data.animationTable[2 * id + 1] - data.animationTable[2 * id] + 1;
	}

	public void setFrame(int f) {
		frame = f;
		delayCount = 0;
		isCurrentFrameEnd = false;
		restart = false;
	}

	public void setFrameForKeep(int f) {
		frame = f;
	}

	public int getAnimation() {
		return animation;
	}

	public int getCurrentFrame() {
		return frame;
	}

	public int getFrameCount() {
		return frameCount;
	}

	private int row() {
		// Start of the current frame's four ints in frameTable.
		return 4 * (data.animationTable[2 * animation] + frame);
	}

	public void update() {
		isCurrentFrameEnd = false;
		if (restart) {
			restart = false;
			enterFrame(0);
		} else if (delayCount < data.frameTable[row() + 1]) {
			delayCount++;
		} else if (frame == frameCount - 1) {
			isCurrentFrameEnd = true;
			restart = true;
			// Counting continues through the hold, so delayCount stays the number of ticks shown.
			delayCount++;
		} else {
			enterFrame(frame + 1);
		}
	}

	private void enterFrame(int f) {
		frame = f;
		delayCount = 1;
		int orientation = sprite.getSpriteOrientation();
		int dx = data.frameTable[row() + 2], dy = data.frameTable[row() + 3];
		// Orientation 1 reverses the horizontal move and 2 the vertical one, to match the mirrored
		// drawing.
		sprite.updateSpritePosition(orientation == 1 ? -dx : dx, orientation == 2 ? -dy : dy);
	}

	public void drawFrame(Graphics g, int x, int y) {
		int orientation = sprite.getSpriteOrientation();
		int pool = data.frameTable[row()];
		for (int i = data.frameTableIndex[2 * pool]; i <= data.frameTableIndex[2 * pool + 1]; i += 4) {
			int flag = data.framePoolTable[i + 3] & 0xFF;
			if ((flag & 1) != 0) {
				continue;
			}
			int clip = data.framePoolTable[i], imageId = flag >> 3;
			int w = data.imageClipPool[4 * clip + 2], h = data.imageClipPool[4 * clip + 3];
			int cx = data.framePoolTable[i + 1], cy = data.framePoolTable[i + 2];
			// Mirrors the part's box about the anchor. Example: cx 5 and w 10 become -15, so the
			// part spans -15 to -5.
			cx = orientation == 1 ? -cx - w : cx;
			cy = orientation == 2 ? -cy - h : cy;
			// imageIndexTable holds each image set's first clip id, so the difference indexes that
			// set's array of images.
			Image img = ((Image[]) data.imageVector.elementAt(imageId))[clip - data.imageIndexTable[imageId]];
			g.drawRegion(img, 0, 0, w, h, TRANSFORMS[((flag >> 1) & 3) ^ orientation], x + cx, y + cy,
					Graphics.TOP | Graphics.LEFT);
		}
	}

	public int[] getCollisionRect(int n) {
		int orientation = sprite.getSpriteOrientation();
		int pool = data.frameTable[row()];
		for (int i = data.frameTableIndex[2 * pool]; i <= data.frameTableIndex[2 * pool + 1]; i += 4) {
			// n counts down over collision parts only, so n 0 gives the first rectangle and n 1
			// the second.
			if ((data.framePoolTable[i + 3] & 0xFF) == 0x0F && n-- == 0) {
				int c = data.framePoolTable[i];
				int w = data.positionerRectangleClipPool[2 * c], h = data.positionerRectangleClipPool[2 * c + 1];
				int x = data.framePoolTable[i + 1], y = data.framePoolTable[i + 2];
				// Mirrored like drawn parts, so hit boxes follow the sprite's facing.
				return new int[] { orientation == 1 ? -x - w : x, orientation == 2 ? -y - h : y, w, h };
			}
		}
		return null;
	}
}
