/*
 * Supplies sprite images for the MSpriteImageLoader interface. loadImage maps a sprite data path
 * and a numeric image index to a fixed PNG resource through Globe.createImage. loadImageClip cuts
 * a rectangle out of an image that is already loaded. One lazily created instance is handed out by
 * getInstance, and the class keeps no other state. A separate static loadImage(String) reads any
 * resource path directly, and every lookup miss or caught failure comes back as null, so callers
 * must check for null.
 */
package motion;

import common.Globe;

import java.io.IOException;

import javax.microedition.lcdui.Image;

import motion.studio.MSpriteImageLoader;

public class ResourceLoader implements MSpriteImageLoader
{
	/**
	 * The shared instance stays null until the first getInstance call, and that call creates it.
	 */
	private static ResourceLoader resourceLoader = null;
	
	/**
	 * The constructor is private, so instances come only from getInstance.
	 */
	private ResourceLoader()
	{
		
	}
	
	public static ResourceLoader getInstance()
	{
		// The instance is created on the first call, and every later call returns that same
		// object.
		if (null == resourceLoader)
		{
			resourceLoader = new ResourceLoader();
		}
		
		return resourceLoader;
	}
	
	/**
	 * spriteName and orientationUsedInStudio are ignored, so the clip depends only on img and the
	 * rectangle. For example, x=16, y=0, w=16, h=32 yields a new 16x32 image copied from that
	 * region of img.
	 */
	@Override
	public Image loadImageClip(String spriteName, Image img,
			int x, int y, int w, int h, int orientationUsedInStudio) {
		// The last argument 0 is the transform, so the region is copied as is. MIDP's
		// Image.createImage throws IllegalArgumentException if the rectangle does not lie inside
		// img.
		return Image.createImage(img, x, y, w, h, 0);
	}

