/*
 * Tests the full-screen image viewer as an event or menu image opens it, with the image URL given
 * as an extra. Once the 64-pixel-wide image has loaded, the fitted scale is recorded. A pinch far
 * past the maximum must stop at four times that scale. A one-finger drag must shift the image by
 * exactly the drag distance, and a single tap must close the viewer. The values helper reads the
 * image matrix and the touch helper builds multi-pointer events.
 */
package com.synerel.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.synerel.AppHost;
import com.synerel.model.TouchImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TouchImageViewActivityTest {

	AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost().withService();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void imageZoomsDragsAndTapCloses() throws Exception {
		// as an event or menu image click starts it; pic_red is 64 x 48
		TouchImageViewActivity viewer = host.launch(TouchImageViewActivity.class,
				new Intent().putExtra("events_img_url", host.server.getAddress() + "/img/pic_red.png"));
		final TouchImageView image = (TouchImageView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
		host.await(() -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 64);
		// The fitted scale is the baseline that the zoom limit is measured against.
		float fitted = values(image)[Matrix.MSCALE_X];

		// pinch out far beyond the maximum zoom of 4
		float cx = image.getWidth() / 2f, cy = image.getHeight() / 2f;
		touch(image, MotionEvent.ACTION_DOWN, cx - 50, cy - 50);
		// The pointer index is shifted into the action bits, so this event marks the second
		// finger, at index 1, going down.
		touch(image, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 50, cy - 50, cx + 50, cy + 50);
		for (int step = 1; step <= 20; step++) {
			// Each step moves both fingers 15 pixels outward on both axes; after 20 steps they are
			// 350 pixels from the centre, so their distance grows from about 141 to 990, a factor
			// of 7, which is above the limit of 4.
			touch(image, MotionEvent.ACTION_MOVE, cx - 50 - 15 * step, cy - 50 - 15 * step, cx + 50 + 15 * step, cy + 50 + 15 * step);
		}
		touch(image, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 350, cy - 350, cx + 350, cy + 350);
		touch(image, MotionEvent.ACTION_UP, cx - 350, cy - 350);
		assertEquals(4 * fitted, values(image)[Matrix.MSCALE_X], 0.01f);

		// drag the zoomed image to the left
		float x = values(image)[Matrix.MTRANS_X];
		touch(image, MotionEvent.ACTION_DOWN, cx, cy);
		// At four times zoom the image is wider than the view, so the 40-pixel drag moves it by
		// the full 40 pixels.
		touch(image, MotionEvent.ACTION_MOVE, cx - 40, cy);
		touch(image, MotionEvent.ACTION_UP, cx - 40, cy);
		assertEquals(x - 40, values(image)[Matrix.MTRANS_X], 0.01f);
		assertFalse(viewer.isFinishing());

		// A press and release at the same point with no move counts as a tap, which closes the
		// viewer.
		touch(image, MotionEvent.ACTION_DOWN, cx, cy);
		touch(image, MotionEvent.ACTION_UP, cx, cy);
		assertTrue(viewer.isFinishing());
	}

	private static float[] values(TouchImageView image) {
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		return values;
	}

	/** Sends a touch event with one pointer per x, y pair. */
	private static void touch(TouchImageView image, int action, float... xy) {
		// Each x, y pair becomes one pointer; integer division drops a trailing odd coordinate.
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < properties.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			// Pointer ids run from 0 upward and match each pointer's index in the event.
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// The down time and event time are both the current uptime; meta state, buttons, device,
		// edge flags, source and flags are all 0, and the precision is 1.
		image.dispatchTouchEvent(MotionEvent.obtain(now, now, action, properties.length, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0));
	}
}
