/*
 * Shows a list of app entries in a RecyclerView, with an optional banner row on top and one footer
 * row at the bottom. The footer is a loading row while more pages exist and a closing row
 * otherwise. setData replaces the list and appendData adds a page; each then reads every item's
 * saved task from TaskStore on an IO coroutine and writes its status and progress back, posting
 * row refreshes to the main scope. updateTaskStatus pushes a single InstallTask into the matching
 * row and redraws its bound holder. Every adapter position is shifted by one when bannerTitle is
 * non-empty.
 */
package com.baidu.duer.appstoreclient.adapter

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.baidu.duer.common.utils.AppUtils
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.ItemStateStruct
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.ItemStruct
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.velrevex.appstore_baidu.R
import app.task.InstallTask
import helper.AppDataHelper
import java.math.RoundingMode
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import store.TaskStore
import screen.ScreenUtils
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class AppListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Null until setData succeeds. A CopyOnWriteArrayList lets the IO loops iterate over a
     * snapshot while other code adds to or edits the list.
     */
    var items: CopyOnWriteArrayList<ItemStateStruct>? = null
    private var bannerTitle: String? = null
    private var recyclerView: RecyclerView? = null
    private var hasMore: Boolean = false

    /**
     * Each scope has its own SupervisorJob, so one failed child coroutine does not cancel the
     * others.
     */
    private val uiScope = SupervisorJob().let {
        CoroutineScope(Dispatchers.Main + it)
    }
    private val ioScope = SupervisorJob().let {
        CoroutineScope(Dispatchers.IO + it)
    }

    /**
     * Item count, plus one for a non-empty banner, plus one footer. Example: 10 items under a
     * banner gives 12 rows; with no items and no banner it gives 1 row, the footer alone.
     */
    override fun getItemCount(): Int {
        var count = items?.let {
            if (it.isNotEmpty()) it.size else 0
        } ?: 0

        bannerTitle?.let {
            if (it.isNotEmpty()) {
                count++
            }
        }

        return count + 1
    }


    /**
     * The last position is always the footer, chosen by hasMore, and this check runs before the
     * banner check. With no items and no banner, position 0 is therefore the footer.
     */
    override fun getItemViewType(position: Int): Int {
        if (hasMore) {
            return when (position) {
                itemCount - 1 -> TYPE_FOOTER
                else -> if (bannerTitle != null && bannerTitle!!.isNotEmpty() && position == 0) {
                    TYPE_BANNER
                } else {
                    TYPE_ITEM
                }
            }
        } else {
            return when (position) {
                itemCount - 1 -> TYPE_LAST_ITEM
                else -> if (bannerTitle != null && bannerTitle!!.isNotEmpty() && position == 0) {
                    TYPE_BANNER
                } else {
                    TYPE_ITEM
                }
            }
        }
    }

    /**
     * Kept so updateTaskStatus can find bound holders; it is cleared again on detach.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            getItemViewType(position) == TYPE_ITEM && holder is TemplateItemHolder -> {
                // The items index is held in an IntRef that both click handlers receive. Example:
                // with a banner, adapter position 3 maps to index 2.
                val correctPosition = Ref.IntRef()
                correctPosition.element = position
                if (bannerTitle != null && bannerTitle!!.isNotEmpty()) {
                    correctPosition.element--
                }
                //icon
                Glide.with(holder.iconView).asDrawable()
                    .load(items?.get(correctPosition.element)?.icon)
                    .apply(RequestOptions().placeholder(R.drawable.ic_icon))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .override(90, 90)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .into(holder.iconView)
                //title
                val title = items?.get(correctPosition.element)?.title
                holder.titleView.text = title
                //score
                val score =
                    items?.get(correctPosition.element)?.point?.toBigDecimal()?.setScale(1, RoundingMode.HALF_UP)
                        .toString() + "分"
                holder.pointView.text = score
                //sub title
                val subTitle = items?.get(correctPosition.element)?.subTitle
                holder.descView.text = subTitle
                //lock
                val needVerify = items?.get(correctPosition.element)?.needVerify
                // Both branches set visibility, so a recycled holder never keeps the lock from an
                // earlier row.
                if (needVerify == true) {
                    holder.lockView.visibility = View.VISIBLE
                    Glide.with(holder.lockView).asDrawable().load(R.drawable.ic_lock)
                        .override(50, 50)
                        .format(DecodeFormat.PREFER_RGB_565)
                        .into(holder.lockView)
                } else {
                    holder.lockView.visibility = View.GONE
                }
                //当前项的点击事件
                val clickHandler = ItemClickListener(holder, this, correctPosition)
                holder.itemView.setOnClickListener(clickHandler)
                //当前项的状态
                val status = items?.get(correctPosition.element)?.status
                // The raw status is mapped by AppDataHelper before display, and a missing progress
                // counts as 0.
                val statusLabel = AppDataHelper.toDisplayState(status)
                val progress = items?.get(correctPosition.element)?.progress ?: 0
                holder.stateView.setState(statusLabel, progress)

                holder.stateView.setOnClickListener(
                    ItemClickHandler(
                        this,
                        correctPosition,
                        0
                    )
                )
            }
            // The loading footer only starts its animation and binds no data.
            getItemViewType(position) == TYPE_FOOTER && holder is LoadingViewHolder -> {
                holder.loadingView.startAnimation()
            }
            getItemViewType(position) == TYPE_BANNER && holder is TopBannerViewHolder -> {
                // bannerTitle is used as the image source, and ThumbnailTarget sizes the view once
                // the image loads.
                bannerTitle?.let { title ->
                    Glide.with(holder.bannerImage).load(title)
                        .into(ThumbnailTarget(holder))
                }
            }
        }
    }

    /**
     * Each view type gets its own layout; any other value gets the empty layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_ITEM -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_template_item_two, parent, false)
                TemplateItemHolder(view)
            }
            TYPE_FOOTER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_foot_more, parent, false)
                LoadingViewHolder(view)
            }
            TYPE_LAST_ITEM -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_footer, parent, false)
                SectionViewHolder(view)
            }
            TYPE_BANNER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.layout_top_banner, parent, false
                    )
                TopBannerViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.layout_empty, parent, false
                    )
                EmptyViewHolder(view)
            }
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    /**
     * hasMore and bannerTitle are stored first. If toStateList returns null, items and the display
     * stay as they were, even though those two fields have changed.
     */
    fun setData(list: List<ItemStruct>?, hasMore: Boolean, bannerTitle: String?) {
        this.hasMore = hasMore
        this.bannerTitle = bannerTitle
        (AppDataHelper.toStateList(list))?.run {
            items = CopyOnWriteArrayList<ItemStateStruct>(this)
            notifyDataSetChanged()

            //判断列表中的应用是否下载过
            ioScope.launch {
                items?.run {
                    var index = 0
                    for (item in this) {
                        val downloadTask = item.packageName?.let { packageName ->
                            TaskStore.dao().getTask(packageName)
                        }
                        downloadTask?.let {
                            // Writes only while items is still this same list. A newer setData
                            // replaces it, and late results for the old list are then dropped; the
                            // size check guards the index.
                            items?.takeIf { it === this }?.let { current ->
                                if (current.size > index) {
                                    current[index].status = downloadTask.status
                                    current[index].progress = downloadTask.progress
                                    // Adapter position is the index plus one when a banner is
                                    // shown.
                                    val position = index + if (bannerTitle.isNullOrEmpty()) 0 else 1
                                    //局部更新列表视图
                                    uiScope.launch {
                                        notifyItemChanged(position)
                                    }
                                }
                            }
                        }
                        index++
                    }
                }
            }
        }
    }

    /**
     * hasMore is stored even when the list is null or empty, and in that case no row is notified.
     */
    fun appendData(list: List<ItemStruct>?, hasMore: Boolean) {

        this.hasMore = hasMore
        if (list == null)
            return

        if (list.isEmpty()) {
            return
        }
        AppDataHelper.toStateList(list)?.run {
            // Items are added before the UI coroutine runs, so the inserted range is computed from
            // the new size plus the banner row. Example: 20 items after appending 5 gives an insert
            // at 15 with count 5, at 16 below a banner.
            items?.addAll(this)


            uiScope.launch {
                val count = items?.let {
                    it.size + if (bannerTitle.isNullOrEmpty()) 0 else 1
                } ?: return@launch
                // Both branches insert the new range. Without more pages the last row is refreshed
                // too, so the footer rebinds from the loading type to TYPE_LAST_ITEM.
                if (this@AppListAdapter.hasMore) {
                    //通知新追加的数据项
                    notifyItemRangeInserted(count - list.size, list.size)
                } else {
                    //通知新追加的数据项，并刷新最后一项
                    notifyItemRangeInserted(count - list.size, list.size)
                    notifyItemChanged(itemCount - 1)
                }


                //判断列表中的应用是否下载过
                ioScope.launch {
                    var index = 0
                    // The loop walks the whole list, not only the appended page, so earlier rows
                    // are looked up again.
                    for (item in items!!) {
                        val downloadTask = item.packageName?.run {
                            TaskStore.dao().getTask(this)
                        }
                        downloadTask?.let {
                            // A newer setData may have replaced the list; only the same item is written.
                            if (items!!.getOrNull(index) === item) {
                                items!![index].status = downloadTask.status
                                items!![index].progress = downloadTask.progress
                                val position = index + if (bannerTitle.isNullOrEmpty()) 0 else 1
                                //局部更新列表视图
                                uiScope.launch {
                                    notifyItemChanged(position)
                                }
                            }
                        }
                        index++
                    }
                }

            }
        }
    }


    /**
     * Matches rows by package name with TextUtils.equals, which accepts nulls. The loop does not
     * stop at a match, so every row with that package is updated.
     */
    fun updateTaskStatus(task: InstallTask) {
        items?.takeIf { it.isNotEmpty() }?.run {
            var index = 0
            for (item in this) {
                val packageName = item.packageName
                if (TextUtils.equals(packageName, task.packageName)) {
                    //更新列表中对应项的状态
                    items?.let { list ->
                        list[index]?.let {
                            it.status = task.status
                            it.progress = task.progress
                        }
                    }
                    //刷新视图中的显示
                    val position = index + if (bannerTitle != null && bannerTitle!!.isNotEmpty()) {
                        1
                    } else {
                        0
                    }
                    // Returns null when the row is not laid out; the stored item still changes,
                    // and its next bind shows the new state.
                    val viewHolder =
                        recyclerView?.findViewHolderForAdapterPosition(position)
                    if (viewHolder is AppStateViewHolder) {
                        viewHolder.stateView.setState(
                            AppDataHelper.toDisplayState(task.status),
                            task.progress
                        )
                        // If the installed version code is at least the task's, the view is
                        // overwritten with the INSTALLED state and progress 0. Example: installed
                        // 120 and task 110 shows INSTALLED. Only the view changes; the stored item
                        // keeps task.status.
                        val packageInfo = AppUtils.getPackageInfo(task.packageName)
                        val versionCode = packageInfo?.versionCode
                        versionCode?.let {
                            if (it >= task.versionCode) {
                                viewHolder.stateView.setState(
                                    AppDataHelper.toDisplayState("INSTALLED"),
                                    0
                                )
                            }
                        }
                    }
                }
                index++
            }
        }
    }

    /**
     * Values for getItemViewType; any other value falls to the empty layout in onCreateViewHolder.
     */
    companion object {
        private const val TYPE_ITEM = 1
        private const val TYPE_FOOTER = 3
        private const val TYPE_LAST_ITEM = 4
        private const val TYPE_BANNER = 5
    }

    /**
     * Receives the banner image; the holder is cast to TopBannerViewHolder in both callbacks.
     */
    class ThumbnailTarget(private val holder: RecyclerView.ViewHolder) : com.bumptech.glide.request.target.CustomTarget<Drawable>() {
        /**
         * Clears the image when Glide releases the resource, so the view never shows a recycled
         * drawable.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
            (holder as TopBannerViewHolder).bannerImage.setImageDrawable(null)
        }

        override fun onResourceReady(resource: Drawable, transition: com.bumptech.glide.request.transition.Transition<in Drawable>?) {
            (holder as TopBannerViewHolder).bannerImage.setImageDrawable(resource)
            // The width is the screen width minus twice the horizontal padding, and the height
            // keeps the image's aspect ratio. Example: a 1280 screen with 40 padding gives 1200,
            // and a 600×200 image then gets height 400.
            val bannerWidth = ScreenUtils.getScreenWidth() - holder.bannerImage.context.resources
                .getDimension(R.dimen.recyclerview_padding_horizontal).toInt() * 2
            holder.bannerImage.layoutParams.width = bannerWidth
            holder.bannerImage.layoutParams.height =
                bannerWidth * resource.intrinsicHeight / resource.intrinsicWidth
        }
    }
}
