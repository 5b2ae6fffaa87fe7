/*
 * Runs a full-screen search page: it restores saved search history, takes a keyword from the
 * launching intent's url query, and starts a search that shows a loading animation and arms a
 * 6-second timeout on mainHandler. Results come back as RenderAppstoreEvent messages on the main
 * thread. onSearchEvent fills the operation grid and the hot-search list for "RenderLaunchpadTab".
 * For "RenderAppList" it replaces or appends search results, saves the merged history, and may
 * queue an install for the intent's package. The searchFinished flag and the handler's pending
 * callbacks link startSearch and onSearchEvent. Every install-task callback is forwarded to both
 * adapters, and onDestroy undoes the registrations, the timer and the coroutine scope.
 */
package com.velrevex.search

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.alibaba.fastjson.JSON
import com.baidu.duer.appstoreclient.activity.CompositeClickListener
import com.baidu.duer.appstoreclient.adapter.SearchAdapter
import com.baidu.duer.appstoreclient.adapter.item.TemplateFiveItemAdapter
import com.baidu.duer.appstoreclient.fragment.CallbackDelegate
import com.baidu.duer.appstoreclient.view.GridSpacingItemDecoration
import com.baidu.duer.appstoreclient.view.SearchHistoryView
import com.baidu.duer.common.base.BaseActivity
import com.baidu.duer.common.utils.AppLog
import com.baidu.duer.common.utils.ContextHolder
import com.baidu.duer.common.utils.PreferenceUtils
import com.baidu.duer.task.engine.TaskEngine
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.RenderAppListPayload
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.RenderLauncherPadTabPayload
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.ItemStruct
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.RenderAppstoreEvent
import com.baidu.duershow.view.AutoFrameAnimationView
import com.baidu.duershow.view.CustomGridLayoutManager
import com.bumptech.glide.Glide
import com.velrevex.appstore_baidu.R

import helper.AppDataHelper
import store.TaskStore
import app.listener.TaskListener
import app.launchpad.DispatchRunnable
import app.launchpad.LoadingCallback
import app.task.InstallTask
import analytics.Analytics
import manager.TaskManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.net.URLEncoder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * @Desc 搜索结果展示
 *
 * 此 Activity 负责展示应用商店的搜索结果页面
 * 提供搜索关键词输入、历史记录管理、结果展示等功能
 *
 */
class SearchActivity : BaseActivity() {

    companion object {
        const val DEFAULT_FLAGS = 0
    }

    val logTag = "SearchActivity"

    // ==================== 历史记录相关 ====================

    var historyList: ArrayList<String>? = null

    // ==================== UI 组件 ====================

    lateinit var mBackLayout: FrameLayout
    lateinit var mBackImageView: ImageView
    lateinit var mInputView: EditText
    lateinit var mScrollView: ScrollView
    lateinit var mSearchHistoryLayout: ConstraintLayout
    lateinit var mDeleteLayout: LinearLayout
    lateinit var mSearchView: ImageView
    lateinit var mLoadingView: AutoFrameAnimationView
    lateinit var mErrorLayout: LinearLayout
    lateinit var mErrorImageView: ImageView

    lateinit var mSearchOperationTitleView: TextView
    lateinit var mSearchOperationView: RecyclerView
    lateinit var mHotSearchLayout: LinearLayout
    lateinit var mHotSearchTitleView: TextView
    lateinit var mHotSearchView: SearchHistoryView
    lateinit var mSearchResultView: RecyclerView
    lateinit var historyView: SearchHistoryView

    // ==================== Adapter ====================

    @JvmField var searchAdapter: SearchAdapter? = null
    /**
     * Fed by onSearchEvent with at most 7 items from the first section of a "Search" launchpad
     * tab, matching the 7-span grid built in onCreate.
     */
    var operationAdapter: TemplateFiveItemAdapter? = null

    // ==================== 数据 ====================

    var resultList: ArrayList<ItemStruct>? = null

    // ==================== 状态标志 ====================

