/*
 * Tests how install directives flow through the task engine, store and TaskManager, with
 * Robolectric and DcsStandIn as the directive source. Each test sends directives as JSON, then
 * polls the stored row from TaskStore.dao() and the listener's event list in heard until the
 * expected state shows. The @Before hook marks the device offline, so tasks settle in recorded
 * states and do not go on to download. TaskManager and TaskDirectiveUtils.directiveTasks are
 * shared singletons, so the tests that register the listener remove it again at their end.
 */
package com.baidu.duer.task

import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import app.listener.TaskListener
import app.task.InstallTask
import com.alibaba.fastjson.JSON
import com.baidu.duer.task.engine.TaskEngine
import com.baidu.duer.task.utils.TaskDirectiveUtils
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.InstallPayload
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.SyncTaskListPayload
import com.velrevex.appstore_baidu.waitUntil
import host.DcsStandIn
import java.io.File
import kotlinx.coroutines.runBlocking
import manager.TaskManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import store.TaskStore

/**
 * Robolectric supplies the Application and the ConnectivityManager and PackageManager shadows that
 * these tests change.
 */
@RunWith(RobolectricTestRunner::class)
class TaskDirectiveTest {

    /** Every TaskManager event, as "event:package". */
    private val heard = mutableListOf<String>()

    /**
     * Each of the twelve callbacks appends to heard in call order, so the waits can check both
     * membership and how many times an event repeats.
     */
    private val listener = object : TaskListener {
        override fun onTaskAdded(task: InstallTask) { heard += "added:${task.packageName}" }
        override fun onTaskWaiting(task: InstallTask) { heard += "waiting:${task.packageName}" }
        override fun onTaskStarted(task: InstallTask) { heard += "started:${task.packageName}" }
        override fun onTaskProgress(task: InstallTask) { heard += "progress:${task.packageName}" }
        override fun onTaskPaused(task: InstallTask) { heard += "paused:${task.packageName}" }
        override fun onTaskFailed(task: InstallTask) { heard += "failed:${task.packageName}" }
        override fun onTaskCancelled(task: InstallTask) { heard += "cancelled:${task.packageName}" }
        override fun onTaskDownloaded(task: InstallTask) { heard += "downloaded:${task.packageName}" }
        override fun onTaskInstalling(task: InstallTask) { heard += "installing:${task.packageName}" }
        override fun onTaskInstalled(task: InstallTask) { heard += "installed:${task.packageName}" }
        override fun onTaskInstallFailed(task: InstallTask) { heard += "installFailed:${task.packageName}" }
        override fun onTaskDeleted(task: InstallTask) { heard += "deleted:${task.packageName}" }
    }

    /**
     * Builds an Install payload whose size 2048, URL and hash are asserted back from the stored
     * row in the first test; status defaults to WAIT_DOWNLOAD, and the sync test passes
     * DOWNLOAD_STOPPED instead.
     */
    private fun payload(pkg: String, status: String = "WAIT_DOWNLOAD") = InstallPayload().apply {
        packageName = pkg
        appName = "App $pkg"
        iconUrl = "http://127.0.0.1/$pkg.png"
        this.status = status
        versionCode = 3
        downloadFileSize = 2048L
        downloadFileUrl = "http://127.0.0.1/$pkg.apk"
        downloadFileHash = "0123456789abcdef"
    }

    /** Offline, the engine only records the tasks' states: nothing starts downloading. */
    @Before
    fun offline() {
        // The application is fetched first so that it is set up before its ConnectivityManager is
        // shadowed.
        val app = RuntimeEnvironment.getApplication()
        // A null active network makes the platform report no connection, and
        // handleNetChange(false) then passes the change to the engine explicitly.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        TaskEngine.handleNetChange(false)
    }

    /** An Install directive of the assistant's, from the DCS stand-in. */
    private fun install(payload: InstallPayload) = directive("Install", payload)

    private fun sync(payload: SyncTaskListPayload) = directive("SyncTaskList", payload)

    /**
     * Serialises any payload with fastjson, including a plain map for the control directives, and
     * sends it under the edu_app namespace; getApplication runs first so the application exists
     * before the directive arrives.
     */
    private fun directive(name: String, payload: Any) {
        RuntimeEnvironment.getApplication()
        DcsStandIn.sendDirective("ai.dueros.device_interface.extensions.edu_app", name, JSON.toJSONString(payload))
    }

    /**
     * Blocks on the suspending DAO lookup so that waits and asserts can read the current row
     * synchronously; the tests expect null once a package's row is gone.
     */
    private fun stored(pkg: String) = runBlocking { TaskStore.dao().getTaskByPackage(pkg) }

    /** The engine works on IO and tells the listeners on the main thread: run both until [done]. */
    private fun waitFor(what: String, done: () -> Boolean) =
        waitUntil(what, { "heard $heard" }, done = done)

