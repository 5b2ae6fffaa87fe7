/*
 * Listener on HomeSearchBar's full hot-word animation set. Each time the set ends, it asks the bar
 * to schedule the next run, which keeps the words rotating with a 3-second pause between cycles.
 */
package com.baidu.duer.appstoreclient.view;

import android.animation.Animator;

public final class HotWordRestartListener implements Animator.AnimatorListener {
    public final HomeSearchBar searchBar;

    public HotWordRestartListener(HomeSearchBar searchBar) {
        this.searchBar = searchBar;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        searchBar.scheduleRotation();
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }
}
