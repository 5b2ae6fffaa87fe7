/*
 * Runs the download and install path end to end under Robolectric. A local DownloadServer serves
 * files from stubs/files, and DcsStandIn delivers Install directives whose hash is the file's MD5
 * unless a test overrides it. setUp and tearDown switch the network through the system's
 * connectivity broadcast, trim old network listeners and stored tasks, and wait for the
 * scheduler's queue to be replaced, so each test begins empty. Each test then polls the stored
 * task until it reaches its status, covering install, checksum failure, pause and resume with a
 * Range request, network loss, cancel, uninstall and logout.
 */
package com.baidu.duer.download

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Environment
import android.os.Looper
import app.aidl.DownloadCallback
import app.launcher.InstallTracker
import app.task.InstallTask
import com.alibaba.fastjson.JSON
import com.baidu.duer.common.receiver.LogoutReceiver
import com.baidu.duer.common.receiver.NetworkReceiver
import com.baidu.duer.common.utils.AppUtils
import com.baidu.duer.download.engine.DownloadScheduler
import com.baidu.duer.task.utils.TaskDirectiveUtils
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.InstallPayload
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.UninstallPayload
import com.velrevex.appstore_baidu.service.DownloadOperationService
import com.velrevex.appstore_baidu.waitUntil
import host.DcsStandIn
import host.DownloadServer
import host.ThirdAppProvider
import java.io.File
import java.lang.reflect.Proxy
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import listener.LogoutListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowStatFs
import store.TaskStore