    var hasIntentSearch = false
    /**
     * Overwritten with the payload's nextPageUrl on every SearchList result, so it may become null
     * after the last page.
     */
    var nextPageUrl: String? = null
    /**
     * Read once when a SearchList result arrives: true appends the items to the adapter and false
     * replaces the list and updates history. The handler resets it to false on every such result.
     */
    var isLoadingMore = false
    /**
     * Package name from the intent extras; when a first-page result item has the same packageName,
     * an install is continued or queued for it.
     */
    private var packageName: String? = null

    // ==================== 协程作用域，安全执行耗时操作 ====================

    val coroutineScope = CoroutineScope(Dispatchers.Main + Job())

    // ==================== 加载相关 ====================

    var searchFinished = false
    /**
     * Holds the search timeout runnable; removeCallbacksAndMessages(null) clears every pending
     * callback on it, in startSearch, on a result and in onDestroy.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Passed to searchAdapter.setData with each first page; onNewIntent clears it before handling
     * the new intent.
     */
    var hasPendingIntent = false
    /**
     * Hint text from the intent's "searchHint" extra, kept so it can be passed to
     * searchAdapter.setData along with the first result page.
     */
    var searchHint = ""


    /**
     * Sets the window to no title and full screen, registers for EventBus and task events, binds
     * the views, restores history, builds both grids and finally runs any search requested by the
     * intent. The window feature must be requested before setContentView, which is why it comes
     * first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 去除 title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // 注册 EventBus 和任务监听
        EventBus.getDefault().register(this)
        // taskListener is a property initialised when the object is constructed, so it already
        // exists here; its callbacks use safe calls, so events that arrive before the adapters are
        // created below are ignored.
        TaskManager.getInstance().addTaskListener(taskListener)
        setContentView(R.layout.activity_search)
        // 初始化 UI 组件
        mBackLayout = findViewById(R.id.back_layout)
        mBackImageView = findViewById(R.id.iv_back)
        mSearchResultView = findViewById(R.id.rv_search_result)
        mSearchHistoryLayout = findViewById(R.id.cl_history)
        mDeleteLayout = findViewById(R.id.ll_delete)
        val deleteIv: ImageView = findViewById(R.id.iv_delete)
        mLoadingView = findViewById(R.id.iv_loading)
        mErrorLayout = findViewById(R.id.ll_error)
        mErrorImageView = findViewById(R.id.iv_error)

        mSearchOperationTitleView = findViewById(R.id.tv_operation_title)
        historyView = findViewById(R.id.search_history_view)
        mSearchOperationView = findViewById(R.id.rv_operation)
        mHotSearchLayout = findViewById(R.id.hot_search_layout)
        mHotSearchTitleView = findViewById(R.id.hot_search_title)
        mHotSearchView = findViewById(R.id.hot_search_view)
        mBackLayout.setOnClickListener(SearchClickListener(this, 1))
        mScrollView = findViewById(R.id.scroll_view)
        mInputView = findViewById(R.id.et_search)
        mInputView.setOnEditorActionListener(SearchEditorActionListener(this))
        mSearchView = findViewById(R.id.iv_search)
        mSearchView.setOnClickListener(
            CompositeClickListener(
                7,
                this
            )
        )

        operationAdapter = TemplateFiveItemAdapter()
        (mSearchOperationView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        // Seven spans; onSearchEvent trims the operation list to 7 items, so for example 10
        // incoming items show as the first 7.
        val layoutManager = CustomGridLayoutManager(this, 7)
        mSearchOperationView.layoutManager = layoutManager
        mSearchOperationView.adapter = operationAdapter
        // Starts the operation grid empty until a "Search" launchpad tab event supplies items.
        operationAdapter?.setData(null)

        mDeleteLayout.setOnClickListener(SearchClickListener(this, 0))

        // 历史记录缓存在本地
        val sp = getSharedPreferences("com.velrevex.appstore_baidu", Context.MODE_PRIVATE)
        // History is stored as a JSON array of strings. A parse exception is printed and treated
        // as no history, and a parsed list is copied into a mutable ArrayList.
        val historyStr = sp.getString("key_search_history", "")
        historyList = try {
            JSON.parseArray(historyStr, String::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }?.let {
            ArrayList(it)
        }

        // The history block is shown whenever parsing produced a list, even an empty one, and
        // hidden only when the result is null.
        if (historyList != null) {
            mSearchHistoryLayout.visibility = View.VISIBLE
            historyView.data = historyList
            historyView.onItemClickListener = CallbackDelegate(this)
        } else {
            mSearchHistoryLayout.visibility = View.GONE
        }

        // 搜索结果显示
        val searchResultLayoutManager = CustomGridLayoutManager(this, 3)
        // Column widths per position come from ResultSpanSizeLookup, which receives this activity,
        // over a 3-span grid.
        searchResultLayoutManager.spanSizeLookup = ResultSpanSizeLookup(this)
        searchAdapter = SearchAdapter()
        val itemDecoration = GridSpacingItemDecoration(resources.getDimension(R.dimen.template_two_item_margin).toInt())
        mSearchResultView.addItemDecoration(itemDecoration)
        mSearchResultView.addOnScrollListener(ResultScrollListener(this))
        mSearchResultView.layoutManager = searchResultLayoutManager
        mSearchResultView.adapter = searchAdapter
        // resultList starts as null on a fresh instance, so this creates the empty list that the
        // adapter is first given.
        if (resultList == null) {
            resultList = arrayListOf()
        }
        searchAdapter?.setData(resultList, false, false, false, "")
        //解析 intent
        intent?.let { intent ->
            val searchHintText = intent.getStringExtra("searchHint") ?: ""
            searchHint = searchHintText
            mInputView.hint = searchHintText
            try {
                // Any failure in this block, such as a missing url extra or no appName parameter
                // making [0] throw, is only logged, and the page stays in its idle state.
                val uri = Uri.parse(intent.getStringExtra("url"))
                // Only the first appName value is used; for "?appName=a&appName=b" the keyword is
                // "a".
                val appName = uri.getQueryParameters("appName")[0]
                val from = uri.getQueryParameter("from")
                packageName = intent.getStringExtra("packageName")
                if (!TextUtils.isEmpty(appName)) {
                    hasIntentSearch = true
                    mInputView.setText(appName)
                    // Moves the cursor to the end of the filled-in keyword before the search
                    // starts.
                    mInputView.setSelection(mInputView.text.length)
                    startSearch(appName, from)
                    Analytics.trackEvent("click", "search_search", appName)
                }
                AppLog.info(logTag, "appName = $appName")
            } catch (e: Exception) {
                AppLog.info(logTag, "parse intent error: $e")
            }
        }
        // 埋点
        if (hasIntentSearch) {
            Analytics.trackEvent("show", "app_store_open")
        }
        // Sent on every creation, whether or not the intent carried a keyword.
        Analytics.sendLinkClicked("dueros://edu-app-store.bot.dueros.ai/appStore/pad/appSearchShow", false)

        Glide.with(this).load(R.drawable.ic_search).into(mSearchView)

        Glide.with(this).load(R.drawable.ic_back).into(mBackImageView)
    }

    /**
     * Every callback forwards the same task to both adapters, so whichever list shows that app
     * refreshes its progress or state.
     */
    val taskListener = object : TaskListener {
        override fun onTaskInstalled(task: InstallTask) {
            searchAdapter?.updateProgress(task)
            operationAdapter?.updateTaskState(task)
        }

        override fun onTaskStarted(task: InstallTask) {
            searchAdapter?.updateProgress(task)
            operationAdapter?.updateTaskState(task)
        }

        override fun onTaskWaiting(task: InstallTask) {
            searchAdapter?.updateProgress(task)
            operationAdapter?.updateTaskState(task)
        }

        override fun onTaskAdded(task: InstallTask) {
            searchAdapter?.updateProgress(task)
            operationAdapter?.updateTaskState(task)
        }

        override fun onTaskFailed(task: InstallTask) {
            searchAdapter?.updateProgress(task)
            operationAdapter?.updateTaskState(task)
        }

        override fun onTaskCancelled(task: InstallTask) {
            searchAdapter?.updateProgress(task)
            operationAdapter?.updateTaskState(task)
        }

        override fun onTaskInstalling(task: InstallTask) {
            searchAdapter?.updateProgress(task)
            operationAdapter?.updateTaskState(task)
        }

        override fun onTaskDeleted(task: InstallTask) {
            searchAdapter?.updateProgress(task)
            operationAdapter?.updateTaskState(task)
        }

        override fun onTaskPaused(task: InstallTask) {
            searchAdapter?.updateProgress(task)
            operationAdapter?.updateTaskState(task)
        }

        override fun onTaskInstallFailed(task: InstallTask) {
            searchAdapter?.updateProgress(task)
            operationAdapter?.updateTaskState(task)
        }

        override fun onTaskProgress(task: InstallTask) {
            searchAdapter?.updateProgress(task)
            operationAdapter?.updateTaskState(task)
        }
        override fun onTaskDownloaded(task: InstallTask) {
            searchAdapter?.updateProgress(task)
            operationAdapter?.updateTaskState(task)
        }
    }

