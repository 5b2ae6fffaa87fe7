/*
 * Sends analytics as lifecycle callbacks fire: a start event on ON_START, and on ON_STOP it clears
 * Glide's memory cache and reports one banner-display event per key in HitCounter.counts.
 */
package com.baidu.duer.appstoreclient.observer

import analytics.Analytics
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.baidu.duer.common.utils.ContextHolder
import com.bumptech.glide.Glide
import org.json.JSONObject
import app.launchpad.HitCounter

class ProcessLifecycleObserver : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onAppForeground() {
        Analytics.trackEvent("show", "app_store_application_start")
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onAppBackground() {
        Glide.get(ContextHolder.context).clearMemory()

        // BI点：轮播卡片展示统计
        val hitCount = HitCounter.counts
        // Each key becomes its own event, with a JSON payload of the key and its count; a missing
        // count is sent as 0.
        for (key in hitCount.keys) {
            val json = JSONObject()
            if (!TextUtils.isEmpty(key)) {
                json.put("key", key)
                val hitCountNum = hitCount[key] ?: 0
                json.put("value",hitCountNum)
            }
            Analytics.trackEvent(
                "show", "operation_card_show_banner",
                json.toString()
            )
        }
        // Clearing after the loop avoids changing the map while its keys are being iterated.
        hitCount.clear()
    }
}
