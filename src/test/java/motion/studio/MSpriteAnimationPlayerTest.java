/*
 * Drives MSpriteAnimationPlayer with hand-built MSpriteData to check frame timing, animation
 * switching, collision rects and drawing, both unmirrored and mirrored. setUp fills the tables
 * with two animations, two frame pools, one image clip and two positioner rects, and gives the
 * player a 10x10 white image with a red pixel at the top-left. The player talks to an anonymous
 * MSprite that returns the orientation field and adds each x move to movedX. Changing orientation
 * in the middle of a test therefore changes what the player reads.
 */
package motion.studio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tordedex.ggbond.game.GameTestRunner;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(GameTestRunner.class)
public class MSpriteAnimationPlayerTest {
	private byte orientation;
	private int movedX;
	private MSpriteData data;
	private MSpriteAnimationPlayer player;

	@Before
	public void setUp() throws Exception {
		data = new MSpriteData(true);
		// animation 0: rows 0..2; animation 1: row 3. Rows are {pool, delay, dx, dy}.
		data.animationTable = new short[] { 0, 2, 3, 3 };
		data.frameTable = new short[] { 0, 1, 2, 0, 1, 2, 0, 0, 0, 1, 0, 0, 1, 1, 0, 0 };
		// pool 0: image clip 0 at (-5, -10), rects 0 and 1; pool 1: rect 0 only
		data.framePoolTable = new short[] { 0, -5, -10, 0, 0, -3, -2, 0x0F, 1, 1, -8, 0x0F, 0, 0, 0, 0x0F };
		data.frameTableIndex = new short[] { 0, 11, 12, 15 };
		data.imageClipPool = new short[] { 0, 0, 10, 10 };
		// Positioner rect 0 is 6x2 and rect 1 is 4x4; getCollisionRect joins these sizes to the
		// offsets in the pool.
		data.positionerRectangleClipPool = new short[] { 6, 2, 4, 4 };
		data.imageIndexTable = new short[] { 0 };
		Image img = Image.createImage(10, 10);
		((Bitmap) field(img)).setPixel(0, 0, Color.RED);
		data.imageVector.addElement(new Image[] { img });
		player = new MSpriteAnimationPlayer(data, new MSprite() {
			public int getSpriteDrawX() {
				return 0;
			}

			public int getSpriteDrawY() {
				return 0;
			}

			public byte getSpriteOrientation() {
				return orientation;
			}

			public void updateSpritePosition(int dx, int dy) {
				movedX += dx;
			}

			public void endOfAnimation() {
			}
		});
	}

	/**
	 * Reads Image's private bitmap field by reflection, because this class lives outside Image's
	 * package.
	 */
	private static Object field(Image img) throws Exception {
		java.lang.reflect.Field f = Image.class.getDeclaredField("bitmap");
		f.setAccessible(true);
		return f.get(img);
	}

	@Test
	public void framesKeepTheirDelayAndACycleEndsOnTheLastFrame() {
		int[] frames = new int[7];
		boolean[] ends = new boolean[7];
		// The recorded sequence holds frame 0 for one update and frames 1 and 2 for two updates
		// each. isCurrentFrameEnd is true only on the last update of frame 2, the final frame of
		// animation 0.
		for (int i = 0; i < 7; i++) {
			player.update();
			frames[i] = player.getCurrentFrame();
			ends[i] = player.isCurrentFrameEnd;
		}
		assertArrayEquals(new int[] { 0, 1, 1, 2, 2, 0, 1 }, frames);
		assertArrayEquals(new boolean[] { false, false, false, false, true, false, false }, ends);
		// entering frame 0 again moved the sprite by its dx
		assertEquals(2, movedX);
		// After seven updates, frame 1 has been shown for one update, so delayCount reads 1.
		assertEquals(1, player.delayCount);

		// a new animation keeps the frame for keepId; setFrame restarts the timing
		player.setAnimation(1);
		assertEquals(1, player.getCurrentFrame());
		assertEquals(1, player.getFrameCount());
		// Animation 1 has only one row, yet the frame index 1 is carried over. setFrame then
		// resets delayCount, and two updates bring that single frame to its end.
		player.setFrame(0);
		assertEquals(0, player.delayCount);
		player.update();
		player.update();
		assertTrue(player.isCurrentFrameEnd);
	}

	@Test
	public void facingRightMirrorsRectsMovesAndDrawing() {
		assertArrayEquals(new int[] { -3, -2, 6, 2 }, player.getCollisionRect(0));
		// Rect 1 sits at (1,-8) with size 4x4, and pool 0 has no third rect, so index 2 gives
		// null.
		assertArrayEquals(new int[] { 1, -8, 4, 4 }, player.getCollisionRect(1));
		assertNull(player.getCollisionRect(2));

		Bitmap screen = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		player.drawFrame(new Graphics(new Canvas(screen)), 20, 20);
		// The image clip's offset (-5,-10) from the draw point (20,20) puts the red corner at
		// (15,10).
		assertEquals(Color.RED, screen.getPixel(15, 10));

		orientation = 1;
		// Mirrored, the rect's x becomes -(1 + 4) = -5, with y and size unchanged.
		assertArrayEquals(new int[] { -5, -8, 4, 4 }, player.getCollisionRect(1));
		// In this orientation each call returns a new array, so two calls never give the same
		// object.
		assertFalse(player.getCollisionRect(0) == player.getCollisionRect(0));
		screen.eraseColor(0);
		player.drawFrame(new Graphics(new Canvas(screen)), 20, 20);
		// Mirrored, the 10-wide clip spans x 15..24, so the red corner moves to 20 + 5 - 1 = 24
		// and (15,10) shows white.
		assertEquals(Color.RED, screen.getPixel(24, 10));
		assertEquals(Color.WHITE, screen.getPixel(15, 10));
		for (int i = 0; i < 6; i++) {
			player.update();
		}
		// Six updates reach frame 0 again, and in this orientation its dx of 2 is applied as -2.
		assertEquals(-2, movedX);
	}
}
