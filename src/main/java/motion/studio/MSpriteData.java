/*
 * Holds one sprite's data: an image vector, public short tables that stay null until assigned, and
 * a clip-splitting flag set by the constructor.
 */
package motion.studio;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public class MSpriteData
{
	public Vector imageVector = new Vector();
	
	public short[] imageClipPool;
	public short [] framePoolTable;
	public short [] frameTable;
	public short [] frameTableIndex;
	public short [] positionerRectangleClipPool;
	public short [] animationTable;
	public short [] imageIndexTable;
	
	public boolean splitImageClips;
	
	public MSpriteData(boolean splitImageClips)
	{
		this.splitImageClips = splitImageClips;
	}
}
