/*
 * Holds a scenery piece. The constructor sets its blocking box, and setDrawXY later adds where its
 * image is drawn and how large it is.
 */
package elements;

/**
 * Scenery from a map file: (x, y) is the centre of its blocking box, (drawX, drawY) the centre
 * of its image.
 */
public class BgElement extends Element {
	/**
	 * Image size, kept apart from width and height, which size the blocking box.
	 */
	public int drawW, drawH;

	public BgElement(int x, int y, int type, int width, int height) {
		this.x = x;
		this.y = y;
		this.type = type;
		this.width = width;
		this.height = height;
	}

	public void setDrawXY(int drawX, int drawY, int drawW, int drawH) {
		this.drawX = drawX;
		this.drawY = drawY;
		this.drawW = drawW;
		this.drawH = drawH;
	}
}
