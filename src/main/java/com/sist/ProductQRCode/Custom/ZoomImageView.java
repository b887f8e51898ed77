/*
 * Adds pinch zoom and drag panning to UrlImageView by editing one Matrix and applying it with
 * setImageMatrix. The first global layout with a drawable fits and centers the image, and that fit
 * scale becomes the lower zoom bound; 4 is the upper bound. onTouch passes each event to the
 * ScaleGestureDetector, which calls onScale, and then pans by the movement of the average pointer
 * position. After a zoom or pan, edge gaps are closed on any axis where the image covers the view.
 * After a zoom, an axis where the image is smaller is centered.
 */
package com.sist.ProductQRCode.Custom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class ZoomImageView extends UrlImageView implements ScaleGestureDetector.OnScaleGestureListener
        , View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
    private static final String TAG = "u";
    /**
     * Reference point for panning: the average pointer position that the next move is measured
     * from.
     */
    private float lastFocusX;
    private float lastFocusY;
    /**
     * Lower zoom bound, set to the fit scale by onGlobalLayout; it is 1 until then.
     */
    private float minScale = 1f;
    private boolean dragging;
    private final float[] matrixValues = new float[9];
    /**
     * Pointer count of the previous event; a change resets the pan reference.
     */
    private int lastPointerCount;
    private boolean canTranslateX;
    private boolean canTranslateY;
    private boolean needsInitialFit = true;
    private ScaleGestureDetector scaleDetector = null;
    private final Matrix drawMatrix = new Matrix();
    private float touchSlop = 5.0F;

    /**
     * Maps the drawable's intrinsic bounds through drawMatrix into view coordinates; with no
     * drawable the rect stays empty at the origin.
     */
    private RectF getMatrixRectF() {
        Matrix matrix = drawMatrix;
        RectF rect = new RectF();
        Drawable d = getDrawable();
        if(null != d) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rect);
        }
        return rect;
    }


    /**
     * drawMatrix only ever receives equal X and Y scales plus translations, so the X scale entry
     * is the current zoom.
     */
    public final float getScale() {
        drawMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Listening for layout lets the initial fit run once the view has a real size.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() { // fits and centers the drawable once, on the first layout
        if(needsInitialFit) {
            Drawable drawable = getDrawable();
            if(drawable == null) {
                // needsInitialFit stays set, so a later layout pass can retry.
                return;
            }
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            int drawableWidth = drawable.getIntrinsicWidth();
            int drawableHeight = drawable.getIntrinsicHeight();
            float scale = 1.0F;
            // Picks the largest scale that fits without enlarging, e.g. a 2000x1000 drawable in a
            // 1000x800 view gives min(0.5, 0.8) = 0.5; a drawable smaller on both axes keeps 1.
            if((drawableWidth > viewWidth) && (drawableHeight <= viewHeight)) {
                scale = (float)viewWidth / drawableWidth;
            }
            if((drawableHeight > viewHeight) && (drawableWidth <= viewWidth)) {
                scale = (float)viewHeight / drawableHeight;
            }
            if((drawableWidth > viewWidth) && (drawableHeight > viewHeight)) {
                scale = Math.min((float)viewWidth / drawableWidth, (float)viewHeight / drawableHeight);
            }
            minScale = scale;
            // Centers first, then scales about the view center so the image stays centered: in
            // that example the left edge goes to -500, then to 500 + (-500 - 500) * 0.5 = 0.
            drawMatrix.postTranslate((viewWidth - drawableWidth) / 2, (viewHeight - drawableHeight) / 2);
            drawMatrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
            setImageMatrix(drawMatrix);
            needsInitialFit = false;
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float currentScale = getScale();
        float scaleFactor = detector.getScaleFactor();
        if (getDrawable() == null) {
            return true;
        }
        // Zooming in is allowed below 4 and zooming out above minScale, and the factor is cut to
        // land exactly on a bound, e.g. scale 3.5 with factor 1.5 becomes 4 / 3.5, about 1.14.
        if(((currentScale < 4.0F) && (scaleFactor > 1.0F))
                || ((currentScale > minScale) && (scaleFactor < 1.0F))) {
            if (scaleFactor * currentScale < minScale) {
                scaleFactor = minScale / currentScale;
            }
            if (scaleFactor * currentScale > 4.0F) {
                scaleFactor = 4.0F / currentScale;
            }
            drawMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            RectF matrixRect = getMatrixRectF();
            float deltaY = 0.0F;
            float deltaX = 0.0F;
            int width = getWidth();
            int height = getHeight();
            // Scaling about the focus can open a gap at an edge; when the image covers the view on
            // an axis, that gap is closed.
            if((matrixRect.width() >= width)) {
                if(matrixRect.left > 0.0F) {
                    deltaX = -matrixRect.left;
                }
                if (matrixRect.right < width) {
                    deltaX = width - matrixRect.right;
                }
            }
            if ((matrixRect.height() >= height)) {
                if (matrixRect.top > 0.0F) {
                    deltaY = -matrixRect.top;
                }
                if (matrixRect.bottom < height) {
                    deltaY = height - matrixRect.bottom;
                }
            }
            // If the image is narrower than the view, its center is moved onto the view center,
            // e.g. a width of 1000 and a rect from 100 to 700 give 500 - 700 + 300 = 100, moving
            // it to 200 to 800.
            if (matrixRect.width() < width) {
                deltaX = 0.5F * width - matrixRect.right + 0.5F * matrixRect.width();
            }
            if (matrixRect.height() < height) {
                deltaY = 0.5F * height - matrixRect.bottom + 0.5F * matrixRect.height();
            }
            drawMatrix.postTranslate(deltaX, deltaY);
            setImageMatrix(drawMatrix);
        }
        return true;

    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    public ZoomImageView(Context context) {
        this(context, (byte) 0);
    }

    private ZoomImageView(Context context, byte b) {
        super(context, (byte) 0);
        // setImageMatrix only takes effect with the MATRIX scale type.
        super.setScaleType(ImageView.ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, this);
        setOnTouchListener(this);
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The scale detector sees every event first, so pinching and panning can happen in the
        // same gesture.
        scaleDetector.onTouchEvent(event);
        int pointerCount = event.getPointerCount();
        float averageX = 0.0F;
        float averageY = 0.0F;
        // A MotionEvent holds at least one pointer, so the averaging below never divides by zero.
        for(int index = 0; index < pointerCount; index++) {
            averageX += event.getX(index);
            averageY += event.getY(index);
        }
        averageX /= pointerCount;
        averageY /= pointerCount;
        // When a finger is added or lifted the average jumps; resetting the reference and the drag
        // state keeps the image from jumping with it.
        if(pointerCount != lastPointerCount) {
            dragging = false;
            lastFocusX = averageX;
            lastFocusY = averageY;
        }
        lastPointerCount = pointerCount;
        switch(event.getAction()) {
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_DOWN:
            default:
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = averageX - lastFocusX;
                float deltaY = averageY - lastFocusY;
                if(!dragging) {
                    // Dragging starts once the distance from the reference point reaches
                    // touchSlop (5 px); the reference point holds still until then.
                    dragging = Math.sqrt(deltaX*deltaX + deltaY*deltaY) >= touchSlop;
                }

                RectF matrixRect = getMatrixRectF();
                int width = getWidth();
                int condition;
                // The parent is kept from intercepting only while the image overhangs both side
                // edges; once an edge is flush, the parent may take the gesture.
                if ((matrixRect.width() > getWidth()) && (matrixRect.left < 0.0F)
                        && (matrixRect.right > width)) {
                    condition = 1;
                } else {
                    condition = 0;
                }
                if(condition == 0) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                if(dragging) {
                    RectF rect1 = getMatrixRectF();
                    Drawable drawable = getDrawable();
                    if(drawable != null) {
                        canTranslateY = true;
                        canTranslateX = true;
                        // Axes where the image is smaller than the view are locked, so a small
                        // image does not slide.
                        if(rect1.width() < getWidth()) {
                            canTranslateX = false;
                            deltaX = 0.0F;
                        }
                        if(rect1.height() < getHeight()) {
                            canTranslateY = false;
                            deltaY = 0.0F;
                        }
                        drawMatrix.postTranslate(deltaX, deltaY);
                        RectF rect2 = getMatrixRectF();
                        float viewWidth = getWidth();
                        float viewHeight = getHeight();
                        float correctionY = 0.0F;
                        float correctionX = 0.0F;
                        // Pulls any edge gap on a movable axis back to the view border.
                        if((rect2.top > 0.0F) && (canTranslateY)) {
                            correctionY = -rect2.top;
                        }
                        if((rect2.bottom < viewHeight) && (canTranslateY)) {
                            correctionY = viewHeight - rect2.bottom;
                        }
                        if((rect2.left > 0.0F) && (canTranslateX)) {
                            correctionX = -rect2.left;
                        }
                        if((rect2.right < viewWidth) && (canTranslateX)) {
                            correctionX = viewWidth - rect2.right;
                        }
                        drawMatrix.postTranslate(correctionX, correctionY);
                        setImageMatrix(drawMatrix);
                    }
                }
                // The reference moves only while dragging, so small moves add up until they reach
                // touchSlop.
                if(dragging) {
                    lastFocusX = averageX;
                    lastFocusY = averageY;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Resetting the count makes the next touch start from a fresh reference point.
                lastPointerCount = 0;
                break;
        }
        return true;
    }
}
