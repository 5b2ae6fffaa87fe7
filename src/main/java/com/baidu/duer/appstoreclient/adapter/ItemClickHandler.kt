/*
 * Routes one View click to one of four behaviours picked by kind, casting owner and extra to the
 * types that behaviour expects. Kind 0 drives an app list row's install states: it reads the row's
 * status and then pauses a task, queues a download, starts verification or opens the installed
 * app, through TaskEngine, AppDataHelper, InstallTracker and ScreenUtils. Kinds 1 and 2 open a
 * link, either in AppDispatchActivity or in a web view activity reached by intent action. Any
 * other kind passes a search key to the SearchHistoryView listener. owner, extra and kind must
 * match, or the first click throws ClassCastException.
 */
package com.baidu.duer.appstoreclient.adapter

import analytics.Analytics
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.baidu.duer.appstoreclient.activity.AppDispatchActivity
import com.baidu.duer.appstoreclient.fragment.AboutFragment
import com.baidu.duer.appstoreclient.view.SearchHistoryView
import com.baidu.duer.common.utils.AppLog
import com.baidu.duer.task.engine.TaskEngine
import helper.AppDataHelper
import app.launcher.InstallTracker
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import screen.ScreenUtils
import java.io.Serializable

/**
 * owner and extra are only cast inside onClick: kind 0 needs an AppListAdapter and a Ref.IntRef
 * row index, kind 1 a ViewHolder and a String URL, kind 2 an AboutFragment and a String link.
 */
