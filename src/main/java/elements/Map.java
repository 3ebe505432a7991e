/*
 * Scrolling tile background for one level. It loads that level's tile images, draws only the tiles
 * the screen can show, moves by its velocity each update and can run a short vertical shake.
 */
package elements;

import common.GetData;
import common.Globe;
import common.MapData;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Map {
	public int x = 0;
	public int y = 0;
	public int vx = 0;
	public int vy = 0;
	public int w = 0;
	public int h = 0;
	public int douIndex = 0;
	public boolean isDou = false;
	public MapData md;
	Image[] imgMap;
	
	public Map(int count) {
		md = new GetData().getData(count);
		w = md.width * md.tileWidth;
		h = md.height * md.tileHeight;
		
		// Level count (0 to 29) picks one of 8 image sets; count 3 uses set 8, loaded from
		// /mapBg/map8/.
		int[] mapType = new int[]{6, 5, 4, 8, 6, 3, 7, 1, 4, 3, 2, 8, 7, 5, 1, 6, 1, 7, 3, 8, 4, 2, 5, 1, 2, 4, 8, 7, 5, 2};
		int[] mapFrm = new int[]{11, 11, 11, 11, 11, 11, 11, 11};
		// mapFrm is indexed by set number minus one, so every set loads 11 tiles.
		imgMap = new Image[mapFrm[mapType[count] - 1]];
		for (int i = 0; i < imgMap.length; i++) {
			try {
				imgMap[i] = Image.createImageByJpg("/mapBg/map" + mapType[count] + "/map" + mapType[count] + "_" + i + ".png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void setPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}
	
	public void draw(Graphics g) {
		// x and y are the map's on-screen offset, usually negative, so x = -100 with 40-pixel
		// tiles starts drawing at column 2.
		int startCol = -(x / md.tileWidth);
		int startRow = -(y / md.tileHeight);
		// The extra column and row cover a tile only partly on screen.
		int cols = Globe.SW / md.tileWidth + 1;
		int rows = Globe.SH / md.tileHeight + 1;
		for (int i = startRow; i < startRow + rows && i < md.show1.length; i++) {
			for (int j = startCol; j < startCol + cols && j < md.show1[i].length; j++) {
				// Tile values in show1 are 1-based, hence the -1 when picking the image.
				g.drawImage(imgMap[md.show1[i][j] - 1], this.x + md.tileWidth * j, this.y + md.tileHeight * i,
						Graphics.LEFT | Graphics.TOP);
			}
		}
	}
	
	public void update() {
		int tempspeedY;
		
		if (isDou) {
			if (douIndex < 6) {
				// The offsets -6, 6, -4, 4, -2, 2 sum to zero, so vy ends the shake where it
				// began.
				tempspeedY = (new int[]{-3, 3, -2, 2, -1, 1})[douIndex] << 1;
				douIndex++;
			} else {
				tempspeedY = 0;
				isDou = false;
				douIndex = 0;
			}
			vy += tempspeedY;
		}
		
		x += vx;
		y += vy;
	}
	
	public void setDou() {
		// A call during a shake does not restart it.
		if (!isDou) {
			isDou = true;
			douIndex = 0;
		}
	}
	
	public void clear() {
		if (imgMap != null) {
			for (int i = 0; i < imgMap.length; i++) {
				if (imgMap[i] != null) {
					imgMap[i].clear();
				}
				imgMap[i] = null;
			}
			imgMap = null;
		}
	}
}
