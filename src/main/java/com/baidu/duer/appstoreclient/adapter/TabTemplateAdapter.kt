/*
 * Turns a list of launchpad sections into a vertical feed of template rows. Each section's
 * templateType string is mapped to a view type, which picks the layout, the holder and the nested
 * grid or looping banner that shows that section's apps. When noMoreData is false, one footer row
 * follows the last section. The adapter keeps the RecyclerView it is attached to, so
 * refreshAppState can find an on-screen row by its section index and pass an install-task update
 * to that row's nested item adapter. Recycling a banner or a type-six row records hits or section
 * titles.
 */
package com.baidu.duer.appstoreclient.adapter

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2
import com.baidu.duer.appstoreclient.adapter.item.SixItemAdapter
import com.baidu.duer.appstoreclient.adapter.item.TemplateFiveItemAdapter
import com.baidu.duer.appstoreclient.adapter.item.TemplateFourItemAdapter
import com.baidu.duer.appstoreclient.adapter.item.TemplateOneItemAdapter
import com.baidu.duer.appstoreclient.adapter.item.TemplateTwoItemAdapter
import com.baidu.duer.appstoreclient.adapter.item.ThreeItemAdapter
import com.baidu.duer.appstoreclient.view.GridSpacingItemDecoration
import com.baidu.duer.common.utils.AppLog
import com.baidu.duer.common.utils.ContextHolder
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.ItemStateStruct
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.LaunchpadSectionStruct
import com.baidu.duershow.view.CustomGridLayoutManager
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnPageChangeListener
import com.velrevex.appstore_baidu.R
import app.task.InstallTask
import listener.BannerListener
import screen.ScreenUtils
import app.launchpad.HitCounter
import com.youth.banner.transformer.ScaleInTransformer
import helper.AppDataHelper

