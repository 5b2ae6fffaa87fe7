/*
 * Sends the launcher's download and install events over Binder. asInterface returns the local
 * object when the binder lives in this process, and otherwise a Proxy. The Proxy writes the token,
 * then each argument in order, as one one-way transaction, so the receiver must read them in the
 * same order.
 */
package app.aidl

import android.os.IBinder
import android.os.IInterface
import android.os.Parcel

/**
 * The launcher's download callback (its DownloadCallbackService), called over Binder.
 */
interface DownloadCallback : IInterface {
    fun onDownloadStarted(packageName: String, appName: String, iconUrl: String)
    fun onDownloadProgress(packageName: String, appName: String, iconUrl: String, progress: Int)
    fun onDownloadPaused(packageName: String, appName: String, iconUrl: String)
    fun onDownloadCompleted(packageName: String, appName: String, iconUrl: String)
    fun onDownloadWaiting(packageName: String, appName: String, iconUrl: String)
    fun onDownloadFailed(packageName: String, appName: String, iconUrl: String, message: String?)
    fun onDownloadCancelled(packageName: String)
    fun onInstallStarted(packageName: String)
    fun onInstallSucceeded(packageName: String)
    fun onInstallFailed(packageName: String)

    object DownloadCallbackStub {
        const val DESCRIPTOR = "app.aidl.InstallTaskConfig"

        @JvmStatic
        fun asInterface(binder: IBinder): DownloadCallback =
            binder.queryLocalInterface(DESCRIPTOR) as? DownloadCallback ?: Proxy(binder)
    }

    /**
     * Writes each call as a one-way transaction, numbered in the order of the methods above.
     */
    class Proxy(private val remote: IBinder) : DownloadCallback {
        override fun asBinder(): IBinder = remote

        private fun call(code: Int, vararg args: Any?) {
            val data = Parcel.obtain()
            try {
                data.writeInterfaceToken(DownloadCallbackStub.DESCRIPTOR)
                // Ints are written with writeInt, and everything else, including a null message,
                // with writeString; onDownloadProgress writes three strings and then the int.
                args.forEach { if (it is Int) data.writeInt(it) else data.writeString(it as String?) }
                // One-way calls pass no reply parcel and return without waiting, so exceptions
                // thrown by the receiver never reach the caller; the codes run from
                // FIRST_CALL_TRANSACTION to FIRST_CALL_TRANSACTION + 9.
                remote.transact(IBinder.FIRST_CALL_TRANSACTION + code, data, null, IBinder.FLAG_ONEWAY)
            } finally {
                data.recycle()
            }
        }

        override fun onDownloadStarted(packageName: String, appName: String, iconUrl: String) = call(0, packageName, appName, iconUrl)
        override fun onDownloadProgress(packageName: String, appName: String, iconUrl: String, progress: Int) = call(1, packageName, appName, iconUrl, progress)
        override fun onDownloadPaused(packageName: String, appName: String, iconUrl: String) = call(2, packageName, appName, iconUrl)
        override fun onDownloadCompleted(packageName: String, appName: String, iconUrl: String) = call(3, packageName, appName, iconUrl)
        override fun onDownloadWaiting(packageName: String, appName: String, iconUrl: String) = call(4, packageName, appName, iconUrl)
        override fun onDownloadFailed(packageName: String, appName: String, iconUrl: String, message: String?) = call(5, packageName, appName, iconUrl, message)
        override fun onDownloadCancelled(packageName: String) = call(6, packageName)
        override fun onInstallStarted(packageName: String) = call(7, packageName)
        override fun onInstallSucceeded(packageName: String) = call(8, packageName)
        override fun onInstallFailed(packageName: String) = call(9, packageName)
    }
}
