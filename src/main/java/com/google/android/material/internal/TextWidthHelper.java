/*
 * Measures and caches the pixel width of text drawn with a paint set up from a text appearance.
 * Setting an appearance, or a font that loads later, marks the width stale and tells a weakly held
 * delegate. The delegate then asks for the width again, and getTextWidth measures it on that next
 * call.
 */
package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.lang.ref.WeakReference;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

public final class TextWidthHelper {

    public float textWidth;
    public TextAppearance textAppearance;
    /**
     * Starts true so the first getTextWidth call measures rather than returning 0.
     */
    public boolean textWidthDirty = true;
    /**
     * Held weakly so the helper does not keep its delegate alive; each use reads it and skips a
     * cleared reference.
     */
    public WeakReference<TextWidthDelegate> delegate = new WeakReference<>(null);
    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public final TextAppearanceFontCallback fontCallback = new TextAppearanceFontCallback() {
            @Override
            public final void onFontRetrievalFailed(int reason) {
                // A failed load is handled like a late one: the width is marked stale and the
                // delegate is told.
                TextWidthHelper.this.textWidthDirty = true;
                TextWidthDelegate textPaintCallback = delegate.get();
                if (textPaintCallback != null) {
                    textPaintCallback.onTextSizeChange();
                }
            }

            @Override
            public final void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
                // A font resolved synchronously arrives during setTextAppearance(), which sets the dirty flag and
                // notifies the callback itself.
                if (fontResolvedSynchronously) {
                    return;
                }
                TextWidthHelper.this.textWidthDirty = true;
                TextWidthDelegate textPaintCallback = delegate.get();
                if (textPaintCallback != null) {
                    textPaintCallback.onTextSizeChange();
                }
            }
        };

    public interface TextWidthDelegate {
        void onTextSizeChange();

        int[] getState();

        boolean onStateChange(int[] state);
    }

    public TextWidthHelper(TextWidthDelegate callback) {
        this.delegate = new WeakReference<>(callback);
    }

    // Returns the cached width and re-measures only after the paint was marked dirty.
    public final float getTextWidth(String text) {
        if (textWidthDirty) {
            // Null text measures as 0. The cache is not tied to the text, so any string gets this
            // width back until the flag is set again.
            float width = text == null ? 0f : textPaint.measureText((CharSequence) text, 0, text.length());
            this.textWidth = width;
            textWidthDirty = false;
            return width;
        }
        return textWidth;
    }

    public final void setTextAppearance(TextAppearance textAppearance, Context context) {
        // Compared by identity, so passing the same instance again does nothing.
        if (this.textAppearance != textAppearance) {
            this.textAppearance = textAppearance;
            if (textAppearance != null) {
                textAppearance.updateMeasureState(context, textPaint, fontCallback);
                TextWidthDelegate callback = delegate.get();
                if (callback != null) {
                    // Set before updateDrawState so state-dependent colors resolve against the
                    // callback's current state.
                    textPaint.drawableState = callback.getState();
                }
                textAppearance.updateDrawState(context, textPaint, fontCallback);
                textWidthDirty = true;
            }
            // Also runs when the appearance is cleared to null, though the paint and dirty flag
            // are then left unchanged.
            TextWidthDelegate callback = delegate.get();
            if (callback != null) {
                callback.onTextSizeChange();
                callback.onStateChange(callback.getState());
            }
        }
    }
}
