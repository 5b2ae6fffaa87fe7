/*
 * Shows search results as RecyclerView rows, each carrying an install status and progress, plus at
 * most one footer row at the end. setData replaces the whole list and appendData adds a page. Both
 * convert ItemStruct data through AppDataHelper.toStateList and then look up each package's saved
 * task in TaskStore on the IO scope. They write any status found into the item and post
 * notifyItemChanged on the Main scope. updateProgress pushes live task changes into matching items
 * and the visible holder, and detaching cancels all pending lookups.
 */
package com.baidu.duer.appstoreclient.adapter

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
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.velrevex.appstore_baidu.R
import store.TaskStore
import helper.AppDataHelper
import app.task.InstallTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import java.math.BigDecimal
import java.util.concurrent.CopyOnWriteArrayList

class SearchAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A CopyOnWriteArrayList lets the background status lookups iterate a snapshot while the main
     * thread appends pages, without a ConcurrentModificationException.
     */
    var items: CopyOnWriteArrayList<ItemStateStruct>? = null
    /**
     * Held only between attach and detach; updateProgress uses it to reach the visible holders.
     */
    private var recyclerView: RecyclerView? = null

    /**
     * Only ever switched on by setData, never back off. It shows its footer only while hasMore is
     * false.
     */
    private var showEmptyView = false

    private var hasMore = false
    var showHint = false

    /**
     * IO work (conversion, DAO lookups) runs here, and list mutation and notify calls run on
     * updateScope. Each scope owns a Job, so cancelChildren on detach stops pending work but
     * leaves the scope usable if the adapter is attached again.
     */
    private val loadScope = CoroutineScope(Dispatchers.IO + Job())
    private val updateScope = CoroutineScope(Dispatchers.Main + Job())

    var hintText: String = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Unknown view types fall back to the empty layout.
        return when (viewType) {
            ITEM_TYPE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_template_item_two, parent, false)
                TemplateItemHolder(view)
            }

            EMPTY_ACTION_TYPE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_search_empty, parent, false)
                EmptyViewHolder(view)
            }

            LOADING_TYPE -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_foot_more, parent, false)
                LoadingViewHolder(view)
            }

            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_search_empty, parent, false)
                EmptyViewHolder(view)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The footer is always the extra last row counted by getItemCount; for example, 5 items
        // with hasMore make itemCount 6, and position 5 is the loading row.
        if (hasMore && position == itemCount - 1) {
            return LOADING_TYPE
        }
        // hasMore takes precedence, so the empty footer appears only once paging has ended.
        if (!hasMore && showEmptyView && position == itemCount - 1) {
            return EMPTY_ACTION_TYPE
        }

        return ITEM_TYPE
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun getItemCount(): Int {
        val size = items?.size ?: 0

        if (hasMore || showEmptyView) {
            // With no items the footer is the only row; for example, items null and showEmptyView
            // true give count 1, and position 0 becomes EMPTY_ACTION_TYPE.
            return if (items.isNullOrEmpty()) 1 else size + 1
        } else {
            return size
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)  // 使用 position，而不是 holder.itemViewType

        if (viewType == ITEM_TYPE && holder is TemplateItemHolder) {

            val coverUrl = items?.get(position)?.icon
            // The icon skips the memory cache but is cached on disk, and is decoded at 100x100 in
            // RGB_565 to keep bitmap memory small.
            Glide.with(holder.iconView)
                .asDrawable()
                .load(coverUrl)
                .apply(
                    RequestOptions()
                        .placeholder(R.drawable.ic_icon)
                )
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .override(100, 100)
                .format(DecodeFormat.PREFER_RGB_565)
                .into(holder.iconView)

            val title = items?.get(position)?.title
            holder.titleView.text = title


            // 评分（如 4.9 分）
            val score = items?.get(position)?.point?.toString()
            // The score is rounded half-up to one decimal through its string form; for example,
            // 4.85 gives "4.85", which becomes 4.9 and is shown as "4.9分".
            val scoreBd = score?.let { BigDecimal(it).setScale(1, BigDecimal.ROUND_HALF_UP) }
            holder.pointView.text = "${scoreBd}分"
            holder.descView.text = items?.get(position)?.subTitle

            // A null needVerify counts as false.
            val needVerify = items?.get(position)?.needVerify == true

            val lockIcon = holder.lockView
            if (needVerify) {
                lockIcon.visibility = View.VISIBLE
                val resId = R.drawable.ic_lock
                Glide.with(lockIcon)
                    .asDrawable()
                    .load(resId)
                    .override(50, 50)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .into(lockIcon)
            } else {
                lockIcon.visibility = View.GONE
            }

            // Listeners are rebuilt on each bind, so they capture the row's position at bind time.
            holder.itemView.setOnClickListener(ItemLinkClickListener(position, 1, this, holder))

            val status = items?.get(position)?.status
            val statusText = AppDataHelper.toDisplayState(status)
            // A missing progress value shows as 0.
            val progress = items?.get(position)?.progress ?: 0
            holder.stateView.setState(statusText, progress)

            holder.stateView.setOnClickListener(ItemActionListener(this, position, 1))

        } else if (viewType == EMPTY_ACTION_TYPE && holder is EmptyViewHolder) {
            holder.emptyActionView.setOnClickListener(FeedbackClickListener(0))

        } else if (viewType == LOADING_TYPE && holder is LoadingViewHolder) {
            // The animation is started again every time the footer row is bound.
            holder.loadingView.startAnimation()
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
        loadScope.coroutineContext.cancelChildren()
        updateScope.coroutineContext.cancelChildren()
    }

    fun appendData(dataList: List<ItemStruct>?, hasMore: Boolean) {

        // Stored before the empty check, so a null or empty page still changes which footer
        // getItemViewType reports at the next layout.
        this.hasMore = hasMore

        if (dataList == null || dataList.isEmpty()) {
            return
        }

        loadScope.launch {

            // The conversion runs off the main thread, and the list is mutated only inside
            // updateScope.
            val newDataList: ArrayList<ItemStateStruct>? = AppDataHelper.toStateList(dataList)
            // 添加新数据到现有列表中
            if (newDataList != null) {


                // 主线程中通知Adapter
                updateScope.launch {
                    items?.addAll(newDataList)
                    items?.size?.let {
                        if (this@SearchAdapter.hasMore) {
                            // The range start is derived from the new size; for example, 20
                            // existing rows plus 10 appended give size 30 and an insert at 20..29.
                            notifyItemRangeInserted(it - dataList.size, dataList.size)
                        } else {
                            notifyItemRangeInserted(it - dataList.size, dataList.size)
                            val loadPosition = itemCount - 1
                            // Once paging has ended, the last row is also rebound, so a position
                            // that held the loading footer picks up its new view type.
                            notifyItemChanged(loadPosition)
                        }

                        // 查询应用状态
                        loadScope.launch {
                            // The loop rechecks every item, including earlier pages, not only the
                            // page just appended.
                            items!!.forEachIndexed { index, item ->
                                val itemPackageName = item.packageName
                                itemPackageName?.let {
                                    // The identity check skips the write when setData has since
                                    // replaced the list or the item is no longer at that index.
                                    TaskStore.dao().getTask(it)?.takeIf { items?.getOrNull(index) === item }?.also { task ->
                                        items!![index].status = task.status
                                        items!![index].progress = task.progress
                                        updateScope.launch {
                                            notifyItemChanged(index)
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
     * Each item whose packageName matches the task is updated, so duplicates of one package all
     * change.
     */
    fun updateProgress(task: InstallTask) {

        if (items.isNullOrEmpty()) return

        // 查找对应的item位置
        items?.forEachIndexed { position, item ->
            if (TextUtils.equals(item.packageName, task.packageName)) {
                items?.get(position)?.apply {
                    status = task.status
                    progress = task.progress
                }

                val viewHolder = recyclerView?.findViewHolderForAdapterPosition(position)
                // Only a visible AppStateViewHolder is refreshed in place, and other rows show the
                // stored status on their next bind.
                if (viewHolder is AppStateViewHolder) {
                    val statusTxt = AppDataHelper.toDisplayState(task.status)
                    viewHolder.stateView.setState(statusTxt, task.progress)


                    val packageInfo = AppUtils.getPackageInfo(task.packageName)
                    packageInfo?.let {
                        // 已安装版本不低于任务版本时显示为已安装
                        if (it.versionCode >= task.versionCode) {
                            val installedState = AppDataHelper.toDisplayState("INSTALLED")
                            viewHolder.stateView.setState(installedState, 0)
                        }
                    }

                }
            }
        }

    }

    /**
     * Here the conversion runs on the calling thread, unlike appendData. If dataList is null, the
     * flags still change, but the current list stays and nothing is notified.
     */
    fun setData(
        dataList: List<ItemStruct>?,
        showEmptyView: Boolean,
        hasMore: Boolean,
        showHint: Boolean,
        hintText: String
    ) {

        this.hasMore = hasMore
        // 空视图一旦开启就保持显示
        if (!this.showEmptyView && showEmptyView) {
            this.showEmptyView = true
        }
        this.showHint = showHint
        this.hintText = hintText
        val newDataList = dataList?.let { AppDataHelper.toStateList(it) }
        if (newDataList != null) {
            items = CopyOnWriteArrayList(newDataList)
            notifyDataSetChanged()

            //查询应用状态
            loadScope.launch {
                // Reads the list current at launch. The identity check below guards each write
                // against a later replacement.
                items?.forEachIndexed { index, item ->
                    val itemPackageName = item.packageName
                    itemPackageName?.let {
                        TaskStore.dao().getTask(it)?.also { task ->
                            val currentItems = items
                            // By the time this background lookup runs, setData may have replaced
                            // the list, so only the same item in the current list is written.
                            if (currentItems != null && currentItems.getOrNull(index) === item) {
                                currentItems[index].status = task.status
                                currentItems[index].progress = task.progress
                                updateScope.launch {
                                    notifyItemChanged(index)
                                }
                            }
                        }
                    }

                }
            }

        }
    }

    companion object {
        /**
         * View types returned by getItemViewType: normal result rows, then the two footer kinds.
         */
        const val ITEM_TYPE = 1
        const val EMPTY_ACTION_TYPE = 2
        const val LOADING_TYPE = 3
    }


}
