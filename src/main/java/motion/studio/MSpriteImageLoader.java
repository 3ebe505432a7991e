/*
 * Implementations return the image with a given id for a sprite name, and cut a w by h clip from
 * an image at x, y.
 */
package motion.studio;

import javax.microedition.lcdui.Image;

/**
 * Supplies the images of a sprite file and cuts their clips.
 */
public interface MSpriteImageLoader {
	Image loadImage(String spriteName, int imageId);

	Image loadImageClip(String spriteName, Image img, int x, int y, int w, int h,
			int orientationUsedInStudio);
}