class TabTemplateAdapter :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The footer uses -1 so it cannot clash with any section type. Unrecognised templates get 0
     * from getItemViewType, which no constant here uses.
     */
    private val typeFooter = -1
    private val typeBanner = 1
    private val typeTwo = 2
    private val typeThree = 3
    private val typeFour = 4
    private val typeFive = 5
    private val typeSix = 6
    /**
     * Set in onAttachedToRecyclerView and cleared in onDetachedFromRecyclerView. refreshAppState
     * uses it to reach visible rows, and onCreateViewHolder uses it to read margin dimensions.
     */
    var recyclerView: RecyclerView? = null
    /**
     * Sections in display order; an adapter position below items.size is the index of its section.
     */
    var items: ArrayList<LaunchpadSectionStruct>? = null

    /**
     * While false, the footer sits at position items.size, one past the last section.
     */
    var noMoreData = false

    // 是否展示角标
    var showAppIcon: Boolean = false

    /**
     * With 4 sections and noMoreData false this returns 5, the fifth row being the footer. A null
     * list returns 0, so no footer is shown either.
     */
    override fun getItemCount(): Int {
        val data = items ?: return 0
        val size = data.size
        return if (noMoreData) {
            size
        } else size + 1 // footer
    }

    /**
     * The footer test must come first: at position items.size the get call below would be out of
     * range.
     */
    override fun getItemViewType(position: Int): Int {
        // 添加一个footer
        if (!noMoreData && items?.size == position) {
            return typeFooter
        }
        val item = items?.get(position)
        val type = item?.templateType
        if (TextUtils.equals(type, "EDU_STORE_BANNER"))
            return typeBanner
        else if (TextUtils.equals(type, "EDU_STORE_APP_LIST"))
            return typeTwo
        else if (TextUtils.equals(type, "EDU_STORE_BANNER_1"))
            return typeThree
        else if (TextUtils.equals(type, "EDU_STORE_SQUARE_1"))
            return typeFour
        else if (TextUtils.equals(type, "EDU_STORE_APP_1"))
            return typeFive
        else if (TextUtils.equals(type, "EDU_STORE_SQUARE_2"))
            return typeSix
        // A null or unmatched templateType ends here, and onCreateViewHolder answers it with the
        // empty layout.
        return 0
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    /**
     * Every branch builds a new nested adapter for the holder, so a recycled holder never keeps
     * the previous section's apps.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Same footer test as getItemViewType; the footer layout has nothing to bind.
        if (!noMoreData && items?.size == position) {
            // footer
            return
        }
        val item = items?.get(position)
        if (getItemViewType(position) == typeBanner) {
            val bannerViewHolder = holder as BannerViewHolder
            val appList = AppDataHelper.toStateList(item?.items)
            // The looping banner is only set up with at least 3 apps. With fewer, the holder's
            // banner is emptied, so it keeps none of the apps it last showed.
            if (appList != null && appList.size >= 3) {
                val data: ArrayList<ItemStateStruct> = ArrayList()
                // The banner loops over these apps itself, each once per cycle. The indicator
                // counts only the real apps.
                data.addAll(appList)
                val adapter = TemplateOneItemAdapter(data)
                adapter.callback = SectionActionCallback(item, 0)
                val listener = object : BannerListener {
                    override fun onItemClick(position: Int) {
                        // The banner maps its page onto the index of the app shown.
                        HitCounter.increment(data[position].title.orEmpty())
                    }

                    override fun onDragStart() {
                    }

                    override fun onDragEnd() {
                    }
                }

                // The banner wraps the list for looping and plays it by itself.
                bannerViewHolder.banner.setAdapter(adapter, true).addOnPageChangeListener(object : OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                    // Every page selection is counted as a hit through the listener; the drag
                    // callbacks do nothing.
                    override fun onPageSelected(position: Int) = listener.onItemClick(position)
                    override fun onPageScrollStateChanged(state: Int) {
                        if (state == ViewPager2.SCROLL_STATE_DRAGGING) listener.onDragStart() else if (state == ViewPager2.SCROLL_STATE_IDLE) listener.onDragEnd()
                    }
                })
                bannerViewHolder.banner.apply {
                    val indicator = CircleIndicator(
                        ContextHolder.context
                    )
                    setIndicator(indicator)
                    // The dot count is the number of real apps, e.g. 5 apps give 5 dots, however
                    // the banner pads its pages for looping.
                    indicator.indicatorConfig.indicatorSize = appList.size
                    setIndicatorNormalWidth(ScreenUtils.dp(8f))
                    setIndicatorSelectedWidth(ScreenUtils.dp(8f))
                    setIndicatorSelectedColor(Color.parseColor("#FFFFFF"))
                    setIndicatorNormalColor(Color.parseColor("#88FFFFFF"))
                    // Sizes are scaled from a 1920-pixel-wide design. On a 1280-pixel screen:
                    // width 411*1280/1920 = 274, height 429*1280/1920 = 286, margin 32*1280/1920 =
                    // 21.33, truncated to 21.
                    val bannerWidth = (411 * ScreenUtils.getScreenWidth() / 1920.0f).toInt()
                    val bannerHeight = (429 * ScreenUtils.getScreenWidth() / 1920.0f).toInt()
                    val pageMargin = (32 * ScreenUtils.getScreenWidth() / 1920.0f).toInt()
                    // A margin that truncates to 0 adds no margin transformer.
                    // ScaleInTransformer is always added after it.
                    if (pageMargin > 0) {
                        addPageTransformer(MarginPageTransformer(pageMargin))
                    }
                    addPageTransformer(ScaleInTransformer())
                    (viewPager2.getChildAt(0) as RecyclerView).apply {
                        // With the 1280 example, the left padding is 274+21 = 295 and the right
                        // padding is 286+21 = 307. With clipToPadding off, neighbouring pages are
                        // drawn inside that padding beside the current one.
                        setPadding(
                            if (bannerWidth > 0) bannerWidth + pageMargin else 0, 0,
                            if (bannerHeight > 0) bannerHeight + pageMargin else 0, 0
                        )
                        clipToPadding = false
                    }
                }
            } else bannerViewHolder.banner.setDatas(null)
        } else if (getItemViewType(position) == typeTwo) {
            val holder = holder as MoreItemViewHolder
            // An empty or null title hides the header row instead of showing a blank line.
            val isTitleEmpty = TextUtils.isEmpty(item?.title)
            holder.titleView.apply {
                if (isTitleEmpty) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                    text = item?.title
                }
            }
            // Hidden first so a recycled holder does not keep the link of another section. It is
            // shown only when the first button has a non-null url.
            holder.moreLayout.apply {
                visibility = View.GONE
                item?.buttons?.run {
                    if (isNotEmpty()) {
                        val url = get(0).url
                        url?.let {
                            visibility = View.VISIBLE
                            setOnClickListener(UrlClickListener(holder, it, 0))
                        }

                    }
                }
            }
            val itemAdapter = TemplateTwoItemAdapter().apply {
                hasPendingUpdate = showAppIcon
                itemListener = SectionRemoveCallback(item, 0)
            }
            holder.recyclerView.adapter = itemAdapter
            // A null list returns from onBindViewHolder, leaving the new adapter with no data.
            val data = AppDataHelper.toStateList(item?.items) ?: return
            itemAdapter.setData(data)
        } else if (getItemViewType(position) == typeThree) {
            val holder = holder as TitleOnlyViewHolder
            holder.titleView.text = item?.title
            val itemAdapter = ThreeItemAdapter().apply {
                hasPendingUpdate = showAppIcon
                itemListener = SectionActionCallback(item, 1)
            }
            holder.recyclerView.adapter = itemAdapter
            val data = AppDataHelper.toStateList(item?.items)

            if (data != null) {
                // At most the first 3 apps, matching the 3-column grid set up in
                // onCreateViewHolder.
                itemAdapter.setData(if (data.size > 3) data.subList(0, 3) else data)
            }
        } else if (getItemViewType(position) == typeFour) {
            val holder = holder as TitleMoreViewHolder
            holder.title.text = item?.title
            holder.more.apply {
                visibility = View.GONE
                item?.buttons?.run {
                    if (isNotEmpty()) {
                        val url = get(0).url
                        url?.let {
                            visibility = View.VISIBLE
                            setOnClickListener(UrlClickListener(holder, it, 1))
                        }
                    }
                }
            }
            val itemAdapter = TemplateFourItemAdapter().apply {
                hasPendingUpdate = showAppIcon
                itemListener = SectionRemoveCallback(item, 1)
            }
            holder.recyclerView.adapter = itemAdapter
            val allData = AppDataHelper.toStateList(item?.items) ?: return
            // At most 5 apps, one row of the 5-column grid; 8 apps would show indices 0 to 4.
            val data = if (allData.size > 5) allData.subList(0, 5) else allData
            itemAdapter.setData(data)
        } else if (getItemViewType(position) == typeFive) {
            val holder = holder as TemplateFiveHolder
            holder.titleView.text = item?.title
            holder.moreLayout.apply {
                visibility = View.GONE
                item?.buttons?.run {
                    if (isNotEmpty()) {
                        val url = get(0).url
                        url?.let {
                            visibility = View.VISIBLE
                            setOnClickListener(WebLinkClickListener(holder, it, 0))
                        }
                    }
                }
            }
            val itemAdapter = TemplateFiveItemAdapter().apply {
                hasPendingUpdate = showAppIcon
                itemListener = SectionActionCallback(item, 1)
            }
            holder.recyclerView.adapter = itemAdapter
            val allData = AppDataHelper.toStateList(item?.items) ?: return
            // At most 7 apps, matching the 7-column grid for this type.
            val data = if (allData.size > 7) allData.subList(0, 7) else allData
            itemAdapter.setData(data)
        } else if (getItemViewType(position) == typeSix) {
            val holder = holder as MoreViewHolder
            holder.titleView.text = item?.title
            holder.moreLayout.apply {
                visibility = View.GONE
                item?.buttons?.run {
                    if (isNotEmpty()) {
                        val url = get(0).url
                        url?.let {
                            visibility = View.VISIBLE
                            setOnClickListener(ItemClickHandler(holder, it, 1))
                        }
                    }
                }
            }
            val itemAdapter = SixItemAdapter().apply {
                clickListener = SectionActionCallback(item, 2)
            }
            holder.recyclerView.adapter = itemAdapter
            val data = AppDataHelper.toStateList(item?.items)

            if (data != null) {
                // At most 4 apps, matching the 4-column grid for type six.
                itemAdapter.setItems(if (data.size > 4) data.subList(0, 4) else data)
            }
        }

    }

    /**
     * Each section type inflates its own layout and configures its nested grid once, here rather
     * than per bind. The span counts (3, 3, 5, 7, 4) equal the caps applied in onBindViewHolder,
     * so a section fills at most one row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == typeBanner) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.layout_template_one, parent, false)
            return BannerViewHolder(view)
        } else if (viewType == typeTwo) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.layout_template_two, parent, false)
            val holder = MoreItemViewHolder(view)
            holder.recyclerView.apply {
                (itemAnimator as? SimpleItemAnimator)?.let {
                    it.supportsChangeAnimations = false
                }
                layoutManager = CustomGridLayoutManager(view.context, 3)
                // The margin is read through the attached RecyclerView. If that reference is null,
                // the margin falls back to 0 and the items get no spacing.
                val margin =
                    recyclerView?.context?.resources?.getDimension(R.dimen.template_two_item_margin)
                        ?.toInt()
                        ?: 0
                addItemDecoration(GridSpacingItemDecoration(margin))
            }
            return holder
        } else if (viewType == typeThree) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.layout_template_three, parent, false)
            val holder = TitleOnlyViewHolder(view)
            holder.recyclerView.apply {
                (itemAnimator as? SimpleItemAnimator)?.let {
                    it.supportsChangeAnimations = false
                }
                layoutManager = CustomGridLayoutManager(view.context, 3)
                val margin =
                    recyclerView?.context?.resources?.getDimension(R.dimen.template_three_item_margin)
                        ?.toInt()
                        ?: 0
                addItemDecoration(GridSpacingItemDecoration(margin))
            }
            return holder
        } else if (viewType == typeFour) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.layout_template_four, parent, false)
            val holder = TitleMoreViewHolder(view)
            holder.recyclerView.apply {
                (itemAnimator as? SimpleItemAnimator)?.let {
                    it.supportsChangeAnimations = false
                }
                layoutManager = CustomGridLayoutManager(view.context, 5)
                val margin =
                    recyclerView?.context?.resources?.getDimension(R.dimen.template_four_item_margin)
                        ?.toInt()
                        ?: 0
                addItemDecoration(GridSpacingItemDecoration(margin))
            }
            return holder
        } else if (viewType == typeFive) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.layout_template_five, parent, false)
            val holder = TemplateFiveHolder(view)
            holder.recyclerView.apply {
                (itemAnimator as? SimpleItemAnimator)?.let {
                    it.supportsChangeAnimations = false
                }
                layoutManager = CustomGridLayoutManager(view.context, 7)
                val margin =
                    recyclerView?.context?.resources?.getDimension(R.dimen.template_five_item_margin)
                        ?.toInt()
                        ?: 0
                // Only type five passes includeEdge, so spacing is also applied at the outer edges
                // of its grid.
                addItemDecoration(GridSpacingItemDecoration(margin, includeEdge = true))
            }
            return holder
        } else if (viewType == typeSix) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.layout_template_six, parent, false)
            val holder = MoreViewHolder(view)
            holder.recyclerView.apply {
                (itemAnimator as? SimpleItemAnimator)?.let {
                    it.supportsChangeAnimations = false
                }
                layoutManager = CustomGridLayoutManager(view.context, 4)
                val margin =
                    ContextHolder.context.resources.getDimension(R.dimen.template_six_item_margin)
                        .toInt()
                addItemDecoration(GridSpacingItemDecoration(margin))
            }
            return holder
        } else if (viewType == typeFooter) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.layout_footer, parent, false)
            return SectionViewHolder(view)
        }
        // View type 0, from an unknown templateType, gets an empty layout so the list still binds.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_empty, parent, false)
        return EmptyViewHolder(view)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    /**
     * When a banner row leaves the screen, the app on its current page gets one more hit.
     * getRealData maps the banner's page index to the item behind it.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is BannerViewHolder) {
            val position = holder.banner.currentItem
            val item =
                holder.banner.adapter?.getRealData(position) as ItemStateStruct?
            item?.run { HitCounter.increment(title ?: "") }
        } else if (holder is MoreViewHolder) {
            // 记录可见
            val holderPosition = holder.adapterPosition
            // The section at the holder's adapter position. A missing section or a null item list
            // gives an empty list, so nothing is recorded.
            val sectionItems = items?.get(holderPosition)?.items ?: emptyList()
            for (sectionItem in sectionItems) {
                // One call per app, passing the whole section and the app's title; a null title is
                // sent as an empty string.
                ScreenUtils.recordSectionTitle(
                    items?.get(holderPosition),
                    sectionItem.title ?: ""
                )
            }
        }
    }

    /**
     * 下载状态改变刷新列表
     */
    fun refreshAppState(task: InstallTask) {
        // Walks every app of every section looking for the task's package. Each match updates the
        // row at that section index, so a section holding the package twice is updated twice.
        AppLog.debug("TabTemplateAdapter", "refreshAppState: task = $task")
        val data = items ?: return
        for (i in 0 until data.size) {
            val item = data[i]
            val list = item.items
            if (list != null) {
                for (listItem in list) {
                    if (TextUtils.equals(listItem.packageName, task.packageName)) {
                        val layoutManager =
                            recyclerView?.layoutManager as? LinearLayoutManager ?: return
                        // findViewByPosition gives null for rows off screen. Those rows get a
                        // fresh adapter from onBindViewHolder when they scroll back in.
                        layoutManager.findViewByPosition(i)?.run {
                            // Only holders that carry a nested list are updated, and only when
                            // that list's adapter is a BaseItemAdapter. Banner, footer and empty
                            // rows are skipped.
                            when (val holder = recyclerView?.getChildViewHolder(this)) {
                                is NestedListViewHolder -> {
                                    (holder.recyclerView.adapter as? BaseItemAdapter)?.updateTaskState(
                                        task
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
