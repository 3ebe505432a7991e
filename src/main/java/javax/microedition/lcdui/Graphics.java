/*
 * Each frame wraps that frame's Canvas in a new Graphics, which applies the static scale once in
 * its constructor, so setConfig must run before drawing begins. One Paint draws shapes and text
 * and a second draws images. setAlpha changes both, so a fade covers everything. anchorX and
 * anchorY turn the MIDP anchor bits into the top-left corner.
 */
package javax.microedition.lcdui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * MIDP drawing calls on an Android Canvas. Coordinates are in design pixels; when zoom is on the
 * canvas is scaled to the real display once per frame.
 */
public class Graphics {
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;

	private static boolean isZoom;
	private static float scaleW = 1, scaleH = 1;

	private Canvas canvas;
	private Paint paint = new Paint();
	private Paint imagePaint = new Paint();
	private Font font = Font.getDefaultFont();

	public static void setConfig(boolean zoom, float sw, float sh) {
		isZoom = zoom;
		scaleW = sw;
		scaleH = sh;
	}

	public Graphics(Canvas c) {
		canvas = c;
		if (isZoom) {
			canvas.scale(scaleW, scaleH);
		}
		paint.setAntiAlias(true);
		paint.setColor(0xff000000);
		imagePaint.setFilterBitmap(true);
		setFont(font);
	}

	public void setColor(int rgb) {
		// The colour is forced opaque, then the alpha from setAlpha is restored, so changing
		// colour doesn't undo a fade.
		paint.setColor(0xff000000 | rgb);
		paint.setAlpha(imagePaint.getAlpha());
	}

	/** 0 is transparent, 255 opaque; applies to shapes, text and images. */
	public void setAlpha(int alpha) {
		alpha = Math.max(0, Math.min(255, alpha));
		paint.setAlpha(alpha);
		imagePaint.setAlpha(alpha);
	}

	public void setFont(Font f) {
		font = f == null ? Font.getDefaultFont() : f;
		paint.setTextSize(font.paint.getTextSize());
		paint.setTypeface(font.paint.getTypeface());
	}

	public void fillRect(int x, int y, int w, int h) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + w, y + h, paint);
	}

	public void drawRect(int x, int y, int w, int h) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(0);
		// Stroke width 0 draws a hairline. The half-pixel offset lands it on pixel centres, and
		// FILL is restored afterwards for later calls.
		canvas.drawRect(x + 0.5f, y + 0.5f, x + w + 0.5f, y + h + 0.5f, paint);
		paint.setStyle(Paint.Style.FILL);
	}

	public void drawString(String s, int x, int y, int anchor) {
		if (s == null) {
			return;
		}
		paint.setStyle(Paint.Style.FILL);
		x -= anchorX(anchor, font.stringWidth(s));
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// BOTTOM puts the text's descent on y, and any other anchor puts its top on y.
		int base = (anchor & BOTTOM) != 0 ? y - fm.descent : y - fm.ascent;
		canvas.drawText(s, x, base, paint);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		if (img == null) {
			return;
		}
		drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 0, x, y, anchor);
	}

	/**
	 * Draws the source region (xSrc, ySrc, w, h) turned by a game.Sprite transform, with the
	 * anchor applied to the turned box. An empty region draws nothing.
	 */
	public void drawRegion(Image src, int xSrc, int ySrc, int w, int h,
			int transform, int xDst, int yDst, int anchor) {
		if (src == null || src.bitmap == null || w <= 0 || h <= 0) {
			return;
		}
		// Transforms 4 to 7 turn the region a quarter turn, so the drawn box is h wide and w high.
		boolean turned = transform >= 4;
		int dw = turned ? h : w;
		int dh = turned ? w : h;
		int left = xDst - anchorX(anchor, dw);
		int top = yDst - anchorY(anchor, dh);
		canvas.save();
		// The canvas origin moves to the centre of the destination box, so rotations and mirrors
		// turn the image in place.
		canvas.translate(left + dw / 2f, top + dh / 2f);
		switch (transform) {
		case 1: canvas.scale(1, -1); break;
		case 2: canvas.scale(-1, 1); break;
		case 3: canvas.rotate(180); break;
		case 4: canvas.rotate(270); canvas.scale(-1, 1); break;
		case 5: canvas.rotate(90); break;
		case 6: canvas.rotate(270); break;
		case 7: canvas.rotate(90); canvas.scale(-1, 1); break;
		}
		Rect from = new Rect(xSrc, ySrc, xSrc + w, ySrc + h);
		// Centred on the origin. For odd sizes w - w / 2 keeps the full width: w 5 gives -2 to 3.
		Rect to = new Rect(-w / 2, -h / 2, w - w / 2, h - h / 2);
		canvas.drawBitmap(src.bitmap, from, to, imagePaint);
		canvas.restore();
	}

	private static int anchorX(int anchor, int w) {
		if ((anchor & HCENTER) != 0) {
			// HCENTER takes precedence over RIGHT when both bits are set.
			return w / 2;
		}
		return (anchor & RIGHT) != 0 ? w : 0;
	}

	private static int anchorY(int anchor, int h) {
		if ((anchor & VCENTER) != 0) {
			return h / 2;
		}
		return (anchor & BOTTOM) != 0 ? h : 0;
	}
}
