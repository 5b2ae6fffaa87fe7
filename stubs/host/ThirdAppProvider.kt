// Stand-in for the device's system app that installs and uninstalls apps
// (content://com.baidu.duershow.thirdApp.provider). "installApp" reads the package out of the apk
// at the given path and "uninstallApp" takes a package name; each marks the package installed or
// removed in Robolectric's package manager and sends ACTION_PACKAGE_ADDED / REMOVED.
package host

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import com.baidu.duer.install.receiver.BootReceiver
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ThirdAppProvider : ContentProvider() {

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        val context = context!!
        val packageManager = context.packageManager
        when (method) {
            "installApp" -> {
                val info = arg?.let { packageManager.getPackageArchiveInfo(it, 0) } ?: return null
                shadowOf(packageManager).installPackage(info)
                context.sendBroadcast(Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:${info.packageName}")))
            }
            "uninstallApp" -> {
                if (arg == null) return null
                shadowOf(packageManager).deletePackage(arg)
                context.sendBroadcast(Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:$arg")))
            }
        }
        return null
    }

    override fun onCreate(): Boolean = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    companion object {
        const val AUTHORITY = "com.baidu.duershow.thirdApp.provider"

        /**
         * Makes the provider answer the app's contentResolver.call on its authority. Robolectric
         * registers the manifest's receivers by their actions alone, so the manifest's BootReceiver
         * (which also filters on the "package" data scheme) is registered here with its full filter.
         */
        fun register(): ThirdAppProvider {
            val provider = Robolectric.buildContentProvider(ThirdAppProvider::class.java).create(AUTHORITY).get()
            provider.context!!.applicationContext.registerReceiver(BootReceiver(), IntentFilter().apply {
                addAction(Intent.ACTION_PACKAGE_ADDED)
                addAction(Intent.ACTION_PACKAGE_REMOVED)
                addDataScheme("package")
            })
            return provider
        }
    }
}
