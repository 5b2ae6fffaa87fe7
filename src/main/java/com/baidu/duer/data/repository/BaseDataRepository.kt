/*
 * Defines the shared base for a task repository that keeps installation tasks in storage, in a
 * small in-memory cache and with registered observers. Each update method follows the same path:
 * getTask reads the cache and falls back to getTaskByPackage, then the task is changed, written
 * with the subclass's updateTask and put back in the cache. Most status and failure changes are
 * then pushed to observers. For status changes and failures on a package with no stored task,
 * observers receive a new task built on the spot, and that task is never saved.
 */
package com.baidu.duer.data.repository

import androidx.collection.LruCache
import app.task.InstallTask
import com.baidu.duer.common.utils.AppLog
import datasource.DataRepository
import kotlinx.coroutines.runBlocking
import listener.TaskListeners.Listener
import observer.TaskObserver

abstract class BaseDataRepository : DataRepository {
    /**
     * 观察者
     */
    val observers = mutableSetOf<Listener>()

    /**
     * 内存缓存数据库数据
     */
    val cache = LruCache<String, InstallTask>(10)

    /**
     * 先取内存缓存，没有再查数据库
     */
    suspend fun getTask(packageName: String): InstallTask? {
        return cache.get(packageName) ?: getTaskByPackage(packageName)
    }

    companion object {
        const val TAG = "BaseDataRepository"
    }

    abstract suspend fun saveTask(task: InstallTask): Boolean

    abstract suspend fun updateTask(task: InstallTask)

    abstract suspend fun removeFromDatabase(task: InstallTask)

    /**
     * Throws ClassCastException on any registered listener that is not a TaskObserver.
     */
    fun notifyObservers(task: InstallTask) {
        observers.forEach { (it as TaskObserver).onTaskUpdated(task) }
    }

    override fun createNewTask(task: InstallTask) {
        // Locks on the class object, so creations from all repository instances run one at a time.
        // runBlocking lets the suspending saveTask run inside this non-suspending override.
        synchronized(BaseDataRepository::class.java) {
            runBlocking {
                // Observers and the cache only see the task when saveTask reports success.
                if (saveTask(task)) {
                    notifyObservers(task)
                    cache.put(task.packageName, task)
                }
            }
        }
    }

    override suspend fun deleteTask(packageName: String) {
        AppLog.info(TAG, "deleteTask $packageName")
        // A task carrying only the package name is enough for removal.
        removeFromDatabase(InstallTask(packageName))
        // 从内存缓存中移除
        cache.remove(packageName)
    }

    override fun updateTaskStatus(pkgName: String, status: String) {
        runBlocking {
            var autoSaved = false // 有没有update本地存储
            AppLog.info(TAG, "updateTaskStatus $pkgName status=$status")
            val task = getTask(pkgName)
            if (task != null) {
                // A repeated status is ignored: nothing is saved, and observers get no call
                // because taskReturn below is not null.
                if (status == task.status) {
                    AppLog.error(TAG, "updateTaskStatus $pkgName $status give up!, local ${task.status}")
                } else {
                    autoSaved = true
                    task.status = status
                    // Cancelling also drops the download path and resets progress to 0. Any
                    // accepted status change clears the failure fields.
                    if (task.status == "CANCELLED") {
                        task.path = null
                        task.progress = 0
                    }
                    task.failCode = 0
                    task.failMsg = null
                    task.failType = null
                    updateTask(task)
                    AppLog.info(TAG, "updateTaskStatus $pkgName success")
                    cache.put(pkgName, task)
                }
            }

            var taskReturn: InstallTask? = task // 给观察者的task，可能本地为空时new的构造的task
            // Example: "INSTALLED" for an unknown package reaches observers as-is. "DOWNLOADING"
            // becomes NOT_INSTALLED with failType 1 and failCode 4000.
            if (taskReturn == null) {
                if (status == "INSTALLED" || status == "UNINSTALLING"
                        || status == "NOT_INSTALLED" || status == "CANCELLED") {
                    taskReturn = InstallTask(pkgName, status = status)
                } else {
                    taskReturn = InstallTask(pkgName, status = "NOT_INSTALLED",
                            failType = 1, failCode = 4000, failMsg = "本地未保存数据")
                }
                notifyObservers(taskReturn)
            }
            if (autoSaved) {
                if (task != null) {
                    notifyObservers(task)
                } else {
                    AppLog.error(TAG, "$pkgName status $status time update status no local save")
                }
            }
        }
    }

    override suspend fun updateTaskProgress(packageName: String, progress: Int) {
        val task = getTask(packageName)
        if (task != null) {
            // Accepts 0 through 100 inclusive, so 101 or -1 is only logged.
            if (progress < 0 || progress >= 101) {
                AppLog.error(TAG, "progress is error! $packageName progress=$progress")
            } else {
                task.progress = progress
                updateTask(task)
                cache.put(packageName, task)
                // Progress goes to onProgress, not onTaskUpdated.
                observers.forEach { (it as TaskObserver).onProgress(task) }
            }
        } else {
            AppLog.error(TAG, "updateTaskProgress no local save! $packageName")
        }
    }

    override suspend fun updateTaskFailed(packageName: String, errorCode: Int, errorDetail: Int, errorMessage: String?) {
        val task = getTask(packageName)
        var autoSaved = false
        if (task != null) {
            task.status = "NOT_INSTALLED"
            // The error detail is stored as failCode and the error code as failType.
            task.failCode = errorDetail
            task.failMsg = errorMessage
            task.failType = errorCode
            updateTask(task)
            autoSaved = true
            cache.put(packageName, task)
            notifyObservers(task)
        }
        if (!autoSaved) {
            AppLog.error(TAG, "updateTaskFailed no local save! $packageName")
        }
        var taskReturn: InstallTask? = task // 给观察者的task，可能本地为空时new的构造的task
        if (taskReturn == null) {
            taskReturn = InstallTask(packageName, status = "NOT_INSTALLED",
                    failType = errorCode, failCode = errorDetail, failMsg = errorMessage)
            notifyObservers(taskReturn)
        }
    }

    override suspend fun updateNoNetworkDownload(packageName: String) {
        val task = getTask(packageName)
        var save: InstallTask? = null
        if (task != null) {
            // Only DOWNLOADING moves to WAIT_DOWNLOAD, but the task is written back whatever its
            // status.
            if (task.status == "DOWNLOADING") {
                task.status = "WAIT_DOWNLOAD"
            }
            updateTask(task)
            AppLog.info(TAG, "updateNoNetworkDownload $task")
            // LruCache.put returns the previous entry. That entry is null, so the error below is
            // logged, whenever the task was not already cached.
            save = cache.put(packageName, task)
        }
        if (save == null) {
            AppLog.error(TAG, "updateNoNetworkDownload no local save! $packageName")
        }
    }

    override suspend fun updateTaskDownloadInfo(packageName: String, downloadPath: String) {
        val task = getTask(packageName)
        var save: InstallTask? = null
        if (task != null) {
            task.path = downloadPath
            updateTask(task)
            // As above, save is null unless the cache already held this package.
            save = cache.put(packageName, task)
        }
        if (save == null) {
            AppLog.error(TAG, "updateTaskDownloadInfo no local save! $packageName")
        }
    }

    override fun registerObserver(observer: Listener) {
        observers.add(observer)
    }
}
