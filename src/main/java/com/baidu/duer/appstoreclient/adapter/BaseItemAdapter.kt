/*
 * Base adapter for app lists in which each row shows an install state. It keeps a copy-on-write
 * list of ItemStateStruct and binds each row's state view from its status and progress. It turns
 * items into InstallTask objects to start or pause them in bulk on an IO coroutine. setData shows
 * the new list at once, then fills in status and progress from TaskStore in the background,
 * redrawing each changed row on the main thread. updateTaskState applies a single task's change to
 * the matching rows and tells downloadStateListener whether those rows are still downloading.
 */
package com.baidu.duer.appstoreclient.adapter

import android.text.TextUtils
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import store.TaskStore
import com.baidu.duer.common.utils.AppUtils
import com.baidu.duer.task.engine.TaskEngine
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.ItemStateStruct
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import listener.DownloadStateListener
import listener.ItemActionListener
import app.task.InstallTask
import helper.AppDataHelper
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.SupervisorJob

abstract class BaseItemAdapter : RecyclerView.Adapter<AppStateViewHolder>() {

    /**
     * SupervisorJob keeps one failed launch from cancelling the other jobs in the scope.
     */
    private val ioScope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Used to post row redraws back to the main thread from IO work.
     */
    val mainScope: CoroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    var hasPendingUpdate: Boolean = false
    var isPaused: Boolean = false
    /**
     * Copy-on-write, so loops on the IO scope iterate a stable snapshot while other code changes
     * entries or replaces the list.
     */
    var items: CopyOnWriteArrayList<ItemStateStruct>? = null
    var itemListener: ItemActionListener? = null
    var downloadStateListener: DownloadStateListener? = null
    /**
     * Set on attach and cleared on detach. updateTaskState needs it to reach on-screen view
     * holders.
     */
    private var recyclerView: RecyclerView? = null

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
    }

    override fun onBindViewHolder(holder: AppStateViewHolder, position: Int) {
        // Both listeners capture the position at bind time.
        holder.itemView.setOnClickListener(ItemLinkClickListener(position, 0, this, holder))
        val item = items?.get(position)
        val status = item?.status
        // A null status is passed to toDisplayState unchanged, and a missing progress shows as 0.
        holder.stateView.setState(AppDataHelper.toDisplayState(status), items?.get(position)?.progress ?: 0)
        holder.stateView.setOnClickListener(com.baidu.duer.appstoreclient.adapter.ItemActionListener(this, position, 0))
    }

    /**
     * 开始所有任务
     */
    fun startAllTask() {
        // Runs off the main thread. It changes item fields but never notifies the adapter, so rows
        // redraw only when something else binds or updates them.
        ioScope.launch {
            val itemList = this@BaseItemAdapter.items ?: return@launch
            for (itemStateStruct in itemList) {
                // Set before conversion, so toInstallTask sees WAIT_DOWNLOAD. Items whose
                // conversion returns null are still marked.
                itemStateStruct.status = "WAIT_DOWNLOAD"
                val task = AppDataHelper.toInstallTask(itemStateStruct)
                if (task != null) {
                    TaskEngine.handleNewTaskWithoutNotify(task)
                }
            }
            // Tasks are handed over without per-task notification, then a single notification
            // follows the whole batch.
            TaskEngine.notifyCanDownloadChange(false)
        }
    }

    /**
     * 暂停所有任务
     */
    fun pauseAllTask() {
        ioScope.launch {
            val itemList = this@BaseItemAdapter.items ?: return@launch
            for (itemStateStruct in itemList) {
                val task = AppDataHelper.toInstallTask(itemStateStruct)
                if (task != null) {
                    TaskEngine.handlePauseActionWithoutNotify(task)
                }
            }
            TaskEngine.notifyCanDownloadChange(false)
        }
    }

    /**
     * 更新下载某个应用的进度
     */
    fun updateTaskState(task: InstallTask) {
        // Sets views directly, so it must be called on the main thread.
        val list = items ?: return
        var hasUpdate: Boolean = false
        var isDownloadingAll = true

        val iterator = list.iterator()
        var index = 0
        // The iterator walks a snapshot, and index counts positions in step with it, so
        // list[index] is the entry that matched.
        while (iterator.hasNext()) {
            val itemStateStruct = iterator.next()
            val itemPackageName = itemStateStruct.packageName
            // Null-safe comparison. If several items share the package, each one is updated.
            if (TextUtils.equals(itemPackageName, task.packageName)) {
                list[index].apply {
                    //更新进度包括已安装的逻辑
                    this.status = task.status
                    // Only matched items are checked. For example, if the task is DOWNLOADING, the
                    // listener gets true even when other rows are INSTALLED.
                    if (task.status != "DOWNLOADING" && task.status != "WAIT_DOWNLOAD") {
                        isDownloadingAll = false
                    }
                    // Only status is stored on the model. Progress reaches a row only if it is on
                    // screen under a GridLayoutManager, because findViewByPosition returns null
                    // for rows that are not laid out.
                    val gridLayoutManager = recyclerView?.layoutManager as? GridLayoutManager
                    gridLayoutManager?.findViewByPosition(index)?.let { view ->
                        recyclerView?.getChildViewHolder(view)?.let { viewHolder ->
                            if (viewHolder is AppStateViewHolder) {
                                viewHolder.stateView.setState(
                                    AppDataHelper.toDisplayState(task.status),
                                    task.progress
                                )
                                // If the installed versionCode is at least the task's, the row
                                // shows INSTALLED with progress 0. For example, installed 12
                                // against task 10 gives INSTALLED.
                                AppUtils.getPackageInfo(task.packageName)?.let {
                                    if (it.versionCode >= task.versionCode) {
                                        viewHolder.stateView.setState(
                                            AppDataHelper.toDisplayState("INSTALLED"),
                                            0
                                        )
                                    }
                                }
                            }
                        }
                    }
                    hasUpdate = true
                }
            }
            index++
        }
        // The listener fires only when at least one item matched the task's package.
        if (hasUpdate) {
            downloadStateListener?.onDownloadingChanged(isDownloadingAll)
        }
    }

    fun setData(data: List<ItemStateStruct>?) {
        // Copies the caller's list so later changes on either side don't leak across.
        this.items = if (data != null) {
            CopyOnWriteArrayList(data)
        } else {
            null
        }
        // With null data the rows are neither cleared from the screen nor reported to the
        // listener.
        if (this.items == null) {
            return
        }

        // An empty list leaves this true, so the listener is told that everything is downloading.
        var isDownloadingAll = true
        this.items?.forEach { it ->
            if (it.status != "DOWNLOADING" && it.status != "WAIT_DOWNLOAD") {
                isDownloadingAll = false
            }
        }
        downloadStateListener?.onDownloadingChanged(isDownloadingAll)

        // Redraws first with the given statuses. The stored ones arrive later through per-row
        // updates.
        notifyDataSetChanged()

        ioScope.launch {
            val list = this@BaseItemAdapter.items ?: return@launch
            list.forEachIndexed { index, itemStateStruct ->
                val packageName = itemStateStruct.packageName
                // Items without a package name are skipped.
                val task =
                    if (packageName != null) TaskStore.dao().getTask(
                        packageName
                    ) else null
                if (task != null) {
                    items?.takeIf { it === list }?.let {
                        // Guards against setData having replaced the list while this loop ran.
                        if (it.size > index) {
                            it[index].status = task.status
                            it[index].progress = task.progress
                            mainScope.launch {
                                // notifyItemChanged must run on the main thread, so it is posted
                                // from this IO loop.
                                notifyItemChanged(index)
                            }
                        }
                    }
                }
            }
        }

    }

}
