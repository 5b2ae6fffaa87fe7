/*
 * Clips an image view's drawing to a rounded rectangle the size of the view, using a corner radius
 * that callers can change.
 */
package com.baidu.duershow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * A foreground image clipped to rounded corners, matching the template cards' rounded outline.
 */
public class RoundImageView extends ForegroundImageView {
    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();
    public float radius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 12 dp in pixels, so at density 2.0 it is 24 px; the field is public, and
        // the next draw uses any new value.
        radius = 12 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is kept as a field and reused, so it must be reset; otherwise each draw would
        // add another outline to the old one.
        clipPath.reset();
        clipRect.set(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(clipRect, radius, radius, Path.Direction.CW);
        // The clip has to come before super.onDraw, or the image would also paint outside the
        // rounded corners.
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
