/*
 * Pairs an image array with a name for Motion's static image buffer.
 */
package motion;

import javax.microedition.lcdui.Image;

public class MotionImageArrData {
	public Image[] img;
	public String name;
	public MotionImageArrData(Image[] img, String name) {
		super();
		this.img = img;
		this.name = name;
	}
}
