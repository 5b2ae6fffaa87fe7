/*
 * Loading callback for a RankFragment that decides what to show once loading is dismissed. If the
 * current tab already has a non-empty section list, it does nothing. Otherwise it reads the tab
 * cached on disk under the fragment's tab id, marks that id in MainActivity.refreshIdMap and hands
 * the cached tab to populateData. If there is no cached tab and no current tab at all, it shows
 * the error layout and error image with the network-error drawable. hideErrorView hides those two
 * views.
 */
package com.baidu.duer.appstoreclient.fragment;

import android.view.View;
import android.widget.ImageView;

import com.baidu.duer.common.utils.AppLog;
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.LaunchpadSectionStruct;
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.Tab;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.velrevex.appstore_baidu.R;
import com.velrevex.appstore_baidu.main.MainActivity;

import cache.LocalTabCache;
import app.launchpad.LoadingCallback;
import screen.ScreenUtils;

import java.io.Serializable;
import java.util.List;

public final class RankLoadingCallback implements LoadingCallback {
    public final RankFragment rankFragment;

    public RankLoadingCallback(RankFragment rankFragment) {
        this.rankFragment = rankFragment;
    }

    @Override
    public final void onLoadingDismissed() {
        RankFragment fragment = rankFragment;
        Tab tab = fragment.currentTab;

        // True when a tab with a non-null section list is present; a null tab or a null list goes
        // straight to the cache lookup.
        boolean isCurrentRefreshFailed = tab != null && tab.getSections() != null;

        if (isCurrentRefreshFailed) {
            Tab currentTab = fragment.currentTab;
            List<LaunchpadSectionStruct> sections;
            // Even with a tab present, an empty list still falls through to the cache, so a tab
            // with zero sections is treated like missing data.
            boolean isCurTabSectionEmpty =
                    currentTab != null && (sections = currentTab.getSections()) != null && sections.isEmpty();
            if (!isCurTabSectionEmpty) {
                return;  // if not empty, return directly.
            }
        }

        String id = fragment.getTabId();
        if (id != null) {
            // Any cached object that is not a Tab, including null, is ignored, and the code moves
            // on to the error check.
            Serializable tabObj = LocalTabCache.readObject(false, id, ScreenUtils.cacheDir());
            Tab localTabData = tabObj instanceof Tab ? (Tab) tabObj : null;
            if (localTabData != null) { // 上次使用过，载入本地历史数据并更新tab
                AppLog.debug("RankFragment", "onLoadingFinish use default data, id: " + id);

                MainActivity.refreshIdMap.put(id, true);
                // Returning here keeps the error views hidden whenever cached data was shown.
                fragment.populateData(localTabData, true);
                return;
            }
        }

        // Reached only when no cached tab was used. A current tab with an empty section list still
        // suppresses the error, so only a null tab shows it.
        if (fragment.currentTab == null) {
            View errorLayout = fragment.errorLayout;
            if (errorLayout != null) {
                errorLayout.setVisibility(View.VISIBLE);
            }

            ImageView imageView = fragment.errorImage;
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
            }

            ImageView errorImage = fragment.errorImage;
            if (errorImage != null) {
                Glide.with(errorImage).load(R.drawable.ic_network_error).into(errorImage);
            }
        }
    }

    /**
     * Hides both error views regardless of the tab state; views that are null are skipped.
     */
    public final void hideErrorView() {
        RankFragment fragment = this.rankFragment;
        View errorLayout = fragment.errorLayout;
        if (errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
        }

        ImageView imageView = fragment.errorImage;
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
    }
}
