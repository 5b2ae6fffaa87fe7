package install

import app.task.InstallTask
import observer.InstallObserver

/**
 * Install and uninstall events of the system app, handed on to the observers added here.
 */
interface InstallListener {
    fun onInstallSuccess(pkgName: String)

    fun onInstallFail(pkgName: String)

    /**
     * Only the start carries the whole task. The other events give the package name.
     */
    fun onInstallStart(task: InstallTask)

    fun addObserver(observer: InstallObserver)

    fun onUninstallFail(pkgName: String)

    fun onUninstallSuccess(pkgName: String)

    fun onUninstallStart(pkgName: String)
}