@RunWith(RobolectricTestRunner::class)
class DownloadInstallTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: DownloadServer

    /**
     * The hex MD5 of a stub file, two lowercase digits per byte, in the form the directive's hash
     * uses.
     */
    private fun md5(file: String) =
        MessageDigest.getInstance("MD5").digest(File("stubs/files/$file").readBytes()).joinToString("") { "%02x".format(it) }

    @Before
    fun setUp() {
        // A fresh server for each test, shut down in tearDown.
        server = DownloadServer().start()
        ThirdAppProvider.register()
        // External storage reports 1000 blocks, all free and available, so free-space checks find
        // room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000)
        // Robolectric keeps statics between tests: only this Application's network listener stays,
        // and tasks other tests left waiting would take the one download slot first.
        NetworkReceiver.listeners.subList(0, NetworkReceiver.listeners.size - 1).clear()
        runBlocking(Dispatchers.IO) { TaskStore.dao().all.forEach { TaskStore.dao().deleteTask(it.packageName) } }
        network(true)
    }

    @After
    fun tearDown() {
        network(false)
        // Waits until no task reads DOWNLOADING, so a download stopped by the network loss has
        // settled before the server closes.
        waitFor("the tasks reset", "") { runBlocking(Dispatchers.IO) { TaskStore.dao().all.none { it.status == "DOWNLOADING" } } }
        server.shutdown()
    }

    /** The connectivity broadcast, as the system sends it, to NetworkReceiver and on to TaskEngine. */
    private fun network(on: Boolean) {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A connected Wi-Fi NetworkInfo when on, and none when off.
        shadowOf(cm).setActiveNetworkInfo(
            if (on) ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) else null
        )
        val queue = DownloadScheduler.pendingTasks
        app.sendBroadcast(Intent("android.net.conn.CONNECTIVITY_CHANGE"))
        // The queue is compared by identity: handling the broadcast replaces the list, which shows
        // it has run.
        waitFor("the download queue", "") { DownloadScheduler.pendingTasks !== queue }
    }

    /** An Install directive from the DCS stand-in for a file of stubs/files (dl.apk holds com.example.dl). */
    private fun install(pkg: String, file: String = "dl.apk", hash: String = md5(file)) = DcsStandIn.sendDirective(
        "ai.dueros.device_interface.extensions.edu_app", "Install", JSON.toJSONString(InstallPayload().apply {
        packageName = pkg
        appName = pkg
        iconUrl = "http://127.0.0.1/dl.png"
        status = "WAIT_DOWNLOAD"
        versionCode = 3
        downloadFileSize = File("stubs/files/$file").length()
        downloadFileUrl = server.url(file)
        // A test can pass another hash to force the checksum to fail.
        downloadFileHash = hash
    }))

    private fun service(type: String, pkg: String) {
        val intent = Intent(app, DownloadOperationService::class.java).putExtra("type", type).putExtra("package", pkg)
        // create() then startCommand with flags 0 and start id 1, the way the system delivers a
        // start.
        Robolectric.buildService(DownloadOperationService::class.java, intent).create().startCommand(0, 1)
    }

    private fun stored(pkg: String) = runBlocking { TaskStore.dao().getTaskByPackage(pkg) }

    /** Downloads and the task store run on IO, receivers and task events on the main looper. */
    private fun waitFor(what: String, pkg: String, done: () -> Boolean) =
        waitUntil(what, { "task ${stored(pkg)}" }, done = done)

    @Test
    fun installDownloadsChecksAndInstallsTheApp() {
        val pkg = "com.example.dl"
        val launcher = mutableListOf<String>()
        // A dynamic proxy implements DownloadCallback, recording each method name it is called
        // with and returning null.
        InstallTracker.mDownloadCallback = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DownloadCallback::class.java)) { _, method, _ -> launcher += method.name; null } as DownloadCallback
        install(pkg)

        waitFor("INSTALLED", pkg) { stored(pkg)?.status == "INSTALLED" }
        waitFor("the launcher told of the install", pkg) { "onInstallSucceeded" in launcher }
        // Cleared so later tests do not record into this list.
        InstallTracker.mDownloadCallback = null
        assertNotNull(AppUtils.getPackageInfo(pkg))
        assertEquals(100, stored(pkg)!!.progress)
        // The first request the server recorded is for the stub file.
        assertEquals("/dl.apk", server.server.takeRequest().path)
        assertFalse("the apk is deleted once installed", File(stored(pkg)!!.path!!).exists())
    }

    @Test
    fun aFileWhoseMd5DiffersFailsWith1004() {
        val pkg = "com.example.corrupt"
        install(pkg, hash = "0".repeat(32))

        // The task records failCode 1004 after the hash check fails.
        waitFor("the failure", pkg) { stored(pkg)?.failCode == 1004 }
        assertEquals("NOT_INSTALLED", stored(pkg)!!.status)
        // The file holds com.example.dl, which must not end up installed.
        assertNull(AppUtils.getPackageInfo("com.example.dl"))
    }

    @Test
    fun pauseAndStartContinueTheSameFile() {
        val pkg = "com.example.resume"
        // Throttled to 16 bytes per period so the download can be caught partway.
        server.bytesPerPeriod = 16
        install(pkg, "resume.apk")
        // Progress between 1 and 60 means some bytes arrived, but not all.
        waitFor("some progress", pkg) { (stored(pkg)?.progress ?: 0) in 1..60 }

        service("pause", pkg)
        // An empty runningTasks shows the scheduler has let the task go.
        waitFor("DOWNLOAD_STOPPED", pkg) { stored(pkg)?.status == "DOWNLOAD_STOPPED" && DownloadScheduler.runningTasks.isEmpty() }
        val kept = File(stored(pkg)!!.path!!).length()
        // The partial file must be longer than 0 and shorter than the full file.
        assertTrue(kept in 1 until File("stubs/files/resume.apk").length())

        // The throttle is reset to 0 before the resume.
        server.bytesPerPeriod = 0
        service("start", pkg)
        waitFor("INSTALLED", pkg) { stored(pkg)?.status == "INSTALLED" }
        assertNotNull(AppUtils.getPackageInfo(pkg))
        // The first request has no Range header; the second must start at or past the kept length,
        // which shows the same file was continued.
        assertNull(server.server.takeRequest().getHeader("Range"))
        val range = server.server.takeRequest().getHeader("Range")!!
        assertTrue(range, range.removePrefix("bytes=").removeSuffix("-").toLong() >= kept)
    }

    @Test
    fun networkLossStopsTheDownloadAndItsReturnContinuesIt() {
        val pkg = "com.example.dl"
        server.bytesPerPeriod = 16
        install(pkg)
        waitFor("some progress", pkg) { (stored(pkg)?.progress ?: 0) in 1..60 }

        network(false)
        // Network loss puts the task back to WAIT_DOWNLOAD rather than DOWNLOAD_STOPPED, with
        // nothing running.
        waitFor("WAIT_DOWNLOAD", pkg) { stored(pkg)?.status == "WAIT_DOWNLOAD" && DownloadScheduler.runningTasks.isEmpty() }

        server.bytesPerPeriod = 0
        network(true)
        waitFor("INSTALLED", pkg) { stored(pkg)?.status == "INSTALLED" }
        // The first request is skipped; the one after reconnecting must carry a Range header.
        server.server.takeRequest()
        assertNotNull(server.server.takeRequest().getHeader("Range"))
    }

    @Test
    fun cancelStopsTheDownload() {
        val pkg = "com.example.cancel"
        server.bytesPerPeriod = 16
        install(pkg)
        waitFor("DOWNLOADING", pkg) { stored(pkg)?.status == "DOWNLOADING" }

        service("cancel", pkg)
        waitFor("CANCELLED", pkg) { stored(pkg)?.status == "CANCELLED" && DownloadScheduler.runningTasks.isEmpty() }
        // A short sleep and an idle let any late report arrive, after which the status must still
        // read CANCELLED.
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("CANCELLED", stored(pkg)!!.status)
    }

    @Test
    fun uninstallRemovesTheApp() {
        val pkg = "com.example.gone"
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = pkg })
        // Both an installed package and an INSTALLED task exist, so the uninstall has something to
        // change in each.
        TaskStore.dao().createNewTask(InstallTask(pkg, status = "INSTALLED"))

        TaskDirectiveUtils.handleUninstall(UninstallPayload().apply { packageName = pkg })

        waitFor("NOT_INSTALLED", pkg) { stored(pkg)?.status == "NOT_INSTALLED" }
        assertNull(AppUtils.getPackageInfo(pkg))
    }

    @Test
    fun logoutReachesTheListeners() {
        var heard = 0
        val listener = object : LogoutListener {
            override fun onLogout() { heard++ }
        }
        // Added straight to LogoutReceiver's listeners and removed before the assertion, so other
        // tests never see it.
        LogoutReceiver.listeners.add(listener)
        app.sendBroadcast(Intent("com.baidu.duershow.stat.LOG_OUT"))
        // Idling the main looper delivers the broadcast, and exactly one call is expected.
        shadowOf(Looper.getMainLooper()).idle()
        LogoutReceiver.listeners.remove(listener)
        assertEquals(1, heard)
    }
}
