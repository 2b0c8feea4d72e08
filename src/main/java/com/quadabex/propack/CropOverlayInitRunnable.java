/*
 * Builds a crop overlay, installs it and redraws the view, run as a Runnable against the enclosing
 * crop activity. When d(...) yields a value, a centred crop rectangle is sized from that value's
 * width and height and from e and f. The overlay then gets a copy of the matrix from b(...).Pj(),
 * its paints and its handle sizes, and is passed to b(...).a. Whether or not an overlay was added,
 * the view is invalidated afterwards. If the gS list then holds exactly one entry, that entry goes
 * to CropImageActivity.a and g(...).showHighlight is set.
 */
package com.quadabex.propack;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.soundcloud.android.crop.CropImageActivity;

public class CropOverlayInitRunnable implements Runnable {

    public final CropImageActivity.Cropper cropper;

    public CropOverlayInitRunnable(CropImageActivity.Cropper cropper1) {
        cropper = cropper1;
    }

    @Override
    public void run() {
        // When d(...) is null no overlay is built, but the invalidate and the gS check below still
        // run.
        if (CropImageActivity.d(cropper.this$0) != null) {
            CropOverlayView highlightView = new CropOverlayView(CropImageActivity.b(cropper.this$0));
            final int width = CropImageActivity.d(cropper.this$0).getWidth();
            final int height = CropImageActivity.d(cropper.this$0).getHeight();
            final Rect imageRect = new Rect(0, 0, width, height);
            // The crop side starts at four fifths of the shorter image side, multiplied before
            // dividing to limit truncation: for 1000x600 this gives 4*600/5 = 480.
            int cropWidth = 4 * Math.min(width, height) / 5;
            int cropHeight;
            // When e and f are both non-zero they act as a ratio, and the side matching the larger
            // one keeps 480: e=16, f=9 gives cropHeight 480*9/16 = 270, and e=9, f=16 gives
            // cropWidth 270. If either is zero the rectangle stays square.
            if (CropImageActivity.e(cropper.this$0) != 0 && CropImageActivity.f(cropper.this$0) != 0) {
                if (CropImageActivity.e(cropper.this$0) > CropImageActivity.f(cropper.this$0)) {
                    cropHeight = cropWidth * CropImageActivity.f(cropper.this$0) / CropImageActivity.e(cropper.this$0);
                } else {
                    cropHeight = cropWidth;
                    cropWidth = cropWidth * CropImageActivity.e(cropper.this$0) / CropImageActivity.f(cropper.this$0);
                }
            } else {
                cropHeight = cropWidth;
            }
            // Centres the rectangle: a 1000x600 image with a 480x270 crop gives left 260 and top
            // 165.
            final int left = (width - cropWidth) / 2;
            final int top = (height - cropHeight) / 2;
            final RectF cropRect = new RectF(left, top, left + cropWidth, top + cropHeight);
            final Matrix imageMatrix = CropImageActivity.b(cropper.this$0).Pj();
            boolean maintainAspect;
            // Aspect locking uses the same non-zero test as the sizing above, so a square default
            // is never locked.
            if (CropImageActivity.e(cropper.this$0) != 0 && CropImageActivity.f(cropper.this$0) != 0) {
                maintainAspect = true;
            } else {
                maintainAspect = false;
            }
            // Configure the overlay: geometry, paints and handle sizes
            highlightView.matrix = new Matrix(imageMatrix);
            highlightView.cropRect = cropRect;
            highlightView.imageRect = new RectF(imageRect);
            highlightView.maintainAspectRatio = maintainAspect;
            // This ratio comes from the final rectangle, for example 480/270, about 1.78, as a
            // float.
            highlightView.initialAspectRatio = highlightView.cropRect.width() / highlightView.cropRect.height();
            highlightView.drawRect = highlightView.computeLayout();
            highlightView.outsidePaint.setARGB(125, 50, 50, 50);
            highlightView.borderPaint.setStyle(Paint.Style.STROKE);
            highlightView.borderPaint.setAntiAlias(true);
            highlightView.borderWidth = highlightView.dipToPixels(2.0F);
            highlightView.handlePaint.setColor(highlightView.highlightColor);
            highlightView.handlePaint.setStyle(Paint.Style.FILL);
            highlightView.handlePaint.setAntiAlias(true);
            highlightView.handleRadius = highlightView.dipToPixels(12.0F);
            highlightView.modifyMode = CropOverlayView.ModifyMode.None;
            CropImageActivity.b(cropper.this$0).a(highlightView);
        }
        // Invalidation happens on both paths, so the view redraws even when no overlay was added.
        CropImageActivity.b(cropper.this$0).invalidate();
        // An entry is selected and highlighted only when there is exactly one; with zero entries
        // or several, nothing is chosen here.
        if (CropImageActivity.b(cropper.this$0).gS.size() == 1) {
            CropImageActivity.a(cropper.this$0, CropImageActivity.b(cropper.this$0).gS.get(0));
            CropImageActivity.g(cropper.this$0).showHighlight = true;
        }
    }
}
