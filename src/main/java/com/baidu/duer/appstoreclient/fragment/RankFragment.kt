/*
 * Shows a ranking tab: the first three apps of the tab's first section sit on a podium, each with
 * an icon, a name, a one-decimal score and an install-state button, and the remaining apps fill a
 * two-column grid. Tab data arrives in one of two ways: onTabUpdated stores it until the fragment
 * becomes visible, and a matching RenderAppstoreEvent draws it at once. onVisible chooses between
 * drawing stored data, falling back to cached default data, showing a network error and passing
 * the link URL on, and it posts a 6 s loading timeout on the main handler. populateData is the one
 * drawing path: it cancels that timeout, fills the grid, and reads local task state on an IO
 * coroutine before binding the podium on the main thread. Install-task callbacks then keep
 * itemStates and the status buttons current, and onItemClick turns a podium button press into a
 * download, pause, resume or launch.
 */
package com.baidu.duer.appstoreclient.fragment

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.baidu.duer.appstoreclient.adapter.item.TemplateTwoItemAdapter
import com.baidu.duer.appstoreclient.view.AppStateViewC
import com.baidu.duer.appstoreclient.view.GridSpacingItemDecoration
import com.baidu.duer.common.utils.AppLog
import com.baidu.duer.common.utils.AppUtils
import com.baidu.duer.common.utils.ContextHolder
import com.baidu.duer.common.utils.ToastUtils
import com.baidu.duer.task.engine.TaskEngine
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.RenderLauncherPadTabPayload
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.ItemStateStruct
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.RenderAppstoreEvent
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.Tab
import com.baidu.duershow.view.AutoFrameAnimationView
import com.baidu.duershow.view.CustomGridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.velrevex.appstore_baidu.R
import com.velrevex.appstore_baidu.main.MainActivity
import cache.LocalTabCache
import helper.AppDataHelper
import analytics.Analytics
import screen.ScreenUtils
import app.launcher.InstallTracker
import app.listener.TaskListener
import app.task.InstallTask
import manager.TaskManager
import store.TaskStore
import app.launchpad.DispatchRunnable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.SupervisorJob

/**
 * Created through newInstance. The view fields are null before onCreateView and after
 * onDestroyView, so every view access goes through a null-safe call.
 */
class RankFragment : LazyLoadFragment() {
    private var rankBgLayout: ConstraintLayout? = null
    var maskLayout: FrameLayout? = null
    private var scrollView: NestedScrollView? = null
    private var recyclerView: RecyclerView? = null
    private var loadingView: AutoFrameAnimationView? = null
    private var emptyImage: ImageView? = null
    @JvmField var errorLayout: LinearLayout? = null
    @JvmField var errorImage: ImageView? = null
    private var item1Layout: LinearLayout? = null
    private var rankIcon1Layout: FrameLayout? = null
    private var rankIcon1: ImageView? = null
    private var rankName1: TextView? = null
    private var rankPoint1: TextView? = null
    private var rankStatus1: AppStateViewC? = null
    private var item2Layout: LinearLayout? = null
    private var rankIcon2Layout: FrameLayout? = null
    private var rankIcon2: ImageView? = null
    private var rankName2: TextView? = null
    private var rankPoint2: TextView? = null
    private var rankStatus2: AppStateViewC? = null
    private var item3Layout: LinearLayout? = null
    private var rankIcon3Layout: FrameLayout? = null
    private var rankIcon3: ImageView? = null
    private var rankName3: TextView? = null
    private var rankPoint3: TextView? = null
    private var rankStatus3: AppStateViewC? = null
    private var templateAdapter: TemplateTwoItemAdapter? = null
    /**
     * Read from the arguments in onCreate. onVisible passes it on, adding &useDefault=true during
     * a refresh flagged for this id.
     */
    private var linkUrl: String? = ""
    /**
     * Last tab received. Null means nothing has been loaded yet, which onVisible uses to decide on
     * the loading animation and the error view. dispatchTaskUpdate matches package names against
     * this tab's first section.
     */
    @JvmField var currentTab: Tab? = null
    /**
     * Tab id from the arguments. It keys MainActivity.refreshIdMap and LocalTabCache, and it
     * filters RenderAppstoreEvent.
     */
    private var id: String? = ""
    val tabId: String? get() = id
    /**
     * True once onTabUpdated has stored a tab. onDestroyView resets both flags.
     */
    private var mHasFirstData: Boolean = false
    /**
     * Makes onVisible draw a stored tab only on the first visible pass. Later passes fall through
     * to a fresh request.
     */
    private var mHasRequested: Boolean = false
    /**
     * Main-thread handler that holds only the loading timeout. Every path that ends loading calls
     * removeCallbacksAndMessages(null) on it.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * True while the drawn data came from the default or cached path. onItemClick then allows only
     * installed apps to be acted on.
     */
    private var isDefaultData: Boolean = false

