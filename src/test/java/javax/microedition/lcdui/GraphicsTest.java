/*
 * Checks how Graphics places an image by its anchor, turns a region by the sprite transforms and
 * scales drawing by the zoom config, by reading back pixels of a 40x40 black bitmap. setUp builds
 * a fresh Graphics over that bitmap and a 4x2 white image whose only red pixel is its top-left, so
 * each red assertion shows where that corner landed. tearDown calls setConfig(false, 1, 1) after
 * every test, so the zoom set in one test does not carry into the next.
 */
package javax.microedition.lcdui;

import static org.junit.Assert.assertEquals;

import com.tordedex.ggbond.game.GameTestRunner;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import javax.microedition.lcdui.game.Sprite;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(GameTestRunner.class)
public class GraphicsTest {
	private Bitmap screen;
	private Graphics g;
	private Image img;

	@Before
	public void setUp() {
		screen = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		screen.eraseColor(Color.BLACK);
		g = new Graphics(new Canvas(screen));
		// a 4x2 white image with a red top-left pixel
		img = Image.createImage(4, 2);
		// The bitmap field is reached directly, since this class shares the Image package.
		img.bitmap.setPixel(0, 0, Color.RED);
	}

	@After
	public void tearDown() {
		Graphics.setConfig(false, 1, 1);
	}

	private int at(int x, int y) {
		return screen.getPixel(x, y);
	}

	@Test
	public void anchorsPlaceTheImageAroundThePoint() {
		// With BOTTOM|RIGHT the point (20,20) lies just past the image's bottom-right corner, so
		// the 4x2 image covers x 16..19 and y 18..19: red lands at (16,18), (19,19) is white and
		// (20,20) stays black.
		g.drawImage(img, 20, 20, Graphics.BOTTOM | Graphics.RIGHT);
		assertEquals(Color.RED, at(16, 18));
		assertEquals(Color.WHITE, at(19, 19));
		assertEquals(Color.BLACK, at(20, 20));
		// Centred at (10,5), the image starts at 10 - 4/2 = 8 and 5 - 2/2 = 4.
		g.drawImage(img, 10, 5, Graphics.HCENTER | Graphics.VCENTER);
		assertEquals(Color.RED, at(8, 4));
		// An anchor of 0 places the point at the top-left.
		g.drawImage(img, 0, 30, 0);
		assertEquals(Color.RED, at(0, 30));
	}

	@Test
	public void transformsTurnTheRegionAsMidpDoes() {
		// A mirror flips left to right, so the red pixel moves to the last column, x 3.
		g.drawRegion(img, 0, 0, 4, 2, Sprite.TRANS_MIRROR, 0, 0, Graphics.TOP | Graphics.LEFT);
		assertEquals(Color.RED, at(3, 0));
		// Mirror plus a half turn flips top to bottom, so red ends up at the bottom-left (10,1).
		g.drawRegion(img, 0, 0, 4, 2, Sprite.TRANS_MIRROR_ROT180, 10, 0, Graphics.TOP | Graphics.LEFT);
		assertEquals(Color.RED, at(10, 1));
		g.drawRegion(img, 0, 0, 4, 2, Sprite.TRANS_ROT180, 20, 0, Graphics.TOP | Graphics.LEFT);
		assertEquals(Color.RED, at(23, 1));
		// turned a quarter, the box is 2 wide and 4 high
		g.drawRegion(img, 0, 0, 4, 2, Sprite.TRANS_ROT90, 0, 10, Graphics.TOP | Graphics.LEFT);
		assertEquals(Color.RED, at(1, 10));
		assertEquals(Color.WHITE, at(0, 13));
		assertEquals(Color.BLACK, at(2, 10));
		// ROT270 puts the red corner at the bottom-left of the 2x4 box, (10, 10+3).
		g.drawRegion(img, 0, 0, 4, 2, Sprite.TRANS_ROT270, 10, 10, Graphics.TOP | Graphics.LEFT);
		assertEquals(Color.RED, at(10, 13));
		// an empty region draws nothing
		g.drawRegion(img, 0, 0, 0, 2, Sprite.TRANS_NONE, 30, 30, Graphics.TOP | Graphics.LEFT);
		assertEquals(Color.BLACK, at(30, 30));
	}

	@Test
	public void zoomScalesDesignPixelsToTheDisplay() {
		// The Graphics is rebuilt after setConfig, and the assertions below expect the new
		// Graphics to scale x by 2 and y by 3. fillRect(1,1,2,2) covers design pixels 1..2 on each
		// axis, which become display x 2..5 and y 3..8.
		Graphics.setConfig(true, 2, 3);
		g = new Graphics(new Canvas(screen));
		g.setColor(0xffffff);
		g.fillRect(1, 1, 2, 2);
		assertEquals(Color.WHITE, at(2, 3));
		assertEquals(Color.WHITE, at(5, 8));
		assertEquals(Color.BLACK, at(6, 9));
		assertEquals(Color.BLACK, at(1, 1));
	}
}
