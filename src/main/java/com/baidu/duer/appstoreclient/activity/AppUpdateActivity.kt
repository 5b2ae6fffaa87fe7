/*
 * Shows installed apps that have newer versions and lets the user start or pause all their
 * installs. checkNetworkAndLoad starts a loading animation with a six-second timeout and calls
 * Analytics.sendLinkClicked with the installed-apps link. An InstalledList payload delivered to
 * onRenderAppstoreEvent cancels that timeout and keeps the items whose offered versionCode exceeds
 * the installed one. It hands those items to loadUpdates on an IO coroutine, which returns to the
 * main scope for showUpdates or showEmptyState. TaskManager callbacks keep each item's task state
 * current, and a finished install of a listed package reloads the whole list.
 */
package com.baidu.duer.appstoreclient.activity

import android.annotation.SuppressLint
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.duer.appstoreclient.adapter.item.TemplateTwoItemAdapter
import com.baidu.duer.appstoreclient.view.GridSpacingItemDecoration
import com.baidu.duer.common.base.BaseActivity
import com.baidu.duer.common.utils.AppUtils
import com.baidu.duer.common.utils.ContextHolder
import com.baidu.duer.common.utils.ToastUtils
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.RenderAppListPayload
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.ItemStateStruct
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.ItemStruct
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.RenderAppstoreEvent
import com.baidu.duershow.view.AutoFrameAnimationView
import com.baidu.duershow.view.CustomGridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target.SIZE_ORIGINAL
import com.velrevex.appstore_baidu.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import analytics.Analytics
import helper.AppDataHelper
import app.listener.TaskListener
import app.launchpad.LoadingCallback
import app.launchpad.DispatchRunnable
import manager.TaskManager
import listener.DownloadStateListener
import app.task.InstallTask

class AppUpdateActivity : BaseActivity() {

    private lateinit var mBackLayout: FrameLayout
    private lateinit var mBackImageView: ImageView
    private lateinit var mAppListView: RecyclerView
    private var adapter: TemplateTwoItemAdapter? = null
    private lateinit var mTitleTextView: TextView
    private lateinit var mUpdateView: TextView
    private lateinit var mUpdateTextView: TextView
    private lateinit var mLoadingView: AutoFrameAnimationView
    private lateinit var mErrorLayout: LinearLayout
    private lateinit var mErrorImageView: ImageView
    private lateinit var mFunctionLayout: ConstraintLayout
    private lateinit var mEmptyLayout: LinearLayout
    private lateinit var mEmptyImageView: ImageView

    /**
     * URL of the next page from the last InstalledList payload; when it is null or empty, the
     * scroll listener requests nothing.
     */
    private var nextPageUrl: String? = null

    /**
     * Set once an InstalledList payload arrives; the loading callback reads it to decide between
     * hiding and showing the network error view.
     */
    private var hasLoaded = false
    /**
     * True from the moment a next-page request is sent until showUpdates runs, so the scroll
     * listener sends one page request at a time and showUpdates appends instead of replacing.
     */
    private var isLoadingMore = false

    // 需要运行在主线程的会话，用于更新UI
    private val mainScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    // 需要运行在IO线程的会话
    private val ioScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Every task event is forwarded to the adapter so the matching item can refresh its state;
     * only onTaskInstalled does more.
     */
    private val taskListener = object : TaskListener {
        override fun onTaskPaused(task: InstallTask) {
            adapter?.updateTaskState(task)
        }

        override fun onTaskInstalled(task: InstallTask) {
            adapter?.updateTaskState(task)
            val packageName = task.packageName
            // After an install completes, a package still shown in the list is now up to date, so
            // the whole list is requested again; a package not in the list, or a null adapter,
            // triggers nothing.
            adapter?.items?.any { it.packageName == packageName }?.let {
                if (it) {
                    checkNetworkAndLoad()
                }
            }
        }

        override fun onTaskCancelled(task: InstallTask) {
            adapter?.updateTaskState(task)
        }

        override fun onTaskFailed(task: InstallTask) {
            adapter?.updateTaskState(task)
        }

        override fun onTaskProgress(task: InstallTask) {
            adapter?.updateTaskState(task)
        }

        override fun onTaskAdded(task: InstallTask) {
            adapter?.updateTaskState(task)
        }

        override fun onTaskDeleted(task: InstallTask) {
            adapter?.updateTaskState(task)
        }

        override fun onTaskStarted(task: InstallTask) {
            adapter?.updateTaskState(task)
        }

        override fun onTaskWaiting(task: InstallTask) {
            adapter?.updateTaskState(task)
        }

        override fun onTaskInstallFailed(task: InstallTask) {
            adapter?.updateTaskState(task)
        }

        override fun onTaskInstalling(task: InstallTask) {
            adapter?.updateTaskState(task)
        }

        override fun onTaskDownloaded(task: InstallTask) {
            adapter?.updateTaskState(task)
        }
    }

