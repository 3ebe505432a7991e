/*
 * Wraps one Paint per font. Face and style are ignored and only size counts. The default font is
 * one shared 16-pixel instance, made on first use.
 */
package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * MIDP font measured with an Android Paint. Sizes are design pixels, so metrics match what
 * Graphics draws before its scaling.
 */
public class Font {
	private static Font defaultFont;

	Paint paint = new Paint();

	private Font(int size) {
		paint.setTextSize(size);
		paint.setTypeface(Typeface.DEFAULT);
	}

	public static Font getFont(int face, int style, int size) {
		return new Font(size);
	}

	public static Font getDefaultFont() {
		if (defaultFont == null) {
			defaultFont = new Font(16);
		}
		return defaultFont;
	}

	public int getHeight() {
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		// ascent is negative, so the result is the full height from top to bottom.
		return fm.descent - fm.ascent;
	}

	public int stringWidth(String s) {
		// Rounded up, so text never takes more room than the width reported.
		return (int) Math.ceil(paint.measureText(s));
	}
}
