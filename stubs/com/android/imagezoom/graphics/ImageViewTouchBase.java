// Stand-in for com.android.imagezoom.graphics.ImageViewTouchBase, a repackaged ImageViewTouch
// library served by no registry. An ImageView drawn through a matrix: a base matrix that places
// the image by its DisplayType, and a user matrix (zoom and pan) kept within minZoom..maxZoom.
package com.android.imagezoom.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewTouchBase extends ImageView {

    public enum DisplayType {
        /** The image keeps its own size, centred. */
        NONE,
        /** The image is scaled to fit the view, centred. */
        FIT_TO_SCREEN,
        /** The image is scaled down to fit the view when it is bigger, centred. */
        FIT_IF_BIGGER
    }

    private static final float DEFAULT_MIN_ZOOM = 1f;
    private static final float DEFAULT_MAX_ZOOM = 4f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private DisplayType displayType = DisplayType.FIT_IF_BIGGER;
    protected float minZoom = DEFAULT_MIN_ZOOM;
    protected float maxZoom = DEFAULT_MAX_ZOOM;

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setDisplayType(DisplayType type) {
        displayType = type;
        applyMatrix();
    }

    /**
     * Shows the bitmap with an optional user matrix; a zoom bound of -1 keeps the default
     * (1 for the minimum, 4 for the maximum).
     */
    public void setImageBitmap(Bitmap bitmap, Matrix matrix, float minZoom, float maxZoom) {
        setImageDrawable(bitmap == null ? null : new BitmapDrawable(getResources(), bitmap));
        this.minZoom = minZoom == -1f ? DEFAULT_MIN_ZOOM : minZoom;
        this.maxZoom = maxZoom == -1f ? DEFAULT_MAX_ZOOM : maxZoom;
        if (matrix != null) {
            suppMatrix.set(matrix);
        }
        applyMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor may set an XML src before this class's fields exist.
        if (suppMatrix != null) {
            suppMatrix.reset();
            applyMatrix();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyMatrix();
    }

    /** The user zoom, 1 being the display type's own size. */
    public float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Zooms to scale (kept within minZoom..maxZoom) around the view point (centerX, centerY). */
    protected void zoomTo(float scale, float centerX, float centerY) {
        scale = Math.max(minZoom, Math.min(maxZoom, scale));
        float delta = scale / getScale();
        suppMatrix.postScale(delta, delta, centerX, centerY);
        applyMatrix();
    }

    protected void panBy(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    /** Sets the base matrix, keeps the image on screen and draws through base * user matrix. */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float width = drawable.getIntrinsicWidth();
        float height = drawable.getIntrinsicHeight();
        float scale = 1f;
        if (displayType != DisplayType.NONE) {
            scale = Math.min(viewWidth / width, viewHeight / height);
            if (displayType == DisplayType.FIT_IF_BIGGER) {
                scale = Math.min(1f, scale);
            }
        }
        baseMatrix.setScale(scale, scale);
        baseMatrix.postTranslate((viewWidth - width * scale) / 2f, (viewHeight - height * scale) / 2f);

        // Keep the image centred where it is smaller than the view and its edges outside the
        // view where it is bigger.
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        RectF rect = new RectF(0, 0, width, height);
        displayMatrix.mapRect(rect);
        suppMatrix.postTranslate(correction(rect.left, rect.right, viewWidth),
                correction(rect.top, rect.bottom, viewHeight));

        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        setImageMatrix(displayMatrix);
    }

    private static float correction(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0f;
    }
}
