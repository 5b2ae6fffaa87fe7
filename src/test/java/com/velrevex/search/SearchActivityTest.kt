/*
 * Robolectric tests of SearchActivity: each test opens the screen, acts through its views, then
 * polls with waitFor until the result adapter, the task store or the links that DcsStandIn
 * recorded reach the expected state, because results arrive later as answers to the app's link
 * events. The @Before step runs first and empties the task store, so every stored status comes
 * from the test's own setup or clicks. DcsStandIn.links keeps growing across the tests in a run,
 * so checks read its last entry, use contains, or count only entries added after a size taken
 * earlier.
 */
package com.velrevex.search

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.DefaultTaskExecutor
import androidx.recyclerview.widget.RecyclerView
import app.task.InstallTask
import com.alibaba.fastjson.JSON
import com.baidu.duer.appstoreclient.activity.AppDispatchActivity
import com.baidu.duer.appstoreclient.adapter.SearchAdapter
import com.baidu.duer.appstoreclient.adapter.TemplateItemHolder
import com.baidu.duer.appstoreclient.view.SearchHistoryView
import com.baidu.duer.download.engine.DownloadScheduler
import com.baidu.duer.task.engine.TaskEngine
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.ItemStruct
import helper.AppDataHelper
import com.velrevex.appstore_baidu.R
import com.velrevex.appstore_baidu.waitUntil
import host.DcsStandIn
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger
import store.TaskStore

