/*
 * Draws one bitmap through imageMatrix, which the user edits by touch: one finger drags, and two
 * fingers scale around their midpoint and rotate around the view center. Each move rebuilds the
 * matrix from savedMatrix, captured at gesture start, so it applies the total change since then.
 * getBitmap renders the current transform into a new bitmap of the constructor's size.
 */
package com.dalrotix.background.changer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

public class TransformableImageView extends View {
	Matrix imageMatrix = new Matrix();
	Matrix savedMatrix = new Matrix();
	final int modeNone = 0;
	final int modeDrag = 1;
	final int modeZoom = 2;
	int mode = modeNone;
	float startRotation = 0;
	PointF startPoint = new PointF();
	PointF midPoint = new PointF();
	float startDistance = 1f;
	float[] pointerCoords = null;
	float rotation = 0;
	private Bitmap bitmap;
	private int bitmapWidth;
	private int bitmapHeight;

	public TransformableImageView(Context context, Bitmap bitmap, int width, int height) {
		super(context);
		this.bitmap = bitmap;
		this.bitmapWidth = width;
		this.bitmapHeight = height;
	}

	/**
	 * Content outside bitmapWidth x bitmapHeight is clipped; the matrix applies in the same
	 * coordinates as on screen.
	 */
	Bitmap getBitmap() {
		Bitmap result = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(result);
		c.drawBitmap(bitmap, imageMatrix, null);
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(bitmap, imageMatrix, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(imageMatrix);
			startPoint.set(event.getX(), event.getY());
			mode = modeDrag;
			pointerCoords = null;
			break;
		// Lifting either finger stops all movement; the remaining finger does nothing until a new
		// first-finger down.
		case MotionEvent.ACTION_POINTER_UP:
			mode = modeNone;
			pointerCoords = null;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startDistance = spacing(event);
			savedMatrix.set(imageMatrix);
			computeMidPoint(midPoint, event);

			mode = modeZoom;
			// Later code reads only whether pointerCoords is null, and uses that to gate rotation.
			pointerCoords = new float[4];
			pointerCoords[0] = event.getX(0);
			pointerCoords[1] = event.getX(1);
			pointerCoords[2] = event.getY(0);
			pointerCoords[3] = event.getY(1);

			startRotation = angleBetween(event);

			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == modeDrag) {
				imageMatrix.set(savedMatrix);
				// Total offset from the start: a finger down at (100, 100) and now at (130, 90)
				// translates by (30, -10).
				imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
			} else if (mode == modeZoom && event.getPointerCount() == 2) {
				float currentDistance = spacing(event);
				imageMatrix.set(savedMatrix);

				// Scaling is skipped when the fingers are 10 pixels apart or less; otherwise the
				// scale is the ratio to the start distance, e.g. 300 / 200 = 1.5.
				if (currentDistance > 10f) {
					float scale = currentDistance / startDistance;
					imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
				}

				if (pointerCoords != null) {
					rotation = angleBetween(event);
					float angle = rotation - startRotation;
					// The angle is the change in the finger-to-finger direction since the second
					// finger went down, applied around the view center rather than the midpoint.
					imageMatrix.postRotate(angle, this.getMeasuredWidth() / 2, this.getMeasuredHeight() / 2);
				}
			}
			break;
		}
		invalidate();
		// Consuming every event keeps the gesture's move and pointer events coming to this view.
		return true;
	}

	private float angleBetween(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	private void computeMidPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}
}
