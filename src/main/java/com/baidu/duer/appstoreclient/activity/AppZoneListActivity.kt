/*
 * Shows a titled two-column grid of zones from a JSON "payload" intent extra. onCreate and
 * onNewIntent parse the extra the same way and pass any parsed payload to renderPayload, which
 * replaces the whole list. There is no paging, event subscription or task tracking here.
 */
package com.baidu.duer.appstoreclient.activity

import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.baidu.duer.appstoreclient.adapter.ZoneListAdapter
import com.baidu.duer.appstoreclient.view.GridSpacingItemDecoration
import com.baidu.duer.common.base.BaseActivity
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.RenderZoneListPayload
import com.baidu.duershow.view.CustomGridLayoutManager
import com.bumptech.glide.Glide
import com.velrevex.appstore_baidu.R

class AppZoneListActivity : BaseActivity() {
    private lateinit var mBackLayout: FrameLayout
    private lateinit var mBackImageView: ImageView
    private lateinit var mTitleView: TextView
    private lateinit var mAppZoneListView: RecyclerView
    /**
     * Public field; renderPayload leaves the list untouched while it is null.
     */
    @JvmField var adapter: ZoneListAdapter? = null
    private var payload: RenderZoneListPayload? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_app_zone_list)
        mBackLayout = findViewById(R.id.back_layout)
        mBackImageView = findViewById(R.id.iv_back)
        mTitleView = findViewById(R.id.tv_title)
        mBackLayout.setOnClickListener(NavigationClickListener(3, this))
        Glide.with(this).load(R.drawable.ic_back).into(mBackImageView)

        mAppZoneListView = findViewById(R.id.rv_app_list)
        adapter = ZoneListAdapter()
        val gridLayoutManager = CustomGridLayoutManager(this, 2)
        gridLayoutManager.spanSizeLookup = ZoneListSpanSizeLookup(this)
        mAppZoneListView.layoutManager = gridLayoutManager
        mAppZoneListView.adapter = adapter
        val itemMargin = resources.getDimension(R.dimen.zone_list_item_margin).toInt()
        val topOffset = resources.getDimension(R.dimen.zone_list_item_top_offset).toInt()
        // Spacing uses both an item margin and a separate top offset from dimension resources;
        // toInt truncates each to whole pixels.
        mAppZoneListView.addItemDecoration(GridSpacingItemDecoration(itemMargin, topOffset))
        intent?.let {
            val payloadStr = it.getStringExtra("payload")
            // A malformed extra is logged and leaves payload null, so nothing is rendered.
            payload = try {
                JSON.parseObject(payloadStr, RenderZoneListPayload::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        payload?.let {
            renderPayload(it)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the newest intent. If this payload fails to
        // parse, the earlier title and list stay on screen.
        setIntent(intent)
        intent?.let {
            val payloadStr = it.getStringExtra("payload")
            payload = try {
                JSON.parseObject(payloadStr, RenderZoneListPayload::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        payload?.let {
            renderPayload(it)
        }
    }

    /**
     * Assigns the items wholesale and calls notifyDataSetChanged, so every row is rebound. The
     * title is set even when items is null.
     */
    private fun renderPayload(payload: RenderZoneListPayload) {
        mTitleView.text = payload.title
        adapter?.let {
            it.items = payload.items
            it.notifyDataSetChanged()
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
