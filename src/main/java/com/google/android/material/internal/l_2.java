package com.google.android.material.internal;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.s0_2;
import androidx.core.view.s_2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import graphics.EdgeInsets;
import sheet.SheetHolder;

/**
 * Applies window insets to a bottom sheet's padding and margins; each behavior flag enables one
 * side.
 */
public final class l_2 implements s_2 {

    public final n.a_2 a;

    public final n.b_2 b;

    public l_2(SheetHolder sheetHolder, n.b_2 initialPadding) {
        this.a = sheetHolder;
        this.b = initialPadding;
    }

    @Override
    public final s0_2 a(View view, s0_2 insets) {
        n.b_2 initialPadding = b;
        // Padding is rebuilt from the initial values, so repeated inset dispatches never add up.
        int initialStart = initialPadding.a;

        SheetHolder sheetHolder = (SheetHolder) this.a;
        s0_2.k_2 inset = insets.a;
        EdgeInsets systemBarInsets = inset.f(7);
        EdgeInsets imeInsets = inset.f((32));
        BottomSheetBehavior behavior = sheetHolder.behavior;
        behavior.w = systemBarInsets.top;
        boolean isRtl = n.d(view);
        int paddingBottom = view.getPaddingBottom();
        int paddingStart = view.getPaddingLeft();
        int paddingEnd = view.getPaddingRight();
        // Example: inset value 48 plus initial bottom padding 16 gives 64; the raw inset is kept
        // in v.
        if (behavior.o) {
            paddingBottom = (behavior.v = insets.a()) + initialPadding.c;
        }
        if (behavior.p) {
            // In right-to-left layouts start and end swap: the left side takes the initial end
            // padding.
            paddingStart = (isRtl ? initialPadding.b : initialStart) + systemBarInsets.left;
        }
        if (behavior.q) {
            paddingEnd = (isRtl ? initialStart : initialPadding.b) + systemBarInsets.right;
        }
        ViewGroup.MarginLayoutParams marginLayoutParams =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        boolean paddingChanged = false;
        if (behavior.s && marginLayoutParams.leftMargin != systemBarInsets.left) {
            marginLayoutParams.leftMargin = systemBarInsets.left;
            paddingChanged = true;
        }
        if (behavior.t && marginLayoutParams.rightMargin != systemBarInsets.right) {
            marginLayoutParams.rightMargin = systemBarInsets.right;
            paddingChanged = true;
        }
        if (behavior.u && marginLayoutParams.topMargin != systemBarInsets.top) {
            marginLayoutParams.topMargin = systemBarInsets.top;
            paddingChanged = true;
        }
        // Layout params are set only when a margin differs, which avoids a needless layout pass.
        if (paddingChanged) {
            view.setLayoutParams(marginLayoutParams);
        }
        view.setPadding(paddingStart, view.getPaddingTop(), paddingEnd, paddingBottom);
        if (sheetHolder.gestureInsetsEnabled) {
            behavior.m = imeInsets.bottom;
        }
        // Sheet offsets are recomputed only when a bottom or gesture value may have changed.
        if (behavior.o || sheetHolder.gestureInsetsEnabled) {
            behavior.M();
        }
        // Returned unconsumed so child views still receive the same insets.
        return insets;
    }
}
