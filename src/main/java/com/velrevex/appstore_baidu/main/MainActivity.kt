/*
 * Shows an app store screen as a row of tab titles above a ViewPager of fragments, filled from a
 * RenderLauncherPadTabPayload that arrives as an EventBus event. onCreate registers for events,
 * checks the network, sets TaskGlobals.currentTask and schedules a timeout that finishes the
 * activity if no usable payload arrives. onRenderAppstoreEvent builds the tabs through setupTabs,
 * caches the payload JSON per child or parent mode, or shows a popup dialog for PopWindow
 * payloads. Title view index and pager position are kept equal, and the static refreshFlags list
 * lets the nested adapter rebuild individual pages.
 */
package com.velrevex.appstore_baidu.main

import analytics.Analytics
import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.baidu.duer.appstoreclient.adapter.SelectionClickListener
import com.baidu.duer.appstoreclient.adapter.HomeActionClickListener
import com.baidu.duer.appstoreclient.fragment.AppStoreFragment
import com.baidu.duer.appstoreclient.fragment.DispatchFragment
import com.baidu.duer.appstoreclient.fragment.LazyLoadFragment
import com.baidu.duer.appstoreclient.fragment.RankFragment
import com.baidu.duer.appstoreclient.fragment.UserFragment
import com.baidu.duer.appstoreclient.view.HomeSearchBar
import com.baidu.duer.appstoreclient.view.OperationDialogFragment
import com.baidu.duer.common.base.BaseActivity
import com.baidu.duer.common.utils.AppLog
import com.baidu.duer.common.utils.AppUtils
import com.baidu.duer.common.utils.ContextHolder
import com.baidu.duer.common.utils.PreferenceUtils
import com.baidu.duer.task.utils.TaskDirectiveUtils
import com.baidu.duer.task.utils.TaskGlobals
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.RenderLauncherPadTabPayload
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.RenderAppstoreEvent
import com.baidu.duershow.view.AutoFrameAnimationView
import com.baidu.duershow.view.CustomViewPager
import com.bumptech.glide.Glide
import com.velrevex.appstore_baidu.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import screen.ScreenUtils

class MainActivity : BaseActivity() {

    companion object {
        private const val TAG = "MainActivity"

        // 标识当前是否是更新数据状态
        @JvmField
        var isRefreshing = false
        // 保存需要刷新的 tab id
        @JvmField
        val refreshIdMap = HashMap<String, Boolean>()

        /**
         * One flag per header-built fragment position, with no entry for the trailing user tab;
         * setupTabs recreates it, and the adapter rebuilds a page whose flag is true and then
         * resets it to false. It lives in the companion because the nested adapter is not inner
         * and cannot reach the activity.
         */
        var refreshFlags: ArrayList<Boolean>? = null
    }

    // activity
    private lateinit var titleLayout: LinearLayout
    private lateinit var searchLayout: LinearLayout
    private lateinit var searchImageView: ImageView
    /**
     * Public and lateinit, assigned only in onCreate; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewPager: CustomViewPager
    lateinit var homeSearchBar: HomeSearchBar
    private lateinit var loadingView: AutoFrameAnimationView

    // data
    private var dataLoaded = false
    /**
     * setupTabs replaces this with a new list and hands that same list object to TabPagerAdapter,
     * so both refer to one list.
     */
    private var fragments = mutableListOf<LazyLoadFragment>()
    /**
     * All delayed work runs on this main-thread handler; onDestroy removes every pending callback,
     * dropping the timeout, the animation stop and the popup runnable.
     */
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    /**
     * SupervisorJob keeps one failed preference write from cancelling the others; the IO
     * dispatcher keeps the writes off the main thread.
     */
    private val coroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Acts only while dataLoaded is false: it overwrites both cached tab payloads with an empty
     * string and closes the activity. It is posted at once when offline or when a payload has no
     * headers or sections, otherwise after 5000 ms.
     */
    private val timeoutTask = Runnable {
        if (!dataLoaded) {
            PreferenceUtils.savePreference(this, "render_launcher_pad_tab_child", "")
            PreferenceUtils.savePreference(this, "render_launcher_pad_tab_parent", "")
            finish()
        }
    }