	/**
	 * The method matches the sprite's .bin path against a fixed list and picks a PNG by imageId. A
	 * pair that is not listed falls through every branch and returns null.
	 */
	@Override
	public Image loadImage(String spriteName, int imageId) {
		// The leading slash turns the name into an absolute resource path, so callers pass names
		// without one. For example, "hero/hero0/hero0.bin" becomes "/hero/hero0/hero0.bin" and
		// matches the first branch. A name that already starts with "/" becomes "//..." and
		// matches nothing.
		String spriteFullPath = "/" + spriteName;
		// This stays null unless a branch below assigns it.
		Image img = null;
		
		try
		{
			// The number of images differs per sprite, which bounds the valid imageId values. Each
			// hero has 3 images (0 to 2), each magic sprite and most enemies have 2, and enemy e3
			// has 3. Tracing ("enemy/e3/enemy3.bin", 2) gives "/enemy/e3/e2.png", while
			// ("enemy/e0/enemy0.bin", 2) gives null.
			if (spriteFullPath.equals("/hero/hero0/hero0.bin"))
			{
				if (0 == imageId)
				{
					img = Globe.createImage("/hero/hero0/p0.png");
				}
				else if (1 == imageId)
				{
					img = Globe.createImage("/hero/hero0/p1.png");
				}
				else if (2 == imageId)
				{
					img = Globe.createImage("/hero/hero0/p2.png");
				}
			}
			else if (spriteFullPath.equals("/hero/hero1/hero1.bin"))
			{
				if (0 == imageId)
				{
					img = Globe.createImage("/hero/hero1/p0.png");
				}
				else if (1 == imageId)
				{
					img = Globe.createImage("/hero/hero1/p1.png");
				}
				else if (2 == imageId)
				{
					img = Globe.createImage("/hero/hero1/p2.png");
				}
			}
			else if (spriteFullPath.equals("/hero/hero1/magic0.bin"))
			{
				if (0 == imageId)
				{
					img = Globe.createImage("/hero/hero1/m00.png");
				}
				else if (1 == imageId)
				{
					img = Globe.createImage("/hero/hero1/m01.png");
				}
			}
			else if (spriteFullPath.equals("/hero/hero2/hero2.bin"))
			{
				if (0 == imageId)
				{
					img = Globe.createImage("/hero/hero2/p0.png");
				}
				else if (1 == imageId)
				{
					img = Globe.createImage("/hero/hero2/p1.png");
				}
				else if (2 == imageId)
				{
					img = Globe.createImage("/hero/hero2/p2.png");
				}
			}
			else if (spriteFullPath.equals("/hero/hero3/hero3.bin"))
			{
				if (0 == imageId)
				{
					img = Globe.createImage("/hero/hero3/p0.png");
				}
				else if (1 == imageId)
				{
					img = Globe.createImage("/hero/hero3/p1.png");
				}
				else if (2 == imageId)
				{
					img = Globe.createImage("/hero/hero3/p2.png");
				}
			}
			else if (spriteFullPath.equals("/hero/hero4/hero4.bin"))
			{
				if (0 == imageId)
				{
					img = Globe.createImage("/hero/hero4/p0.png");
				}
				else if (1 == imageId)
				{
					img = Globe.createImage("/hero/hero4/p1.png");
				}
				else if (2 == imageId)
				{
					img = Globe.createImage("/hero/hero4/p2.png");
				}
			}
			else if (spriteFullPath.equals("/hero/hero4/magic1.bin"))
			{
				if (0 == imageId)
				{
					img = Globe.createImage("/hero/hero4/m10.png");
				}
				else if (1 == imageId)
				{
					img = Globe.createImage("/hero/hero4/m11.png");
				}
			}
			else if (spriteFullPath.equals("/hero/hero5/hero5.bin"))
			{
				if (0 == imageId)
				{
					img = Globe.createImage("/hero/hero5/p0.png");
				}
				else if (1 == imageId)
				{
					img = Globe.createImage("/hero/hero5/p1.png");
				}
				else if (2 == imageId)
				{
					img = Globe.createImage("/hero/hero5/p2.png");
				}
			}
			else if (spriteFullPath.equals("/enemy/e0/enemy0.bin"))
			{
				if (0 == imageId)
				{
					img = Globe.createImage("/enemy/e0/e0.png");
				}
				else if (1 == imageId)
				{
					img = Globe.createImage("/enemy/e0/e1.png");
				}
			}
			else if (spriteFullPath.equals("/enemy/e1/enemy1.bin"))
			{
				if (0 == imageId)
				{
					img = Globe.createImage("/enemy/e1/e0.png");
				}
				else if (1 == imageId)
				{
					img = Globe.createImage("/enemy/e1/e1.png");
				}
			}
			else if (spriteFullPath.equals("/enemy/e2/enemy2.bin"))
			{
				if (0 == imageId)
				{
					img = Globe.createImage("/enemy/e2/e0.png");
				}
				else if (1 == imageId)
				{
					img = Globe.createImage("/enemy/e2/e1.png");
				}
			}
			else if (spriteFullPath.equals("/enemy/e3/enemy3.bin"))
			{
				if (0 == imageId)
				{
					img = Globe.createImage("/enemy/e3/e0.png");
				}
				else if (1 == imageId)
				{
					img = Globe.createImage("/enemy/e3/e1.png");
				}
				else if (2 == imageId)
				{
					img = Globe.createImage("/enemy/e3/e2.png");
				}
			}
			else if (spriteFullPath.equals("/enemy/e4/enemy4.bin"))
			{
				if (0 == imageId)
				{
					img = Globe.createImage("/enemy/e4/e0.png");
				}
				else if (1 == imageId)
				{
					img = Globe.createImage("/enemy/e4/e1.png");
				}
			}
			else if (spriteFullPath.equals("/enemy/e5/enemy5.bin"))
			{
				if (0 == imageId)
				{
					img = Globe.createImage("/enemy/e5/e0.png");
				}
				else if (1 == imageId)
				{
					img = Globe.createImage("/enemy/e5/e1.png");
				}
			}
			else if (spriteFullPath.equals("/enemy/e6/enemy6.bin"))
			{
				if (0 == imageId)
				{
					img = Globe.createImage("/enemy/e6/e0.png");
				}
				else if (1 == imageId)
				{
					img = Globe.createImage("/enemy/e6/e1.png");
				}
			}
			else if (spriteFullPath.equals("/enemy/e7/enemy7.bin"))
			{
				if (0 == imageId)
				{
					img = Globe.createImage("/enemy/e7/e0.png");
				}
				else if (1 == imageId)
				{
					img = Globe.createImage("/enemy/e7/e1.png");
				}
			}
			else if (spriteFullPath.equals("/enemy/e8/enemy8.bin"))
			{
				if (0 == imageId)
				{
					img = Globe.createImage("/enemy/e8/e0.png");
				}
				else if (1 == imageId)
				{
					img = Globe.createImage("/enemy/e8/e1.png");
				}
			}
			else if (spriteFullPath.equals("/enemy/e9/enemy9.bin"))
			{
				if (0 == imageId)
				{
					img = Globe.createImage("/enemy/e9/e0.png");
				}
				else if (1 == imageId)
				{
					img = Globe.createImage("/enemy/e9/e1.png");
				}
			}
			else if (spriteFullPath.equals("/enemy/e10/enemy10.bin"))
			{
				if (0 == imageId)
				{
					img = Globe.createImage("/enemy/e10/e0.png");
				}
				else if (1 == imageId)
				{
					img = Globe.createImage("/enemy/e10/e1.png");
				}
			}
			else if (spriteFullPath.equals("/enemy/e11/enemy11.bin"))
			{
				if (0 == imageId)
				{
					img = Globe.createImage("/enemy/e11/e0.png");
				}
				else if (1 == imageId)
				{
					img = Globe.createImage("/enemy/e11/e1.png");
				}
			}
			else if (spriteFullPath.equals("/boss/boss0/boss0.bin"))
			{
				if (0 == imageId)
				{
					img = Globe.createImage("/boss/boss0/b0.png");
				}
				else if (1 == imageId)
				{
					img = Globe.createImage("/boss/boss0/b1.png");
				}
				else if (2 == imageId)
				{
					img = Globe.createImage("/boss/boss0/b2.png");
				}
				else if (3 == imageId)
				{
					img = Globe.createImage("/boss/boss0/b3.png");
				}
			}
			else if (spriteFullPath.equals("/boss/boss1/boss1.bin"))
			{
				if (0 == imageId)
				{
					img = Globe.createImage("/boss/boss1/b0.png");
				}
				else if (1 == imageId)
				{
					img = Globe.createImage("/boss/boss1/b1.png");
				}
				else if (2 == imageId)
				{
					img = Globe.createImage("/boss/boss1/b2.png");
				}
			}
			else if (spriteFullPath.equals("/boss/boss2/boss2.bin"))
			{
				if (0 == imageId)
				{
					img = Globe.createImage("/boss/boss2/b0.png");
				}
				else if (1 == imageId)
				{
					img = Globe.createImage("/boss/boss2/b1.png");
				}
				else if (2 == imageId)
				{
					img = Globe.createImage("/boss/boss2/b2.png");
				}
				else if (3 == imageId)
				{
					img = Globe.createImage("/boss/boss2/b3.png");
				}
			}
			else if (spriteFullPath.equals("/boss/boss3/boss3.bin"))
			{
				if (0 == imageId)
				{
					img = Globe.createImage("/boss/boss3/b0.png");
				}
				else if (1 == imageId)
				{
					img = Globe.createImage("/boss/boss3/b1.png");
				}
				else if (2 == imageId)
				{
					img = Globe.createImage("/boss/boss3/b2.png");
				}
			}
			else if (spriteFullPath.equals("/boss/boss4/boss4.bin"))
			{
				if (0 == imageId)
				{
					img = Globe.createImage("/boss/boss4/b0.png");
				}
				else if (1 == imageId)
				{
					img = Globe.createImage("/boss/boss4/b1.png");
				}
			}
			else if (spriteFullPath.equals("/boss/boss5/boss5.bin"))
			{
				if (0 == imageId)
				{
					img = Globe.createImage("/boss/boss5/b0.png");
				}
				else if (1 == imageId)
				{
					img = Globe.createImage("/boss/boss5/b1.png");
				}
				else if (2 == imageId)
				{
					img = Globe.createImage("/boss/boss5/b2.png");
				}
			}
		}
		catch (Exception e)
		{
			// Any exception from image creation is only printed, and the method then returns the
			// null held in img.
			e.printStackTrace();
		}
		
		return img;
	}
	
	/**
	 * This static overload is separate from the interface method. It takes a full resource path as
	 * given, with no prefixing or lookup table, and reads it with MIDP's Image.createImage.
	 */
	public static Image loadImage(String path)
	{
		Image img = null;
		try
		{
			img = Image.createImage(path);
		}
		catch (IOException e)
		{
			// Only IOException is caught here, and it leaves img null. Other exceptions from
			// createImage reach the caller.
			e.printStackTrace();
		}
		
		return img;
	}
}
