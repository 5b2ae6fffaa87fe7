/*
 * Listener on the slide-out half of HomeSearchBar's hot-word animation. When that half ends, it
 * advances the bar to the next hot word, so the text changes while it is hidden. Its other
 * callbacks do nothing.
 */
package com.baidu.duer.appstoreclient.view;

import android.animation.Animator;

public final class HotWordCycleListener implements Animator.AnimatorListener {
    public final HomeSearchBar searchBar;

    public HotWordCycleListener(HomeSearchBar searchBar) {
        this.searchBar = searchBar;
    }

    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        HomeSearchBar.rotateHotWord(searchBar);   // 动画end后，才获取新的热词，修改textview的内容
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }
}
