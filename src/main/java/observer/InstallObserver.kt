/*
 * Receives install and uninstall events; only install start carries the whole task, while the
 * other events name just the package.
 */
package observer

import app.task.InstallTask

interface InstallObserver {
    fun onInstallSuccess(pkgName: String)

    fun onInstallFail(pkgName: String)

    fun onInstallStart(task: InstallTask)

    fun onUninstallFail(pkgName: String)

    fun onUninstallSuccess(pkgName: String)

    fun onUninstallStart(pkgName: String)
}