class ItemClickHandler(val owner: Any, val extra: Serializable, val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                val adapter = owner as AppListAdapter
                // ref.element is read on every click, not copied at construction, so it gives
                // whatever index the IntRef holds when the click happens.
                val ref = extra as Ref.IntRef

                AppLog.info("AppListAdapter", "click status = ${adapter.items?.get(ref.element)?.status ?: ""}")
                // A null items list, row or status matches no case and falls to the empty else, so
                // the click does nothing.
                when (adapter.items?.get(ref.element)?.status) {
                    "WAIT_DOWNLOAD" -> {
                        // A null task makes onClick return silently, so nothing is paused.
                        TaskEngine.handlePauseAction(AppDataHelper.toInstallTask(adapter.items?.get(ref.element))?.packageName ?: return)
                    }
                    "DOWNLOAD_STOPPED" -> {
                        // The status is set before enqueueing, and the early return below does not
                        // undo it when toInstallTask yields null.
                        adapter.items?.get(ref.element)?.status = "WAIT_DOWNLOAD"
                        // Resumes a stopped download by submitting a fresh install task built from
                        // the row.
                        TaskEngine.handleNewTask(AppDataHelper.toInstallTask(adapter.items?.get(ref.element)) ?: return)
                    }
                    "DOWNLOADING" -> {
                        // Same pause call as WAIT_DOWNLOAD, so queued and active downloads are
                        // both paused by package name.
                        TaskEngine.handlePauseAction(AppDataHelper.toInstallTask(adapter.items?.get(ref.element))?.packageName ?: return)
                    }
                    "CANCELLED" -> {
                        // Analytics are sent before any state change, and only when packageName is
                        // non-empty; from is added only when non-empty, so packageName set with
                        // from empty gives JSON holding just packageName.
                        val packageName = adapter.items?.get(ref.element)?.packageName
                        val from = adapter.items?.get(ref.element)?.from
                        if (!TextUtils.isEmpty(packageName)) {
                            val json = JSONObject()
                            json.put("packageName", packageName)
                            if (TextUtils.isEmpty(from).not()) {
                                json.put("from", from)
                            }

                            Analytics.trackEvent("click", "download_click", json.toString())
                        }

                        // needVerify must be exactly true; null and false both take the direct
                        // download path.
                        val needVerify = adapter.items?.get(ref.element)?.needVerify == true
                        if (needVerify) {
                            // On the verify path the task is registered as NOT_INSTALLED instead
                            // of being queued for download, and the row's own status stays as it
                            // was.
                            AppDataHelper.toInstallTask(adapter.items?.get(ref.element))?.let {
                                it.status = "NOT_INSTALLED"
                                TaskEngine.handleAddNotInstalledNewTask(it)
                            }

                            // sendVerifyInfo runs even when toInstallTask returned null and no
                            // task was added.
                            InstallTracker.sendVerifyInfo(adapter.items?.get(ref.element)?.packageName, adapter.items?.get(ref.element)?.title)
                        } else {
                            // Without verification the row is marked WAIT_DOWNLOAD and a download
                            // task is queued, as in DOWNLOAD_STOPPED.
                            adapter.items?.get(ref.element)?.status = "WAIT_DOWNLOAD"
                            TaskEngine.handleNewTask(AppDataHelper.toInstallTask(adapter.items?.get(ref.element)) ?: return)
                        }
                    }
                    "HAS_UPDATE" -> {
                        // An update is handled as a new download of the same row.
                        adapter.items?.get(ref.element)?.status = "WAIT_DOWNLOAD"
                        TaskEngine.handleNewTask(AppDataHelper.toInstallTask(adapter.items?.get(ref.element)) ?: return)
                    }
                    "INSTALLED" -> {
                        // Opens the installed app by package; a null package does nothing.
                        adapter.items?.get(ref.element)?.packageName?.let { ScreenUtils.openApp(it) }
                    }
                    "NOT_INSTALLED" -> {

                        // Runs the same analytics, verification and download steps as CANCELLED.
                        val packageName = adapter.items?.get(ref.element)?.packageName
                        val from = adapter.items?.get(ref.element)?.from
                        if (!TextUtils.isEmpty(packageName)) {
                            val json = JSONObject()
                            json.put("packageName", packageName)
                            if (TextUtils.isEmpty(from).not()) {
                                json.put("from", from)
                            }

                            Analytics.trackEvent("click", "download_click", json.toString())
                        }

                        val needVerify = adapter.items?.get(ref.element)?.needVerify == true
                        if (needVerify) {
                            AppDataHelper.toInstallTask(adapter.items?.get(ref.element))?.let {
                                it.status = "NOT_INSTALLED"
                                TaskEngine.handleAddNotInstalledNewTask(it)
                            }
                            InstallTracker.sendVerifyInfo(adapter.items?.get(ref.element)?.packageName, adapter.items?.get(ref.element)?.title)
                        } else {
                            adapter.items?.get(ref.element)?.status = "WAIT_DOWNLOAD"
                            TaskEngine.handleNewTask(AppDataHelper.toInstallTask(adapter.items?.get(ref.element)) ?: return)
                        }
                    }
                    else -> {

                    }
                }
            }
            1 -> {
                val holder = owner as RecyclerView.ViewHolder
                // extra must be the link URL as a String; an empty URL, or a context that is not
                // an Activity, leaves the click unhandled.
                val url = extra as String
                (holder.itemView.context as? Activity)?.let {
                    if (!TextUtils.isEmpty(url)) {
                        val intent = Intent(it, AppDispatchActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        // AppDispatchActivity reads the URL from the link_url extra.
                        intent.putExtra("link_url", url)
                        it.startActivity(intent)
                    }
                }
            }

            2 -> {
                // A null context skips the click entirely.
                val context = (owner as AboutFragment).context
                if (context != null) {
                    val link = extra as String
                    if (!TextUtils.isEmpty(link)) {
                        // The implicit action is pinned to one package with setPackage, so only
                        // that package's activity can resolve it; the title bar is hidden and the
                        // link is passed as EXTRA_URL.
                        val intent = Intent("com.baidu.duer.action.CUSTOMER_WEB_VIEW")
                        intent.setPackage("com.baidu.launcher")
                        intent.putExtra("EXTRA_HIDE_TITLE_BAR", true)
                        intent.putExtra("EXTRA_URL", link)
                        context.startActivity(intent)
                    }
                }
            }

            else -> {//SearchHistoryView
                // Any kind other than 0, 1 or 2 ends up here, so owner must be a SearchHistoryView
                // and extra the clicked key; with no listener set, the click does nothing.
                val historyView = owner as SearchHistoryView
                val key = extra as String
                historyView.onItemClickListener?.onItemClick(key)
            }
        }
    }
}
