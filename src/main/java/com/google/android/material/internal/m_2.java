package com.google.android.material.internal;

import android.view.View;

import androidx.core.view.c0_2;
import androidx.core.view.n0_2;

import java.util.WeakHashMap;

public final class m_2 implements View.OnAttachStateChangeListener {

    @Override
    public final void onViewAttachedToWindow(View v) {
        // Removed first, so the call below runs once per registration.
        v.removeOnAttachStateChangeListener(this);
        WeakHashMap<View, n0_2> viewMap = c0_2.a;
        c0_2.h_2.c(v);
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {}
}
