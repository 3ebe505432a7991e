/*
 * Holds the basic data of a map object. draw does nothing here, so scenery only appears because
 * GameScreen draws it.
 */
package elements;

import javax.microedition.lcdui.Graphics;

/**
 * A thing on the map. GameScreen sorts them by their foot line y + height / 2; scenery
 * (caseType 0) blocks movement and is drawn by GameScreen from its type, the others draw
 * themselves.
 */
public class Element {
	public int x, y;
	public int width, height;
	public int caseType;
	public int type;
	/** Centre of the element's image. */
	public int drawX, drawY;

	public void draw(Graphics g) {
	}
}
