/*
 * Shows one app store tab as a vertical list of template sections. It fetches the tab's data
 * lazily when the fragment becomes visible and renders replies that arrive as EventBus render
 * events. onCreate reads the tab's link URL and id, onCreateView builds the list and registers for
 * events and install-task callbacks, and onVisible chooses between data already delivered through
 * onTabUpdated, data read from LocalTabCache, or a new request. onRenderAppstoreEvent matches
 * replies to this tab by id and passes them to showTabData, or appends a further page when the
 * scroll listener asked for one. The flags requestingData, loadingNextPage, hasFirstData and
 * hasShownFirstData carry state between these calls, and onDestroyView resets them.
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
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.baidu.duer.appstoreclient.adapter.AppCardViewHolder
import com.baidu.duer.appstoreclient.adapter.BannerViewHolder
import com.baidu.duer.appstoreclient.adapter.ImageLockViewHolder
import com.baidu.duer.appstoreclient.adapter.MoreItemViewHolder
import com.baidu.duer.appstoreclient.adapter.MoreViewHolder
import com.baidu.duer.appstoreclient.adapter.TabTemplateAdapter
import com.baidu.duer.appstoreclient.adapter.TemplateFiveHolder
import com.baidu.duer.appstoreclient.adapter.TitleMoreViewHolder
import com.baidu.duer.appstoreclient.adapter.TitleOnlyViewHolder
import com.baidu.duer.appstoreclient.adapter.ThreeItemViewHolder
import com.baidu.duer.appstoreclient.adapter.item.ContentViewHolder
import com.baidu.duer.appstoreclient.adapter.item.SixItemAdapter
import com.baidu.duer.appstoreclient.adapter.item.TemplateFiveItemAdapter
import com.baidu.duer.appstoreclient.adapter.item.TemplateFourItemAdapter
import com.baidu.duer.appstoreclient.adapter.item.TemplateOneItemAdapter
import com.baidu.duer.appstoreclient.adapter.item.TemplateTwoItemAdapter
import com.baidu.duer.appstoreclient.adapter.item.ThreeItemAdapter
import com.baidu.duer.common.utils.AppLog
import com.baidu.duer.common.utils.ContextHolder
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.RenderLauncherPadTabPayload
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.ItemStateStruct
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.RenderAppstoreEvent
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.Tab
import com.baidu.duershow.view.AutoFrameAnimationView
import com.baidu.duershow.view.CustomLinearLayoutManager
import com.bumptech.glide.Glide
import com.velrevex.appstore_baidu.R
import com.velrevex.appstore_baidu.main.MainActivity
import analytics.Analytics
import cache.LocalTabCache
import app.listener.TaskListener
import app.launchpad.DispatchRunnable
import app.launchpad.HitCounter
import app.launchpad.LaunchpadSectionDiffCallback
import manager.TaskManager
import app.task.InstallTask
import screen.ScreenUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Extends LazyLoadFragment, which supplies the onVisible/onInvisible/onTabUpdated hooks overridden
 * here; all view fields are nulled in onDestroyView, so every use goes through a null check.
 */
class AppStoreFragment : LazyLoadFragment() {


    private var recyclerView: RecyclerView? = null
    private var loadingView: AutoFrameAnimationView? = null
    private var emptyView: ImageView? = null
    @JvmField var errorLayout: LinearLayout? = null
    @JvmField var errorImage: ImageView? = null
    private var adapter: TabTemplateAdapter? = null

    //是否在加载下一页，是达到loadmore的场景
    private var loadingNextPage = false
    /**
     * Runs on the main looper, so callbacks posted here touch views on the UI thread;
     * removeCallbacksAndMessages(null) is called from several places to cancel the delayed loading
     * runnable posted in onVisible.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * True from the moment onVisible sends a request until a matching AppStore render event
     * arrives; while true, that event replaces the whole tab instead of being appended as a next
     * page.
     */
    private var requestingData = false
    @JvmField var tab: Tab? = null
    /**
     * Set by onTabUpdated when tab data is pushed in before the fragment is shown; onVisible then
     * renders that data instead of requesting it.
     */
    private var hasFirstData = false
    /**
     * Guards the hasFirstData branch of onVisible so that pushed data is rendered once; later
     * visits fall through to a fresh request.
     */
    private var hasShownFirstData = false

