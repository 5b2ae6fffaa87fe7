/*
 * LinearLayoutManager that catches and prints any exception thrown while laying out children,
 * rather than letting it propagate out of the layout pass.
 */
package com.baidu.duershow.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class CustomLinearLayoutManager extends LinearLayoutManager {

    /**
     * This constructor always passes false for reverseLayout, so items are laid out from the start
     * edge.
     */
    public CustomLinearLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public CustomLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // After a caught exception the pass ends wherever the superclass stopped, and the
        // RecyclerView keeps running with that partial layout.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
