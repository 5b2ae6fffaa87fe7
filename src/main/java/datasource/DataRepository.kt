/*
 * Declares the contract for persisting install tasks keyed by package name: it changes a task's
 * fields, looks tasks up, and registers listeners for changes. Most methods are suspend functions
 * and must be called from a coroutine. The exceptions are createNewTask, updateTaskStatus and
 * registerObserver, and reading all, which are plain calls.
 */
package datasource

import app.task.InstallTask
import listener.TaskListeners.Listener

/**
 * The task store's interface: tasks are kept by package name, and observers hear every change.
 */
interface DataRepository {
    val all: List<InstallTask>

    fun createNewTask(task: InstallTask)

    suspend fun deleteTask(packageName: String)

    fun updateTaskStatus(pkgName: String, status: String)

    suspend fun updateTaskProgress(packageName: String, progress: Int)

    suspend fun updateTaskFailed(packageName: String, errorCode: Int, errorDetail: Int, errorMessage: String?)

    suspend fun updateNoNetworkDownload(packageName: String)

    suspend fun updateTaskDownloadInfo(packageName: String, downloadPath: String)

    fun registerObserver(observer: Listener)

    suspend fun queryTasksByPackage(packageName: String): List<InstallTask>

    suspend fun getTaskByPackage(pkgName: String): InstallTask?

    suspend fun getByStatus(status: String): List<InstallTask>
}