    /**
     * Taken from the "id" argument in onCreate; compared against incoming render events and used
     * as the key for refreshIdMap and LocalTabCache.
     */
    @JvmField var tabId: String? = ""
    private var linkUrl: String? = ""
    /**
     * Updated from each received tab; the scroll listener only asks for more data while this is
     * non-empty.
     */
    private var nextPageUrl: String? = ""

    companion object {
        const val DEFAULT_VALUE = 0

        /**
         * Builds the fragment with the two argument keys that onCreate reads back, so the key
         * strings here and there must stay identical.
         */
        fun newInstance(linkUrl: String?, id: String?) = AppStoreFragment().apply {
            arguments = Bundle().apply {
                putString("linkUrl", linkUrl)
                putString("id", id)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppLog.debug("TabFragment", "onDestroyView")

        // Unregistering here pairs with the registration in onCreateView, so a destroyed view no
        // longer receives render events.
        EventBus.getDefault().unregister(this)
        // Pairs with addTaskListener in onCreateView; without it TaskManager would keep calling
        // into this fragment after its view is gone.
        TaskManager.getInstance().removeTaskListener(taskCallback)

        errorImage?.setImageDrawable(null)
        emptyView?.setImageDrawable(null)
        tab = null
        // Walks every adapter position and clears image drawables in the nested lists of each
        // section holder; findViewHolderForAdapterPosition returns null for positions with no
        // laid-out holder, so only currently bound holders are cleared.
        adapter?.let { adapter ->
            val itemCount = adapter.itemCount
            if (itemCount > 0) {
                for (position in 0 until itemCount) {
                    val holder =
                        adapter.recyclerView?.findViewHolderForAdapterPosition(position)
                    if (holder is BannerViewHolder) {
                        // The banner's first child is treated as the pager's inner RecyclerView
                        // only when the safe cast succeeds; otherwise this banner is skipped.
                        val viewPager: View? = holder.banner.viewPager2.getChildAt(0)
                        if (viewPager != null) {
                            val viewpagerRv = viewPager as? RecyclerView
                            if (viewpagerRv != null) {
                                val bannerAdapter = viewpagerRv.adapter
                                if (bannerAdapter is TemplateOneItemAdapter) {
                                    if (bannerAdapter.itemCount > 0) {
                                        val bannerCount = bannerAdapter.itemCount
                                        for (j in 0 until bannerCount) {
                                            val pageHolder = viewpagerRv.findViewHolderForAdapterPosition(j)
                                            if (pageHolder is ContentViewHolder) {
                                                pageHolder.content.setImageDrawable(null)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (holder is MoreItemViewHolder) {
                        val moreItemAdapter = holder.recyclerView.adapter
                        if (moreItemAdapter is TemplateTwoItemAdapter) {
                            // Template two clears its images through its own adapter method, given
                            // the hosting RecyclerView, rather than through the holder loop used
                            // by the other templates.
                            moreItemAdapter.clearImages(holder.recyclerView)
                        }
                    } else if (holder is TitleOnlyViewHolder) {
                        val rv: RecyclerView = holder.recyclerView
                        val rvAdapter = rv.adapter
                        if (rvAdapter is ThreeItemAdapter) {
                            if (rvAdapter.itemCount > 0) {
                                val itemCount = rvAdapter.itemCount
                                for (position in 0 until itemCount) {
                                    val threeitemViewHolder =
                                        rv.findViewHolderForAdapterPosition(position)
                                    if (threeitemViewHolder is ThreeItemViewHolder) {
                                        threeitemViewHolder.imageView.setImageDrawable(null)
                                        threeitemViewHolder.iconView.setImageDrawable(null)
                                    }
                                }
                            }
                        }

                    } else if (holder is TitleMoreViewHolder) {
                        val rv = holder.recyclerView
                        val fourItemAdapter = rv.adapter
                        if (fourItemAdapter is TemplateFourItemAdapter) {
                            if (fourItemAdapter.itemCount > 0) {
                                val itemCount = fourItemAdapter.itemCount
                                for (fourPosition in 0 until itemCount) {
                                    val fourItemHolder =
                                        rv.findViewHolderForAdapterPosition(fourPosition)
                                    if (fourItemHolder is AppCardViewHolder) {
                                        fourItemHolder.imageView.setImageDrawable(null)
                                    }
                                }
                            }
                        }
                    } else if (holder is TemplateFiveHolder) {
                        val rv = holder.recyclerView
                        val fiveItemAdapter = rv.adapter
                        if (fiveItemAdapter is TemplateFiveItemAdapter) {
                            if (fiveItemAdapter.itemCount > 0) {
                                val itemCount = fiveItemAdapter.itemCount
                                for (fivePosition in 0 until itemCount) {
                                    val fiveItemHolder =
                                        rv.findViewHolderForAdapterPosition(fivePosition)
                                    if (fiveItemHolder is ImageLockViewHolder) {
                                        fiveItemHolder.image.setImageDrawable(null)
                                        fiveItemHolder.lock.setImageDrawable(null)
                                    }
                                }
                            }
                        }
                    } else if (holder is MoreViewHolder) {
                        val rv = holder.recyclerView
                        val sixItemAdapter = rv.adapter
                        if (sixItemAdapter is SixItemAdapter) {
                            if (sixItemAdapter.itemCount > 0) {
                                val itemCount = sixItemAdapter.itemCount
                                for (sixPosition in 0 until itemCount) {
                                    val sixItemHolder =
                                        rv.findViewHolderForAdapterPosition(sixPosition)
                                    if (sixItemHolder is ImageLockViewHolder) {
                                        sixItemHolder.image.setImageDrawable(null)
                                        sixItemHolder.lock.setImageDrawable(null)
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
        // Dropping the adapter also makes taskCallback and the scroll listener no-ops for any late
        // calls.
        adapter = null
        // Cancels the delayed loading runnable so it cannot fire against the views nulled below.
        mainHandler.removeCallbacksAndMessages(null)
        recyclerView = null
        loadingView = null
        emptyView = null
        errorLayout = null
        errorImage = null
        nextPageUrl = null
        // Resetting these flags means a recreated view starts over: onVisible shows loading again
        // because tab is null and issues a new request because hasFirstData is false.
        hasFirstData = false
        hasShownFirstData = false
        loadingNextPage = false
        requestingData = false
    }

    override fun onInvisible() {
        AppLog.debug("TabFragment", "onFragmentPause")
        // Cancels a pending loading runnable so it does not fire while the tab is hidden.
        mainHandler.removeCallbacksAndMessages(null)

        loadingView?.let {
            it.stopAnimation()
            it.visibility = View.GONE
        }

        // Stops auto-scrolling of each bound banner; onVisible starts them again.
        adapter?.let { adapter ->
            val itemCount = adapter.itemCount
            if (itemCount > 0) {
                for (position in 0 until itemCount) {
                    val holder =
                        adapter.recyclerView?.findViewHolderForAdapterPosition(position)
                    if (holder is BannerViewHolder) {
                        holder.banner.stop()
                    }
                }
            }
        }
    }

    override fun onVisible() {
        AppLog.debug("TabFragment", "onFragmentResume")
        // No tab yet, so the loading animation is shown and a DispatchRunnable built with
        // DEFAULT_VALUE and a TabLoadingCallback is posted 6000 ms later; showTabData, onInvisible
        // and the offline path cancel it by clearing mainHandler.
        if (tab==null) {
            //show loading
            loadingView?.apply {
                val loadingTimeoutCallback = TabLoadingCallback(this@AppStoreFragment)
                visibility = View.VISIBLE
                startAnimation()
                // Hides any error view left over from an earlier attempt before loading starts
                // again.
                loadingTimeoutCallback.hideErrorView()
                mainHandler.postDelayed(
                    DispatchRunnable(
                        this,
                        DEFAULT_VALUE,
                        loadingTimeoutCallback
                    ), 6000L
                )
            }
        }
        // Refresh case: data was already pushed and MainActivity marks this tab for refresh, so
        // the held tab is rendered with showAppIcon true; showTabData leaves the refresh mark set
        // in that case.
        if (hasFirstData && MainActivity.isRefreshing && MainActivity.refreshIdMap.containsKey(
                tabId
            ) && MainActivity.refreshIdMap[tabId] == true && tab != null
        ) {
            val defaultTab = tab
            if (defaultTab != null) {
                AppLog.debug("TabFragment", "mHasFirstData use default data, id: $tabId")
                showTabData(defaultTab, true)
            }
        } else if (hasFirstData && !hasShownFirstData) {
            hasShownFirstData = true
            val firstTab = tab
            if (firstTab != null) {
                AppLog.debug("TabFragment", "mHasFirstData has data, id: $tabId")
                showTabData(firstTab, false)
            }
        } else {//具有断网支持的逻辑,拿默认缓存数据
            AppLog.info("TabFragment", "requestUrlIfNeed request $tabId data")
            // Otherwise data is requested; during a refresh of this tab the query gets
            // "&useDefault=true" appended, e.g. "base?a=1" becomes "base?a=1&useDefault=true".
            var url: String? = linkUrl
            if (MainActivity.isRefreshing && MainActivity.refreshIdMap.containsKey(tabId) && MainActivity.refreshIdMap[tabId] == true) {
                url = "$linkUrl&useDefault=true"
            }
            if (!TextUtils.isEmpty(url) && url != null) {
                val context = ContextHolder.context
                val connectivityManager = context
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkInfo = connectivityManager.activeNetworkInfo
                val isAvailable = networkInfo != null && networkInfo.isAvailable
                // Offline: the pending loading runnable is cancelled and the spinner hidden, since
                // no reply will come.
                if (!isAvailable) {//没网络，拿默认的缓存数据
                    mainHandler.removeCallbacksAndMessages(null)
                    if (loadingView != null) {
                        loadingView!!.stopAnimation()
                        loadingView!!.visibility = View.GONE
                    }
                    // Only during a refresh of this tab is local cached data read, keyed by tabId
                    // in ScreenUtils.cacheDir(); a cached tab with no sections is ignored.
                    if (MainActivity.isRefreshing && MainActivity.refreshIdMap.containsKey(
                            tabId
                        ) && MainActivity.refreshIdMap[tabId] == true
                    ) {
                        val id = tabId
                        if (id != null) {
                            val defaultTab = LocalTabCache.readObject(
                                false,
                                id,
                                ScreenUtils.cacheDir()
                            ) as? Tab
                            if (defaultTab != null) {
                                AppLog.debug(
                                    "TabFragment",
                                    "use default data, id: $id"
                                )
                                if (!defaultTab.sections.isNullOrEmpty()) {
                                    showTabData(defaultTab, true)
                                }
                            }
                        }
                    }
                    // tab is still null when no cached data was shown, so the network error image
                    // is displayed instead.
                    if (tab == null) {
                        errorLayout?.visibility = View.VISIBLE
                        errorImage?.visibility = View.VISIBLE
                        errorImage?.let {
                            Glide.with(it).load(R.drawable.ic_network_error).into(it)
                        }
                    }
                } else {
                    AppLog.info(
                        "TabFragment",
                        "real requestUrlIfNeed request $tabId data, url: $url"
                    )
                    // Marks that a full-tab reply is awaited; onRenderAppstoreEvent renders a
                    // matching event through showTabData only while this is true.
                    requestingData = true
                    Analytics.sendLinkClicked(url, false)
                }

            }
        }
        // Restarts banner auto-scrolling that onInvisible stopped, for every bound banner holder.
        adapter?.let { adapter ->
            val itemCount = adapter.itemCount
            if (itemCount > 0) {
                for (position in 0 until itemCount) {
                    val holder =
                        adapter.recyclerView?.findViewHolderForAdapterPosition(position)
                    if (holder is BannerViewHolder) {
                        holder.banner.start()
                    }
                }
            }
            // Counts impressions for the visible range only; if the layout manager is not a
            // LinearLayoutManager both bounds stay 0 and only position 0 is checked.
            val recyclerView = adapter.recyclerView
            var firstVisibleItem = 0
            var lastVisibleItem = 0
            val recyclerManager = recyclerView?.layoutManager
            if (recyclerManager is LinearLayoutManager) {
                firstVisibleItem = recyclerManager.findFirstVisibleItemPosition()
                lastVisibleItem = recyclerManager.findLastVisibleItemPosition()
            }
            if (firstVisibleItem <= lastVisibleItem) {
                var position = firstVisibleItem
                // Walks positions first through last inclusive; e.g. first 2 and last 4 visit 2, 3
                // and 4, and the break below ends the loop after the last one.
                while (true) {
                    val holder =
                        adapter.recyclerView?.findViewHolderForAdapterPosition(position)
                    // For a banner, only the page currently shown is counted, by its title, with
                    // an empty string when the title is null.
                    if (holder is BannerViewHolder) {
                        val bannerAdapter = holder.banner.adapter
                        //显示的item
                        val item =
                            bannerAdapter?.getRealData(holder.banner.currentItem) as ItemStateStruct?
                        if (item != null) {
                            HitCounter.increment(
                                item.title
                                    ?: ""
                            )
                        }
                    } else if (holder is MoreViewHolder) {
                        // holder.adapterPosition indexes adapter.items. A null section or null items list
                        // yields no calls.
                        for (itemStruct in adapter.items?.get(holder.adapterPosition)?.items ?: emptyList()) {
                            // Records each item title of a visible six-item section together with
                            // that section.
                            ScreenUtils.recordSectionTitle(
                                adapter.items?.get(holder.adapterPosition),
                                itemStruct.title ?: ""
                            )
                        }
                    }
                    if (position == lastVisibleItem) break
                    position++
                }
            }
        }
        // Sent on every onVisible call, whichever branch above ran, with the tab id or an empty
        // string.
        Analytics.trackEvent(
            "show",
            "home_page_show",
            tabId ?: ""
        )
    }


    /**
     * Every install-task event is forwarded to the adapter so item states stay current; once the
     * adapter is nulled in onDestroyView the events are dropped.
     */
    private val taskCallback: TaskListener = object : TaskListener {
        override fun onTaskAdded(task: InstallTask) {
            adapter?.refreshAppState(task)
        }

        override fun onTaskStarted(task: InstallTask) {
            adapter?.refreshAppState(task)
        }

        override fun onTaskProgress(task: InstallTask) {
            adapter?.refreshAppState(task)
        }

        override fun onTaskPaused(task: InstallTask) {
            adapter?.refreshAppState(task)
        }

        override fun onTaskWaiting(task: InstallTask) {
            adapter?.refreshAppState(task)
        }

        override fun onTaskCancelled(task: InstallTask) {
            adapter?.refreshAppState(task)
        }

        override fun onTaskDownloaded(task: InstallTask) {
            adapter?.refreshAppState(task)
        }

        override fun onTaskFailed(task: InstallTask) {
            adapter?.refreshAppState(task)
        }

        override fun onTaskInstallFailed(task: InstallTask) {
            adapter?.refreshAppState(task)
        }

        override fun onTaskInstalling(task: InstallTask) {
            adapter?.refreshAppState(task)
        }

        override fun onTaskInstalled(task: InstallTask) {
            adapter?.refreshAppState(task)
        }

        override fun onTaskDeleted(task: InstallTask) {
            adapter?.refreshAppState(task)
        }
    }

    /**
     * Only stores the pushed tab and its next-page URL; nothing is rendered until onVisible takes
     * the hasFirstData branch.
     */
    override fun onTabUpdated(tab: Tab) {
        hasFirstData = true
        this.tab = tab
        nextPageUrl = tab.nextPageUrl
    }

    fun showTabData(newTab: Tab, showAppIcon: Boolean) {
        // Cancels the delayed loading runnable and hides the spinner before anything is rendered,
        // since data has arrived.
        mainHandler.removeCallbacksAndMessages(null)
        if (loadingView != null) {
            loadingView!!.stopAnimation()
            loadingView!!.visibility = View.GONE
        }
        // The tab is stored even when it has no sections, so onVisible will not show the loading
        // spinner again for it.
        this.tab = newTab
        if (!newTab.sections.isNullOrEmpty()) {
            if (emptyView != null) {
                emptyView!!.visibility = View.GONE
            }
            adapter?.let { adapter ->
                val sections = newTab.sections
                adapter.noMoreData = !TextUtils.isEmpty(newTab.nextPageUrl)
                // The diff is computed against the adapter's current list before that list is
                // replaced; dispatching after the assignment lets the adapter report the new
                // counts while the updates are applied.
                val diffCallback = LaunchpadSectionDiffCallback(
                    adapter.items,
                    sections
                )
                val diffResult = DiffUtil.calculateDiff(diffCallback)
                // The adapter gets its own copy of the sections, so later appends to tab.sections
                // in onRenderAppstoreEvent do not change this list.
                adapter.items = sections?.let { ArrayList(it) }
                diffResult.dispatchUpdatesTo(adapter)
            }
            adapter?.showAppIcon = showAppIcon
            val id = tabId
            // Rendering fresh data (showAppIcon false) clears this tab's refresh mark, so a later
            // onVisible no longer takes the refresh branch.
            if (!showAppIcon && id != null) {
                MainActivity.refreshIdMap[id] = false
            }
            return
        }
        val id = tabId
        // An empty tab during refresh falls back to the locally cached tab; the recursive call
        // only happens when the cached tab has sections, so it renders in the first branch and
        // returns without recursing again.
        if (showAppIcon && id != null) {
            val loadTab =
                LocalTabCache.readObject(false, id, ScreenUtils.cacheDir()) as? Tab
            if (loadTab != null) {
                AppLog.debug("TabFragment", "loadData use default data, id: $id")
                if (!loadTab.sections.isNullOrEmpty()) {
                    showTabData(loadTab, true)
                    return
                }
            }
        }
        // The empty image appears only when nothing is already shown; a null adapter counts as
        // empty too.
        if (adapter?.items.isNullOrEmpty()) {
            emptyView?.visibility = View.VISIBLE
            emptyView?.let {
                Glide.with(it).load(R.drawable.ic_empty).into(it)
            }
        }
    }

    // 收到应用商店页面渲染事件，将数据交给 AppStoreFragment 进行渲染、显示
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRenderAppstoreEvent(event: RenderAppstoreEvent) {
        // Ignores every event type except the launchpad tab render and every tab id but this
        // fragment's own.
        if (!TextUtils.equals(event.type, "RenderLaunchpadTab")) {
            return
        }
        val payload =
            event.payload as RenderLauncherPadTabPayload
        if (!TextUtils.equals(payload.tab.id, tabId)) {
            return
        }
        // A full request takes priority over a next-page append; if neither is pending the
        // matching event is dropped.
        if (TextUtils.equals(payload.showType, "AppStore")) {
            if (requestingData) {
                val newTab: Tab = payload.tab
                showTabData(newTab, false)
            } else if (loadingNextPage && tab != null) {//如果具有下一页，则下一页的数据也需要显示出来
                AppLog.debug("TabFragment", "append data")
                val sections = payload.tab.sections
                if (sections != null && tab != null && tab!!.sections != null) {
                    // The new sections are appended to the held tab as well as the adapter, so the
                    // stored tab stays in step with what is displayed.
                    tab!!.sections!!.addAll(sections)
                }
                nextPageUrl = payload.tab.nextPageUrl
                val adapter = adapter
                adapter?.let {
                    val newSections = payload.tab.sections
                    val noMoreData = !TextUtils.isEmpty(payload.tab.nextPageUrl)
                    if (newSections != null && adapter.items != null) {
                        adapter.noMoreData = noMoreData
                        adapter.items!!.addAll(newSections)
                        val itemCount = adapter.items!!.size
                        // Insertion starts at the old size; e.g. 5 existing items plus 3 new gives
                        // size 8 and notifies range 5 to 7.
                        adapter.notifyItemRangeInserted(itemCount - newSections.size, newSections.size)
                    }
                }
            }
            // Both flags are cleared for every matching AppStore event, even when neither branch
            // rendered anything, so a new request or page load can start.
            requestingData = false
            loadingNextPage = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads back the arguments written by newInstance; either value is null when the fragment
        // was created without them.
        linkUrl = arguments?.getString("linkUrl")
        tabId = arguments?.getString("id")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Registered once per created view and removed in onDestroyView.
        TaskManager.getInstance().addTaskListener(taskCallback)

        val root = inflater.inflate(R.layout.fragment_tab, container, false)

        recyclerView = root.findViewById<RecyclerView>(R.id.rv_content)
        loadingView = root.findViewById<AutoFrameAnimationView>(R.id.iv_loading)
        emptyView = root.findViewById<ImageView>(R.id.iv_empty)
        errorLayout = root.findViewById<LinearLayout>(R.id.ll_error)
        errorImage = root.findViewById<ImageView>(R.id.iv_error)

        recyclerView?.let { recyclerView ->
            recyclerView.setItemViewCacheSize(12)
            (recyclerView.itemAnimator as? SimpleItemAnimator)?.apply {
                supportsChangeAnimations = false
            }
            recyclerView.layoutManager =
                CustomLinearLayoutManager(context, RecyclerView.VERTICAL)
        }
        adapter = TabTemplateAdapter()
        recyclerView?.adapter = adapter
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Asks for the next page once scrolling stops with the last item visible, and only
            // when a next-page URL exists and no request or page load is already running.
            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                adapter?.let { adapter ->
                    if (TextUtils.isEmpty(nextPageUrl)) {
                        return
                    }
                    if (newState == 0) {
                        val recyclerManager = rv.layoutManager as LinearLayoutManager
                        val lastVisibleItem =
                            recyclerManager.findLastVisibleItemPosition()
                        // e.g. 10 items with last visible position 9 gives 1 and triggers a load;
                        // last visible position 8 gives 2 and does not.
                        val scrollCount = adapter.itemCount - lastVisibleItem
                        val nextUrl = nextPageUrl
                        if (scrollCount <= 1 &&
                            !loadingNextPage && !requestingData && nextUrl != null) {
                            AppLog.info("TabFragment", "has next page,need request")
                            Analytics.sendLinkClicked(nextUrl, true)
                            // Set after sending, so the reply event is appended; it is cleared
                            // again in onRenderAppstoreEvent.
                            loadingNextPage = true
                        }
                    }
                }
            }
        })
        recyclerView?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removes itself on the first layout pass, so the log line below is written once
                // per created view.
                recyclerView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)

                AppLog.debug("TabFragment", "----start time---- TabFragment onGlobalLayout")
            }
        })
        // Checked first because EventBus raises an error when a subscriber registers twice, and a
        // fragment instance may create its view again after onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return root
    }

}
