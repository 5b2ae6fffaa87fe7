// The device's part at the app's start under Robolectric (named in robolectric.properties):
// registers the DCS stand-in for the app's bind intent, then runs the app's own Application.
package host

import com.baidu.duer.appstoreclient.AppstoreApplication

class DcsHostApplication : AppstoreApplication() {

    override fun onCreate() {
        DcsStandIn.register(this)
        super.onCreate()
    }
}
