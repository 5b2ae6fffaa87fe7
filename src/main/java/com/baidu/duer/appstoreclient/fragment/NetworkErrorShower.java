/*
 * Loading callback for a DispatchFragment. When loading is dismissed and the fragment still has no
 * tab, it shows the fragment's error layout and error image and loads the network-error drawable
 * into the image with Glide. hideErrorView hides both views again. Each view is null-checked, so
 * views that are absent are skipped.
 */
package com.baidu.duer.appstoreclient.fragment;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.velrevex.appstore_baidu.R;

import app.launchpad.LoadingCallback;

public final class NetworkErrorShower implements LoadingCallback {
    public final DispatchFragment owner;

    public NetworkErrorShower(DispatchFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onLoadingDismissed() {
        DispatchFragment fragment = owner;
        // A non-null tab means data is already present, so no error is shown for it.
        if (fragment.tab == null) {
            View view = fragment.errorLayout;
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }

            ImageView imageView = fragment.errorImageView;
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
            }

            ImageView errorImage = fragment.errorImageView;
            if (errorImage != null) {
                Glide.with(errorImage).load(R.drawable.ic_network_error).into(errorImage);
            }
        }
    }

    /**
     * Hides both error views regardless of the tab state; views that are null are skipped.
     */
    public final void hideErrorView() {
        DispatchFragment fragment = owner;
        View view = fragment.errorLayout;
        if (view != null) {
            view.setVisibility(View.GONE);
        }

        ImageView imageView = fragment.errorImageView;
        if (imageView != null)
            imageView.setVisibility(View.GONE);
    }
}
