/*
 * Stores install tasks in a Room table keyed by package name, and forwards each repository call to
 * the TaskDao cached by the init block. saveTask looks at the stored task's status to decide
 * whether an incoming task replaces it.
 */
package com.baidu.duer.data.room

import android.content.Context
import app.task.InstallTask
import com.baidu.duer.common.utils.AppLog
import com.baidu.duer.data.repository.BaseDataRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class RoomDataRepository(context: Context) : BaseDataRepository() {
    private val taskDao: TaskDao
    /**
     * Package name is the table's primary key, so at most one task matches; listOfNotNull turns a
     * miss into an empty list.
     */
    override suspend fun queryTasksByPackage(packageName: String): List<InstallTask> {
        return listOfNotNull(taskDao.getTaskByPackageName(packageName))
    }

    override suspend fun getByStatus(status: String): List<InstallTask> {
        return taskDao.getTasksByStatus(status)
    }

    override suspend fun getTaskByPackage(pkgName: String): InstallTask? {
        return taskDao.getTaskByPackageName(pkgName)
    }

    /**
     * A plain getter, so every read runs a fresh DAO query and nothing is cached.
     */
    override val all: List<InstallTask>
        get() {
            return taskDao.getAll()
        }

    override suspend fun removeFromDatabase(installTask: InstallTask) {
        taskDao.deleteTasks(installTask)
    }

    /**
     * Returns true only when a row was written. If no task is stored, it inserts. If the stored
     * status is CANCELLED, NOT_INSTALLED or DOWNLOAD_STOPPED, it updates. Any other stored status
     * leaves the row untouched and returns false.
     */
    override suspend fun saveTask(task: InstallTask): Boolean {
        val oldTask: InstallTask? = taskDao.getTaskByPackageName(task.packageName)
        var isChange = false
        if (oldTask == null) {
            taskDao.insertTasks(task)
            isChange = true
        } else if (oldTask.status == "CANCELLED" || oldTask.status == "NOT_INSTALLED") {
            taskDao.updateTasks(task)
            isChange = true
        } else if (oldTask.status == "DOWNLOAD_STOPPED") {
            // Example: the stored task is stopped, and the new task has the same URL, size and
            // hash. Its progress and path are copied over, so the saved row resumes where the old
            // one left off.
            if (task.downloadUrl == oldTask.downloadUrl && task.fileSize == oldTask.fileSize && task.fileHash == oldTask.fileHash) {
                // Same file as the stopped download: keep its progress and local path
                task.progress = oldTask.progress
                task.path = oldTask.path
                taskDao.updateTasks(task)
            } else {
                // A different file overwrites the row, including the incoming task's own progress
                // and path.
                taskDao.updateTasks(task)
            }
            isChange = true
        }
        AppLog.debug("RoomDataRepository", "insertOrUpdateTask " + task.packageName + " change " + isChange + "}")
        return isChange
    }

    override suspend fun updateTask(task: InstallTask) {
        taskDao.updateTasks(task)
    }

    /**
     * Each repository makes its own IO scope with a SupervisorJob and passes it to getDatabase.
     */
    init {
        val database: TaskRoomDatabase
        val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
        database = TaskRoomDatabase.getDatabase(context, scope)
        taskDao = database.taskDao()
    }
}
