/*
 * Wraps Android bitmaps. setConfig must run before any load, because assets are read through the
 * Context it stores. Its zoom and scale arguments are not kept. Loading drops a leading slash,
 * decodes the asset, and turns a failed decode into an IOException. Copies made by
 * createImage(Image) share the same bitmap.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.IOException;
import java.io.InputStream;

/**
 * MIDP image on an Android Bitmap, loaded from the app's assets ("/x/y.png" is the asset
 * "x/y.png"). Bitmaps keep their natural size; Graphics does the scaling.
 */
public class Image {
	private static Context context;

	Bitmap bitmap;
	private int width, height;

	public static void setConfig(boolean isZoom, float scaleW, float scaleH, Context ctx) {
		context = ctx;
	}

	private Image(Bitmap b) {
		bitmap = b;
		width = b.getWidth();
		height = b.getHeight();
	}

	public static Image createImage(String path) throws IOException {
		return load(path, null);
	}

	/** Opaque images (map tiles, the bottom bar) are decoded without alpha. */
	public static Image createImageByJpg(String path) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		return load(path, opts);
	}

	private static Image load(String path, BitmapFactory.Options opts) throws IOException {
		// "/x/y.png" becomes the asset name "x/y.png".
		String name = path.startsWith("/") ? path.substring(1) : path;
		InputStream is = context.getAssets().open(name);
		try {
			Bitmap b = BitmapFactory.decodeStream(is, null, opts);
			// decodeStream gives null for data it can't decode.
			if (b == null) {
				throw new IOException("cannot decode " + path);
			}
			return new Image(b);
		} finally {
			// The stream is closed even when decoding throws.
			is.close();
		}
	}

	/** A mutable image, white as in MIDP. */
	public static Image createImage(int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// A new ARGB bitmap starts transparent, so it is painted white.
		b.eraseColor(Color.WHITE);
		return new Image(b);
	}

	/** An immutable copy; null gives null. */
	public static Image createImage(Image src) {
		return src == null ? null : new Image(src.bitmap);
	}

	/** Cuts a region; only transform 0 is used by the game. */
	public static Image createImage(Image src, int x, int y, int w, int h, int transform) {
		// The region must lie inside the stored size. The transform argument is not read.
		if (x < 0 || y < 0 || w <= 0 || h <= 0 || x + w > src.width || y + h > src.height) {
			throw new IllegalArgumentException("region outside the image");
		}
		return new Image(Bitmap.createBitmap(src.bitmap, x, y, w, h));
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/** Lets go of the bitmap; a cleared image draws nothing. */
	public void clear() {
		// Only this wrapper drops the bitmap. A copy sharing it still draws, and width and height
		// keep their values.
		bitmap = null;
	}
}
