package com.velrevex.appstore_baidu.main;

import model.TaskInfo;

public final class MainActivityCallback implements TaskInfo {
    public final MainActivity activity;

    public MainActivityCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void refreshRecommendList() {
        // Posted rather than run directly, so the work happens on mainHandler's thread whatever
        // thread calls refreshRecommendList.
        activity.mainHandler.post(() -> activity.homeSearchBar.resetHotWords());
    }
}
