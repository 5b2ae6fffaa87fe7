package com.velrevex.appstore_baidu.main

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.velrevex.appstore_baidu.R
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
    fun showsTheStandInsTabs() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        assertNotNull(activity.findViewById<View>(R.id.search_layout))
        assertNotNull(activity.findViewById<View>(R.id.home_search_bar))
        val titles = activity.findViewById<LinearLayout>(R.id.ll_title)

        // MainActivity asks for its tabs; the DCS stand-in answers with the catalogue's.
        val end = System.currentTimeMillis() + 10000
        while (titles.childCount == 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }

        val texts = (0 until titles.childCount).map { (titles.getChildAt(it) as TextView).text.toString() }
        assertEquals(listOf("精选", "排行", "我的"), texts)
        assertEquals(3, activity.viewPager.adapter!!.count)
        controller.destroy()
    }
}