    /**
     * Connectivity is checked first: with no active network, or one that is not available, it
     * shows a toast and the error image and returns without starting the animation or the request.
     */
    private fun checkNetworkAndLoad() {
        val connectivityManager =
            ContextHolder.context.getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
        if (networkInfo == null || !networkInfo.isAvailable) {
            ToastUtils.showToast("网络连接异常，请检查您的网络状态", false)
            mErrorLayout.visibility = View.VISIBLE
            mErrorImageView.visibility = View.VISIBLE
            Glide.with(this@AppUpdateActivity).load(R.drawable.ic_network_error)
                .into(mErrorImageView)
            return
        }
        // Handed to the delayed DispatchRunnable; on dismissal the error view is hidden if a
        // payload has already arrived and shown otherwise.
        val loadingCallback = object : LoadingCallback {
                override fun onLoadingDismissed() {
                    if (hasLoaded) {
                        mErrorLayout.visibility = View.GONE
                        mErrorImageView.visibility = View.GONE
                    } else {
                        mErrorLayout.visibility = View.VISIBLE
                        mErrorImageView.visibility = View.VISIBLE
                        Glide.with(this@AppUpdateActivity).load(R.drawable.ic_network_error)
                            .into(mErrorImageView)
                    }
                }
            }
        mErrorLayout.visibility = View.GONE
        mErrorImageView.visibility = View.GONE
        mLoadingView.visibility = View.VISIBLE
        mLoadingView.startAnimation()
        // Posted six seconds out; onRenderAppstoreEvent removes all pending handler messages when
        // the InstalledList payload arrives, so this runnable only runs when no payload came
        // within 6000 ms.
        mainHandler.postDelayed(DispatchRunnable(mLoadingView, 0, loadingCallback), 6000)
        //调用app列表接口，查询已安装应用
        Analytics.sendLinkClicked("dueros://edu-app-store.bot.dueros.ai/appStore/pad/appInstalled", false)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)

        // requestWindowFeature must come before setContentView, otherwise Android throws, so the
        // window setup stays ahead of inflating the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )


        setContentView(R.layout.activity_app_update)

        mBackLayout = findViewById(R.id.back_layout)
        mBackImageView = findViewById(R.id.iv_back)
        mAppListView = findViewById(R.id.rv_app_list)
        mTitleTextView = findViewById(R.id.tv_title)
        mUpdateView = findViewById(R.id.tv_update)
        mUpdateTextView = findViewById(R.id.tv_update_text)
        mLoadingView = findViewById(R.id.iv_loading)
        mErrorLayout = findViewById(R.id.ll_error)
        mErrorImageView = findViewById(R.id.iv_error)
        mFunctionLayout = findViewById(R.id.cl_function)
        mEmptyLayout = findViewById(R.id.ll_empty)
        mEmptyImageView = findViewById(R.id.iv_empty)


        mBackLayout.setOnClickListener {
            finish()
        }

        val manager = CustomGridLayoutManager(this, 3)


        adapter = TemplateTwoItemAdapter().apply {
            isPaused = true
        }

