/*
 * Runs MainActivity under Robolectric against DcsStandIn's catalogue answers and checks what the
 * screen shows: tab titles and pager, the featured banner's loop, a ranking of one app, picture
 * binding in square rows, a header list with a skipped entry, and closing with no usable tabs or
 * no network. Answers arrive on the main looper, so tests either wait with waitFor, which idles
 * it, or idle it directly with ShadowLooper. Some tests set DcsAdapter.directiveListener to null
 * so DcsStandIn's answers do not reach the screen and put DirectiveConfig back afterwards; each
 * test destroys its activity controller.
 */
package com.velrevex.appstore_baidu.main

import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import app.task.InstallTask
import com.alibaba.fastjson.JSON
import com.baidu.duer.appstoreclient.adapter.AppCardViewHolder
import com.baidu.duer.appstoreclient.adapter.TabTemplateAdapter
import com.baidu.duer.appstoreclient.adapter.item.TemplateFourItemAdapter
import com.baidu.duer.appstoreclient.adapter.item.TemplateOneItemAdapter
import com.baidu.duer.appstoreclient.fragment.AppStoreFragment
import com.baidu.duer.appstoreclient.view.AppStateViewC
import com.baidu.duershow.dcs.DcsAdapter
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.RenderLauncherPadTabPayload
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.ItemStateStruct
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.RenderAppstoreEvent
import com.velrevex.appstore_baidu.R
import com.velrevex.appstore_baidu.waitUntil
import com.youth.banner.Banner
import host.DcsStandIn
import com.youth.banner.config.BannerConfig
import java.util.concurrent.TimeUnit
import manager.TaskManager
import module.DirectiveConfig
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Allows ten seconds, twice the default timeout of waitUntil.
     */
    private fun waitFor(what: String, done: () -> Boolean) = waitUntil(what, timeoutMs = 10000, done = done)

    /**
     * Collects visible TextView texts depth first in child order; a view that is not shown
     * contributes nothing, nor does anything below it, and non-text leaf views add nothing.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun showsTheStandInsTabsAndSwitchesByTitle() {
        // setup runs create, start, resume and visible, so the activity is fully on screen before
        // the waits begin.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        assertNotNull(activity.findViewById<View>(R.id.home_search_bar))
        val titles = activity.findViewById<LinearLayout>(R.id.ll_title)

        // MainActivity asks for its tabs; the DCS stand-in answers with the catalogue's, and the
        // active tab shows its sections.
        waitFor("the active tab's sections") { "热门应用" in texts(activity.viewPager) }
        // Two titles come from the answer's headers and the third is added by the activity itself,
        // as the skipped-header test also shows.
        assertEquals(listOf("精选", "排行", "我的"), texts(titles))
        assertEquals(3, activity.viewPager.adapter!!.count)
        // The saved payload is polled for rather than read once, since the tab may already show
        // before the preference is written.
        waitFor("the saved payload") {
            activity.getSharedPreferences("com.velrevex.appstore_baidu", 0)
                .getString("render_launcher_pad_tab_parent", "")!!.contains("精选")
        }

        // The click takes effect only after the main looper runs, and the third title then selects
        // page 2.
        titles.getChildAt(2).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(2, activity.viewPager.currentItem)
        controller.destroy()
    }

    @Test
    fun featuredBannerLoopsOverItsAppsWhileItsTabShows() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // Assigned inside the wait below once the banner and its adapter exist.
        lateinit var banner: Banner<ItemStateStruct, TemplateOneItemAdapter>
        waitFor("the banner's apps") {
            activity.viewPager.findViewById<Banner<ItemStateStruct, TemplateOneItemAdapter>>(R.id.banner)
                ?.also { banner = it }?.adapter != null
        }
        // The app shown and the lit dot, read half a loop interval apart from the loop's own turns.
        fun shown() = (banner.adapter.getRealData(banner.currentItem) as ItemStateStruct).title to
            banner.indicatorConfig.currentPosition
        // Each step idles the main looper one LOOP_TIME ahead, letting the banner take its next
        // turn, then records the app and dot shown.
        fun afterLoops(count: Int) = (1..count).map {
            ShadowLooper.idleMainLooper(BannerConfig.LOOP_TIME.toLong(), TimeUnit.MILLISECONDS)
            shown()
        }
        ShadowLooper.idleMainLooper(BannerConfig.LOOP_TIME / 2L, TimeUnit.MILLISECONDS)
        // After the first half interval no turn has happened yet, so the first app and dot 0 show.
        assertEquals("Reader" to 0, shown())
        // Four turns run through the three apps and wrap round to the first: Reader 0, Math 1,
        // Paint 2, Reader 0, Math 1.
        assertEquals(listOf("Math" to 1, "Paint" to 2, "Reader" to 0, "Math" to 1), afterLoops(4))

        // Behind the next tab it stays; shown again, it goes on (the tab's fresh answer, which
        // would redraw it, is held back).
        val titles = activity.findViewById<LinearLayout>(R.id.ll_title)
        titles.getChildAt(1).performClick()
        // With the featured tab hidden, two whole intervals pass without a turn, so Math at dot 1
        // stays.
        assertEquals(listOf("Math" to 1, "Math" to 1), afterLoops(2))
        // With no listener, the featured tab's fresh answer never reaches the screen, so the
        // banner is not rebuilt and keeps its position.
        DcsAdapter.directiveListener = null
        titles.getChildAt(0).performClick()
        // One interval after the tab shows again, the loop steps from Math to Paint, so it resumes
        // where it stopped instead of restarting.
        assertEquals(listOf("Paint" to 2), afterLoops(1))
        DcsAdapter.directiveListener = DirectiveConfig

        (banner.viewPager2.getChildAt(0) as RecyclerView)
            .findViewHolderForAdapterPosition(banner.currentItem)!!.itemView.performClick()
        // Clicking the current page, Paint, starts an activity whose link_url extra is the
        // appDetail link for Paint's package.
        assertEquals("dueros://edu-app-store.bot.dueros.ai/appStore/pad/appDetail?packageName=com.example.paint",
            shadowOf(activity).nextStartedActivity.getStringExtra("link_url"))
        controller.destroy()
    }

    @Test
    fun rankingOfOneAppTakesItsPodiumAlone() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val titles = activity.findViewById<LinearLayout>(R.id.ll_title)
        // Waits until all three title views exist before clicking the second one.
        waitFor("the tabs") { titles.childCount == 3 }
        titles.getChildAt(1).performClick()
        fun name1() = activity.viewPager.findViewById<TextView>(R.id.tv_rank_name_1)?.text?.toString()
        // Paint is the first ranked app in the catalogue's ranking answer.
        waitFor("the ranking") { name1() == "Paint" }
        // A ranking answer with one app replaces the first, leaving the second and third slots
        // empty.
        DcsStandIn.sendDirective("ai.dueros.device_interface.extensions.edu_app_store", "RenderLaunchpadTab",
            """{"showType":"AppRankingList","tabHeaders":[],"tab":{"id":"rank","sections":[{"id":"r1","templateType":"EDU_STORE_APP_LIST","items":[{"id":"a1","title":"Reader","packageName":"com.example.reader","versionCode":1}]}]}}""")
        waitFor("the one app") { name1() == "Reader" }

        // A task of another app passes by; the one app's own task still shows on its slot.
        TaskManager.getInstance().onDownloadAwait(InstallTask("com.example.other"))
        // The pause event for Reader must still reach slot 1 after an event for a package not in
        // the list; the wait checks the slot's state string.
        TaskManager.getInstance().onDownloadPause(InstallTask("com.example.reader", status = "DOWNLOAD_STOPPED"))
        waitFor("the paused slot") { activity.viewPager.findViewById<AppStateViewC>(R.id.rank_status_1).state == "继续" }
        // The empty second and third slots and the third's status button open nothing.
        for (id in listOf(R.id.item_rank_2, R.id.item_rank_3, R.id.rank_status_3)) activity.viewPager.findViewById<View>(id).performClick()
        // nextStartedActivity is null only if none of the three clicks started an activity.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
        controller.destroy()
    }

    @Test
    fun aReboundSquareRowShowsAndBlursOnlyItsOwnPicture() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        // Collects each RecyclerView in the tree, the view itself first and then its descendants
        // depth first.
        fun lists(view: View): List<RecyclerView> = (if (view is RecyclerView) listOf(view) else emptyList()) +
            ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { lists(g.getChildAt(it)) } } ?: emptyList())
        waitFor("the active tab's sections") { "热门应用" in texts(activity.viewPager) }
        // Scrolls the outer list of sections to position 3 before the square-row list is looked
        // for.
        lists(activity.viewPager).first { it.adapter is TabTemplateAdapter }.scrollToPosition(3)
        lateinit var holder: AppCardViewHolder
        waitFor("the square rows") {
            lists(activity.viewPager).firstOrNull { it.adapter is TemplateFourItemAdapter }
                ?.findViewHolderForAdapterPosition(0)?.also { holder = it as AppCardViewHolder } != null
        }
        // The holder's bindingAdapter lets the test change items and rebind the holder directly.
        val adapter = holder.bindingAdapter as TemplateFourItemAdapter
        // android.resource URIs name the app's own drawables, so the pictures load from local
        // resources.
        fun picture(id: Int) = "android.resource://${activity.packageName}/$id"
        // The blurred strip is 0.274 of the picture's width, so its width tells which picture it came from.
        fun stripFits() = holder.imageView.drawable?.let { (holder.blurMaskView.drawable as? BitmapDrawable)?.bitmap
            ?.width == (it.intrinsicWidth * 0.27439024390243905).toInt() } == true

        // Bound to one picture and at once to the next row's, which is missing: the first, arriving
        // late, is not shown.
        adapter.items!![0].image = picture(R.drawable.ic_icon)
        // Binding position 1 straight after position 0 must drop position 0's picture when its
        // load finishes late.
        adapter.onBindViewHolder(holder, 0)
        adapter.onBindViewHolder(holder, 1)
        // Fifty rounds of 20 ms idling plus 20 ms sleep give the first load about two seconds to
        // arrive.
        repeat(50) { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); Thread.sleep(20) }
        // A null drawable shows that the late load for position 0 was not applied to the rebound
        // holder.
        assertNull(holder.imageView.drawable)

        // Showing its picture and strip, rebound to a larger picture: the strip is blurred from that one.
        adapter.onBindViewHolder(holder, 0)
        // stripFits compares the strip's width with 0.274 of the shown picture's, so it passes
        // only when both come from the same picture.
        waitFor("the first strip") { stripFits() }
        adapter.items!![1].image = picture(R.drawable.ic_empty)
        adapter.onBindViewHolder(holder, 1)
        // An intrinsic width above 96 marks the larger picture, and stripFits then shows the strip
        // was blurred from it rather than from the first.
        waitFor("the larger picture's strip") { (holder.imageView.drawable?.intrinsicWidth ?: 0) > 96 && stripFits() }
        controller.destroy()
    }

    @Test
    fun aSkippedHeaderShiftsTitlesSelectionAndTabIndexes() {
        // The stand-in's own answer is dropped; the payload below has a header without url first
        // and its active header last.
        DcsAdapter.directiveListener = null
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val url = "dueros://edu-app-store.bot.dueros.ai/appStore/pad/tab?id="
        // Posts straight to EventBus, as the adapter does once it has parsed a directive.
        fun post(json: String) = EventBus.getDefault().post(RenderAppstoreEvent("RenderLaunchpadTab",
            JSON.parseObject(json, RenderLauncherPadTabPayload::class.java)))
        fun tab(id: String) = """{"id":"$id","sections":[{"id":"s","title":"T","templateType":"EDU_STORE_APP_LIST","items":[]}]}"""
        post("""{"showType":"AppStore","tabHeaders":[{"id":"x","name":"X","clickUrl":""},
            {"id":"a","name":"A","clickUrl":"${url}a"},{"id":"b","name":"B","active":true,"clickUrl":"${url}b"}],"tab":${tab("b")}}""")
        ShadowLooper.idleMainLooper()
        // X is skipped for its empty clickUrl, A and B follow, and the activity's own last title
        // is appended.
        assertEquals(listOf("A", "B", "我的"), texts(activity.findViewById(R.id.ll_title)))
        // B, third in the payload, becomes page 1 once X is skipped, and its title at index 1 is
        // the selected one.
        assertEquals(1, activity.viewPager.currentItem)
        assertTrue(activity.findViewById<LinearLayout>(R.id.ll_title).getChildAt(1).isSelected)

        // Tab a's own answer replaces its placeholder at position 0.
        post("""{"showType":"AppStore","tabHeaders":[],"tab":${tab("a")}}""")
        ShadowLooper.idleMainLooper()
        // The payload with no headers and tab id a fills page 0, which now holds an
        // AppStoreFragment.
        assertTrue((activity.viewPager.adapter as FragmentPagerAdapter).getItem(0) is AppStoreFragment)
        controller.destroy()
        DcsAdapter.directiveListener = DirectiveConfig
    }

    @Test
    fun closesWithoutUsableTabsOrNetwork() {
        // A payload with no headers is treated like the timeout (the stand-in's own answer is
        // dropped meanwhile).
        DcsAdapter.directiveListener = null
        // create alone, without start or resume, is enough to reach the closing path.
        val controller = Robolectric.buildActivity(MainActivity::class.java).create()
        EventBus.getDefault().post(RenderAppstoreEvent("RenderLaunchpadTab",
            RenderLauncherPadTabPayload().apply { showType = "AppStore"; tabHeaders = emptyList() }))
        ShadowLooper.idleMainLooper()
        // An empty header list makes the activity finish, as the comment above says the timeout
        // does.
        assertTrue(controller.get().isFinishing)
        controller.destroy()
        DcsAdapter.directiveListener = DirectiveConfig

        val app = RuntimeEnvironment.getApplication()
        // With no active network, creating the activity and idling the main looper is enough for
        // it to finish.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val offline = Robolectric.buildActivity(MainActivity::class.java).create()
        ShadowLooper.idleMainLooper()
        assertTrue(offline.get().isFinishing)
        offline.destroy()
    }
}
