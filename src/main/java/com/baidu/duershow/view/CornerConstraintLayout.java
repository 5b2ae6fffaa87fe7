/*
 * ConstraintLayout that rounds its four corners by erasing them, and can draw an outline along the
 * rounded edge. Corner radii, stroke width and stroke color come from XML attributes, and a shared
 * radius fills in any corner left unset. dispatchDraw draws the children into an offscreen layer,
 * clears each corner outside its quarter circle with a CLEAR-mode fill, restores the layer, and
 * then strokes the rounded outline built by getStrokePath. clipPath and clipRect are scratch
 * objects reused by both steps, so the outline path is rebuilt from scratch after the corner
 * paths.
 */
package com.baidu.duershow.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.velrevex.appstore_baidu.R;

public class CornerConstraintLayout extends ConstraintLayout {
    /**
     * Radii are in pixels; a radius of 0 leaves that corner square and skips both its erase and
     * its arc.
     */
    public float topLeftRadius;
    public float topRightRadius;
    public float bottomLeftRadius;
    public float bottomRightRadius;
    /**
     * Copied from getWidth and getHeight at the start of each dispatchDraw; getStrokePath reads
     * these values, so they are current only during a draw.
     */
    public int viewWidth;
    public int viewHeight;
    public final RectF clipRect;
    public final Path clipPath;
    public final Paint cornerPaint;
    public int strokeWidth;
    public int strokeColor;

