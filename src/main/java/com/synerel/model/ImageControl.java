package com.synerel.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The image of ImageViewActivity: one finger drags, two fingers zoom. The activity feeds
 * the touch events from its onTouchEvent, so this view handles no touches itself.
 */
public class ImageControl extends ImageView {

	private static final int NONE = 0;

	private static final int DRAG = 1;

	private static final int ZOOM = 2;

	private int mode = NONE;

	private final Matrix matrix = new Matrix();

	/** The matrix when the gesture started */
	private final Matrix startMatrix = new Matrix();

	private float startX, startY;

	/** Distance between the two fingers when the zoom started */
	private float startDistance;

	private float midX, midY;

	private ImageLoadListener listener;

	//=============================
	//=== CONSTRUCTOR
	//=============================

	public ImageControl(Context context) {
		super(context);
	}

	/**
	 * Shows the bitmap fitted and centred in the screen area below the status bar,
	 * then reports through the listener. Runs again at every focus change.
	 */
	public void initImage(Bitmap bitmap, int screenWidth, int screenHeight, int statusBarHeight,
			ImageLoadListener listener) {
		this.listener = listener;
		// The bitmap is fitted inside the area below the status bar, keeping its aspect ratio. For
		// example, 1000x500 in 1080x(1920-60) scales by 1.08 to 1080x540 and is placed 660 px
		// down.
		matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
				new RectF(0, 0, screenWidth, screenHeight - statusBarHeight), Matrix.ScaleToFit.CENTER);
		// Clearing the mode means a gesture in progress at refocus goes no further against the old
		// start matrix.
		mode = NONE;
		setScaleType(ScaleType.MATRIX);
		setImageBitmap(bitmap);
		setImageMatrix(matrix);
		if (listener != null) {
			listener.onImageLoaded(Boolean.TRUE);
		}
	}

	public void onTouchDown(MotionEvent event) {
		startMatrix.set(matrix);
		startX = event.getX();
		startY = event.getY();
		mode = DRAG;
	}

	public void onPointerDown(MotionEvent event) {
		if (event.getPointerCount() < 2) {
			return;
		}
		startDistance = distance(event);
		// Fingers 10 px apart or closer leave the mode unchanged. ZOOM is therefore only entered
		// with startDistance above 10, so the division in onTouchMove never divides by zero.
		if (startDistance > 10f) {
			startMatrix.set(matrix);
			// The events are in window coordinates; the zoom centre is in view coordinates.
			int[] location = new int[2];
			getLocationInWindow(location);
			midX = (event.getX(0) + event.getX(1)) / 2 - location[0];
			midY = (event.getY(0) + event.getY(1)) / 2 - location[1];
			mode = ZOOM;
		}
	}

	public void onTouchMove(MotionEvent event) {
		if (mode == DRAG) {
			// Each move applies the total offset since the gesture started to startMatrix, not the
			// step since the last event, so rounding never adds up.
			matrix.set(startMatrix);
			matrix.postTranslate(event.getX() - startX, event.getY() - startY);
			setImageMatrix(matrix);
		} else if (mode == ZOOM && event.getPointerCount() >= 2) {
			// The scale is unclamped. For example, fingers 200 px apart at the start and 300 px
			// now give 1.5, centred on the midpoint saved at the start.
			float scale = distance(event) / startDistance;
			matrix.set(startMatrix);
			matrix.postScale(scale, scale, midX, midY);
			setImageMatrix(matrix);
		}
	}

	public void onTouchUp() {
		mode = NONE;
	}

	private float distance(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	public interface ImageLoadListener {
		void onImageLoaded(Boolean successful);
	}

}
