/*
 * Declares hooks that receive a ComponentActivity when it is created and when it is destroyed.
 */
package app.compat;

import androidx.activity.ComponentActivity;

public interface ActivityCallbacks {
    void onActivityCreated(ComponentActivity owner);

    void onActivityDestroyed(ComponentActivity owner);
}
