package com.velrevex.appstore_baidu.main;

import callback.UpdateCallback;

public final class MainActivityCallback implements UpdateCallback {
    public final MainActivity activity;

    public MainActivityCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void postUpdate() {
        // Posted rather than run directly, so the work happens on mainHandler's thread whatever
        // thread calls postUpdate.
        activity.mainHandler.post(new androidx.activity.b_2(12, activity));
    }
}