    public CornerConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without attrs every radius and the stroke stay 0, so nothing is clipped or stroked.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomCorner);
            int radius = typedArray.getDimensionPixelSize(R.styleable.CustomCorner_radiusCorner, 0);
            topLeftRadius = typedArray.getDimensionPixelSize(R.styleable.CustomCorner_topLeftRadiusCorner, 0);
            topRightRadius = typedArray.getDimensionPixelSize(R.styleable.CustomCorner_topRightRadiusCorner, 0);
            bottomLeftRadius = typedArray.getDimensionPixelSize(R.styleable.CustomCorner_bottomLeftRadiusCorner, 0);
            bottomRightRadius = typedArray.getDimensionPixelSize(R.styleable.CustomCorner_bottomRightRadiusCorner, 0);
            strokeWidth = typedArray.getDimensionPixelSize(R.styleable.CustomCorner_strokeWidth, 0);
            strokeColor = typedArray.getColor(R.styleable.CustomCorner_strokeColor, 0);
            typedArray.recycle();

            // A per-corner value wins over the shared one: radius 16 with topLeft 8 gives corners
            // of 8, 16, 16 and 16. A corner at zero or below takes the shared radius, and a shared
            // radius below zero becomes 0.
            radius = radius > 0 ? radius : 0;
            topLeftRadius = topLeftRadius > 0 ? topLeftRadius : radius;
            topRightRadius = topRightRadius > 0 ? topRightRadius : radius;
            bottomLeftRadius = bottomLeftRadius > 0 ? bottomLeftRadius : radius;
            bottomRightRadius = bottomRightRadius > 0 ? bottomRightRadius : radius;
        }
        clipPath = new Path();
        clipRect = new RectF();
        cornerPaint = new Paint();
        cornerPaint.setAntiAlias(true);
    }

    /**
     * Reuses clipPath instead of allocating, so the returned path is overwritten by the next
     * dispatchDraw.
     */
    private Path getStrokePath() {
        Path strokePath = clipPath;
        strokePath.reset();
        // Traces the outline from the end of the top-left arc: down the left edge, along the
        // bottom, up the right edge, and back along the top on close. Each negative sweep turns
        // the corner counterclockwise on screen.
        strokePath.moveTo(topLeftRadius, 0);
        if (topLeftRadius > 0) {
            clipRect.set(0, 0, topLeftRadius * 2, topLeftRadius * 2);
            strokePath.arcTo(clipRect, -90, -90);
        }
        strokePath.lineTo(0, viewHeight - bottomLeftRadius);
        if (bottomLeftRadius > 0) {
            clipRect.set(0, viewHeight - bottomLeftRadius * 2, bottomLeftRadius * 2, viewHeight);
            strokePath.arcTo(clipRect, 180, -90);
        }
        strokePath.lineTo(viewWidth - bottomRightRadius, viewHeight);
        if (bottomRightRadius > 0) {
            clipRect.set(viewWidth - bottomRightRadius * 2, viewHeight - bottomRightRadius * 2, viewWidth, viewHeight);
            strokePath.arcTo(clipRect, 90, -90);
        }
        strokePath.lineTo(viewWidth, topRightRadius);
        if (topRightRadius > 0) {
            clipRect.set(viewWidth - topRightRadius * 2, 0, viewWidth, topRightRadius * 2);
            strokePath.arcTo(clipRect, 0, -90);
        }
        strokePath.close();
        return strokePath;
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        viewWidth = getWidth();
        viewHeight = getHeight();
        float topLeftR = topLeftRadius;
        float bottomRightR = bottomRightRadius;
        float bottomLeftR = bottomLeftRadius;
        float topRightR = topRightRadius;
        Paint paint = cornerPaint;

        if (topLeftR != 0 || topRightR != 0 || bottomLeftR != 0 || bottomRightR != 0) {
            // The layer gives the CLEAR fills their own buffer, so erasing corners removes only
            // the children's pixels and not whatever was drawn beneath this view.
            canvas.saveLayer(new RectF(0f, 0f, canvas.getWidth(), canvas.getHeight()), null, Canvas.ALL_SAVE_FLAG);
        }
        super.dispatchDraw(canvas);
        if (topLeftR != 0 || topRightR != 0 || bottomLeftR != 0 || bottomRightR != 0) {
            paint.reset();
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            // In CLEAR mode the filled area becomes fully transparent, whatever the paint color.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

            RectF rect = clipRect;
            Path path = clipPath;
            if (topLeftR > 0) {
                path.reset();
                // Each corner path bounds the area between the corner point and its arc. For
                // topLeftR 10 it runs (0,10) to (0,0) to (10,0), then along the arc of rect
                // (0,0,20,20) back to (0,10).
                path.moveTo(0, topLeftR);
                path.lineTo(0, 0);
                path.lineTo(topLeftR, 0);
                rect.set(0, 0, topLeftR * 2, topLeftR * 2);
                path.arcTo(rect, -90, -90);
                path.close();
                canvas.drawPath(path, paint);
            }
            if (topRightR > 0) {
                path.reset();
                path.moveTo(viewWidth - topRightR, 0);
                path.lineTo(viewWidth, 0);
                path.lineTo(viewWidth, topRightR);
                rect.set(viewWidth - topRightR * 2, 0, viewWidth, topRightR * 2);
                path.arcTo(rect, 0, -90);
                path.close();
                canvas.drawPath(path, paint);
            }

            if (bottomLeftR > 0) {
                path.reset();
                path.moveTo(0, viewHeight - bottomLeftR);
                path.lineTo(0, viewHeight);
                path.lineTo(bottomLeftR, viewHeight);
                rect.set(0, viewHeight - bottomLeftR * 2, bottomLeftR * 2, viewHeight);
                // A positive sweep runs clockwise from the bottom point (r, height) to the left
                // point (0, height - r), ending where the path began.
                path.arcTo(rect, 90, 90);
                path.close();
                canvas.drawPath(path, paint);
            }

            if (bottomRightR > 0) {
                path.reset();
                // Starts at the bottom point, turns at the corner, and the arc from angle 0 sweeps
                // clockwise back to that start.
                path.moveTo(viewWidth - bottomRightRadius, viewHeight);
                path.lineTo(viewWidth, viewHeight);
                path.lineTo(viewWidth, viewHeight - bottomRightR);
                rect.set(viewWidth - bottomRightR * 2, viewHeight - bottomRightR * 2, viewWidth, viewHeight);
                path.arcTo(rect, 0, 90);
                path.close();
                canvas.drawPath(path, paint);
            }

            paint.setXfermode(null);
            // restore composites the layer, now with transparent corners, onto the canvas
            // underneath.
            canvas.restore();
        }

        // The outline is drawn after restore, straight onto the canvas, so the CLEAR step never
        // erases it; a color of 0 (fully transparent) turns it off. A stroke is centred on its
        // path, so with the path on the view's edges about half its width lies outside the bounds.
        if (strokeColor != 0) {
            paint.reset();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(strokeColor);
            paint.setStrokeWidth(strokeWidth);
            canvas.drawPath(getStrokePath(), paint);
        }
    }
}
