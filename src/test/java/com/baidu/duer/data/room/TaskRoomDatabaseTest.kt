/*
 * Round-trips an InstallTask through TaskRoomDatabase's DAO: it inserts the task, updates its
 * status and progress, reads it by package name and by status, and then deletes it. It checks that
 * unchanged fields such as size and URL survive and that an unset failCode reads back as null.
 */
package com.baidu.duer.data.room

import app.task.InstallTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TaskRoomDatabaseTest {

    @Test
    fun savesChangesAndReadsBackATask() = runBlocking {
        val dao = TaskRoomDatabase.getDatabase(RuntimeEnvironment.getApplication(), CoroutineScope(Dispatchers.IO)).taskDao()
        val task = InstallTask("com.example.app", appName = "Example", versionCode = 3, fileSize = 1024L,
            fileHash = "abc", downloadUrl = "http://127.0.0.1/app.apk")
        dao.insertTasks(task)

        task.status = "DOWNLOADING"
        task.progress = 40
        // The same task object is changed in place and written back.
        dao.updateTasks(task)

        val read = dao.getTaskByPackageName("com.example.app")!!
        assertEquals("DOWNLOADING", read.status)
        assertEquals(40, read.progress)
        assertEquals(1024L, read.fileSize)
        assertEquals("http://127.0.0.1/app.apk", read.downloadUrl)
        assertNull(read.failCode)
        // The status query returns exactly the one updated task.
        assertEquals(listOf(read), dao.getTasksByStatus("DOWNLOADING"))

        dao.deleteTasks(read)
        // Once the task is deleted, the package lookup returns null.
        assertNull(dao.getTaskByPackageName("com.example.app"))
    }
}
