/*
 * Shows a bitmap drawn through one Matrix that touch gestures edit. One finger drags the image;
 * two fingers scale it about their midpoint and rotate it about the view's center. Each gesture
 * first copies matrix into savedMatrix, and each move rebuilds matrix from that copy, so offsets
 * are measured from the start of the gesture instead of piling up. draw paints the image, and
 * optionally an outline, through the same matrix. getBitmap crops the rendered view around the
 * image and writes it as a JPEG. setImageBitmap has to be called before the first draw, because
 * draw paints image directly.
 */
package com.dalrotix.background.changer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class PhotoEditView extends View {


    /**
     * This is the live transform used by draw and by getBitmap.
     */
    Matrix matrix = new Matrix();
    /**
     * Snapshot taken at each finger-down; moves apply their deltas on top of it.
     */
    Matrix savedMatrix = new Matrix();

    /**
     * Holds a copy of matrix after each drag move.
     */
    Matrix lastMatrix = new Matrix();

    // we can be in one of these 3 states
    final int MODE_NONE = 0;
    final int MODE_DRAG = 1;
    final int MODE_ZOOM = 2;
    int mode = MODE_NONE;

    // remember some things for zooming
    PointF startPoint = new PointF();

    PointF midPoint = new PointF();
    float startDistance = 1f;
    float startRotation = 0f;

    /**
     * pointerCoords is non-null only during a two-finger gesture, and rotation is applied only
     * while it is set.
     */
    public int pointerId = -1;
    float[] pointerCoords = null;

    float rotation = 0;

    private Paint borderPaint;

    /**
     * borderBitmap is a transparent bitmap 6 px larger than the image, with the outline already
     * drawn on it.
     */
    private Bitmap image, borderBitmap;
    private int imageWidth, imageHeight;
    private Rect borderRect;

    Point center = new Point();


    /**
     * This 9-element buffer is reused by getBitmap to read the matrix entries.
     */
    private float[] matrixValues;
    private float[] tempValues;

    private float translateX, translateY;
    private float scaledWidth, scaledHeight;
    private Bitmap originalBitmap;

    private boolean showBorder = true;

    public PhotoEditView(Context context, Bitmap bitmap) {
        super(context);
        originalBitmap = bitmap;
        setFocusable(true);
        matrixValues = new float[9];
        tempValues = new float[9];
        setEnabled(true);
        initPaint();
        // imageWidth and imageHeight are still 0 here, so borderRect is 6x6 until setImageBitmap
        // replaces it.
        borderRect = new Rect(0, 0, imageWidth + 6, imageHeight + 6);
    }

    void initPaint()
    {
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
        borderPaint.setColor(Color.YELLOW);
    }

    public void setImageBitmap(Bitmap bitmap) {
        image = bitmap;

        try {
            // Example: a 200x100 image gives a 206x106 bitmap, with a 3 px stroke around
            // (0,0)-(200,100).
            Bitmap outputBitmap = Bitmap.createBitmap(
                    image.getWidth() + 6, image.getHeight() + 6, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(outputBitmap);
            canvas.drawRect(0,0,image.getWidth(), image.getHeight(), borderPaint);
            borderBitmap = outputBitmap;
        }

        catch (OutOfMemoryError ome) {}
        catch (Exception e) {}

        imageWidth = image.getWidth();
        imageHeight = image.getHeight();
        scaledWidth = imageWidth;
        scaledHeight = imageHeight;
        borderRect = new Rect(0, 0, imageWidth + 6, imageHeight + 6);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // ACTION_MASK strips the pointer index, so POINTER_DOWN and POINTER_UP match for any
        // finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            // When a second finger lands, its distance, midpoint and angle become the baseline for
            // this zoom gesture.
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = spacing(event);
                savedMatrix.set(matrix);
                calculateMidPoint(midPoint, event);
                mode = MODE_ZOOM;
                pointerCoords = new float[4];
                pointerCoords[0] = event.getX(0);
                pointerCoords[1] = event.getX(1);
                pointerCoords[2] = event.getY(0);
                pointerCoords[3] = event.getY(1);
                startRotation = angleBetween(event);
                break;

            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                startPoint.set(event.getX(), event.getY());
                mode = MODE_DRAG;
                pointerCoords = null;
                break;

            // Lifting either finger ends the gesture. The remaining finger does not drag again
            // until a new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                mode = MODE_NONE;
                pointerCoords = null;

                break;

            case MotionEvent.ACTION_UP:
                break;

            case MotionEvent.ACTION_MOVE:

                if (mode == MODE_DRAG) {
                    matrix.set(savedMatrix);

                    matrix.postTranslate(event.getX() - startPoint.x,
                            event.getY() - startPoint.y);

                    lastMatrix.set(matrix);
                }

                else if (mode == MODE_ZOOM) {
                    if (event.getPointerCount() == 2) {
                        float newDistance = spacing(event);
                        matrix.set(savedMatrix);

                        // Scaling is skipped while the fingers are within 10 px of each other.
                        // Example: a start distance of 100 and a current distance of 150 give a
                        // scale of 1.5 about midPoint.
                        if (newDistance > 10f) {
                            float scale = newDistance / startDistance;
                            matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        }

                        if (pointerCoords != null) {
                            rotation = angleBetween(event);
                            float rotAngle = rotation - startRotation;
                            // Rotation is applied after scaling and pivots on the view center, not
                            // on the fingers. Example: a start angle of 10 and a current angle of
                            // 30 rotate the image by 20 degrees.
                            matrix.postRotate(rotAngle, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
                        }
                    }
                }
                break;
        }

        setImageMatrix(matrix);
        invalidate();
        // Returning true for every event keeps the MOVE and UP events of the gesture coming to
        // this view.
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.save();
        // Setting cyan here affects the fallback rectangle and any border bitmap built after the
        // first draw. A border built before that stays yellow.
        borderPaint.setColor(Color.CYAN);
        canvas.drawBitmap(image, matrix, null);

        if (showBorder) {
            if (borderBitmap != null) {
                canvas.drawBitmap(borderBitmap, matrix, null);
            } else {
                // setMatrix replaces the canvas transform, so borderRect is stroked in image
                // coordinates. restore undoes this.
                canvas.setMatrix(matrix);
                canvas.drawRect(borderRect, borderPaint);
            }
        }
        canvas.restore();
    }

    private float angleBetween (MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        // atan2 gives the angle of the line from finger 1 to finger 0, in the range -180 to 180
        // degrees. Example: dx=10 and dy=10 give 45.
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    // determine the space between the first two fingers
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // Example: offsets of 3 and 4 give a spacing of 5.
        return (float) Math.sqrt(x * x + y * y);
    }

    // calculate the mid point of the first two fingers
    private void calculateMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    public Bitmap getImageBitmap() {
        return originalBitmap;
    }

    public void setImageMatrix(Matrix m) {

        matrix.set(m);
    }

    public Bitmap getBitmap () {
        Bitmap b = null;
        try {
            matrix.getValues(matrixValues);

            translateX = matrixValues[Matrix.MTRANS_X];
            translateY = matrixValues[Matrix.MTRANS_Y];
            // When the image is rotated, MSCALE_X and MSCALE_Y hold scale times cos(angle), so
            // these sizes equal the true sizes only without rotation.
            scaledWidth = matrixValues[Matrix.MSCALE_X] * imageWidth;
            scaledHeight = matrixValues[Matrix.MSCALE_Y] * imageHeight;


            // The side r is the image diagonal, so the square can hold the image at any rotation.
            // Example: 300x400 at scale 1 gives r=500, centered at (tx+150, ty+200), which is
            // cropped from (tx-100, ty-50).
            int r = (int)Math.sqrt(scaledWidth*scaledWidth + scaledHeight*scaledHeight);

            buildDrawingCache();
            // If the square reaches past the drawing cache, createBitmap throws. The outer catch
            // then logs the error, and null is returned.
            b = Bitmap.createBitmap(getDrawingCache(),
                    (int) (translateX + scaledWidth/2) - r/2,
                    (int) (translateY + scaledHeight/2) - r/2,
                    r,
                    r
            ).copy(Bitmap.Config.ARGB_8888, true);
            Canvas c = new Canvas(b);

            // The whole view is then drawn onto the crop in view coordinates, starting at its
            // top-left corner.
            this.draw(c);
            System.out.println("saved");


            // Every call writes to the same fixed path, replacing the earlier file. A failure to
            // open the file is logged, and the bitmap is still returned.
            try (FileOutputStream fos=new FileOutputStream(Environment.getExternalStorageDirectory()+"/Funny Photo Editor/name.jpg")) {
                b.compress(Bitmap.CompressFormat.JPEG, 95, fos);
            }
            catch(FileNotFoundException e) {
                Log.e("", "error:"+e.getMessage());
            }

        } catch (Exception e) {
            Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
        }
        return b;
    }

    public void enableBorder()
    {
        // invalidate makes the change in showBorder show on the next draw.
        showBorder = true;
        invalidate();
    }

    public void disableBorder()
    {
        showBorder = false;
        invalidate();
    }
}