    @Test
    fun installCreatesAWaitingTaskThatTheTaskManagerHears() {
        TaskManager.getInstance().addTaskListener(listener)
        install(payload("com.example.install"))

        waitFor("the waiting event") { "waiting:com.example.install" in heard }
        // The !! fails the test right away if no row exists for the package after the waiting
        // event.
        val task = stored("com.example.install")!!
        assertEquals(2048L, task.fileSize)
        assertEquals("http://127.0.0.1/com.example.install.apk", task.downloadUrl)
        assertEquals("0123456789abcdef", task.fileHash)
        TaskManager.getInstance().removeTaskListener(listener)
    }

    @Test
    fun stopContinueAndCancelMoveTheTaskThroughTheirStates() {
        val pkg = "com.example.control"
        TaskManager.getInstance().addTaskListener(listener)
        install(payload(pkg))
        waitFor("the new task") { "waiting:$pkg" in heard }

        directive("StopInstall", mapOf("packageName" to pkg))
        // The wait needs both the stored status and the paused event, so it passes only once the
        // store and the listener each show the stop.
        waitFor("DOWNLOAD_STOPPED") { stored(pkg)?.status == "DOWNLOAD_STOPPED" && "paused:$pkg" in heard }

        directive("ContinueInstall", mapOf("packageName" to pkg))
        // heard keeps the first waiting event, so a count of 2 is what tells the resumed task
        // apart from the original.
        waitFor("WAIT_DOWNLOAD again") { heard.count { it == "waiting:$pkg" } == 2 }

        directive("CancelInstall", mapOf("packageName" to pkg))
        waitFor("CANCELLED") { stored(pkg)?.status == "CANCELLED" && "cancelled:$pkg" in heard }

        // A cancelled task's row is written over by the next Install of the package.
        install(payload(pkg))
        // A count of 3 is one waiting event from the first Install, one from ContinueInstall and
        // one from this Install, so rewriting the cancelled row must emit a new waiting event.
        waitFor("the task stored again") { heard.count { it == "waiting:$pkg" } == 3 }
        TaskManager.getInstance().removeTaskListener(listener)
    }

    @Test
    fun syncTaskListReplacesTheTaskList() {
        // Seeds directiveTasks with a package the sync list lacks; the last assert then shows the
        // sync replaced the list rather than appending to it.
        TaskDirectiveUtils.directiveTasks.add("com.example.stale")
        install(payload("com.example.stopped"))
        // com.example.stopped already exists before the sync, so the sync has to update its status
        // to DOWNLOAD_STOPPED, not merely create it.
        waitFor("the stored task") { stored("com.example.stopped") != null }

        sync(SyncTaskListPayload().apply {
            taskList = listOf(payload("com.example.synced"), payload("com.example.stopped", "DOWNLOAD_STOPPED"))
        })

        waitFor("the synced tasks") {
            stored("com.example.synced")?.status == "WAIT_DOWNLOAD" && stored("com.example.stopped")?.status == "DOWNLOAD_STOPPED"
        }
        // The list equals the synced packages in payload order, with com.example.stale gone and no
        // second entry left by the earlier Install.
        assertEquals(listOf("com.example.synced", "com.example.stopped"), TaskDirectiveUtils.directiveTasks.toList())
    }

    @Test
    fun deleteNotSyncTaskDropsFinishedAndInstalledTasks() {
        val app = RuntimeEnvironment.getApplication()
        // A real file under filesDir becomes the task's path, so the wait can check that the file
        // is deleted with the row.
        val apk = File(app.filesDir, "com.example.present.apk").apply { writeText("apk") }
        // The PackageManager shadow reports com.example.present at versionCode 3, the same version
        // as its task row.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.example.present"; versionCode = 3 })
        val dao = TaskStore.dao()
        dao.createNewTask(InstallTask("com.example.done", status = "INSTALLED"))
        dao.createNewTask(InstallTask("com.example.cancelled", status = "CANCELLED"))
        dao.createNewTask(InstallTask("com.example.present", versionCode = 3, status = "INSTALLING", path = apk.path))
        // pending also has versionCode 3, but its package is not installed and its status must
        // stay DOWNLOAD_STOPPED.
        dao.createNewTask(InstallTask("com.example.pending", versionCode = 3, status = "DOWNLOAD_STOPPED"))

        // Called directly rather than through a directive; its effects are polled below instead of
        // asserted at once.
        TaskDirectiveUtils.deleteNotSyncTask()

        waitFor("the finished tasks to go") {
            stored("com.example.done") == null && stored("com.example.cancelled") == null && stored("com.example.present") == null &&
                !apk.exists()
        }
        assertEquals("DOWNLOAD_STOPPED", stored("com.example.pending")?.status)
    }
}