        mAppListView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                adapter?.let {
                    // A null or empty next-page URL stops paging here, before any position checks.
                    if (TextUtils.isEmpty(nextPageUrl)) return
                    when (newState) {
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                            val lastItemPosition = linearLayoutManager.findLastVisibleItemPosition()
                            // Fires when the last visible position is within one of the end: with
                            // 12 items and last visible position 11, 12 - 11 = 1 and the next page
                            // is requested; isLoadingMore blocks repeats until showUpdates resets
                            // it.
                            if (it.itemCount - lastItemPosition <= 1 && !isLoadingMore) {
                                if(nextPageUrl != null){
                                    Analytics.sendLinkClicked(nextPageUrl!!, true)
                                    isLoadingMore = true
                                }
                            }
                        }
                    }
                }
            }
        })

        mAppListView.layoutManager = manager

        mAppListView.addItemDecoration(
            GridSpacingItemDecoration(
                resources.getDimension(R.dimen.template_two_item_margin).toInt()
            )
        )
        mAppListView.adapter = adapter
        mTitleTextView.text = "应用更新"
        // The listener is added after the adapter exists, since every callback forwards to it;
        // onDestroy removes it again.
        TaskManager.getInstance().addTaskListener(taskListener)
        checkNetworkAndLoad()
        Glide.with(this@AppUpdateActivity).load(R.drawable.ic_back).into(mBackImageView)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending loading timeout so its callback cannot touch the views of a destroyed
        // activity.
        mainHandler.removeCallbacksAndMessages(null)
        mBackImageView.setImageDrawable(null)
        mErrorImageView.setImageDrawable(null)
        mEmptyImageView.setImageDrawable(null)
        // Unregisters only while EventBus still holds this subscriber.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }

        TaskManager.getInstance().removeTaskListener(taskListener)
    }

    /**
     * Delivered on the main thread, so views are changed directly; events of other types, or
     * RenderAppList payloads with another showType, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRenderAppstoreEvent(event: RenderAppstoreEvent) {
        if (TextUtils.equals(event.type, "RenderAppList")) {
            val payload = event.payload as RenderAppListPayload
            if (TextUtils.equals(payload.showType, "InstalledList")) {
                // Cancels the six-second timeout posted by checkNetworkAndLoad before the loading
                // view is hidden.
                mainHandler.removeCallbacksAndMessages(null)
                mLoadingView.stopAnimation()
                mLoadingView.visibility = View.GONE
                hasLoaded = true

                nextPageUrl = payload.nextPageUrl

                //查询应用是否可更新，和已安装应用的版本对比
                val updateAppList = ArrayList<ItemStruct>()
                // An item counts as updatable only when its package is installed and its offered
                // versionCode is higher: installed 10 and offered 12 adds it, while equal codes, a
                // missing package name or no package info skip it.
                payload.items.forEach { item: ItemStruct ->
                    item.packageName?.let { packageName ->
                        AppUtils.getPackageInfo(packageName)?.let {
                            if (it.versionCode < item.versionCode){
                                updateAppList.add(item)
                            }
                        }

                    }
                }
                // The update lookup runs on the IO scope; loadUpdates switches back to the main
                // scope for every view change.
                ioScope.launch {
                    loadUpdates(updateAppList)
                }
            }
        }
    }

    /**
     * A null result from AppDataHelper.getUpdateList, or a null input list, leads to the empty
     * state; any non-null result, even an empty one, goes to showUpdates, which shows the empty
     * state for an empty list as well.
     */
    private suspend fun loadUpdates(items: List<ItemStruct>?) {
        val updates = items?.let { AppDataHelper.getUpdateList(it) }
        if (updates != null) {
            mainScope.launch {
                showUpdates(updates, items)
            }
        }
        else {
            mainScope.launch {
                showEmptyState()
            }
        }
    }

    /**
     * On a first load it replaces the list with updates; when a next page was requested it appends
     * items instead. The counter and the button-label listener are set again on each call.
     */
    private fun showUpdates(updates: List<ItemStateStruct>?, items: List<ItemStruct>) {
        // 避免在Activity已经销毁时更新UI
        if (isFinishing || isDestroyed) {
            return
        }
        // Null or empty updates show the empty picture and hide both the list and the action bar.
        if (updates.isNullOrEmpty()) {
            mEmptyLayout.visibility = View.VISIBLE
            mEmptyImageView.visibility = View.VISIBLE
            Glide.with(mEmptyImageView).load(R.drawable.ic_empty).override(SIZE_ORIGINAL).into(mEmptyImageView)
            //隐藏列表和标题
            mAppListView.visibility = View.GONE
            mFunctionLayout.visibility = View.GONE
        } else {
            mEmptyLayout.visibility = View.GONE
            mEmptyImageView.visibility = View.GONE
            mFunctionLayout.visibility = View.VISIBLE
            // For example, three updatable apps show "3款应用可更新"; an appended page adds to those shown.
            mUpdateTextView.text = "${updates.size + if (isLoadingMore) adapter?.itemCount ?: 0 else 0}款应用可更新"
            mUpdateView.setOnClickListener(BaseActivityClickListener(this, 0))
            adapter?.downloadStateListener = object : DownloadStateListener {
                override fun onDownloadingChanged(isDownloading: Boolean) {
                    mUpdateView.text = if (isDownloading) "全部暂停" else "全部更新"
                }
            }
            //正在加载更多时追加数据
            if (isLoadingMore) {
                adapter?.appendData(items)
            }
            else {
                adapter?.setData(updates)
            }
        }
        // Reset on both branches so that the next scroll to the end can request another page.
        isLoadingMore = false
    }

    /**
     * The button's current label decides the action. The label itself is switched by the
     * adapter's download state callback.
     */
    fun onUpdateButtonClick(v: View?) {
        // The label text is compared exactly, so any change to these strings in the download state
        // listener must be matched here; any other label makes the click a no-op.
        when {
            mUpdateView.text == ("全部更新") -> {
                adapter?.startAllTask()
            }

            mUpdateView.text == ("全部暂停") -> {
                adapter?.pauseAllTask()
            }

            else -> {

            }
        }
    }

    /**
     * Reached when loadUpdates gets no update list; it shows the same empty picture as the empty
     * branch of showUpdates.
     */
    private fun showEmptyState() {
        // 避免在Activity已经销毁时更新UI
        if (isFinishing || isDestroyed) {
            return
        }
        mEmptyLayout.visibility = View.VISIBLE
        mEmptyImageView.visibility = View.VISIBLE
        Glide.with(mEmptyImageView).load(R.drawable.ic_empty).override(SIZE_ORIGINAL).into(mEmptyImageView)
        //隐藏列表和标题
        mFunctionLayout.visibility = View.GONE
        mAppListView.visibility = View.GONE
    }

    companion object {
        private const val DEFAULT_VALUE = 0
    }
}
