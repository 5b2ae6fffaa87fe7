/*
 * Opens the link-driven screens under Robolectric: the dispatcher, app list, zone list, detail,
 * the main tabs and settings. dispatch() runs AppDispatchActivity on a link and returns the intent
 * it started, which later steps use to open the target screen with its answered payload. start()
 * records every activity controller, and the @After finish() tears them down and clears the
 * TaskGlobals and InstallTracker values these tests set. Task state is written and read through
 * TaskStore, and offline() makes button clicks only record states, so labels can be checked with
 * no download running.
 */
package com.baidu.duer.appstoreclient.activity

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Messenger
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.launcher.InstallTracker
import app.task.InstallTask
import com.alibaba.fastjson.JSON
import com.baidu.duer.appstoreclient.fragment.AppStoreFragment
import com.baidu.duer.appstoreclient.fragment.RankFragment
import com.baidu.duer.appstoreclient.view.AppStateViewA
import com.baidu.duer.task.engine.TaskEngine
import com.baidu.duer.task.utils.TaskGlobals
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.RenderAppListPayload
import com.velrevex.appstore_baidu.R
import com.velrevex.appstore_baidu.main.MainActivity
import com.velrevex.appstore_baidu.waitUntil
import host.DcsStandIn
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import store.TaskStore

