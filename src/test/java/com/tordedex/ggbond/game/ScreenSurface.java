package com.tordedex.ggbond.game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.locks.ReentrantLock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The display's part for a SurfaceView: a surface of the display's size that can be locked and
 * drawn on, keeping the last frame posted.
 */
@Implements(SurfaceView.class)
public class ScreenSurface extends ShadowSurfaceView {
	private Holder holder;

	@Implementation
	protected synchronized SurfaceHolder getHolder() {
		if (holder == null) {
			holder = new Holder();
		}
		return holder;
	}

	public Holder holder() {
		return (Holder) getHolder();
	}

	public class Holder implements SurfaceHolder {
		public final Set<Callback> callbacks = new CopyOnWriteArraySet<Callback>();
		private final ReentrantLock drawing = new ReentrantLock();
		private Bitmap screen;
		private Canvas canvas;
		public volatile int posted;

		Holder() {
			DisplayMetrics dm = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
			screen = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(screen);
		}

		/** A copy of what is on the surface. */
		public Bitmap frame() {
			drawing.lock();
			try {
				return screen.copy(Bitmap.Config.ARGB_8888, false);
			} finally {
				drawing.unlock();
			}
		}

		/** One pixel of what is on the surface. */
		public int pixel(int x, int y) {
			drawing.lock();
			try {
				return screen.getPixel(x, y);
			} finally {
				drawing.unlock();
			}
		}

		public void raise() {
			for (Callback c : callbacks) {
				c.surfaceCreated(this);
				c.surfaceChanged(this, android.graphics.PixelFormat.RGBA_8888, screen.getWidth(), screen.getHeight());
			}
		}

		public void drop() {
			for (Callback c : callbacks) {
				c.surfaceDestroyed(this);
			}
		}

		public void addCallback(Callback callback) {
			callbacks.add(callback);
		}

		public void removeCallback(Callback callback) {
			callbacks.remove(callback);
		}

		public boolean isCreating() {
			return false;
		}

		public void setType(int type) {
		}

		public void setFixedSize(int width, int height) {
		}

		public void setSizeFromLayout() {
		}

		public void setFormat(int format) {
		}

		public void setKeepScreenOn(boolean screenOn) {
		}

		public Canvas lockCanvas() {
			drawing.lock();
			canvas.save();
			return canvas;
		}

		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		public void unlockCanvasAndPost(Canvas c) {
			canvas.restore();
			posted++;
			drawing.unlock();
		}

		public Rect getSurfaceFrame() {
			return new Rect(0, 0, screen.getWidth(), screen.getHeight());
		}

		public Surface getSurface() {
			return null;
		}
	}
}