    /**
     * The index passed here must equal the pager position of the tab, because updateTitleSelection
     * compares child index with page position.
     */
    fun addTitleView(text: String, index: Int) {
        val textView = TextView(this)
        textView.text = text
        textView.background = getDrawable(R.drawable.title_view_selector)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.main_title_view_text_size))
        textView.setTextColor(Color.WHITE)
        textView.setPadding(resources.getDimension(R.dimen.main_title_view_padding_horizontal).toInt(),
                resources.getDimension(R.dimen.main_title_view_padding_vertical).toInt(),
                resources.getDimension(R.dimen.main_title_view_padding_horizontal).toInt(),
                resources.getDimension(R.dimen.main_title_view_padding_vertical).toInt())
        titleLayout.addView(textView)
        textView.setOnClickListener(SelectionClickListener(index, 1,this@MainActivity,text))
        // layoutParams is only non-null after addView, which gives the child default LinearLayout
        // params, so the margin has to be set after the view is added.
        val layoutParams = textView.layoutParams as LinearLayout.LayoutParams
        layoutParams.marginEnd = resources.getDimension(R.dimen.main_title_view_margin_end).toInt()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppLog.debug(TAG, "----start time---- MainActivity onCreate")
        super.onCreate(savedInstanceState)
        // Registering before the network requests below means any RenderAppstoreEvent posted later
        // reaches onRenderAppstoreEvent.
        EventBus.getDefault().register(this)
        // 标记 appstore 被打开
        Analytics.trackEvent("show", "app_store_open")
        // requestWindowFeature must run before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_main)
        titleLayout = findViewById(R.id.ll_title)
        searchLayout = findViewById(R.id.search_layout)
        searchImageView = findViewById(R.id.iv_search)
        viewPager = findViewById(R.id.vp_content)
        homeSearchBar = findViewById(R.id.home_search_bar)
        loadingView = findViewById(R.id.iv_loading)
        searchLayout.setOnClickListener(HomeActionClickListener(3,this@MainActivity))
        Glide.with(this)
                .asGif()
                .load(R.drawable.ic_search)
                .into(searchImageView)
        AppLog.debug(TAG, "----start time---- requestData start")
        loadingView.visibility = View.VISIBLE
        loadingView.startAnimation()
        // 超时后停止加载动画
        mainHandler.postDelayed({
            loadingView.stopAnimation()
            loadingView.visibility = View.GONE
        },6000)
        val context = ContextHolder.context
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = cm.activeNetworkInfo
        // Online: the popup runnable fires at 800 ms and the timeout at 5000 ms. Offline: the
        // timeout is queued right away and, with dataLoaded still false, finishes the activity.
        if (networkInfo != null && networkInfo.isAvailable) {
            Analytics.sendLinkClicked("dueros://edu-app-store.bot.dueros.ai/appStore/pad", false)
            // The callback keeps a reference to this activity; onDestroy clears it.
            TaskGlobals.currentTask = MainActivityCallback(this)
            Analytics.sendLinkClicked("dueros://edu-app-store.bot.dueros.ai/appStore/pad/config", false)
            mainHandler.postDelayed(PopWindowRunnable(), 800)
            mainHandler.postDelayed(timeoutTask, 5000)
        }else{
            mainHandler.post(timeoutTask)
        }
    }

    /**
     * Example: headers A(ok), B(empty clickUrl), C(ok, active) give selectIndex 2, fragments [A
     * Dispatch pos 0, C typed pos 1, User] and headerIndexes [0, 2]; titles become A, C, 我的, and
     * selectPosition is indexOf(2) = 1. With several active headers the last one wins.
     */
    fun setupTabs(payload: RenderLauncherPadTabPayload, refresh: Boolean) {
        // Set first so the timeout and later tab payloads no longer act once tabs exist.
        dataLoaded = true
        isRefreshing = refresh
        fragments = mutableListOf()
        refreshFlags = ArrayList()
        val size = payload.tabHeaders.size
        // The first title pass covers every header; those views are cleared again before the
        // final titles are built.
        // 初始化头部菜单的文本显示，实现点击效果，和点击事件
        var selectIndex = 0
        for (i in 0 until size) {
            val name = payload.tabHeaders[i].name
            addTitleView(name, i)
            val active = payload.tabHeaders[i].active
            if (active) {
                selectIndex = i
            }
        }
        AppLog.debug(TAG, "active selectIndex = $selectIndex")
        // Header index of each fragment position, since skipped headers get no fragment.
        val headerIndexes = ArrayList<Int>()
        // 初始化内容的fragment
        for (i in 0 until size) {
            val linkUrl = payload.tabHeaders[i].clickUrl
            val id = payload.tabHeaders[i].id
            // A header missing its link or id gets neither a fragment nor, after the rebuild
            // below, a title.
            if (TextUtils.isEmpty(linkUrl) || TextUtils.isEmpty(id)) {
                continue
            }
            refreshFlags?.add(false)
            headerIndexes.add(i)
            val fragment = if (i == selectIndex) {
                // 选中状态的内容使用返回的内容
                when (payload.showType) {
                    "AppStore" -> {
                        AppStoreFragment.newInstance(linkUrl, id)
                    }
                    "AppRankingList" -> {
                        RankFragment.newInstance(linkUrl, id)
                    }
                    else -> {
                        // fragments.size is read before the add, so it equals the position this
                        // fragment will take; getItemPosition later reads that pos back as an
                        // index into refreshFlags.
                        DispatchFragment.newInstance(linkUrl, fragments.size, id)
                    }
                }.apply {
                    // 设置UI信息
                    onTabUpdated(payload.tab)
                }


            } else {
                // 非选中状态的内容使用 DispatchFragment
                DispatchFragment.newInstance(linkUrl, fragments.size, id)
            }
            // Every fragment type built above extends LazyLoadFragment, the list's element type.
            fragments.add(fragment)
            // When refreshing, each built tab id is recorded in refreshIdMap as needing a refresh.
            if (isRefreshing) {
                refreshIdMap[id] = true
            }
        }
        // 添加“我的”
        fragments.add(UserFragment())

        titleLayout.removeAllViews()
        // The user tab is always last, so positions 0 until userIndex are exactly the header-built
        // fragments, one title each.
        val userIndex = fragments.size - 1
        // Titles are taken from the header each fragment position was built from.
        for (i in 0 until userIndex) {
            val name = payload.tabHeaders[headerIndexes[i]].name
            addTitleView(name, i)
        }
        // 添加“我的”
        addTitleView("我的", userIndex)
        // If the active header was skipped, indexOf returns -1 and maxOf falls back to the first
        // tab.
        val selectPosition = maxOf(headerIndexes.indexOf(selectIndex), 0)
        updateTitleSelection(selectPosition)
        // 首次进入时切换到选中的tab页
        viewPager.post { viewPager.setCurrentItem(selectPosition, true) }
        val adapter = TabPagerAdapter(
            supportFragmentManager,
            fragments
        )
        // Keeps one page on each side of the current page alive.
        viewPager.offscreenPageLimit = 1
        viewPager.adapter = adapter
        // Keeps the title highlight following swipes, using the same index as addTitleView.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // 更新标题的选中状态
                updateTitleSelection(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        loadingView.stopAnimation()
        loadingView.visibility = View.GONE
    }

    /**
     * 强制更新Adapter
     */
    fun refreshAdapter() {
        // Makes the ViewPager ask getItemPosition for each live page; pages answered with
        // POSITION_NONE are destroyed and instantiated again.
        viewPager.adapter?.notifyDataSetChanged()
    }

    /**
     * Non-TextView children are skipped but still count toward the index, so the selected index is
     * a child index.
     */
    fun updateTitleSelection(selected: Int) {
        // 更新title颜色
        val childCount = titleLayout.childCount
        for (i in 0 until childCount) {
            val view = titleLayout.getChildAt(i)
            if (view is TextView) {
                if (i == selected) {
                    view.setSelected(true)
                    view.setTextColor(Color.WHITE)
                    view.setPadding(resources.getDimension(R.dimen.main_title_view_padding_horizontal).toInt(),
                            resources.getDimension(R.dimen.main_title_view_padding_vertical).toInt(),
                            resources.getDimension(R.dimen.main_title_view_padding_horizontal).toInt(),
                            resources.getDimension(R.dimen.main_title_view_padding_vertical).toInt())
                } else {
                    view.setSelected(false)
                    view.setTextColor(Color.BLACK)
                    view.setPadding(resources.getDimension(R.dimen.main_title_view_unselect_padding_horizontal).toInt(),
                            0,
                            resources.getDimension(R.dimen.main_title_view_unselect_padding_horizontal).toInt(),
                            0)
                }
            }
        }
    }

    /**
     * The new fragment is shown only when the pager re-instantiates that position with its
     * refreshFlags entry true, which makes instantiateItem swap in the list entry.
     */
    fun replaceFragment(pos: Int, fragment: LazyLoadFragment) {
        fragments[pos] = fragment
        val adapter = viewPager.adapter as TabPagerAdapter?
        adapter?.getFragments()?.set(pos, fragment)
    }

    /**
     * FragmentPagerAdapter keeps created fragments in the FragmentManager under a tag built from
     * the container id and position; super.instantiateItem reuses an existing fragment with that
     * tag instead of calling getItem.
     */
    internal class TabPagerAdapter(fm: FragmentManager,
                                   private val fragmentList: MutableList<LazyLoadFragment>) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): LazyLoadFragment {
            return fragmentList[position]
        }

        fun getFragments(): MutableList<LazyLoadFragment> {
            return fragmentList
        }

        override fun getCount(): Int {
            return fragmentList.size
        }

        private val fragmentManager = fm
        /**
         * Example: a DispatchFragment with pos 2 and refreshFlags[2] true returns POSITION_NONE so
         * it is rebuilt; other fragment types, pos -1 or a false flag keep their page.
         */
        override fun getItemPosition(any: Any): Int {
            if (any is DispatchFragment) {
                val index = any.pos
                if (index != -1) {
                    if (refreshFlags != null && refreshFlags!![index]) {
                        return POSITION_NONE// 更换了数据，需要重绘自身界面
                    }
                }
            }
            return POSITION_UNCHANGED
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // 数据需要刷新时重新添加 fragment，以重新绘制UI
            var fragment = super.instantiateItem(container, position) as LazyLoadFragment
            val containerId = container.id
            val tag = fragment.tag
            if (refreshFlags != null && position < refreshFlags!!.size) {
                if (refreshFlags!![position]) {
                    // The stale fragment is removed and the list entry is added under the same
                    // tag, so the next tag lookup finds the new one; the flag is cleared so this
                    // happens once per refresh.
                    val ft = fragmentManager.beginTransaction()
                    ft.remove(fragment)
                    fragment = getFragment(position)
                    ft.add(containerId, fragment, tag)
                    ft.attach(fragment)
                    // Allows the commit even after the activity state has been saved, where a
                    // plain commit would throw.
                    ft.commitAllowingStateLoss()
                    if (refreshFlags != null) {
                        refreshFlags!![position] = false
                    }
                }
            }
            return fragment
        }

        fun getFragment(position: Int): LazyLoadFragment {
            return fragmentList[position]
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        TaskGlobals.currentTask = null
        mainHandler.removeCallbacksAndMessages(null)
        dataLoaded = false
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Companion fields outlive the instance, so the refresh mode is reset here for the next
        // activity.
        isRefreshing = false
    }

    /**
     * Delivered on the main thread, so views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRenderAppstoreEvent(event: RenderAppstoreEvent){
        if (event.type == "RenderLaunchpadTab") {
            val payload = event.payload as RenderLauncherPadTabPayload
            if (payload.showType == "AppStore" || payload.showType == "AppRankingList") {
                // 兼容Tab栏逻辑
                val payloadJson = try {
                    JSON.toJSONString(payload)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                }
                // Only the first usable payload builds tabs; once dataLoaded is true, later store
                // payloads are ignored here.
                if (!dataLoaded) {
                    // 处理内容
                    mainHandler.removeCallbacks(timeoutTask)
                    AppLog.debug(TAG, "----start time---- load data start")
                    if (payload.tabHeaders.isNotEmpty() && payload.tab?.sections.isNullOrEmpty().not()) {
                        setupTabs(payload, false)
                        if (!TextUtils.isEmpty(payloadJson)) {
                            // 按儿童/家长模式保存不同的数据
                            if (ScreenUtils.isChildMode()) {
                                coroutineScope.launch {
                                    PreferenceUtils.savePreference(this@MainActivity, "render_launcher_pad_tab_child", payloadJson)
                                }
                            } else {
                                coroutineScope.launch {
                                    PreferenceUtils.savePreference(this@MainActivity, "render_launcher_pad_tab_parent", payloadJson)
                                }
                            }
                        }
                    } else {
                        mainHandler.post(timeoutTask)
                    }
                }
            } else if (payload.showType == "PopWindow") {
                // PopWindow 不展示， 则return
                if (payload.tab?.sections.isNullOrEmpty()) {
                    return
                }
                var showPopWindow = false
                when (payload.tab?.sections?.get(0)?.templateType) {
                    "EDU_STORE_POP_WINDOW_SELECTED" -> {
                        payload.tab?.sections?.get(0)?.items?.let {
                            // Example: items [x: info null, needVerify true; y: info null,
                            // needVerify false] show the popup because of y; items with a non-null
                            // info or no packageName never set it.
                            for (struct in it) {
                                val packageName = struct.packageName
                                if (packageName != null) {
                                    val info = AppUtils.getPackageInfo(packageName)
                                    if (info == null) {
                                        if (struct.needVerify) {
                                            continue
                                        } else {
                                            showPopWindow = true
                                        }
                                    }
                                }
                            }
                        }
                        if (!showPopWindow) {
                            return
                        }
                    }
                    else -> {
                        // Other templates need an image on the first item of the first section.
                        val targetUrl = payload.tab?.sections?.get(0)?.items?.getOrNull(0)?.image
                        if (TextUtils.isEmpty(targetUrl)) {
                            return
                        }
                    }
                }
                val fragment = OperationDialogFragment()
                val bundle = Bundle()
                val payloadJson = try {
                    JSON.toJSONString(payload)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                }
                // The dialog receives the payload as a JSON string, empty when serialization
                // failed.
                bundle.putString("payload", payloadJson)
                fragment.arguments = bundle
                fragment.show(supportFragmentManager, "OperationDialog")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the activity comes back to the foreground, not only on first start.
        TaskDirectiveUtils.deleteNotSyncTask()
    }
}