@RunWith(RobolectricTestRunner::class)
class SearchActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The search history lives here under key_search_history as a JSON array of strings; tests
     * seed it before opening the screen and read it back after a search.
     */
    private val prefs = app.getSharedPreferences("com.velrevex.appstore_baidu", Context.MODE_PRIVATE)
    /**
     * A result link is this prefix, then the page number, then "&keyword=", for example search +
     * "1&keyword=Reader" for the first page.
     */
    private val search = "dueros://edu-app-store.bot.dueros.ai/appStore/pad/appSearch?pageNo="

    /** Once the app's start has queued its downloads, the engine goes offline and only records the tasks' states. */
    @Before
    fun offline() {
        val queue = DownloadScheduler.pendingTasks
        // The check compares references, so it passes once pendingTasks has been replaced by a new
        // object, whatever that object holds.
        waitFor("the start's download queue") { DownloadScheduler.pendingTasks !== queue }
        TaskEngine.handleNetChange(false)
        // Each stored task is deleted by its package name, off the test's thread.
        runBlocking(Dispatchers.IO) { TaskStore.dao().all.forEach { TaskStore.dao().deleteTask(it.packageName) } }
    }

    /**
     * The second lambda builds a text of the links recorded so far; it is handed to waitUntil
     * alongside the label.
     */
    private fun waitFor(what: String, done: () -> Boolean) =
        waitUntil(what, { "links ${DcsStandIn.links}" }, done = done)

    /**
     * setClass replaces any component on the given intent, so an intent holding only extras still
     * opens SearchActivity; setup() takes the activity through create, start and resume and makes
     * it visible.
     */
    private fun open(intent: Intent = Intent()) =
        Robolectric.buildActivity(SearchActivity::class.java, intent.setClass(app, SearchActivity::class.java)).setup()

    private fun SearchActivity.results() = mSearchResultView.adapter as SearchAdapter

    /**
     * Any holder counts here, including the loading or empty-view row; row() below waits for a
     * real item row.
     */
    private fun SearchActivity.holder(position: Int): RecyclerView.ViewHolder {
        waitFor("row $position") { mSearchResultView.findViewHolderForAdapterPosition(position) != null }
        return mSearchResultView.findViewHolderForAdapterPosition(position)!!
    }

    /** A row once the list has laid out the new items: until then the position may still hold the loading row. */
    private fun SearchActivity.row(position: Int): TemplateItemHolder {
        waitFor("row $position") { mSearchResultView.findViewHolderForAdapterPosition(position) is TemplateItemHolder }
        return mSearchResultView.findViewHolderForAdapterPosition(position) as TemplateItemHolder
    }

    /**
     * Gives null when no task is stored for the package.
     */
    private fun stored(pkg: String) = runBlocking(Dispatchers.IO) { TaskStore.dao().getTaskByPackage(pkg) }

    /**
     * Every child is cast to TextView, so a child of any other type throws ClassCastException.
     */
    private fun SearchHistoryView.chips() = (0 until childCount).map { (getChildAt(it) as TextView).text.toString() }

    @Test
    fun chipsSearchAndTheHistoryKeepsFortyNewestFirst() {
        val history = (1..40).map { "k$it" }
        // After searching Reader, the new keyword goes first and the oldest, k40, is dropped so
        // the list stays at forty: Reader, k1, …, k39.
        val kept = listOf("Reader") + history.dropLast(1)
        prefs.edit().putString("key_search_history", JSON.toJSONString(history)).commit()
        val controller = open()
        val activity = controller.get()
        assertEquals(history, activity.historyView.chips())

        // The stand-in answers appSearchShow: operation row from the first section, hot words from the second.
        waitFor("the hot words") { activity.mHotSearchLayout.visibility == View.VISIBLE }
        assertEquals(listOf("Reader", "Math"), activity.mHotSearchView.chips())
        assertEquals("大家都在装", activity.mSearchOperationTitleView.text.toString())
        assertEquals(3, activity.mSearchOperationView.adapter!!.itemCount)

        activity.mHotSearchView.getChildAt(0).performClick()
        waitFor("the results") { activity.results().items?.size == 2 }
        assertEquals(search + "1&keyword=Reader", DcsStandIn.links.last())
        // The history is saved as soon as the search starts, before the screen is destroyed.
        assertEquals(kept, JSON.parseArray(prefs.getString("key_search_history", ""), String::class.java))
        controller.destroy()

        // Opened again: the kept history. A keyword the stand-in finds nothing for shows the empty view,
        // whose button opens the feedback page.
        val again = open()
        val activity2 = again.get()
        assertEquals(kept, activity2.historyView.chips())
        // Index 1 is k1, because index 0 now holds Reader.
        activity2.historyView.getChildAt(1).performClick()
        // The screen starts with an empty list: the empty view's row shows only once the answer came.
        waitFor("the empty view") {
            activity2.results().items?.isEmpty() == true &&
                activity2.mSearchResultView.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.tv_empty_action) != null
        }
        assertEquals(search + "1&keyword=k1", DcsStandIn.links.last())
        activity2.holder(0).itemView.findViewById<View>(R.id.tv_empty_action).performClick()
        // nextStartedActivity removes the intent it returns, so each call sees the next activity
        // the app started.
        assertEquals("com.baidu.duer.settingui.FeedbackActivity", shadowOf(app).nextStartedActivity.action)
        again.destroy()
    }

    @Test
    fun theInputSearchesAndScrollingPagesOn() {
        val controller = open(Intent().putExtra("searchHint", "Math"))
        val activity = controller.get()
        assertEquals("Math", activity.mInputView.hint.toString())
        // Only links added after this count are checked, since earlier tests and the screen's
        // start have already recorded others.
        val sent = DcsStandIn.links.size
        activity.mSearchView.performClick()
        // Running the main looper's pending work means any search the click posted would already
        // have sent its link.
        shadowOf(Looper.getMainLooper()).idle()
        // Even with the hint "Math" showing, an empty input sends no result link.
        assertTrue("an empty input starts no search", DcsStandIn.links.drop(sent).none { it.startsWith(search) })

        activity.mInputView.setText("Reader")
        activity.mSearchView.performClick()
        waitFor("the first page") { activity.results().items?.size == 2 }
        // Waiting for a laid-out item row first gives the scroll a populated list to move.
        activity.row(0)
        activity.mSearchResultView.smoothScrollBy(0, 10)
        // Page two adds one item to the two of page one, giving three.
        waitFor("the second page") { activity.results().items?.size == 3 }
        assertEquals(search + "2&keyword=Reader", DcsStandIn.links.last())
        assertEquals("Paint", activity.row(2).titleView.text.toString())
        controller.destroy()
    }

    @Test
    fun aRowOpensItsLinkAndItsStateButtonDownloadsPausesAndOpens() {
        val math = "com.example.math"
        // The stored INSTALLED status, together with the package and a launcher activity
        // registered with the package manager, lets the Math row's button launch the app.
        TaskStore.dao().createNewTask(InstallTask(math, status = "INSTALLED"))
        val launcher = ComponentName(math, "$math.Main")
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = math })
        shadowOf(app.packageManager).addActivityIfNotPresent(launcher)
        shadowOf(app.packageManager).addIntentFilterForActivity(launcher,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        val controller = open()
        val activity = controller.get()
        activity.mInputView.setText("Reader")
        activity.mSearchView.performClick()
        // The row's status comes from the task store, not from the search answer.
        waitFor("Math installed") { activity.results().items?.getOrNull(1)?.status == "INSTALLED" }

        activity.row(0).itemView.performClick()
        val dispatch = shadowOf(app).nextStartedActivity
        assertEquals(AppDispatchActivity::class.java.name, dispatch.component!!.className)
        val reader = "com.example.reader"
        assertTrue(dispatch.getStringExtra("link_url")!!.endsWith("appDetail?packageName=$reader"))
        activity.row(0).stateView.performClick()
        // Both the stored task and the row's own item must show the queued state.
        waitFor("the download task") { stored(reader)?.status == "WAIT_DOWNLOAD" && activity.results().items!![0].status == "WAIT_DOWNLOAD" }
        activity.row(0).stateView.performClick()
        waitFor("the paused task") { stored(reader)?.status == "DOWNLOAD_STOPPED" }

        // For an installed app the state button starts the launcher activity registered above.
        activity.row(1).stateView.performClick()
        assertEquals(launcher, shadowOf(app).nextStartedActivity.component)
        controller.destroy()
    }

    @Test
    fun aPageJoinsOnTheMainThreadAndAnOlderLookupWritesIntoNoNewerList() {
        // Math's stored status is DOWNLOAD_STOPPED, so an older lookup for a list that contains
        // math would bring that status into a list where it does not belong.
        TaskStore.dao().createNewTask(InstallTask("com.example.math", status = "DOWNLOAD_STOPPED"))
        val controller = open()
        val activity = controller.get()
        waitFor("the hot words") { activity.mHotSearchLayout.visibility == View.VISIBLE }
        val results = activity.results()
        val operations = activity.operationAdapter!!
        fun page(vararg apps: String) = apps.map { ItemStruct().apply { packageName = "com.example.$it"; title = it } }
        results.appendData(page("reader", "math"), true)
        // Background work gets time here, but the main looper is not run, so the joined count is
        // expected to stay at 0.
        Thread.sleep(300)
        // Rows join only with their notice, on the main thread.
        val joinedEarly = results.items!!.size

        // The lookups wait on the database while newer lists replace the ones they look up.
        val gate = CountDownLatch(1)
        // Counts the disk-IO tasks that have started and are now held at the gate.
        val waiting = AtomicInteger()
        ArchTaskExecutor.getInstance().setDelegate(object : DefaultTaskExecutor() {
            // Each lookup counts itself, then blocks until the gate opens, so lists can be
            // replaced while it waits.
            override fun executeOnDiskIO(runnable: Runnable) = super.executeOnDiskIO(Runnable { waiting.incrementAndGet(); gate.await(); runnable.run() })
        })
        try {
            waitFor("the page's lookup") { waiting.get() >= 1 }
            assertEquals(2, results.items!!.size)
            results.setData(page("paint", "reader"), true, false, false, "")
            operations.setData(AppDataHelper.toStateList(page("reader", "math")))
            // Three held tasks: the appended page's lookup plus one for each list just set.
            waitFor("the lists' lookups") { waiting.get() >= 3 }
            // The operations list is replaced again while its earlier lookup is still held.
            operations.setData(AppDataHelper.toStateList(page("paint", "reader")))
        } finally {
            gate.countDown()
            // The finally block opens the gate and restores the default executor even when a wait
            // fails, so later tests are not left blocked.
            ArchTaskExecutor.getInstance().setDelegate(null)
        }
        Thread.sleep(300)
        // Sleep lets the released lookups finish; idling then delivers their main-thread results.
        shadowOf(Looper.getMainLooper()).idle()
        val apps = listOf("NOT_INSTALLED", "NOT_INSTALLED")
        // Expected: 0 rows joined early; both final lists, paint and reader, show NOT_INSTALLED
        // because neither package has a stored task, so math's DOWNLOAD_STOPPED from the older
        // lookups reached neither list.
        assertEquals(listOf(0, apps, apps), listOf(joinedEarly, results.items!!.map { it.status }, operations.items!!.map { it.status }))
        controller.destroy()
    }

    @Test
    fun anAppAskedForFromOutsideIsQueuedAtOnce() {
        // The packageName extra makes the screen queue that app's download without a click, while
        // appName fills the input and from is added to the link as appStoreFrom.
        val controller = open(Intent().putExtra("url", "dueros://search?appName=Math&from=launcher").putExtra("packageName", "com.example.math"))
        waitFor("the queued task") { stored("com.example.math")?.status == "WAIT_DOWNLOAD" }
        assertEquals("Math", controller.get().mInputView.text.toString())
        assertTrue(DcsStandIn.links.contains(search + "1&keyword=Math&appStoreFrom=launcher"))

        // The from parameter is optional, on a new intent as at a launch.
        controller.newIntent(Intent().putExtra("url", "dueros://search?appName=Chess"))
        // Without a from value the link ends at the keyword.
        waitFor("the new intent's search") { DcsStandIn.links.contains(search + "1&keyword=Chess") }
        controller.destroy()
        val plain = open(Intent().putExtra("url", "dueros://search?appName=Paint"))
        waitFor("the launch's search") { DcsStandIn.links.contains(search + "1&keyword=Paint") }
        plain.destroy()
    }
}
