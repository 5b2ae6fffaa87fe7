/*
 * Handles a tap on an app row by reading the tapped item's status string and then starting,
 * pausing, resuming or opening the app. Each listener is bound with its adapter, row position and
 * a type: type 0 casts the adapter to BaseItemAdapter, and any other value casts it to
 * SearchAdapter. Both branches follow the same status table. The item's status field is state
 * shared with the adapter: start and resume paths rewrite it to "WAIT_DOWNLOAD" and only then
 * convert the item with AppDataHelper.toInstallTask and pass the task to TaskEngine. Items flagged
 * needVerify are handed to TaskEngine.handleAddNotInstalledNewTask and InstallTracker and are not
 * queued.
 */
package com.baidu.duer.appstoreclient.adapter

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.baidu.duer.common.utils.AppLog
import com.baidu.duer.common.utils.ToastUtils
import com.baidu.duer.task.engine.TaskEngine
import com.velrevex.appstore_baidu.R
import app.launcher.InstallTracker
import helper.AppDataHelper
import org.json.JSONObject
import screen.ScreenUtils
import analytics.Analytics

/**
 * The position is stored when the listener is created, and each click reads items at that index at
 * click time. There is no bounds check here. The cast at the top of each branch throws if type and
 * adapter class do not match.
 */
