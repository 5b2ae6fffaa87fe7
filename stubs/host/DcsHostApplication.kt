// The device's part at the app's start under Robolectric (named in robolectric.properties):
// registers the DCS stand-in for the app's bind intent, then runs the app's own Application.
package host

import com.baidu.duer.appstoreclient.AppstoreApplication
import org.greenrobot.eventbus.EventBus

class DcsHostApplication : AppstoreApplication() {

    override fun onCreate() {
        // Robolectric drops the main looper's pending messages after each test, and EventBus's main
        // poster would then wait for ever for its lost message: each test's app gets a fresh bus.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        DcsStandIn.register(this)
        super.onCreate()
    }
}
