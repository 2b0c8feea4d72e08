/*
 * Draws a crop frame over an image inside a host view and converts the crop rectangle to other
 * coordinates. The constructor reads style flags from the host's theme. Callers then set
 * displayRect, cropRectF, imageMatrix, borderWidth and handleRadius before draw or the rectangle
 * getters use them. draw dims everything outside displayRect and outlines it, and it can add
 * thirds lines, an oval and edge handles; modifyMode and handleMode decide whether handles appear.
 */
package com.quadabex.propack;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;

public class CropOverlayView {
    public final Paint outsidePaint = new Paint();
    public final Paint borderPaint = new Paint();
    public final Paint handlePaint = new Paint();

    public float borderWidth;
    public float minCropSize;
    public float handleRadius;
    public boolean showThirds;
    public boolean showCircle;
    public View hostView;

    public Matrix imageMatrix;

    public RectF frameRectF;
    /**
     * Frame in view pixels that draw outlines; it must be set before draw.
     */
    public Rect displayRect;
    /**
     * Crop bounds in image coordinates, scaled by getScaledCropRect and mapped by
     * getMappedCropRect.
     */
    public RectF cropRectF;

    /**
     * When false, draw only outlines displayRect in black and skips the dimming, guides and
     * handles.
     */
    public boolean showHighlight;

    public ModifyMode modifyMode = ModifyMode.None;
    public HandleMode handleMode = HandleMode.Changing;
    public int highlightColor;

    public boolean isInitialized;

    public enum ModifyMode {None, Move, Grow}

    enum HandleMode {Changing, Always, Never}

    public CropOverlayView(View view) {
        hostView = view;
        Context context = hostView.getContext();

        TypedValue typedValue = new TypedValue();
        // Resolves the cropImageStyle theme attribute to a style resource and reads the crop
        // view's styleable values from it.
        context.getTheme().resolveAttribute(com.quadabex.music.player.R.attr.cropImageStyle, typedValue, true);
        int resourceId = typedValue.resourceId;
        TypedArray array = context.obtainStyledAttributes(resourceId, com.soundcloud.android.crop.R.styleable.CropImageView);
        try {
            showThirds = array.getBoolean(3, false);
            showCircle = array.getBoolean(1, false);
            highlightColor = array.getColor(com.soundcloud.android.crop.R.styleable.CropImageView_highlightColor, -13388315);
            // The stored integer indexes the enum: 0 is Changing, 1 Always and 2 Never, with
            // Changing as the default. Any other value throws ArrayIndexOutOfBoundsException.
            handleMode = HandleMode.values()[array.getInt(2, 0)];

        } finally {
            // Recycling in finally releases the TypedArray even if a read throws.
            array.recycle();
        }

    }

    /**
     * Example: 2 dip at density 3.0 gives 6 pixels.
     */
    public final float dipToPixels(float dip) {
        Resources resources = hostView.getResources();
        return dip * resources.getDisplayMetrics().density;
    }

    public Rect getScaledCropRect(float scale) {
        // Each edge is multiplied, then truncated toward zero by the int cast, so left 10.7 at
        // scale 2 gives 21.
        return new Rect((int) (cropRectF.left * scale), (int) (cropRectF.top * scale), (int) (cropRectF.right * scale), (int) (cropRectF.bottom * scale));
    }

    public void draw(Canvas canvas) {
        canvas.save();

        Path path = new Path();
        borderPaint.setStrokeWidth(borderWidth);

        if (!showHighlight) {
            borderPaint.setColor(Color.BLACK);
            canvas.drawRect(displayRect, borderPaint);

        } else {

            Rect rect = new Rect();
            hostView.getDrawingRect(rect);

            path.addRect(new RectF(displayRect), Path.Direction.CW);

            borderPaint.setColor(highlightColor);

            // no path clipping on API 17 and on hardware-accelerated API 14-15 canvases
            boolean useRegion = Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN_MR1 && !(Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT <= 15 && canvas.isHardwareAccelerated());

            // With region clipping, the clip excludes the frame, so one fill of the view's drawing
            // rect dims only the outside. Otherwise four bands above, below, left and right of the
            // frame cover the same area.
            if (useRegion) {
                canvas.clipPath(path, Region.Op.DIFFERENCE);
                canvas.drawRect(rect, outsidePaint);

            } else {
                canvas.drawRect(0, 0, canvas.getWidth(), displayRect.top, outsidePaint);
                canvas.drawRect(0, displayRect.bottom, canvas.getWidth(), canvas.getHeight(), outsidePaint);
                canvas.drawRect(0, displayRect.top, displayRect.left, displayRect.bottom, outsidePaint);
                canvas.drawRect(displayRect.right, displayRect.top, canvas.getWidth(), displayRect.bottom, outsidePaint);
            }

            // Restoring drops the clip so the border and guides inside the frame are not clipped
            // away.
            canvas.restore();

            canvas.drawPath(path, borderPaint);

            if (showThirds) {
                // Guides and the oval use a 1-pixel stroke, set after the border has been drawn at
                // borderWidth.
                borderPaint.setStrokeWidth(1);

                int xThird = (displayRect.right - displayRect.left) / 3;
                int yThird = (displayRect.bottom - displayRect.top) / 3;
                canvas.drawLine(displayRect.left + xThird, displayRect.top, displayRect.left + xThird, displayRect.bottom, borderPaint);
                canvas.drawLine(displayRect.left + xThird * 2, displayRect.top, displayRect.left + xThird * 2, displayRect.bottom, borderPaint);
                canvas.drawLine(displayRect.left, displayRect.top + yThird, displayRect.right, displayRect.top + yThird, borderPaint);
                canvas.drawLine(displayRect.left, displayRect.top + yThird * 2, displayRect.right, displayRect.top + yThird * 2, borderPaint);
            }


            if (showCircle) {
                borderPaint.setStrokeWidth(1);
                canvas.drawOval(new RectF(displayRect), borderPaint);
            }

            // Handles show in Always mode, or in Changing mode only while growing; Never hides
            // them.
            if (handleMode == HandleMode.Always || (handleMode == HandleMode.Changing && modifyMode == ModifyMode.Grow)) {

                int xMiddle = displayRect.left + ((displayRect.right - displayRect.left) / 2);
                int yMiddle = displayRect.top + ((displayRect.bottom - displayRect.top) / 2);

                // Circles sit at the middle of each edge: frame (0,0,200,100) puts them at (0,50),
                // (100,0), (200,50) and (100,100).
                canvas.drawCircle(displayRect.left, yMiddle, handleRadius, handlePaint);
                canvas.drawCircle(xMiddle, displayRect.top, handleRadius, handlePaint);
                canvas.drawCircle(displayRect.right, yMiddle, handleRadius, handlePaint);
                canvas.drawCircle(xMiddle, displayRect.bottom, handleRadius, handlePaint);
            }
        }
    }

    public final Rect getMappedCropRect() {
        RectF r = new RectF(cropRectF.left, cropRectF.top, cropRectF.right, cropRectF.bottom);
        imageMatrix.mapRect(r); // map the crop rectangle through the image matrix
        // Math.round, unlike the cast in getScaledCropRect, rounds each edge to the nearest pixel.
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }


}