    /**
     * populateData reads stored task state on ioScope and binds the podium views on mainScope.
     * SupervisorJob keeps one failed child from cancelling later launches in the same scope.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val mainScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Added in onCreateView and removed in onDestroyView. Every callback does the same two things:
     * it refreshes the grid item through the adapter and, if the package is on the podium, the
     * matching status button.
     */
    private val taskListener = object : TaskListener {
        override fun onTaskPaused(task: InstallTask) {
            templateAdapter?.updateTaskState(task)
            dispatchTaskUpdate(task)
        }

        override fun onTaskProgress(task: InstallTask) {

            templateAdapter?.updateTaskState(task)
            dispatchTaskUpdate(task)
        }

        override fun onTaskDownloaded(task: InstallTask) {
            templateAdapter?.updateTaskState(task)
            dispatchTaskUpdate(task)
        }

        override fun onTaskDeleted(task: InstallTask) {
            templateAdapter?.updateTaskState(task)
            dispatchTaskUpdate(task)
        }

        override fun onTaskInstallFailed(task: InstallTask) {
            templateAdapter?.updateTaskState(task)
            dispatchTaskUpdate(task)
        }

        override fun onTaskStarted(task: InstallTask) {
            templateAdapter?.updateTaskState(task)
            dispatchTaskUpdate(task)
        }

        override fun onTaskFailed(task: InstallTask) {
            templateAdapter?.updateTaskState(task)
            dispatchTaskUpdate(task)
        }

        override fun onTaskAdded(task: InstallTask) {
            templateAdapter?.updateTaskState(task)
            dispatchTaskUpdate(task)
        }

        override fun onTaskInstalled(task: InstallTask) {
            templateAdapter?.updateTaskState(task)
            dispatchTaskUpdate(task)
        }

        override fun onTaskWaiting(task: InstallTask) {
            templateAdapter?.updateTaskState(task)
            dispatchTaskUpdate(task)
        }

        override fun onTaskInstalling(task: InstallTask) {
            templateAdapter?.updateTaskState(task)
            dispatchTaskUpdate(task)
        }

        override fun onTaskCancelled(task: InstallTask) {
            templateAdapter?.updateTaskState(task)
            dispatchTaskUpdate(task)
        }
    }

    // Applies a task update to whichever of the top three ranked items it belongs to
    private fun dispatchTaskUpdate(task: InstallTask) {
        // Slots are checked in order 0, 1, 2, so a package listed twice updates only the earlier
        // slot. A package outside the first three leaves the podium unchanged.
        var itemIndex: Int? = null
        if (TextUtils.equals(
                task.packageName,
                currentTab?.sections?.getOrNull(0)?.items?.getOrNull(0)?.packageName
            )
        ) itemIndex = 0
        else if (task.packageName == currentTab?.sections?.getOrNull(0)?.items?.getOrNull(1)?.packageName)
            itemIndex = 1
        else if (task.packageName == currentTab?.sections?.getOrNull(0)?.items?.getOrNull(2)?.packageName)
            itemIndex = 2
        if (itemIndex != null) {
            applyTaskToSlot(task, itemIndex)
        }
    }

