package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.lang.ref.WeakReference;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

/**
 * Caches the measured text width and re-measures only after a style change or a font callback
 * marks it dirty.
 */
public final class g_2 {

    public float c;
    public TextAppearance f;
    /**
     * Starts dirty so the first width request always measures.
     */
    public boolean d = true;
    /**
     * Held weakly so this object does not keep its owner alive; every use must handle a null
     * get().
     */
    public WeakReference<b_2> e = new WeakReference<>(null);
    public final TextPaint a = new TextPaint(1);
    public final TextAppearanceFontCallback b = new TextAppearanceFontCallback() {
            @Override
            public final void onFontRetrievalFailed(int reason) {
                g_2.this.d = true;
                b_2 textPaintCallback = e.get();
                if (textPaintCallback != null) {
                    textPaintCallback.a();
                }
            }

            @Override
            public final void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
                // A font resolved synchronously arrives during b(), which sets the dirty flag and
                // notifies the callback itself.
                if (fontResolvedSynchronously) {
                    return;
                }
                g_2.this.d = true;
                b_2 textPaintCallback = e.get();
                if (textPaintCallback != null) {
                    textPaintCallback.a();
                }
            }
        };

    public interface b_2 {
        void a();

        int[] getState();

        boolean onStateChange(int[] state);
    }

    public g_2(b_2 callback) {
        this.e = new WeakReference<>(callback);
    }

    // Returns the cached width and re-measures only after the paint was marked dirty.
    public final float a(String text) {
        if (d) {
            // Null text counts as width 0 and still clears the dirty flag.
            float width = text == null ? 0f : a.measureText((CharSequence) text, 0, text.length());
            this.c = width;
            d = false;
            return width;
        }
        return c;
    }

    public final void b(TextAppearance textAppearance, Context context) {
        // Identity check, so passing the same instance again changes nothing and notifies no one.
        if (this.f != textAppearance) {
            this.f = textAppearance;
            if (textAppearance != null) {
                textAppearance.updateMeasureState(context, a, b);
                b_2 callback = e.get();
                if (callback != null) {
                    // Set before updateDrawState so state-dependent colors resolve against the
                    // callback's current state.
                    a.drawableState = callback.getState();
                }
                textAppearance.updateDrawState(context, a, b);
                d = true;
            }
            // Also runs when the appearance is cleared to null; the dirty flag stays as it was
            // then.
            b_2 callback = e.get();
            if (callback != null) {
                callback.a();
                callback.onStateChange(callback.getState());
            }
        }
    }
}
