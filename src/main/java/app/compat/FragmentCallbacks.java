/*
 * Declares hooks that receive a Fragment when it is attached and when it is detached.
 */
package app.compat;

import androidx.fragment.app.Fragment;

public interface FragmentCallbacks {
    void onFragmentAttached(Fragment f);

    void onFragmentDetached(Fragment f);
}