/** The link screens, with the DCS stand-in answering their links. */
@RunWith(RobolectricTestRunner::class)
class LinkScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The prefix of every store link; assertions compare only the part that follows it.
     */
    private val store = "dueros://edu-app-store.bot.dueros.ai/appStore/pad/"
    /**
     * Controllers still open; finish() destroys them, and dispatch() removes its own first.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    private fun waitFor(what: String, done: () -> Boolean) = waitUntil(what, done = done)

    /**
     * Builds and sets up the activity with intent, and records its controller for teardown.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(type, intent).setup().also { opened += it }.get()

    /** What AppDispatchActivity starts for [link] once the stand-in answers. */
    private fun dispatch(link: String): Intent {
        val dispatcher = start(AppDispatchActivity::class.java, Intent(app, AppDispatchActivity::class.java).putExtra("link_url", link))
        var started: Intent? = null
        // The dispatcher starts its target only once the answer arrives, so its started intent is
        // polled and captured when it appears.
        waitFor("the answer to $link") { started = shadowOf(dispatcher).nextStartedActivity; started != null }
        // Once it has started the target, the dispatcher finishes itself.
        assertTrue(dispatcher.isFinishing)
        // The dispatcher's controller was added last, so it is taken off the end of opened and
        // closed at once, leaving only later screens for finish().
        opened.removeAt(opened.size - 1).pause().stop().destroy()
        return started!!
    }

    private fun stored(pkg: String) = runBlocking { TaskStore.dao().getTaskByPackage(pkg) }

    /**
     * Deletes each package's task so state left by other tests cannot decide a button's first
     * label.
     */
    private fun forget(vararg pkgs: String) = runBlocking { pkgs.forEach { TaskStore.dao().deleteTask(it) } }

    /** [started] opens AppDispatchActivity with [link]. */
    private fun assertDispatches(link: String, started: Intent) {
        assertEquals(AppDispatchActivity::class.java.name, started.component!!.className)
        // Callers pass only the link's tail, and the prefix is added here.
        assertEquals(store + link, started.getStringExtra("link_url"))
    }

    /** Offline, the engine only records the tasks' states: nothing starts downloading. */
    private fun offline() {
        // A null active network makes the connectivity manager report no connection.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        TaskEngine.handleNetChange(false)
    }

    /** Robolectric keeps statics between tests: no screen stays on the bus, no config or messenger stays behind. */
    @After
    fun finish() {
        // Each screen closes in order through pause, stop and destroy, as a real activity would.
        opened.forEach { it.pause().stop().destroy() }
        opened.clear()
        // Clearing internetRecordNum lets a later test wait for the config to set it again.
        TaskGlobals.internetRecordNum = null
        TaskGlobals.currentTask = null
        InstallTracker.mVerifyMessenger = null
    }

    @Test
    fun dispatchOpensTheAnsweredScreenOrShowsTheNetworkErrorAfterItsTimeout() {
        for ((link, screen) in listOf("appList?id=hot" to AppListActivity::class.java,
            "zoneList?id=study" to AppZoneListActivity::class.java, "appDetail?packageName=com.example.math" to AppDetailActivity::class.java)) {
            // The dispatcher's controller is already torn down inside dispatch() by the time each
            // class name is compared.
            assertEquals(screen.name, dispatch(store + link).component!!.className)
        }
        // A link whose path is none gets no answer in these tests, so only the timeout can end the
        // loading.
        val unanswered = start(AppDispatchActivity::class.java, Intent(app, AppDispatchActivity::class.java).putExtra("link_url", store + "none"))
        // Six seconds of main-looper time is expected to pass the dispatcher's timeout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        // The error layout shows and the loading view is hidden; both are read as the activity's
        // fields.
        assertEquals(View.VISIBLE, unanswered.mErrorLayout.visibility)
        assertEquals(View.GONE, unanswered.mLoadingView.visibility)
    }

    @Test
    fun appListShowsBannerStoredStatesAndPagesAndItsRowsOpenTheirLinkAndDriveTheirTask() {
        val intent = dispatch(store + "appList?id=hot")
        forget("com.example.math", "com.example.reader", "com.example.paint", "com.example.music")
        // A paused task for math, so its row is expected to read 继续 (continue).
        TaskStore.dao().createNewTask(InstallTask("com.example.math", status = "DOWNLOAD_STOPPED"))
        // Runs the main looper once so anything the insert queued is handled before the screen
        // opens.
        shadowOf(Looper.getMainLooper()).idle()
        val list = start(AppListActivity::class.java, intent)
        val rows = list.findViewById<RecyclerView>(R.id.rv_app_list)
        // The row at position 2 is the one expected to show the stored state.
        waitFor("the stored task's state") { rows.findViewHolderForAdapterPosition(2)?.itemView?.findViewById<AppStateViewA>(R.id.state_view)?.state == "继续" }
        // View type 5 at position 0 is the banner row above the apps.
        assertEquals(5, list.adapter!!.getItemViewType(0))
        // Below the banner, a page set again, the next page and the stored state are announced at their own rows.
        val notices = mutableListOf<String>()
        // Records each change and insert notice with its start position, so their order can be
        // compared below.
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) { notices += "changed $positionStart" }
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { notices += "inserted $positionStart" }
        })
        val page = JSON.parseObject(intent.getStringExtra("payload"), RenderAppListPayload::class.java)
        // Setting the first page again with its banner gives the first notice once the stored
        // state is matched.
        list.adapter!!.setData(page.items, true, page.banner)
        waitFor("the stored state's notice") { notices.isNotEmpty() }

        rows.smoothScrollBy(0, 2000)
        // Each poll also runs 20 ms of the main looper, so the scroll's paging and its answer get
        // processed; four items means the second page is in.
        waitFor("the second page") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); list.adapter!!.items!!.size == 4 }
        waitFor("the second page's notices") { notices.size == 4 }
        assertEquals(listOf("changed 2", "inserted 4", "changed 5", "changed 2"), notices)
        // The second page is requested by the first link with pageNo=2 appended.
        assertEquals(store + "appList?id=hot&pageNo=2", DcsStandIn.links.last())
        // An empty nextPageUrl after the second page means there is nothing more to load.
        assertEquals("", list.nextPageUrl)

        rows.scrollToPosition(0)
        // Scrolled back and idled so row 1 is bound again before it is clicked.
        shadowOf(Looper.getMainLooper()).idle()
        val row = rows.findViewHolderForAdapterPosition(1)!!.itemView
        row.performClick()
        // A row click goes through the dispatcher with that row's detail link.
        assertDispatches("appDetail?packageName=com.example.reader", shadowOf(list).nextStartedActivity)

        offline()
        val button = row.findViewById<AppStateViewA>(R.id.state_view)
        // The first click queues the download and the second pauses it; each waits for both the
        // stored status and the button label.
        for ((status, label) in listOf("WAIT_DOWNLOAD" to "等待中", "DOWNLOAD_STOPPED" to "继续")) {
            button.performClick()
            waitFor(status) { stored("com.example.reader")?.status == status && button.state == label }
        }
    }

    @Test
    fun zoneListOpensAZoneLink() {
        // The zone list opens with the intent the dispatcher produced for the study zone.
        val zones = start(AppZoneListActivity::class.java, dispatch(store + "zoneList?id=study"))
        val grid = zones.findViewById<RecyclerView>(R.id.rv_app_list)
        // The answered zone list is expected to hold three rows.
        assertEquals(3, grid.adapter!!.itemCount)
        // Clicking the image in the row at position 1 opens the dispatcher with math's detail
        // link.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.iv_image).performClick()
        assertDispatches("appDetail?packageName=com.example.math", shadowOf(zones).nextStartedActivity)
    }

    @Test
    fun detailByIdAsksForItsAppAndShowsItOrItsEmptyStateAfterTheTimeout() {
        // The data uri carries id= rather than packageName=.
        val detail = start(AppDetailActivity::class.java, Intent(app, AppDetailActivity::class.java).setData(Uri.parse(store + "appDetail?id=com.example.reader")))
        waitFor("the detail") { detail.findViewById<TextView>(R.id.tv_app_title).text.toString() == "Reader" }
        // The screen asks for its app by turning the id into a packageName link.
        assertEquals(store + "appDetail?packageName=com.example.reader", DcsStandIn.links.last())
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.content_layout).visibility)
        assertEquals(1, detail.findViewById<RecyclerView>(R.id.picture_list).adapter!!.itemCount)
        // Closes the first detail screen and resets the statics before the missing-app case; the
        // later @After call finds opened already empty.
        finish()

        val missing = start(AppDetailActivity::class.java, Intent(app, AppDetailActivity::class.java).setData(Uri.parse(store + "appDetail?id=com.example.none")))
        // With no answer for this package, six seconds is expected to pass the timeout, after
        // which the empty view shows and the content stays hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertEquals(View.VISIBLE, missing.findViewById<View>(R.id.ll_empty).visibility)
        assertEquals(View.GONE, missing.findViewById<View>(R.id.content_layout).visibility)
    }

    @Test
    fun detailButtonDownloadsPausesContinuesFollowsOpensOrAsksForVerification() {
        forget("com.example.reader", "com.example.paint")
        // paint's dispatched intent is kept for the verification step, and its screen opens only
        // then.
        val paint = dispatch(store + "appDetail?packageName=com.example.paint")
        val detail = start(AppDetailActivity::class.java, dispatch(store + "appDetail?packageName=com.example.reader"))
        // Offline before any click, so queued tasks stay at WAIT_DOWNLOAD.
        offline()
        val button = detail.findViewById<AppStateViewA>(R.id.app_state_view)
        // 下载 (download) is the label shown with no stored task.
        waitFor("the button") { button.state == "下载" }
        // The three clicks download, pause and then continue, ending back at waiting.
        for ((status, label) in listOf("WAIT_DOWNLOAD" to "等待中", "DOWNLOAD_STOPPED" to "继续", "WAIT_DOWNLOAD" to "等待中")) {
            button.performClick()
            waitFor(status) { stored("com.example.reader")?.status == status && button.state == label }
        }
        // The download engine's reports, as the store passes them on.
        runBlocking { TaskStore.dao().updateTaskStatus("com.example.reader", "DOWNLOADING"); TaskStore.dao().updateTaskProgress("com.example.reader", 40) }
        // The button follows values written straight into the store: 下载中 (downloading) with
        // progress 40.
        waitFor("the progress") { button.state == "下载中" && button.progress == 40 }
        runBlocking { TaskStore.dao().updateTaskStatus("com.example.reader", "INSTALLED") }
        val launcher = ComponentName("com.example.reader", "com.example.reader.Main")
        // A MAIN activity in the launcher category is registered so the package can be started
        // from its button.
        shadowOf(app.packageManager).addActivityIfNotPresent(launcher)
        shadowOf(app.packageManager).addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        // INSTALLED together with a launcher activity gives the label 打开 (open).
        waitFor("the installed state") { button.state == "打开" }
        button.performClick()
        waitFor("the app's start") { shadowOf(app).nextStartedActivity?.component?.packageName == "com.example.reader" }

        var verify: String? = null
        // Messages sent to the verify messenger land in this handler, which keeps the params
        // string from their data.
        InstallTracker.mVerifyMessenger = Messenger(Handler(Looper.getMainLooper()) { verify = it.data.getString("params"); true })
        // With a verify messenger set, clicking paint's button asks for verification rather than
        // starting a download.
        start(AppDetailActivity::class.java, paint).findViewById<View>(R.id.app_state_view).performClick()
        // The task is expected to be stored as NOT_INSTALLED while verification is pending.
        waitFor("the verification") { verify != null && stored("com.example.paint")?.status == "NOT_INSTALLED" }
        assertTrue(verify!!.contains("com.example.paint"))
    }

    @Test
    fun homeMoreAndRankingLinksOpenTheDispatcherAndAboutsLinksTheWebView() {
        val main = start(MainActivity::class.java, Intent(app, MainActivity::class.java))
        var rows: RecyclerView? = null
        // Polls until the AppStoreFragment's content list has at least six sections.
        waitFor("the featured sections") {
            rows = main.supportFragmentManager.fragments.filterIsInstance<AppStoreFragment>().firstOrNull()?.view?.findViewById(R.id.rv_content)
            (rows?.adapter?.itemCount ?: 0) >= 6
        }
        val links = mutableListOf<String>()
        // Each section is scrolled into view so it binds; sections without an ll_more view are
        // skipped.
        for (position in 0 until rows!!.adapter!!.itemCount) {
            rows!!.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idle()
            val more = rows!!.findViewHolderForAdapterPosition(position)?.itemView?.findViewById<View>(R.id.ll_more) ?: continue
            more.performClick()
            links += shadowOf(main).nextStartedActivity.getStringExtra("link_url")!!.substringAfter(store)
        }
        // Four more-links, in section order.
        assertEquals(listOf("appList?id=hot", "zoneList?id=study", "zoneList?id=art", "appDetail?packageName=com.example.paint"), links)

        // Page 1 of the pager is the ranking tab.
        main.viewPager.currentItem = 1
        var rank: RankFragment? = null
        // currentTab being set marks the ranking as shown.
        waitFor("the ranking") { rank = main.supportFragmentManager.fragments.filterIsInstance<RankFragment>().firstOrNull(); rank?.currentTab != null }
        for ((item, pkg) in listOf(R.id.item_rank_1 to "paint", R.id.item_rank_2 to "reader", R.id.item_rank_3 to "math")) {
            rank!!.requireView().findViewById<View>(item).performClick()
            assertDispatches("appDetail?packageName=com.example.$pkg", shadowOf(main).nextStartedActivity)
        }

        // Waits for privacyAgreementUrl from the config before opening settings, whose policy rows
        // are checked below.
        waitFor("the config") { !TaskGlobals.privacyAgreementUrl.isNullOrEmpty() }
        val settings = start(AppSettingActivity::class.java, Intent(app, AppSettingActivity::class.java))
        for (row in listOf(R.id.cl_app_user_policy, R.id.cl_app_privacy_policy)) {
            settings.findViewById<View>(row).performClick()
            val web = shadowOf(settings).nextStartedActivity
            assertEquals("com.baidu.duer.action.CUSTOMER_WEB_VIEW", web.action)
            assertTrue(web.getStringExtra("EXTRA_URL")!!.endsWith(if (row == R.id.cl_app_user_policy) "agreement.html" else "privacy.html"))
        }
    }
}