    /**
     * Tears down in a fixed order. First the listeners go, so no callback touches views being
     * released. Next come drawables and Glide images, then the adapter. clearImages still needs
     * recyclerView, so it runs before recyclerView is nulled. Last come the handler and the view
     * references.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        AppLog.debug(TAG, "onDestroyView")
        EventBus.getDefault().unregister(this)
        TaskManager.getInstance().removeTaskListener(taskListener)
        errorImage?.setImageDrawable(null)
        emptyImage?.setImageDrawable(null)
        rankBgLayout?.background = null
        maskLayout?.background = null
        rankIcon1Layout?.background = null
        rankIcon2Layout?.background = null
        rankIcon3Layout?.background = null
        // With the tab cleared, the next onVisible after the view is rebuilt shows loading again.
        // itemStates is kept, so onCreateView restores the status buttons from it.
        currentTab = null
        templateAdapter?.clearImages(recyclerView!!)
        templateAdapter = null
        handler.removeCallbacksAndMessages(null)
        maskLayout = null
        scrollView = null
        recyclerView = null
        loadingView = null
        emptyImage = null
        errorLayout = null
        errorImage = null
        rankBgLayout = null
        item1Layout = null
        rankIcon1Layout = null
        rankIcon1 = null
        rankName1 = null
        rankPoint1 = null
        rankStatus1 = null
        item2Layout = null
        rankIcon2Layout = null
        rankIcon2 = null
        rankName2 = null
        rankPoint2 = null
        rankStatus2 = null
        item3Layout = null
        rankIcon3Layout = null
        rankIcon3 = null
        rankName3 = null
        rankPoint3 = null
        rankStatus3 = null
        // Both flags are reset so the rebuilt view goes through the first-data path again once
        // onTabUpdated stores a tab.
        mHasFirstData = false
        mHasRequested = false
    }

    /**
     * Cancels the pending loading timeout and hides the animation while the tab is off screen.
     */
    override fun onInvisible() {
        AppLog.debug(TAG, "onFragmentPause")
        handler.removeCallbacksAndMessages(null)
        if (loadingView != null) {
            loadingView?.stopAnimation()
            loadingView?.visibility = View.GONE
        }
    }

