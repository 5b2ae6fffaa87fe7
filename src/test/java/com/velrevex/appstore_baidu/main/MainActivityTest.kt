package com.velrevex.appstore_baidu.main

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.RenderLauncherPadTabPayload
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.RenderAppstoreEvent
import com.velrevex.appstore_baidu.R
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startsWithSearchBarAndBuildsTheTabTitlesFromALaunchpadTab() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        assertNotNull(activity.findViewById<View>(R.id.search_layout))
        assertNotNull(activity.findViewById<View>(R.id.home_search_bar))
        val titles = activity.findViewById<LinearLayout>(R.id.ll_title)

        // As TaskDirectiveHandler posts a RenderLaunchpadTab directive's payload.
        val payload = JSON.parseObject(
            """{"showType":"AppStore","tabHeaders":[
                {"name":"推荐","id":"t1","clickUrl":"dueros://edu-app-store.bot.dueros.ai/appStore/pad/tab?id=t1","active":true},
                {"name":"排行","id":"t2","clickUrl":"dueros://edu-app-store.bot.dueros.ai/appStore/pad/tab?id=t2"}],
               "tab":{"id":"t1","sections":[{"id":"s1","title":"精选","templateType":"EDU_STORE_APP_LIST","items":[]}]}}""",
            RenderLauncherPadTabPayload::class.java
        )
        EventBus.getDefault().post(RenderAppstoreEvent("RenderLaunchpadTab", payload))
        ShadowLooper.idleMainLooper()

        val texts = (0 until titles.childCount).map { (titles.getChildAt(it) as TextView).text.toString() }
        assertEquals(listOf("推荐", "排行", "我的"), texts)
        assertEquals(3, activity.viewPager.adapter!!.count)
        controller.destroy()
    }
}
