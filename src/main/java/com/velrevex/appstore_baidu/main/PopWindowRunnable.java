/*
 * Reports a fixed link as clicked to analytics when run, passing false with it.
 */
package com.velrevex.appstore_baidu.main;

import analytics.Analytics;

public final class PopWindowRunnable implements Runnable {
    @Override
    public final void run() {
        Analytics.sendLinkClicked("dueros://edu-app-store.bot.dueros.ai/appStore/pad/popWindow", false);
    }
}