    override fun onVisible() {
        AppLog.debug(TAG, "onFragmentResume")
        val loading = loadingView
        // This runs only when nothing has been drawn and the view exists. It starts the animation
        // and posts the timeout runnable for 6000 ms. populateData, onInvisible and the offline
        // branch below remove it before it runs.
        if (currentTab == null && loading != null) {
            val loadingCallback = RankLoadingCallback(this)
            loading.visibility = View.VISIBLE
            loading.startAnimation()
            loadingCallback.hideErrorView()
            handler.postDelayed(
                DispatchRunnable(loading, 0, loadingCallback),
                6000L
            )
        }
        // A tab stored by onTabUpdated is drawn here instead of being requested. During a refresh
        // flagged for this id, it is drawn as default data on every pass. Otherwise only the first
        // visible pass draws it, and later passes request again.
        if (mHasFirstData) {
            if (MainActivity.isRefreshing && MainActivity.refreshIdMap.containsKey(id) &&
                MainActivity.refreshIdMap[id] == true && currentTab != null
            ) {
                AppLog.debug(TAG, "mHasFirstData use default data, id: $id")
                populateData(currentTab!!, true)
                Analytics.trackEvent(
                    "show",
                    "home_page_show",
                    id ?: ""
                )
                return
            }
            if (!mHasRequested) {
                mHasRequested = true
                if (currentTab != null) {
                    AppLog.debug(TAG, "mHasFirstData has data, id: $id")
                    populateData(currentTab!!, false)
                }
                Analytics.trackEvent(
                    "show",
                    "home_page_show",
                    id ?: ""
                )
                return
            }
        }
        // The request path is reached when no tab was stored, or when the stored tab was already
        // drawn once.
        AppLog.info(TAG, "requestUrlIfNeed request $id data")
        var realLinkUrl = linkUrl
        if (MainActivity.isRefreshing && MainActivity.refreshIdMap.containsKey(id) &&
            MainActivity.refreshIdMap[id] == true
        ) {
            // During a flagged refresh, default data is asked for by adding this query parameter.
            realLinkUrl += "&useDefault=true"
        }
        if (!realLinkUrl.isNullOrEmpty()) {
            // activeNetworkInfo is null when there is no active network, and that is treated the
            // same as an unavailable one.
            val connMgr =
                ContextHolder.context
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connMgr.activeNetworkInfo
            if (networkInfo == null || !networkInfo.isAvailable) {
                handler.removeCallbacksAndMessages(null)
                if (loadingView != null) {
                    loadingView?.stopAnimation()
                    loadingView?.visibility = View.GONE
                }
                // When offline during a flagged refresh, the tab cached under this id is used
                // instead, but only if it has at least one section.
                if (MainActivity.isRefreshing && MainActivity.refreshIdMap.containsKey(id) &&
                    MainActivity.refreshIdMap[id] == true &&
                    id != null
                ) {
                    val defaultTab: Tab? =
                        LocalTabCache.readObject(false, id!!, ScreenUtils.cacheDir()) as? Tab
                    if (defaultTab != null) {
                        AppLog.debug(TAG, "use default data, id: $id")
                        if (defaultTab.sections?.isNotEmpty() == true) {
                            populateData(defaultTab, true)
                            Analytics.trackEvent(
                                "show",
                                "home_page_show",
                                id ?: ""
                            )
                            return
                        }
                    }
                }
                // The error image is shown only when nothing is on screen. A tab that is already
                // drawn stays visible while offline.
                if (currentTab == null) {
                    errorLayout?.visibility = View.VISIBLE
                    errorImage?.visibility = View.VISIBLE
                    errorImage?.apply {
                        Glide.with(this)
                            .load(R.drawable.ic_network_error)
                            .into(this)
                    }
                }
            } else {
                // When online, the URL is handed to Analytics.sendLinkClicked. Nothing here waits
                // for a reply; drawing happens later through populateData.
                AppLog.info(TAG, "real requestUrlIfNeed request $id data, url: $realLinkUrl")
                Analytics.sendLinkClicked(realLinkUrl, false)
            }
        }
        // Every path through onVisible tracks home_page_show exactly once, either here or just
        // before one of the early returns.
        Analytics.trackEvent(
            "show",
            "home_page_show",
            id ?: ""
        )
    }

    /**
     * Only stores the tab; nothing is drawn until onVisible, so a tab pushed while off screen does
     * no view work.
     */
    override fun onTabUpdated(tab: Tab) {
        mHasFirstData = true
        currentTab = tab
    }

