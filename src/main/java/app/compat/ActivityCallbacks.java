package app.compat;

import androidx.activity.h_2;

/**
 * Callback pair invoked when the given owner is created and destroyed.
 */
public interface ActivityCallbacks {
    void onActivityCreated(h_2 owner);

    void onActivityDestroyed(h_2 owner);
}
