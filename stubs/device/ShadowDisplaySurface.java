// Stand-in for the device's display surface: a Robolectric shadow of SurfaceView.
// Its holder tells the callbacks that the surface is created on the main looper's
// next turn after the view is attached (as a device does on its next frame), that
// it is destroyed when the view is detached, and lends a Canvas over a screen-sized Bitmap.
package device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ShadowDisplaySurface extends ShadowSurfaceView {
	@RealObject SurfaceView view;
	private Holder holder;

	@Override
	@Implementation
	protected SurfaceHolder getHolder() {
		if (holder == null) {
			holder = new Holder();
			view.addOnAttachStateChangeListener(holder);
		}
		return holder;
	}

	class Holder extends ShadowSurfaceView.FakeSurfaceHolder implements View.OnAttachStateChangeListener {
		private boolean created;
		private Canvas canvas;

		@Override
		public void onViewAttachedToWindow(View v) {
			new Handler(Looper.getMainLooper()).post(() -> {
				if (view.isAttachedToWindow() && !created) {
					created = true;
					for (Callback callback : getCallbacks()) {
						callback.surfaceCreated(this);
					}
				}
			});
		}

		@Override
		public void onViewDetachedFromWindow(View v) {
			if (created) {
				created = false;
				for (Callback callback : getCallbacks()) {
					callback.surfaceDestroyed(this);
				}
			}
		}

		@Override
		public synchronized Canvas lockCanvas(android.graphics.Rect dirty) {
			// Unlike Android, this lends a Canvas even before surfaceCreated, always the same one,
			// and ignores dirty.
			if (canvas == null) {
				DisplayMetrics dm = view.getResources().getDisplayMetrics();
				canvas = new Canvas(Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888));
			}
			canvas.save();
			return canvas;
		}

		@Override
		public synchronized void unlockCanvasAndPost(Canvas canvas) {
			canvas.restore();
		}
	}
}