    /**
     * The single drawing path for the podium and the grid. isDefaultData marks data from the
     * default or cache path and controls click handling and the refresh flag.
     */
    fun populateData(tab: Tab, isDefaultData: Boolean) {
        this.isDefaultData = isDefaultData
        // Data has arrived, so the loading timeout is cancelled before it can fire.
        handler.removeCallbacksAndMessages(null)
        if (loadingView != null) {
            loadingView?.stopAnimation()
            loadingView?.visibility = View.GONE
        }
        scrollView?.visibility = View.VISIBLE
        currentTab = tab
        // For an empty tab with default data, it retries once with the tab cached for this id. The
        // recursion stops because the cached tab is used only when it has sections.
        if (tab.sections.isNullOrEmpty()) {
            if (isDefaultData) {
                var defaultTab: Tab? = null
                if (id != null) {
                    defaultTab =
                        LocalTabCache.readObject(false, id!!, ScreenUtils.cacheDir()) as? Tab
                }
                if (defaultTab != null) {
                    AppLog.debug(TAG, "loadData use default data, id: $id")
                    if (defaultTab.sections?.isNotEmpty() == true) {
                        populateData(defaultTab, true)
                        return
                    }
                }
            }
            // The empty image shows only when no podium has been drawn yet.
            if (itemStates == null) {
                emptyImage?.visibility = View.VISIBLE
                emptyImage?.apply {
                    Glide.with(this)
                        .load(R.drawable.ic_empty)
                        .into(this)
                }
            }
            // This return skips the hasPendingUpdate and refreshIdMap updates at the end.
            return
        }
        emptyImage?.visibility = View.GONE
        // If toStateList returns null, neither the podium nor the grid is changed.
        val itemList = AppDataHelper.toStateList(tab.sections?.get(0)?.items)
        if (itemList != null) {
            // The first three items are shown as the podium, the rest go to the grid below
            itemStates  = CopyOnWriteArrayList(itemList.take(3))
            // CopyOnWriteArrayList lets this IO coroutine iterate while applyTaskToSlot writes
            // status on the main thread. The stored task's status and progress, looked up by
            // package name, replace the server values before binding, so a running download shows
            // its real progress.
            ioScope.launch {
                itemStates!!.forEachIndexed { index, task ->
                    val itemLocal = task.packageName?.let {
                        TaskStore.dao().getTask(it)
                    }
                    if (itemLocal != null) {
                        itemStates!![index].status = itemLocal.status
                        itemStates!![index].progress = itemLocal.progress
                    }
                    // Each slot is bound in its own main-thread coroutine, which reads itemStates
                    // when it runs. View fields are null after onDestroyView, so the null-safe
                    // calls then skip the binding. With fewer than three items, the unused slots
                    // keep what they showed before.
                    mainScope.launch {
                        when(index) {
                            0 -> {
                                itemStates!![0]?.let { item ->
                                    item.icon?.let {
                                        // Center crop followed by circle crop gives a round icon.
                                        // skipMemoryCache makes Glide neither store nor reuse this
                                        // icon in its memory cache.
                                        rankIcon1?.let { img ->
                                            Glide.with(img).asDrawable().load(it)
                                                .transform(com.bumptech.glide.load.resource.bitmap.CenterCrop(), com.bumptech.glide.load.resource.bitmap.CircleCrop())
                                                .skipMemoryCache(true)
                                                .into(img)
                                        }
                                    }
                                    rankName1?.text = item.title
                                    // The score is rounded from its string form, so 4.35 stays
                                    // exactly 4.35 and rounds HALF_UP to 4.4分. A score of 4
                                    // becomes 4.0分.
                                    rankPoint1?.text = BigDecimal(item.point.toString())
                                        .setScale(1, RoundingMode.HALF_UP)
                                        .toString() + "分"
                                    rankStatus1?.setState(AppDataHelper.toDisplayState(item.status), item.progress)
                                }
                            }
                            1 -> {
                                itemStates!![1]?.let { item ->
                                    item.icon?.let {
                                        rankIcon2?.let { img ->
                                            Glide.with(img).asDrawable().load(it)
                                                .transform(com.bumptech.glide.load.resource.bitmap.CenterCrop(), com.bumptech.glide.load.resource.bitmap.CircleCrop())
                                                .skipMemoryCache(true)
                                                .into(img)
                                        }
                                    }
                                    rankName2?.text = item.title
                                    rankPoint2?.text = BigDecimal(item.point.toString())
                                        .setScale(1, RoundingMode.HALF_UP)
                                        .toString() + "分"
                                    rankStatus2?.setState(AppDataHelper.toDisplayState(item.status), item.progress)
                                }
                            }
                            2 -> {
                                itemStates!![2]?.let { item ->
                                    item.icon?.let {
                                        rankIcon3?.let { img ->
                                            Glide.with(img).asDrawable().load(it)
                                                .transform(com.bumptech.glide.load.resource.bitmap.CenterCrop(), com.bumptech.glide.load.resource.bitmap.CircleCrop())
                                                .skipMemoryCache(true)
                                                .into(img)
                                        }
                                    }
                                    rankName3?.text = item.title
                                    rankPoint3?.text = BigDecimal(item.point.toString())
                                        .setScale(1, RoundingMode.HALF_UP)
                                        .toString() + "分"
                                    rankStatus3?.setState(AppDataHelper.toDisplayState(item.status), item.progress)
                                }
                            }
                        }
                    }
                }
            }
            // Items from the fourth onward go to the grid, so the grid is empty when three or fewer
            // items come back.
            templateAdapter?.setData(itemList.drop(3))
        }
        // Tells the adapter whether the grid shows default data. Real data clears this id's
        // refresh flag, so the next onVisible stops asking for default data.
        templateAdapter?.hasPendingUpdate = isDefaultData
        if (!isDefaultData && id != null) {
            MainActivity.refreshIdMap[id!!] = false
        }
    }

