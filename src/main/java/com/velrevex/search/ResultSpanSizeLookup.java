/*
 * Tells a grid layout how many columns each search result spans, reading view types from the
 * activity's adapter at call time.
 */
package com.velrevex.search;

import androidx.recyclerview.widget.GridLayoutManager;

import com.baidu.duer.appstoreclient.adapter.SearchAdapter;

public final class ResultSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final SearchActivity activity;

    public ResultSpanSizeLookup(SearchActivity activity) {
        this.activity = activity;
    }

    // View types 2 and 3 take three spans; every other item takes one.
    @Override
    public final int getSpanSize(int position) {
        boolean fullSpan = false;
        SearchAdapter adapter = activity.searchAdapter;
        // With no adapter yet, both checks fail and every position takes one span.
        if (adapter == null || adapter.getItemViewType(position) != 2) {
            fullSpan = false;
        } else {
            fullSpan = true;
        }
        if (!fullSpan) {
            SearchAdapter adapter2 = activity.searchAdapter;
            if (adapter2 == null || adapter2.getItemViewType(position) != 3) {
                return 1;
            }
        }
        // Type 2 arrives here from the first check, type 3 from the second.
        return 3;
    }
}
