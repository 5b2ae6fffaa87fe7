package com.google.android.material.internal;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Hands window insets on to a material inset listener with a copy of the view's initial padding.
 * The bottom sheet's own handling, merged in here from BottomSheetBehavior's private fields, is
 * dropped.
 */
public final class InitialPaddingInsetsListener implements OnApplyWindowInsetsListener {

    public final ViewUtils.OnApplyWindowInsetsListener listener;

    /**
     * Never changed here; each dispatch gets its own copy.
     */
    public final ViewUtils.RelativePadding initialPadding;

    public InitialPaddingInsetsListener(ViewUtils.OnApplyWindowInsetsListener listener, ViewUtils.RelativePadding initialPadding) {
        this.listener = listener;
        this.initialPadding = initialPadding;
    }

    /**
     * Returns whatever the wrapped listener returns, so that listener decides what is consumed.
     */
    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // The padding is a fresh copy of the initial values, so repeated inset dispatches never
        // add up.
        return listener.onApplyWindowInsets(view, insets, new ViewUtils.RelativePadding(initialPadding));
    }
}