    /**
     * Acts on the podium slot's current status. An out-of-range slot gives a null status, which
     * matches no branch below.
     */
    fun onItemClick(slot: Int) {
            // With default data, only installed apps may be launched. Every other status,
            // including a missing slot, shows the data_error toast.
            if(isDefaultData && itemStates?.getOrNull(slot)?.status != "INSTALLED") {
                ToastUtils.showToastRes(R.string.data_error)
                return
            }
            AppLog.info(TAG,
                "click status = ${itemStates?.getOrNull(slot)?.status ?: ""}")
            when (itemStates?.getOrNull(slot)?.status) {
                "NOT_INSTALLED", "CANCELLED" -> {
                    // The analytics payload looks like {"packageName":"a.b","from":"x"}. from is
                    // left out when null or empty, and nothing is sent for an empty package name.
                    itemStates?.getOrNull(slot)?.packageName?.let {
                        val fromString = itemStates?.getOrNull(slot)?.from
                        if(it.isNotEmpty()) {
                            val jsonObj = JSONObject().apply {
                                put("packageName", it)
                                if (fromString.isNullOrEmpty().not()) {
                                    put("from", fromString)
                                }
                            }
                            Analytics.trackEvent("click", "download_click", jsonObj.toString())
                        }
                    }
                    // Apps that need verification are added as NOT_INSTALLED tasks and their
                    // verification info is sent; no download is started.
                    if(itemStates?.getOrNull(slot)?.needVerify == true) {
                        AppDataHelper.toInstallTask(itemStates?.getOrNull(slot))?.apply {
                            status = "NOT_INSTALLED"
                            TaskEngine.handleAddNotInstalledNewTask(this)
                        }
                        InstallTracker.sendVerifyInfo(itemStates?.getOrNull(slot)?.packageName, itemStates?.getOrNull(slot)?.title)
                    } else {
                        // The status is set before the conversion, so the slot passed to
                        // toInstallTask already reads WAIT_DOWNLOAD.
                        itemStates?.getOrNull(slot)?.status = "WAIT_DOWNLOAD"
                        AppDataHelper.toInstallTask(itemStates?.getOrNull(slot))?.let {
                            TaskEngine.handleNewTask(it)
                        }
                    }
                }
                "WAIT_DOWNLOAD", "DOWNLOADING" -> {
                    // A queued or running download is paused by package name.
                    AppDataHelper.toInstallTask(itemStates?.getOrNull(slot))?.let { info ->
                        TaskEngine.handlePauseAction(info.packageName)
                    }
                }
                "DOWNLOAD_STOPPED", "HAS_UPDATE" -> {
                    // Stopped downloads and available updates restart through the same new-task
                    // path as a first download.
                    itemStates?.getOrNull(slot)?.status = "WAIT_DOWNLOAD"
                    AppDataHelper.toInstallTask(itemStates?.getOrNull(slot))?.let {
                        TaskEngine.handleNewTask(it)
                    }
                }
                "INSTALLED" -> {
                    // Installed apps are opened. Any status not listed above does nothing.
                    itemStates?.getOrNull(slot)?.packageName?.let {
                        ScreenUtils.openApp(it)
                    }
                }
            }

    }

