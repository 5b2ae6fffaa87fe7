/*
 * Drives the user-facing screens under Robolectric: the user tab of MainActivity, the update,
 * installed-app and settings screens, the operation pop-up, and two custom views. Tests add
 * packages through the shadow package manager, push directives through DcsStandIn and read task
 * state back from TaskStore on the IO dispatcher. Screens change after work on other threads, so
 * conditions are polled through waitFor rather than asserted once. next() reads, and in loops
 * drains, the activity intents the application started. Where a test depends on a package's stored
 * task, it deletes that task before use so a status left by an earlier test cannot decide the
 * first label.
 */
package com.baidu.duer.appstoreclient

import analytics.Analytics
import android.app.AlertDialog
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baidu.duer.appstoreclient.activity.AppInstalledActivity
import com.baidu.duer.appstoreclient.activity.AppSettingActivity
import com.baidu.duer.appstoreclient.activity.AppUpdateActivity
import com.baidu.duer.appstoreclient.adapter.AppStateViewHolder
import com.baidu.duer.appstoreclient.adapter.InstalledAppViewHolder
import com.baidu.duer.appstoreclient.adapter.item.TemplateTwoItemAdapter
import com.baidu.duer.appstoreclient.fragment.UserFragment
import com.baidu.duer.appstoreclient.view.AppStateViewA
import com.baidu.duer.appstoreclient.view.OperationDialogFragment
import com.baidu.duer.common.utils.AppUtils
import com.baidu.duer.task.engine.TaskEngine
import com.baidu.duer.task.utils.TaskGlobals
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.ItemStruct
import com.baidu.duershow.view.AutoFrameAnimationView
import com.baidu.duershow.view.CornerConstraintLayout
import com.velrevex.appstore_baidu.R
import com.velrevex.appstore_baidu.main.MainActivity
import com.velrevex.appstore_baidu.waitUntil
import host.DcsStandIn
import host.ThirdAppProvider
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import store.TaskStore

@RunWith(RobolectricTestRunner::class)
class UserScreensTest {
    /**
     * The test application; installed() and next() reach its package manager and its
     * started-activity queue through Robolectric shadows.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** An app installed at versionCode 1, as the package manager lists it. */
    private fun installed(pkg: String) = shadowOf(app.packageManager).installPackage(PackageInfo().apply {
        packageName = pkg
        versionCode = 1
        versionName = "1.0"
        // The name is set to the package, which is the row title the uninstall test later matches
        // against.
        applicationInfo = ApplicationInfo().apply { packageName = pkg; name = pkg }
    })

    /**
     * Null means no task is stored for the package, which every wait here treats as not yet
     * reached.
     */
    private fun stored(pkg: String) = runBlocking(Dispatchers.IO) { TaskStore.dao().getTaskByPackage(pkg) }

    /**
     * what names the awaited condition for waitUntil, and done is polled until it holds.
     */
    private fun waitFor(what: String, done: () -> Boolean) = waitUntil(what, done = done)

    /**
     * Pops the next started activity intent and gives its class name, or null once the queue is
     * empty; looping until null throws away intents from earlier steps.
     */
    private fun next() = shadowOf(app).nextStartedActivity?.component?.className