class ItemActionListener(val adapter: RecyclerView.Adapter<*>, val position: Int,val type:Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when(type){
            0->{
                val baseItemAdapter=adapter as BaseItemAdapter
                // While the adapter reports a pending update, only INSTALLED rows react. A null
                // item has a null status, so it also gets the data_error toast.
                if (baseItemAdapter.hasPendingUpdate && baseItemAdapter.items?.get(position)?.status != "INSTALLED") {
                    ToastUtils.showToastRes(R.string.data_error)
                    return
                }
                AppLog.info("BaseItemAdapter", "click status = " +
                        (baseItemAdapter.items?.get(position)?.status ?: ""))
                // A null or unlisted status matches no branch, so the click does nothing beyond
                // the log line.
                when (baseItemAdapter.items?.get(position)?.status) {
                    "NOT_INSTALLED" -> {
                        // In this adapter the download_click event is sent only when isPaused is
                        // false. The search branch below has no such check.
                        if (!baseItemAdapter.isPaused) {
                            val packageName = baseItemAdapter.items?.get(position)?.packageName
                            val from = baseItemAdapter.items?.get(position)?.from
                            // An event is sent only for a non-empty package name, and "from" is
                            // added only if non-empty. For example, packageName "a.b" with an
                            // empty from gives {"packageName":"a.b"}.
                            if (!TextUtils.isEmpty(packageName)) {
                                val jsonObject = JSONObject()
                                jsonObject.put("packageName", packageName)
                                if (!TextUtils.isEmpty(from)) {
                                    jsonObject.put("from", from)
                                }
                                Analytics.trackEvent("click", "download_click", jsonObject.toString())
                            }
                        }

                        // items that need verification are not downloaded directly
                        if (baseItemAdapter.items?.get(position)?.needVerify == true) {
                            // The conversion sets NOT_INSTALLED on the task object, not on the
                            // list item, so the row's status is left as it was. If the task is
                            // null, sendVerifyInfo still runs.
                            val task = AppDataHelper.toInstallTask(baseItemAdapter.items?.get(position))
                            task?.apply {
                                status = "NOT_INSTALLED"
                                TaskEngine.handleAddNotInstalledNewTask(this)
                            }
                            InstallTracker.sendVerifyInfo(baseItemAdapter.items?.get(position)?.packageName, baseItemAdapter.items?.get(position)?.title)
                            return
                        } else {
                            // The item is marked waiting before it is converted, so toInstallTask
                            // reads the item with its status already set to WAIT_DOWNLOAD.
                            baseItemAdapter.items?.get(position)?.status = "WAIT_DOWNLOAD"
                            val downloadTask = AppDataHelper.toInstallTask(baseItemAdapter.items?.get(position))
                            if (downloadTask != null) {
                                TaskEngine.handleNewTask(downloadTask)
                            }
                        }
                    }
                    "DOWNLOADING", "WAIT_DOWNLOAD" -> {
                        // Clicking an active or queued download pauses it by package name; no status
                        // change is made here.
                        val downloadTask = AppDataHelper.toInstallTask(baseItemAdapter.items?.get(position))
                        downloadTask?.let { TaskEngine.handlePauseAction(it.packageName) }
                    }
                    "DOWNLOAD_STOPPED" -> {
                        // A stopped download is resumed by queueing a new task through
                        // handleNewTask, the same call used for a first download. No analytics
                        // event is sent.
                        baseItemAdapter.items?.get(position)?.status = "WAIT_DOWNLOAD"
                        val downloadTask = AppDataHelper.toInstallTask(baseItemAdapter.items?.get(position))
                        if (downloadTask != null)
                            TaskEngine.handleNewTask(downloadTask)
                    }
                    "HAS_UPDATE" -> {
                        // An update follows the same path as a resume, with no needVerify check
                        // and no analytics event.
                        baseItemAdapter.items?.get(position)?.status = "WAIT_DOWNLOAD"
                        val downloadTask = AppDataHelper.toInstallTask(baseItemAdapter.items?.get(position))
                        if (downloadTask != null)
                            TaskEngine.handleNewTask(downloadTask)
                    }
                    "INSTALLED" -> {
                        // Opens the installed app by package name. A null item or package name
                        // makes this a no-op.
                        baseItemAdapter.items?.get(position)?.packageName?.let { ScreenUtils.openApp(it) }
                    }
                    "CANCELLED" -> {
                        // A cancelled row is handled the same as NOT_INSTALLED: an optional
                        // analytics event, then either the verify hand-off or a fresh queued
                        // download.
                        if (!baseItemAdapter.isPaused) {
                            val packageName = baseItemAdapter.items?.get(position)?.packageName
                            val from = baseItemAdapter.items?.get(position)?.from
                            if (!TextUtils.isEmpty(packageName)) {
                                val jsonObject = JSONObject()
                                jsonObject.put("packageName", packageName)
                                if (!TextUtils.isEmpty(from)) {
                                    jsonObject.put("from", from)
                                }
                                Analytics.trackEvent("click", "download_click", jsonObject.toString())
                            }
                        }

                        // items that need verification are not downloaded directly
                        if (baseItemAdapter.items?.get(position)?.needVerify == true) {
                            // As in NOT_INSTALLED, NOT_INSTALLED is set on the task while the row
                            // keeps its CANCELLED status until something else changes it.
                            val task = AppDataHelper.toInstallTask(baseItemAdapter.items?.get(position))
                            task?.apply {
                                status = "NOT_INSTALLED"
                                TaskEngine.handleAddNotInstalledNewTask(this)
                            }
                            InstallTracker.sendVerifyInfo(baseItemAdapter.items?.get(position)?.packageName, baseItemAdapter.items?.get(position)?.title)
                            return
                        } else {
                            baseItemAdapter.items?.get(position)?.status = "WAIT_DOWNLOAD"
                            val downloadTask = AppDataHelper.toInstallTask(baseItemAdapter.items?.get(position))
                            if (downloadTask != null)
                                TaskEngine.handleNewTask(downloadTask)
                        }
                    }
                }
            }
            else->{
                //搜索结果页面
                val searchAdapter=adapter as SearchAdapter
                // The search branch has no hasPendingUpdate guard, so every status is acted on
                // even while an update is pending.
                AppLog.info("SearchResultAdapter", "click status = ${searchAdapter.items?.get(position)?.status ?: ""}")
                    when (searchAdapter.items?.get(position)?.status) {
                        "NOT_INSTALLED" -> {
                            // An extra search_hint_search event is sent when the hint is shown and
                            // its text equals the item title. TextUtils.equals treats two nulls as
                            // equal, so a null hint and a null title also match.
                            if (searchAdapter.showHint &&  TextUtils.equals(searchAdapter.hintText,searchAdapter.items?.get(position)?.title)){
                                Analytics.trackEvent("click", "search_hint_search", searchAdapter.hintText)
                            }

                            // Unlike the BaseItemAdapter branch, download_click is sent here
                            // without an isPaused check, after any hint event.
                            val packageName = searchAdapter.items?.get(position)?.packageName
                            val from = searchAdapter.items?.get(position)?.from
                            if (!TextUtils.isEmpty(packageName)) {
                                val jsonObject = JSONObject()
                                jsonObject.put("packageName", packageName)
                                if (!TextUtils.isEmpty(from)) {
                                    jsonObject.put("from", from)
                                }
                                Analytics.trackEvent("click", "download_click", jsonObject.toString())
                            }

                            // items that need verification are not downloaded directly
                            if (searchAdapter.items?.get(position)?.needVerify == true) {
                                // NOT_INSTALLED is set on the task, not the item. InstallTracker
                                // receives the package name and title even when the task is null.
                                val task = AppDataHelper.toInstallTask(searchAdapter.items?.get(position))
                                task?.apply {
                                    status = "NOT_INSTALLED"
                                    TaskEngine.handleAddNotInstalledNewTask(this)
                                }
                                InstallTracker.sendVerifyInfo(searchAdapter.items?.get(position)?.packageName, searchAdapter.items?.get(position)?.title)
                                return
                            } else {
                                // The status is rewritten before conversion. If toInstallTask
                                // returns null, the row still reads WAIT_DOWNLOAD and no task is
                                // queued.
                                searchAdapter.items?.get(position)?.status = "WAIT_DOWNLOAD"
                                val downloadTask = AppDataHelper.toInstallTask(searchAdapter.items?.get(position))
                                if (downloadTask != null)
                                    TaskEngine.handleNewTask(downloadTask)
                            }
                        }
                        "DOWNLOADING", "WAIT_DOWNLOAD" -> {
                            // Pauses by package name; a null item gives a null task and nothing is
                            // paused.
                            val downloadTask = AppDataHelper.toInstallTask(searchAdapter.items?.get(position))
                            downloadTask?.let { TaskEngine.handlePauseAction(it.packageName) }
                        }
                        "DOWNLOAD_STOPPED" -> {
                            // Resumes a stopped download by queueing it again with handleNewTask,
                            // after marking the item waiting.
                            searchAdapter.items?.get(position)?.status =
                                    "WAIT_DOWNLOAD"
                            val downloadTask = AppDataHelper.toInstallTask(searchAdapter.items?.get(position))
                            if (downloadTask != null) TaskEngine.handleNewTask(downloadTask)
                        }
                        "HAS_UPDATE" -> {
                            // An update is queued the same way as a resume, with no verify check
                            // and no analytics.
                            searchAdapter.items?.get(position)?.status = "WAIT_DOWNLOAD"
                            val downloadTask = AppDataHelper.toInstallTask(searchAdapter.items?.get(position))
                            if (downloadTask != null) TaskEngine.handleNewTask(downloadTask)
                        }
                        "INSTALLED" -> {
                            // Launches the installed app. Nothing happens if the item or its
                            // package name is null.
                            searchAdapter.items?.get(position)?.packageName?.let { ScreenUtils.openApp(it) }
                        }
                        "CANCELLED" -> {
                            // The cancelled path matches NOT_INSTALLED except that no
                            // search_hint_search event is checked.
                            val packageName = searchAdapter.items?.get(position)?.packageName
                            val from = searchAdapter.items?.get(position)?.from
                            if (!TextUtils.isEmpty(packageName)) {
                                val jsonObject = JSONObject()
                                jsonObject.put("packageName", packageName)
                                if (!TextUtils.isEmpty(from)) {
                                    jsonObject.put("from", from)
                                }
                                Analytics.trackEvent("click", "download_click", jsonObject.toString())
                            }

                            // items that need verification are not downloaded directly
                            if (searchAdapter.items?.get(position)?.needVerify == true) {
                                val task = AppDataHelper.toInstallTask(searchAdapter.items?.get(position))
                                task?.apply {
                                    status = "NOT_INSTALLED"
                                    TaskEngine.handleAddNotInstalledNewTask(this)
                                }
                                InstallTracker.sendVerifyInfo(searchAdapter.items?.get(position)?.packageName, searchAdapter.items?.get(position)?.title)
                                return
                            } else {
                                // Same ordering as the other start paths: the item is marked
                                // WAIT_DOWNLOAD first, then converted and queued if the task is
                                // non-null.
                                searchAdapter.items?.get(position)?.status = "WAIT_DOWNLOAD"
                                val downloadTask = AppDataHelper.toInstallTask(searchAdapter.items?.get(position))
                                if (downloadTask != null) TaskEngine.handleNewTask(downloadTask)
                            }
                        }
                    }
            }
        }
    }
}