    /**
     * Copies the task's status and progress into the slot and shows them. If the installed
     * versionCode is at least the task's, the button shows INSTALLED with progress 0 instead. For
     * example, installed 12 with task 12 shows installed, while installed 11 keeps the task state.
     * The override changes only the view, so itemStates still holds the task status that
     * onItemClick reads.
     */
    private fun applyTaskToSlot(task: InstallTask, slot: Int) {
        itemStates?.get(slot)?.status = task.status
        itemStates?.get(slot)?.progress = task.progress
        val view = when (slot) {
            0 -> rankStatus1
            1 -> rankStatus2
            2 -> rankStatus3
            else -> null
        }
        view?.setState(AppDataHelper.toDisplayState(task.status), task.progress)
        val packageInfo = AppUtils.getPackageInfo(task.packageName)
        if (packageInfo != null && packageInfo.versionCode >= task.versionCode) {
            val statusView = when (slot) {
                0 -> rankStatus1
                1 -> rankStatus2
                2 -> rankStatus3
                else -> null
            }
            statusView?.setState(
                AppDataHelper.toDisplayState("INSTALLED"),
                0
            )
        }
    }

    /**
     * Podium state with at most three entries. It stays null until populateData gets a non-null
     * item list, and it survives onDestroyView.
     */
    private var itemStates: CopyOnWriteArrayList<ItemStateStruct>? = null

    /**
     * EventBus delivers this on the main thread. Only launcher pad tab events for this id with the
     * ranking show type are drawn, and always as real data.
     */
    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRenderAppstoreEvent(event: RenderAppstoreEvent) {
        if (event.type == TYPE_RENDER_LAUNCHER_PAD_TAB) {
            val rankTab = event.payload as RenderLauncherPadTabPayload
            if (rankTab.tab.id != id) return
            if (rankTab.showType == TYPE_RANK) {
                populateData(rankTab.tab, false)
            }
        }
    }

