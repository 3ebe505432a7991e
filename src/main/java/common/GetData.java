/*
 * Loads a map asset into a MapData. The asset is a flat run of big-endian ints: width, height,
 * tileWidth and tileHeight, then height×width tile values, then two type counts, an element count,
 * and five ints per element. The static index is the one read cursor for every readInt call, and
 * getData resets it to 0. Any exception is printed, and whatever was filled so far is returned.
 */
package common;

import android.content.res.AssetManager;

import elements.BgElement;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GetData {
	public int bgElementTypeNum = 0;
	public int bgElementTypeMustShowNum = 0;

	public static int index = 0;
	// reads a big-endian int at cur; index always advances by 4, 0 when out of data
	public static int readInt(byte[] in, int cur) {
		int value = 0;
		try {
			// The step of 4 means the loop body runs exactly once.
			for (int i = cur; i < cur + 4; i = i + 4) {
				value = 
					((in[i] & 0xff) << 24) | 
					((in[i + 1] & 0xff) << 16) | 
					((in[i + 2] & 0xff) << 8) | 
					(in[i + 3] & 0xff);
			}
		} catch (Exception e) {
		}
		index += 4;
		return value;
		
	}
	
	public MapData getData(int num) {
		index = 0;
		MapData data = new MapData();
		data.vecBgElement.removeAllElements();
		int len = 0;
		// num must be 0 to 29. This lookup happens before any try block, so an out-of-range num
		// throws out of getData.
		int[] mapName = {6,5,20,8,14,19,7,1,20,3,2,16,15,5,17,14,1,7,11,8,4,10,13,9,2,20,16,15,5,10};
		String path = "map/Mintmap_" + mapName[num] + ".tmx";
		AssetManager m =  Globe.context.getResources().getAssets();
		InputStream in = null; 
		// If opening fails, in stays null. The read below then throws inside the try, and an empty
		// MapData is returned.
		try {
			in = m.open(path);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		DataInputStream inDatas = new DataInputStream(in);
		try {
			len = inDatas.available();
			byte[] b = new byte[len];
			
			inDatas.read(b);
			inDatas.close();

			int dtWidth = readInt(b, index);
			int dtHeight = readInt(b, index);
			int tileWidth = readInt(b, index);
			int tileHeight = readInt(b, index);
			data.width = dtWidth;
			data.height = dtHeight;
			data.tileWidth = tileWidth;
			data.tileHeight = tileHeight;
			System.out.println("tileWidth = " + dtWidth + "  " + dtHeight);
			data.show1 = new int[dtHeight][dtWidth];
			for (int i = 0; i < dtHeight; i++) {
				for (int j = 0; j < dtWidth; j++) {
					data.show1[i][j] = readInt(b, index);
					// Tile value 0 is stored as 1, so no cell of show1 ever holds 0.
					if (data.show1[i][j] == 0) {
						data.show1[i][j] = 1;
					}
					System.out.print("," + data.show1[i][j]);
				}
				System.out.println("");
			}
			// These counts are kept in this GetData's fields, not in the returned MapData.
			bgElementTypeNum = readInt(b, index);
			bgElementTypeMustShowNum = readInt(b, index);
			
			int mapElementSize = readInt(b, index);
			for (int i = 0; i < mapElementSize; i++) {
				 // eleType indexes the 16 rows of tType. A larger value throws and stops the loop,
				 // keeping only the elements already added.
				 int eleType = readInt(b, index);
				 int eleX = readInt(b, index);
				 int eleY = readInt(b, index);
				System.out.println("x = " + eleX + "  y = " + eleY + "  type = " + eleType);
				 int eleWidth = readInt(b, index);
				 int eleHeight = readInt(b, index);
				 // collision box per element type: offset x, offset y, width, height
				 int[][] tType = {{-11, 41, 32, 8}, 
						 			{-40, 17, 80, 17},
						 			{-11, 41, 32, 8},
						 			{-40, 17, 80, 17},
						 			{-27, 22, 51, 26},
						 			{-27, 11, 53, 25},
						 			{-32, 36, 62, 21},
					 				{-31, 35, 53, 23},
					 				{-24, 10, 48, 17},
					 				{-56, -13, 112, 61},
					 				{-39, 23, 77, 21},
					 				{-56, -26, 111, 72},
					 				{-10, 28, 62, 28},
					 				{-72, -14, 143, 77},
					 				{-25, 20, 46, 15},
					 				{-43, 16, 86, 20}};
				 // For type 0 at (100, 200), the first two arguments are −11+100+16 = 105 and
				 // 41+200+4 = 245, the centre of a 32×8 box.
				 BgElement be = new BgElement(tType[eleType][0] + eleX + tType[eleType][2] / 2,
				 					tType[eleType][1] + eleY + tType[eleType][3] / 2,
									eleType,
									tType[eleType][2],
									tType[eleType][3]);
				 // Drawing uses the raw position and size read from the file.
				 be.setDrawXY(eleX, eleY, eleWidth, eleHeight);
				 data.vecBgElement.addElement(be);
			}
			System.out.println("bgElementTypeNum ==" + bgElementTypeNum);
			System.out.println("bgElementTypeMustShowNum = " + bgElementTypeMustShowNum);
			System.out.println("vecBgElement.size = " + data.vecBgElement.size());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
}
