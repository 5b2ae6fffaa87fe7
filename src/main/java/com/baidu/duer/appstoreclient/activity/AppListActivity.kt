/*
 * Shows a titled three-column grid of apps parsed from a JSON "payload" intent extra. Intent
 * payloads in onCreate and onNewIntent replace the list, while RenderAppList events from EventBus
 * append a page; both paths go through renderPayload. The shared TaskManager pushes install-task
 * changes through taskListener into the adapter. onDestroy undoes the listener and EventBus
 * registrations made in onCreate.
 */
package com.baidu.duer.appstoreclient.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.baidu.duer.appstoreclient.adapter.AppListAdapter
import com.baidu.duer.appstoreclient.view.GridSpacingItemDecoration
import com.baidu.duer.common.base.BaseActivity
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.RenderAppListPayload
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.RenderAppstoreEvent
import com.baidu.duershow.view.CustomGridLayoutManager
import com.bumptech.glide.Glide
import com.velrevex.appstore_baidu.R
import app.listener.TaskListener
import manager.TaskManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.task.InstallTask

class AppListActivity : BaseActivity() {
    private lateinit var mBackLayout: FrameLayout
    private lateinit var mBackImageView: ImageView
    private lateinit var mTitleView: TextView
    private lateinit var mAppListView: RecyclerView
    /**
     * Public field created in onCreate; the task callbacks and the render path both skip their
     * work while it is null.
     */
    @JvmField var adapter: AppListAdapter? = null

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Taken from the last rendered payload; when it is empty or null, the adapter is told that no
     * more pages follow.
     */
    var nextPageUrl: String? = ""
    /**
     * Cleared at the end of every renderPayload call, so any load that sets it is released once a
     * page has been rendered.
     */
    var isLoading: Boolean = false
    private var payload: RenderAppListPayload? = null

    /**
     * Each install-task callback passes the task unchanged to adapter.updateTaskStatus, so the
     * adapter alone decides how each state is drawn.
     */
    private val taskListener = object : TaskListener {
        override fun onTaskAdded(task: InstallTask) {
            adapter?.updateTaskStatus(task)
        }

        override fun onTaskWaiting(task: InstallTask) {
            adapter?.updateTaskStatus(task)
        }

        override fun onTaskStarted(task: InstallTask) {
            adapter?.updateTaskStatus(task)
        }

        override fun onTaskProgress(task: InstallTask) {
            adapter?.updateTaskStatus(task)
        }

        override fun onTaskPaused(task: InstallTask) {
            adapter?.updateTaskStatus(task)
        }

        override fun onTaskInstalling(task: InstallTask) {
            adapter?.updateTaskStatus(task)
        }

        override fun onTaskDownloaded(task: InstallTask) {
            adapter?.updateTaskStatus(task)
        }

        override fun onTaskFailed(task: InstallTask) {
            adapter?.updateTaskStatus(task)
        }

        override fun onTaskCancelled(task: InstallTask) {
            adapter?.updateTaskStatus(task)
        }

        override fun onTaskDeleted(task: InstallTask) {
            adapter?.updateTaskStatus(task)
        }

        override fun onTaskInstalled(task: InstallTask) {
            adapter?.updateTaskStatus(task)
        }

        override fun onTaskInstallFailed(task: InstallTask) {
            adapter?.updateTaskStatus(task)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus throws if the same subscriber is registered twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // requestWindowFeature must run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_app_list)
        mBackLayout = findViewById(R.id.back_layout)
        mBackImageView = findViewById(R.id.iv_back)
        mTitleView = findViewById(R.id.tv_title)
        mBackLayout.setOnClickListener(NavigationClickListener(1, this))
        Glide.with(this).load(R.drawable.ic_back).into(mBackImageView)

        mAppListView = findViewById(R.id.rv_app_list)
        adapter = AppListAdapter()
        val gridLayoutManager = CustomGridLayoutManager(this, 3)
        gridLayoutManager.spanSizeLookup = AppListSpanSizeLookup(this)
        mAppListView.layoutManager = gridLayoutManager
        mAppListView.adapter = adapter
        val itemMargin = resources.getDimension(R.dimen.template_two_item_margin).toInt()
        mAppListView.addItemDecoration(GridSpacingItemDecoration(itemMargin))
        mAppListView.addOnScrollListener(AppListScrollListener(this))
        intent?.let {
            val payloadStr = it.getStringExtra("payload")
            // A malformed extra is logged and leaves payload null, so nothing is rendered and the
            // grid stays empty.
            payload = try {
                JSON.parseObject(payloadStr, RenderAppListPayload::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        payload?.let {
            renderPayload(it)
        }
        // Registered only after the adapter exists, and removed in onDestroy so TaskManager keeps
        // no reference to a destroyed activity.
        TaskManager.getInstance().addTaskListener(taskListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        TaskManager.getInstance().removeTaskListener(taskListener)
        EventBus.getDefault().unregister(this)
        mBackImageView.setImageDrawable(null)
        handler.removeCallbacksAndMessages(null)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the newest intent. If this payload fails to parse,
        // rendering is skipped and the previous list stays on screen.
        setIntent(intent)
        intent?.let {
            val payloadStr = it.getStringExtra("payload")
            payload = try {
                JSON.parseObject(payloadStr, RenderAppListPayload::class.java)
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
     * Runs on the main thread because renderPayload touches views. Only "RenderAppList" events
     * whose showType is "AppList" are used, and they are always appended; the cast expects such
     * events to carry a RenderAppListPayload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRenderAppstoreEvent(event: RenderAppstoreEvent) {
        if (TextUtils.equals(event.type, "RenderAppList")) {
            val eventPayload = event.payload as RenderAppListPayload
            if (TextUtils.equals(eventPayload.showType, "AppList")) {
                renderPayload(eventPayload, true)
            }
        }
    }

    /**
     * With isLoadMore set, the items are appended. Otherwise they replace the list along with the
     * banner, but only when items is non-null. hasMore is true exactly when nextPageUrl is
     * non-empty, so a page with nextPageUrl "" ends paging. The title is rewritten on every page.
     */
    private fun renderPayload(renderPayload: RenderAppListPayload, isLoadMore: Boolean = false) {
        payload = renderPayload
        nextPageUrl = renderPayload.nextPageUrl
        mTitleView.text = renderPayload.title
        if (isLoadMore) {
            adapter?.appendData(renderPayload.items, TextUtils.isEmpty(renderPayload.nextPageUrl) == false)
        } else {
            renderPayload.items?.let {
                adapter?.setData(it, TextUtils.isEmpty(renderPayload.nextPageUrl) == false, renderPayload.banner)
            }
        }
        isLoading = false
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
