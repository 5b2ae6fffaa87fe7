/*
 * Relays install and uninstall events to registered observers: each callback logs the event, then
 * calls the matching method on every observer in the order they were added.
 */
package app.install.proxy

import com.baidu.duer.common.utils.AppLog
import install.InstallListener
import observer.InstallObserver
import app.task.InstallTask

class InstallProxy : InstallListener {
    /**
     * Insertion-ordered set: notification follows registration order, and an observer equal to one
     * already present is not added again, so it is notified once.
     */
    private val observers = LinkedHashSet<InstallObserver>();

    /**
     * 安装成功
     */
    override fun onInstallSuccess(pkgName: String) {
        AppLog.info("InstallProxy", "onInstallSuccess $pkgName")
        observers.forEach {
            it.onInstallSuccess(pkgName)
        }
    }

    /**
     * 安装失败
     */
    override fun onInstallFail(pkgName: String) {
        AppLog.info("InstallProxy", "onInstallFail $pkgName 2000 安装路径为空")
        observers.forEach {
            it.onInstallFail(pkgName)
        }
    }

    /**
     * 安装任务开始监听
     */
    override fun onInstallStart(task: InstallTask) {
        // Logs the task's package name, then passes the whole task object on to observers.
        AppLog.info("InstallProxy", "onInstallStart ${task.packageName}")
        observers.forEach {
            it.onInstallStart(task)
        }
    }

    override fun addObserver(observer: InstallObserver) {
        observers.add(observer)
    }

    override fun onUninstallFail(pkgName: String) {
        AppLog.info("InstallProxy", "onUninstallFail $pkgName 3000 系统应用，不可卸载")
        observers.forEach {
            it.onUninstallFail(pkgName)
        }
    }

    override fun onUninstallSuccess(pkgName: String) {
        AppLog.info("InstallProxy", "onUninstallSuccess $pkgName")
        observers.forEach {
            it.onUninstallSuccess(pkgName)
        }
    }

    /**
     * Uninstall events carry only a package name, unlike the start-of-install event.
     */
    override fun onUninstallStart(pkgName: String) {
        AppLog.info("InstallProxy", "onUninstallStart $pkgName")
        observers.forEach {
            it.onUninstallStart(pkgName)
        }
    }


}
