/*
 * A plain holder for one map's grid size, tile size, tile grid and element list, filled by
 * GetData.
 */
package common;

import java.util.Vector;

public class MapData {
	public int tileWidth = 0;
	public int tileHeight = 0;
	public int width = 0;
	public int height = 0;
	public int[][] show1;



	public Vector vecBgElement = new Vector();
	public MapData() {
		
	}
	
}
