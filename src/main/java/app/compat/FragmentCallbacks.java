package app.compat;

import androidx.fragment.app.v_2;

/**
 * Callback pair invoked when the given object is attached and detached.
 */
public interface FragmentCallbacks {
    void onFragmentAttached(v_2 f);

    void onFragmentDetached(v_2 f);
}