    /**
     * Reverses the registrations made in onCreate, drops a pending search timeout and cancels
     * coroutineScope, which also cancels auto-install coroutines that have not finished.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        TaskManager.getInstance().removeTaskListener(taskListener)
        mainHandler.removeCallbacksAndMessages(null)
        coroutineScope.cancel()
    }

    /**
     * Repeats the intent parsing from onCreate for an activity that is already running; setIntent
     * makes later getIntent calls return the new intent. Unlike onCreate, it leaves the hint
     * unchanged and sends no open analytics.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        hasPendingIntent = false
        setIntent(intent)
        if (intent == null) {
            return
        }
        try {
            val uri = Uri.parse(intent.getStringExtra("url"))
            val appName = uri.getQueryParameters("appName")[0]
            val from = uri.getQueryParameter("from")
            packageName = intent.getStringExtra("packageName")
            if (!TextUtils.isEmpty(appName)) {
                hasIntentSearch = true
                mInputView.setText(appName)
                mInputView.setSelection(mInputView.text.length)
                startSearch(appName, from)
                Analytics.trackEvent("click", "search_search", appName)
            }
            AppLog.info(logTag, "appName = $appName")
        } catch (e: Exception) {
            AppLog.info(logTag, "parse intent error: $e")
        }
    }

    /**
     * Hides the soft keyboard attached to the input field whenever the page leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        (mInputView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(mInputView.windowToken, 0)

    }

    /**
     * 监听后台事件消息
     *
     * @param event 后台事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSearchEvent(event: RenderAppstoreEvent) {
        // Dispatches on event.type; only the "Search" launchpad tab and the "SearchList" app list
        // are handled, and other types or showTypes are ignored.
        when {
            TextUtils.equals(event.type, "RenderLaunchpadTab") -> {
                val renderLauncherPadTabPayload = event.payload as RenderLauncherPadTabPayload
                if (TextUtils.equals(renderLauncherPadTabPayload.showType, "Search")) {
                    // Section 0 fills the operation title and grid; section 1, if present,
                    // supplies the hot-search title and keywords.
                    val sectionStructs = renderLauncherPadTabPayload.tab.sections
                    if (sectionStructs != null && sectionStructs.isNotEmpty()) {
                        mSearchOperationTitleView.text = sectionStructs[0].title
                        val itemList = AppDataHelper.toStateList(sectionStructs[0].items)
                        if (itemList != null) {
                            // Keeps at most the first 7 items, for example 12 become 7, and leaves
                            // the grid untouched when toStateList returns null.
                            operationAdapter?.setData(if (itemList.size > 7) itemList.subList(0, 7) else itemList)
                        }
                        if (sectionStructs.size > 1) {
                            val hotTitle = sectionStructs[1].title
                            if (!hotTitle.isNullOrEmpty()) {
                                // An empty or missing title keeps whatever the hot-search title
                                // view already shows.
                                mHotSearchTitleView.text = hotTitle
                            }
                            // Items without a title are skipped. The hot-search block becomes
                            // visible whenever the section has an item list, even when no titles
                            // were collected.
                            sectionStructs[1].items?.run {
                                val hotSearchList = arrayListOf<String>()
                                forEach {
                                    it.title?.run {
                                        hotSearchList.add(this)
                                    }
                                }
                                mHotSearchLayout.visibility = View.VISIBLE
                                mHotSearchView.data = hotSearchList
                                mHotSearchView.onItemClickListener = CallbackDelegate(this@SearchActivity)
                            }
                        }
                    }

                }

            }

            TextUtils.equals(event.type, "RenderAppList") -> {
                val payload = event.payload as RenderAppListPayload
                if (TextUtils.equals(payload.showType, "SearchList")) {
                    // A result counts as search completion: searchFinished is set, the animation
                    // stops, and the pending timeout runnable is removed so the timeout path
                    // cannot run afterwards.
                    nextPageUrl = payload.nextPageUrl
                    searchFinished = true
                    mLoadingView.stopAnimation()
                    mLoadingView.visibility = View.GONE
                    mainHandler.removeCallbacksAndMessages(null)
                    mSearchResultView.visibility = View.VISIBLE
                    mScrollView.visibility = View.GONE
                    // The flag is captured before being reset, so this payload is routed by the
                    // state that was in force when it arrived.
                    val wasLoadingMore = isLoadingMore
                    isLoadingMore = false
                    // 加载更多的数据
                    if (wasLoadingMore) {
                        // A later page exists exactly when the payload's nextPageUrl is non-empty,
                        // and that is passed as the has-more flag.
                        searchAdapter?.appendData(payload.items, !TextUtils.isEmpty(payload.nextPageUrl))
                    } else {
                        // 第一页的数据
                        val sp = getSharedPreferences("com.velrevex.appstore_baidu", Context.MODE_PRIVATE)
                        // Rebuilds history from storage rather than from the field: the payload
                        // title goes first, then older entries not already present. For example,
                        // stored ["b","a"] with title "a" gives ["a","b"].
                        val historyStr = sp.getString("key_search_history", "")
                        val historyList: List<String>? = try {
                            JSON.parseArray(historyStr, String::class.java)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                        val list = ArrayList<String>()
                        if (!TextUtils.isEmpty(payload.title)) {
                            list.add(payload.title)
                        }
                        if (historyList != null && historyList.isNotEmpty()) {
                            for (item in historyList) {
                                if (!list.contains(item)) {
                                    list.add(item)
                                }
                            }
                        }
                        /**
                         * 1.最多保存 40 条
                         * 2.新搜索的关键字在第一位
                         * 3.搜索的历史记录为累加 不会消掉已经存在的记录
                         */
                        val unique = ArrayList<String>()
                        // Removes duplicates while keeping first-seen order, so the newest keyword
                        // stays at index 0.
                        for (item in list) {
                            if (!unique.contains(item)) unique.add(item)
                        }
                        // Caps what is stored at 40 entries, for example 45 become the first 40;
                        // the uncapped list is what is assigned to this.historyList below.
                        val current: List<String> = if (unique.size > 40) unique.subList(0, 40) else unique
                        var json = ""
                        try {
                            // If serialization throws, json keeps its initial value and that is
                            // what gets saved.
                            json = JSON.toJSONString(current)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        PreferenceUtils.savePreference(this@SearchActivity, "key_search_history", json)
                        this.historyList = list
                        searchAdapter?.setData(payload.items, true, !TextUtils.isEmpty(payload.nextPageUrl), hasPendingIntent, searchHint)
                        // Runs only for an intent that named a package. Each matching item
                        // launches its own coroutine on the main-dispatched scope.
                        if (!packageName.isNullOrEmpty()) {
                            for (itemStruct in payload.items) {
                                if (TextUtils.equals(itemStruct.packageName, packageName)) {
                                    // 针对有 intent 参数，需要立即下载的应用
                                    coroutineScope.launch {
                                        val existingTask = TaskStore.dao().getTask(packageName!!)
                                        // A task already in the store is resumed through
                                        // handleContinueAction. Otherwise the item is converted
                                        // into a new task marked WAIT_DOWNLOAD, unless the
                                        // conversion fails or the task is already INSTALLED.
                                        if (existingTask != null) {
                                            TaskEngine.handleContinueAction(packageName!!)
                                        } else {
                                            val task = AppDataHelper.toInstallTask(itemStruct)
                                            if (task != null && task.status != "INSTALLED") {
                                                task.status = "WAIT_DOWNLOAD"
                                                TaskEngine.handleNewTask(task)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     *
     * 开启搜索
     */
    fun startSearch(text: String, from: String?) {
        // Checks the active network first; with none available it shows the network error and
        // returns without starting the animation, the timer or the request.
        val networkInfo = (ContextHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        if (networkInfo == null || !networkInfo.isAvailable) {
            mErrorLayout.visibility = View.VISIBLE
            mErrorImageView.visibility = View.VISIBLE
            Glide.with(this).load(R.drawable.ic_network_error).into(mErrorImageView)
            mSearchResultView.visibility = View.GONE
        } else {
            // Cleared so that, if the timeout fires before a result event sets it again, the
            // callback shows the error state instead of results.
            searchFinished = false
            mLoadingView.visibility = View.VISIBLE
            mLoadingView.startAnimation()
            // Only onLoadingDismissed overrides LoadingCallback; onLoadingStart is a plain member
            // of the anonymous object and is called directly below.
            val loadingCallback = object : LoadingCallback {
                override fun onLoadingDismissed() {
                    // 搜索正常结束，停止后展示结果
                    if (searchFinished) {
                        mErrorLayout.visibility = View.GONE
                        mErrorImageView.visibility = View.GONE
                        mSearchResultView.visibility = View.VISIBLE
                        mScrollView.visibility = View.GONE
                    } else {
                        // 搜索超时，展示网络错误
                        mErrorLayout.visibility = View.VISIBLE
                        mErrorImageView.visibility = View.VISIBLE
                        Glide.with(this@SearchActivity).load(R.drawable.ic_network_error).into(mErrorImageView)
                        mSearchResultView.visibility = View.GONE
                        mScrollView.visibility = View.GONE
                    }
                }

                fun onLoadingStart() {
                    mErrorLayout.visibility = View.GONE
                    mErrorImageView.visibility = View.GONE
                    mSearchResultView.visibility = View.GONE
                    mScrollView.visibility = View.GONE
                }
            }

            // 6秒之后，无响应来，视为超时，关闭动画，展示失败信息
            mainHandler.removeCallbacksAndMessages(null)
            // Pending callbacks are cleared first so a timer from an earlier search cannot fire
            // during this one. The callback and loading view go to DispatchRunnable, which runs
            // after 6000 ms unless a SearchList result removes it first.
            mainHandler.postDelayed(
                DispatchRunnable(mLoadingView, 0, loadingCallback),
                6000L
            )
            // Hides the error, results and history scroll view so that only the loading animation
            // is visible while waiting.
            loadingCallback.onLoadingStart()
            try {
                // The keyword is form-encoded as UTF-8 before being placed in the query, so a
                // space becomes "+", for example "a b" becomes "a+b". The from value is added as
                // appStoreFrom only when it is non-empty.
                val encodeText = URLEncoder.encode(text, "UTF-8")
                encodeText?.let {
                    Analytics.sendLinkClicked(
                        if (!from.isNullOrEmpty()) "dueros://edu-app-store.bot.dueros.ai/appStore/pad/appSearch?pageNo=1&keyword=" + encodeText + "&appStoreFrom=" + from
                        else "dueros://edu-app-store.bot.dueros.ai/appStore/pad/appSearch?pageNo=1&keyword=" + encodeText,
                        true)
                }
            } catch (e: Exception) {
                // A failure while encoding or sending is only logged; the loading animation and
                // timeout stay armed, so the timeout path still ends the wait.
                AppLog.error(logTag, "startSearch error: $e")
            }

        }
    }

}