    /**
     * These are the arguments written by newInstance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        linkUrl = arguments?.getString("linkUrl")
        id = arguments?.getString("id")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Callbacks that arrive before the views below are bound find null view fields and skip
        // them.
        TaskManager.getInstance().addTaskListener(taskListener)
        val rootView = inflater.inflate(R.layout.fragment_rank, container, false)
        rankBgLayout = rootView.findViewById(R.id.cl_rank_bg)
        // The image goes onto a layout's background rather than an ImageView, so it is loaded into
        // a custom target.
        rankBgLayout?.apply {
            Glide.with(this)
                .load(R.drawable.bg_main_activity_rank)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(object : LayoutBackgroundTarget(this) {})
        }
        // The height is 634/1920 of the screen height: a 1920 px screen gives 634, and 1080 gives
        // 356 after integer division.
        rankBgLayout?.layoutParams?.apply {
            height = ScreenUtils.screenHeight() * 634 / 1920
        }
        maskLayout = rootView.findViewById(R.id.mask_layout)
        scrollView = rootView.findViewById(R.id.scroll_view)

        item1Layout = rootView.findViewById(R.id.item_rank_1)
        rankIcon1Layout = rootView.findViewById(R.id.fl_rank_icon_1)
        rankIcon1Layout?.apply {
            Glide.with(this)
                .load(R.drawable.bg_rank_1)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(object : RankIcon1Target(this) {})
        }
        rankIcon1 = rootView.findViewById(R.id.iv_rank_icon_1)
        rankName1 = rootView.findViewById(R.id.tv_rank_name_1)
        rankPoint1 = rootView.findViewById(R.id.tv_rank_point_1)
        rankStatus1 = rootView.findViewById(R.id.rank_status_1)
        item1Layout?.setOnClickListener(RankFirstItemClickListener(this, 0))
        // Restores the slot from the itemStates kept across view recreation, using progress 0 when
        // none is known.
        rankStatus1?.setState(AppDataHelper.toDisplayState(itemStates?.get(0)?.status), itemStates?.get(0)?.progress ?: 0)
        rankStatus1?.setOnClickListener {
            onItemClick(0)
        }

        item2Layout = rootView.findViewById(R.id.item_rank_2)
        rankIcon2Layout = rootView.findViewById(R.id.fl_rank_icon_2)
        rankIcon2Layout?.apply {
            Glide.with(this)
                .load(R.drawable.bg_rank_2)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(object : RankIcon2Target(this) {})
        }
        rankIcon2 = rootView.findViewById(R.id.iv_rank_icon_2)
        rankName2 = rootView.findViewById(R.id.tv_rank_name_2)
        rankPoint2 = rootView.findViewById(R.id.tv_rank_point_2)
        rankStatus2 = rootView.findViewById(R.id.rank_status_2)
        item2Layout?.setOnClickListener(RankMiddleItemClickListener(this, 0))
        rankStatus2?.setState(AppDataHelper.toDisplayState(itemStates?.get(1)?.status), itemStates?.get(1)?.progress ?: 0)
        rankStatus2?.setOnClickListener {
            onItemClick(1)
        }

        item3Layout = rootView.findViewById(R.id.item_rank_3)
        rankIcon3Layout = rootView.findViewById(R.id.fl_rank_icon_3)
        rankIcon3Layout?.apply {
            Glide.with(this)
                .load(R.drawable.bg_rank_3)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(object : RankIcon3Target(this) {})
        }
        rankIcon3 = rootView.findViewById(R.id.iv_rank_icon_3)
        rankName3 = rootView.findViewById(R.id.tv_rank_name_3)
        rankPoint3 = rootView.findViewById(R.id.tv_rank_point_3)
        rankStatus3 = rootView.findViewById(R.id.rank_status_3)
        item3Layout?.setOnClickListener(RankLastItemClickListener(this, 1))
        rankStatus3?.setState(AppDataHelper.toDisplayState(itemStates?.get(2)?.status), itemStates?.get(2)?.progress ?: 0)
        rankStatus3?.setOnClickListener {
            onItemClick(2)
        }

        recyclerView = rootView.findViewById(R.id.rv_content)
        loadingView = rootView.findViewById(R.id.iv_loading)
        emptyImage = rootView.findViewById(R.id.iv_empty)
        errorLayout = rootView.findViewById(R.id.ll_error)
        errorImage = rootView.findViewById(R.id.iv_error)
        val itemAnimator = recyclerView?.itemAnimator
        // With change animations off, the grid does not cross-fade an item each time a task
        // callback refreshes it.
        if (itemAnimator is SimpleItemAnimator) {
            itemAnimator.supportsChangeAnimations = false
        }
        recyclerView?.addItemDecoration(
            GridSpacingItemDecoration(
                resources.getDimension(R.dimen.template_two_item_margin).toInt()
            )
        )
        // A two-column grid for the items from the fourth one onward.
        recyclerView?.layoutManager = CustomGridLayoutManager(context, 2)
        templateAdapter = TemplateTwoItemAdapter()
        templateAdapter!!.showRank = true
        recyclerView?.adapter = templateAdapter
        // Paging trigger. When the bottom of the last child is reached while scrolling down, the
        // tab's nextPageUrl is passed on if it is not empty. For example, 3000 px of content in a
        // 1000 px view triggers from scrollY 2000.
        scrollView?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (v.getChildAt(v.childCount - 1) != null) {
                if ((scrollY >= (v.getChildAt(v.childCount - 1).measuredHeight - v.measuredHeight)) &&
                    scrollY > oldScrollY
                ) {
                    currentTab?.nextPageUrl?.takeIf { it.isNotEmpty() }?.let { Analytics.sendLinkClicked(it, false) }
                }
            }
        })
        // The check is needed because EventBus throws when the same subscriber is registered
        // twice. onDestroyView unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        return rootView
    }

    companion object {
        private const val TAG = "RankFragment"
        private const val TYPE_RENDER_LAUNCHER_PAD_TAB = "RenderLaunchpadTab"
        private const val TYPE_RANK = "AppRankingList"

        /**
         * Packs the two arguments that onCreate reads back.
         */
        fun newInstance(linkUrl: String?, id: String?) = RankFragment().apply {
            arguments = Bundle().apply {
                putString("linkUrl", linkUrl)
                putString("id", id)
            }
        }
    }
}
