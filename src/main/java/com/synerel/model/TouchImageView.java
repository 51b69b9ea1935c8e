package com.synerel.model;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * An image view with pinch zoom (up to the max zoom) and drag. A new image is fitted
 * into the view, and a tap calls performClick.
 */
public class TouchImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

	private Matrix matrix;

	private ScaleGestureDetector scaleDetector;

	/** Zoom relative to the fitted image */
	private float zoom = 1f;

	private float maxZoom = 3f;

	private float lastX, lastY, downX, downY;

	/** True once the gesture has moved or zoomed, so it is no tap */
	private boolean moved;

	private final int touchSlop;

	//=============================
	//=== CONSTRUCTOR
	//=============================

	public TouchImageView(Context context) {
		super(context);
		// This runs after super(), whose setImageDrawable call reaches fitImage while matrix is
		// still null.
		matrix = new Matrix();
		scaleDetector = new ScaleGestureDetector(context, this);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setScaleType(ScaleType.MATRIX);
	}

	public void setMaxZoom(float maxZoom) {
		this.maxZoom = maxZoom;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Every new drawable is refitted, and the zoom returns to 1.
		fitImage();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// This covers the first layout: before it the view is 0 wide and fitImage returns without
		// fitting.
		fitImage();
	}

	/**
	 * Scales the image to fit the view and centres it.
	 */
	private void fitImage() {
		Drawable drawable = getDrawable();
		// setImageDrawable also runs from the ImageView constructor, before matrix exists.
		if (matrix == null || drawable == null || getWidth() == 0 || getHeight() == 0
				|| drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		zoom = 1f;
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first, so isInProgress is current for the move check
		// below.
		scaleDetector.onTouchEvent(event);
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves during a pinch do not translate, but lastX and lastY are still updated below,
			// so a drag that follows does not jump.
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				float x = event.getX();
				float y = event.getY();
				// Slop is measured from the down point, so slow creeping still counts as a move
				// once it passes the slop in total.
				if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
					moved = true;
				}
				matrix.postTranslate(x - lastX, y - lastY);
				keepInView();
				setImageMatrix(matrix);
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Dragging goes on with the finger that stays down.
			int index = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(index);
			lastY = event.getY(index);
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				performClick();
			}
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		moved = true;
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		float factor = detector.getScaleFactor();
		// The zoom is clamped to the range from 1 to maxZoom, and the factor is recomputed so the
		// matrix lands exactly on the limit. For example, zoom 2.5 and factor 1.5 give 3.75,
		// capped to 3, so the factor applied is 1.2.
		float newZoom = Math.max(1f, Math.min(maxZoom, zoom * factor));
		factor = newZoom / zoom;
		zoom = newZoom;
		matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
		keepInView();
		setImageMatrix(matrix);
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}

	/**
	 * Keeps a larger image covering the view and a smaller one centred.
	 */
	private void keepInView() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		matrix.mapRect(rect);
		float dx = 0, dy = 0;
		// An image no wider than the view is centred. For example, 800 px wide in a 1080 px view
		// gets left = 140.
		if (rect.width() <= getWidth()) {
			dx = (getWidth() - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < getWidth()) {
			dx = getWidth() - rect.right;
		}
		if (rect.height() <= getHeight()) {
			dy = (getHeight() - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < getHeight()) {
			dy = getHeight() - rect.bottom;
		}
		matrix.postTranslate(dx, dy);
	}

}