    @Test
    fun userTabCountsAppsAndItsCardsOpenTheirScreens() {
        installed("com.example.dl")
        // setup() takes the activity through create, start, resume and visible, so the tabs begin
        // to load.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val titles = activity.findViewById<LinearLayout>(R.id.ll_title)
        // Three tabs are expected, and index 2 is the user tab, which is clicked.
        waitFor("the tabs") { titles.childCount == 3 }
        titles.getChildAt(2).performClick()

        // The stand-in's appInstalled list offers com.example.dl at versionCode 3.
        waitFor("the update count") { activity.findViewById<TextView>(R.id.desc_1)?.text == "1个应用待更新" }
        // The expected "共N个应用" (N apps in all) text follows whatever AppUtils lists, so packages
        // left by other tests do not break it.
        val count = AppUtils.getInstallApps().size
        waitFor("the installed count") { activity.findViewById<TextView>(R.id.desc_2).text == "共${count}个应用" }
        // The update list holds just the one app offered above.
        assertEquals(1, activity.findViewById<RecyclerView>(R.id.rv_app_list_1).adapter!!.itemCount)
        // The installed list shows at most five apps: a count of 7 gives 5 rows, and a count of 3
        // gives 3.
        assertEquals(minOf(count, 5), activity.findViewById<RecyclerView>(R.id.rv_app_list_2).adapter!!.itemCount)

        // Drains intents started during setup, so each next() below reads only the intent from its
        // own click.
        while (next() != null) Unit
        // item_1, item_2 and item_3 open the update, installed and settings screens in that order,
        // and each is checked right after its click.
        activity.findViewById<View>(R.id.item_1).performClick()
        assertEquals(AppUpdateActivity::class.java.name, next())
        activity.findViewById<View>(R.id.item_2).performClick()
        assertEquals(AppInstalledActivity::class.java.name, next())
        activity.findViewById<View>(R.id.item_3).performClick()
        assertEquals(AppSettingActivity::class.java.name, next())
        controller.destroy()

        // Drawn with no context (detached), the tab's installed icons are skipped, not loaded.
        val detached = UserFragment()
        // Any exception from building the view with no host is swallowed, because only the adapter
        // check below matters.
        runCatching { detached.onCreateView(LayoutInflater.from(activity), null, null) }
        // If a missing context stopped appListAdapter2 from being set, the test would fail here by
        // timing out.
        waitFor("the installed icons without a context") { detached.appListAdapter2 != null }
    }

    @Test
    fun updateAllStartsTheUpdatesAndPauseAllStopsThem() {
        val pkg = "com.example.dl"
        installed(pkg)
        // Without a stored task the row starts from the plain update state, labelled 更新 (update).
        runBlocking(Dispatchers.IO) { TaskStore.dao().deleteTask(pkg) }
        val controller = Robolectric.buildActivity(AppUpdateActivity::class.java).setup()
        val activity = controller.get()
        val button = activity.findViewById<TextView>(R.id.tv_update)
        val list = activity.findViewById<RecyclerView>(R.id.rv_app_list)
        // Returns null while the first row is not yet bound, or when it is not an
        // AppStateViewHolder holding an AppStateViewA.
        fun row() = (list.findViewHolderForAdapterPosition(0) as? AppStateViewHolder)?.stateView as? AppStateViewA
        // Both the header "1款应用可更新" (1 app can be updated) and a bound first row are needed before
        // any label is checked.
        waitFor("the update list") { activity.findViewById<TextView>(R.id.tv_update_text).text == "1款应用可更新" && row() != null }
        // 全部更新 means update all.
        assertEquals("全部更新", button.text)
        assertEquals("更新", row()!!.state)

        TaskEngine.handleNetChange(false) // after the start's own network check: the engine only records the states
        // The task is expected to stop at WAIT_DOWNLOAD and not DOWNLOADING, because the engine
        // was told the network is down; the button then reads 全部暂停 (pause all).
        button.performClick()
        waitFor("the update to start") { stored(pkg)?.status == "WAIT_DOWNLOAD" && button.text == "全部暂停" }
        // The row follows the stored state on its own schedule, so it is awaited separately; 等待中
        // means waiting.
        waitFor("the row to follow") { row()!!.state == "等待中" }

        // A second click pauses everything: the status becomes DOWNLOAD_STOPPED, the button goes
        // back to update all and the row reads 继续 (continue).
        button.performClick()
        waitFor("the update to pause") { stored(pkg)?.status == "DOWNLOAD_STOPPED" && button.text == "全部更新" }
        waitFor("the row to follow") { row()!!.state == "继续" }

        // A next page grows the list only with the main thread's insert notice.
        val adapter = list.adapter as TemplateTwoItemAdapter
        adapter.appendData(listOf(ItemStruct().apply { packageName = "com.example.more"; title = "More" }))
        // The test thread sleeps without running the main looper, so off-thread work can finish
        // while the insert notice cannot run yet; a count still at 1 shows the list waits for that
        // notice.
        Thread.sleep(500)
        assertEquals(1, adapter.itemCount)
        // Only after the wait are the count of 2 and a bound second row expected.
        waitFor("the appended row") { adapter.itemCount == 2 && list.findViewHolderForAdapterPosition(1) != null }
        controller.destroy()
        // The paused task is deleted again so it does not reach later tests that use the same
        // package.
        runBlocking(Dispatchers.IO) { TaskStore.dao().deleteTask(pkg) }
    }

