/*
 * Fragment base that turns resume, pause and user-visibility hint changes into onVisible and
 * onInvisible callbacks for subclasses, plus an empty onTabUpdated hook. The three lifecycle
 * methods share userVisible, resumed and lazyInited. onVisible fires only while the fragment is
 * both resumed and marked visible, and lazyInited pairs an onVisible with the onInvisible that
 * follows it.
 */
package com.baidu.duer.appstoreclient.fragment;

import androidx.fragment.app.Fragment;

import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.Tab;

/**
 * 懒加载/延迟加载 Fragment
 */
public class LazyLoadFragment extends Fragment {

    public boolean userVisible;
    public boolean resumed;
    public boolean lazyInited;

    @Override
    public final void onPause() {
        super.onPause();

        // onInvisible runs only if an onVisible is still outstanding, so pausing a fragment that
        // was never shown stays silent.
        if (lazyInited) {
            lazyInited = false;
            onInvisible();
        }

        resumed = false;
    }

    @Override
    public final void onResume() {
        super.onResume();

        // A visible hint that arrived before resume takes effect here; lazyInited stops a second
        // onVisible on the same resume.
        if (userVisible && !lazyInited) {
            lazyInited = true;
            onVisible();
        }

        resumed = true;
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // Before the first resume the hint is only stored in userVisible, and onResume acts on it
        // later.
        if (resumed) {
            if (isVisibleToUser) {
                lazyInited = true;
                onVisible();
            } else {
                lazyInited = false;
                onInvisible();
            }
        }
    }

    public void onVisible() {

    }

    public void onInvisible() {

    }

    public void onTabUpdated(Tab tab) {

    }
}