    @Test
    fun theNextPageOfUpdatesIsAppended() {
        // Both packages are installed at versionCode 1, below the versions the page offers, so
        // each one counts as an update.
        installed("com.example.dl")
        installed("com.example.reader")
        val controller = Robolectric.buildActivity(AppUpdateActivity::class.java).setup()
        val activity = controller.get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_app_list)
        fun text() = activity.findViewById<TextView>(R.id.tv_update_text).text
        // Waiting for the first answer keeps it from landing after, and replacing, the page sent
        // below.
        waitFor("the stand-in's list") { text() == "1款应用可更新" }
        // A first page of two updates with a next page, which the stand-in answers with its installed list (one update).
        val item = """{"title":"%s","packageName":"com.example.%s","versionCode":%d,"downloadFileUrl":"http://127.0.0.1/%s.apk"}"""
        // The RenderAppList payload carries a nextPageUrl ending in pageNo=2, which the screen is
        // expected to request once it is scrolled.
        DcsStandIn.sendDirective("ai.dueros.device_interface.extensions.edu_app_store", "RenderAppList",
            """{"showType":"InstalledList","nextPageUrl":"dueros://edu-app-store.bot.dueros.ai/appStore/pad/appInstalled?pageNo=2",
            "items":[${item.format("DL", "dl", 3, "dl")},${item.format("Reader", "reader", 2, "reader")}]}""")
        // 2款 means two apps can be updated; a bound second row means the list is laid out to its
        // end, so a scroll can trigger paging.
        waitFor("the first page") { text() == "2款应用可更新" && list.findViewHolderForAdapterPosition(1) != null }
        // A 10-pixel scroll is all it takes to trigger the next-page request.
        list.smoothScrollBy(0, 10)
        // The last link sent shows the request went out, and a count other than 2 shows its answer
        // arrived.
        waitFor("the next page") { DcsStandIn.links.last().endsWith("appInstalled?pageNo=2") && list.adapter!!.itemCount != 2 }
        // The answer adds exactly one row to the two already there.
        assertEquals(3, list.adapter!!.itemCount)
        // The appended app is offered as an update, like the first page's, and counted with them.
        assertEquals("HAS_UPDATE", (list.adapter as TemplateTwoItemAdapter).items!![2].status)
        // The header is recounted over all three rows.
        assertEquals("3款应用可更新", text())
        controller.destroy()
    }

    @Test
    fun uninstallAsksAndTheListReloads() {
        val pkg = "com.example.gone"
        installed(pkg)
        // Registered before the installed screen starts, so it is in place when the uninstall
        // runs.
        ThirdAppProvider.register()
        val controller = Robolectric.buildActivity(AppInstalledActivity::class.java).setup()
        val activity = controller.get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_app_list)
        // Only bound rows are searched, so null means the row is either gone or not laid out yet.
        fun row() = (0 until (list.adapter?.itemCount ?: 0)).mapNotNull { list.findViewHolderForAdapterPosition(it) as? InstalledAppViewHolder }
            .firstOrNull { it.titleView.text == pkg }
        waitFor("the installed row") { row() != null }
        // The version text shows the versionName 1.0 set in installed(), and the size reads 0MB
        // for this package.
        assertEquals("版本号: 1.0", row()!!.versionView.text.toString())
        assertEquals("大小: 0MB", row()!!.sizeView.text.toString())

        // The row's state button asks for confirmation in an AlertDialog, and its positive button
        // confirms the uninstall.
        row()!!.stateView.performClick()
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The reload is complete once the row is gone and the list length matches the installed
        // count again.
        waitFor("the list to reload") { row() == null && (list.adapter?.itemCount ?: 0) == AppUtils.getInstallApps().size }
        assertNull(AppUtils.getPackageInfo(pkg))
        controller.destroy()
    }

    @Test
    fun settingsOpenFeedbackAndTheConfigsLinks() {
        // The config link MainActivity sends at its start; the stand-in answers with RenderConfig.
        Analytics.sendLinkClicked("dueros://edu-app-store.bot.dueros.ai/appStore/pad/config", false)
        // internetRecordNum gets set once the config answer is handled; LinkScreensTest resets it
        // to null so this wait is meaningful.
        waitFor("the config") { TaskGlobals.internetRecordNum != null }
        val controller = Robolectric.buildActivity(AppSettingActivity::class.java).setup()
        val activity = controller.get()
        // Drains earlier intents so the feedback click's intent is the next one read.
        while (next() != null) Unit
        // The feedback view is polled rather than looked up once, as the wait allows it to appear
        // after setup.
        waitFor("the feedback page") { activity.findViewById<View>(R.id.fl_feedback) != null }
        activity.findViewById<View>(R.id.fl_feedback).performClick()
        val feedback = shadowOf(app).nextStartedActivity
        // Feedback opens by action, not by component, with typePosition 2; a 0 here would mean the
        // extra is missing.
        assertEquals("com.baidu.duer.settingui.FeedbackActivity", feedback.action)
        assertEquals(2, feedback.getIntExtra("typePosition", 0))

        activity.findViewById<View>(R.id.tv_about).performClick()
        // The about page counts as open only once its record-number text is visible, not merely
        // present.
        waitFor("the about page") { activity.findViewById<TextView>(R.id.tv_app_icp)?.isShown == true }
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
        // The version and the record number are compared as a pair, so a failure shows both
        // values.
        assertEquals("版本号: 5.1.5" to "备案编号: ICP-0000001", text(R.id.tv_app_version) to text(R.id.tv_app_icp))
        // Each policy row must open the web view action with an EXTRA_URL ending in its own page.
        for ((id, page) in listOf(R.id.cl_app_user_policy to "/agreement.html", R.id.cl_app_privacy_policy to "/privacy.html")) {
            activity.findViewById<View>(id).performClick()
            val web = shadowOf(app).nextStartedActivity
            assertEquals("com.baidu.duer.action.CUSTOMER_WEB_VIEW", web.action)
            assertEquals(true, web.getStringExtra("EXTRA_URL")!!.endsWith(page))
        }
        controller.destroy()
    }

    @Test
    fun popWindowDownloadsThePickedAppsAndItsBannerOpensItsLink() {
        val pkg = "com.example.math"
        // Clears any stored task so the pop-up offers the app as a new download.
        runBlocking(Dispatchers.IO) { TaskStore.dao().deleteTask(pkg) }
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // Null means the pop-up is dismissed or not shown yet.
        fun dialog() = activity.supportFragmentManager.findFragmentByTag("OperationDialog") as? OperationDialogFragment
        // 800 ms after the start MainActivity asks for the pop-up; the stand-in offers com.example.math.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        waitFor("the pop-up") { dialog()?.view?.findViewById<RecyclerView>(R.id.rv_multi_app)?.findViewHolderForAdapterPosition(0) != null }
        val view = dialog()!!.requireView()
        val confirm = view.findViewById<TextView>(R.id.tv_confirm)
        // 一键下载（1个） is the one-tap download label with one app picked, so the only offered app
        // starts out picked.
        assertEquals("一键下载（1个）", confirm.text)
        val app0 = view.findViewById<RecyclerView>(R.id.rv_multi_app).findViewHolderForAdapterPosition(0)!!.itemView
        // The first tap unpicks the app, giving a count of 0 and a disabled button; the second tap
        // picks it again.
        app0.performClick()
        assertEquals("一键下载（0个）" to false, confirm.text to confirm.isEnabled)
        app0.performClick()
        // Set before confirming so the new task stays at WAIT_DOWNLOAD and no download starts.
        TaskEngine.handleNetChange(false)
        confirm.performClick()
        // Confirming both stores the task and closes the dialog, so the two are awaited together.
        waitFor("the download task") { stored(pkg)?.status == "WAIT_DOWNLOAD" && dialog() == null }

        // An app installed at an older version meanwhile, with no task yet, is queued as an update.
        val old = "com.example.old"
        DcsStandIn.sendDirective("ai.dueros.device_interface.extensions.edu_app_store", "RenderLaunchpadTab",
            """{"showType":"PopWindow","tabHeaders":[],"tab":{"id":"pop","sections":[{"id":"p1","templateType":"EDU_STORE_POP_WINDOW_SELECTED","items":[{"id":"o","title":"Old","packageName":"$old","versionCode":2}]}]}}""")
        waitFor("the second pop-up") { dialog()?.view?.findViewById<RecyclerView>(R.id.rv_multi_app)?.findViewHolderForAdapterPosition(0) != null }
        // Installed only after the pop-up is up, at versionCode 1 against the offered 2.
        installed(old)
        dialog()!!.requireView().findViewById<View>(R.id.tv_confirm).performClick()
        waitFor("the update task") { stored(old)?.status == "WAIT_DOWNLOAD" && dialog() == null }

        // A banner pop-up from the assistant opens its link.
        val link = "dueros://edu-app-store.bot.dueros.ai/appStore/pad/appDetail?packageName=$pkg"
        DcsStandIn.sendDirective("ai.dueros.device_interface.extensions.edu_app_store", "RenderLaunchpadTab",
            """{"showType":"PopWindow","tabHeaders":[],"tab":{"id":"pop","sections":[{"id":"p2","templateType":"EDU_STORE_POP_WINDOW_BANNER","items":[{"id":"b","image":"http://127.0.0.1/pop.png","url":"$link"}]}]}}""")
        waitFor("the banner") { dialog()?.view != null }
        // Drains earlier intents so the banner click's intent is the next one read.
        while (next() != null) Unit
        dialog()!!.requireView().findViewById<View>(R.id.iv_single_image).performClick()
        val open = shadowOf(app).nextStartedActivity
        // The link reaches the started activity unchanged, as its link_url extra.
        assertEquals(link, open.getStringExtra("link_url"))
        controller.destroy()
        // Both tasks are removed so neither leaks into later tests.
        runBlocking(Dispatchers.IO) { TaskStore.dao().deleteTask(pkg); TaskStore.dao().deleteTask(old) }
    }

    /** The about page's rounded cards: a half-transparent border must not fade the children from the second frame on. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun roundedCardKeepsItsChildrenOpaqueOnRedraw() {
        // The card is 40 by 40 with a 2-pixel stroke, so the pixel at (20, 20) lies well inside
        // the stroke and shows only the child.
        val card = CornerConstraintLayout(app, null).apply { topLeftRadius = 8f; strokeColor = 0x80FF0000.toInt(); strokeWidth = 2 }
        card.addView(View(app).apply { background = ColorDrawable(Color.BLUE) }, ViewGroup.LayoutParams(-1, -1))
        // Measured and laid out by hand at exactly 40 by 40, because the view is not attached to a
        // window.
        card.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY))
        card.layout(0, 0, 40, 40)
        val bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)
        card.draw(Canvas(bitmap))
        // Clearing the bitmap makes the second draw start from transparent pixels, so only that
        // draw decides the result.
        bitmap.eraseColor(Color.TRANSPARENT)
        card.draw(Canvas(bitmap))
        // The child's blue must come out fully opaque; any fading from the stroke's alpha would
        // change this value.
        assertEquals(Color.BLUE, bitmap.getPixel(20, 20))
    }

    /** The loading view: a one-shot play stopped and restarted is not hidden by the first play's pending hide. */
    @Test
    fun restartedLoadingAnimationIsNotHiddenByTheStoppedOne() {
        // A bare host activity, so the view is attached and its posted hides run on the main
        // looper.
        val controller = Robolectric.buildActivity(android.app.Activity::class.java).setup()
        // finishGone makes the view GONE when a play ends.
        val view = AutoFrameAnimationView(app, null).apply { finishGone = true }
        // Two frames of 100 ms each, 200 ms in all.
        view.frameDrawable = AnimationDrawable().apply { addFrame(ColorDrawable(), 100); addFrame(ColorDrawable(), 100) }
        controller.get().setContentView(view)
        view.startAnimation()
        // At 150 ms the first play is partway through, with its end 50 ms away.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS)
        view.stopAnimation()
        // Restarted at 150 ms: the stopped play would have ended at 200 ms, and the new one ends
        // at 350 ms.
        view.startAnimation()
        // At 250 ms the old end has passed, yet the view must still be visible.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertEquals(View.VISIBLE, view.visibility)
        // At 400 ms the new play is over, so now the view is gone.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS)
        assertEquals(View.GONE, view.visibility)
        controller.destroy()
    }
}
