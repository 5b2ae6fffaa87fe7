/*
 * Handles taps on an operation dialog's buttons, choosing behaviour from the integer action given
 * at construction. Action 1 opens the first item's link through AppDispatchActivity, action 0 only
 * closes the dialog, and any other value queues download or update tasks for the apps selected in
 * the dialog's multi-app adapter. The queueing runs in a coroutine on the fragment's scope. It
 * checks the task store so that an app that is already busy is not queued twice, and hands new
 * tasks to TaskEngine.
 */
package com.baidu.duer.appstoreclient.view

import analytics.Analytics
import android.content.Intent
import android.text.TextUtils
import android.view.View
import helper.AppDataHelper
import com.baidu.duer.appstoreclient.activity.AppDispatchActivity
import com.baidu.duer.common.utils.AppUtils
import com.baidu.duer.task.engine.TaskEngine
import store.TaskStore
import kotlinx.coroutines.launch
import org.json.JSONObject

class ActionClickListener(private val fragment: OperationDialogFragment, private val action: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.run {
            when (action) {
                1 -> {
                    // With no context, this branch does nothing at all, not even dismiss.
                    context?.let {
                        // Only the first item of the first section is used. An empty or null url
                        // skips the launch, but the dialog is still dismissed.
                        val url = payload?.tab?.sections?.get(0)?.items?.get(0)?.url
                        if (!TextUtils.isEmpty(url)) {
                            Intent(it, AppDispatchActivity::class.java).apply {
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                putExtra("link_url", url)
                                it.startActivity(this)
                            }
                        }
                        dismiss()
                    }
                }
                0 -> {
                    dismiss()
                }
                else -> {
                    coroutineScope.launch {
                        // need download or update apps
                        val appInfos = multiAppAdapter?.items?.filter {
                            it.selected
                        }

                        appInfos?.forEach { appInfo ->
                            appInfo.packageName?.also {
                                val packageInfo = AppUtils.getPackageInfo(it)

                                // A null package info takes the fresh-install path. Otherwise the
                                // app is queued only when the installed versionCode is older:
                                // installed 5 against offered 6 queues an update, while 6 against
                                // 6 does nothing.
                                if (packageInfo == null) {
                                    val storedTask =
                                        TaskStore.dao().getTask(it)

                                    // Any of the four busy statuses blocks queueing. No stored
                                    // task, or any other status, lets a new task through.
                                    if (storedTask == null ||
                                        (
                                            storedTask.status != "DOWNLOADING" &&
                                                storedTask.status != "INSTALLING" &&
                                                storedTask.status != "WAIT_DOWNLOAD" &&
                                                storedTask.status != "UNINSTALLING"
                                            )
                                    ) {
                                        // not downloading or installing
                                        if (storedTask == null || storedTask.status == "CANCELLED") {
                                            // The download_click event is logged only for a first
                                            // attempt or after a cancellation, so re-queueing from
                                            // another non-busy status is not counted.
                                            val from = appInfo.from

                                            if (!TextUtils.isEmpty(it)) {
                                                val obj = JSONObject()
                                                obj.put("packageName", it)
                                                if (!TextUtils.isEmpty(from)) {
                                                    obj.put("from", from)
                                                }
                                                Analytics.trackEvent(
                                                    "click",
                                                    "download_click",
                                                    obj.toString()
                                                )
                                            }
                                        }
                                        // A null result from toInstallTask skips the app.
                                        // Otherwise the task is marked WAIT_DOWNLOAD before
                                        // TaskEngine receives it.
                                        AppDataHelper.toInstallTask(appInfo)
                                            ?.also { task ->
                                                task.status = "WAIT_DOWNLOAD"
                                                TaskEngine.handleNewTask(task)
                                            }
                                    }
                                } else if (packageInfo.versionCode < appInfo.versionCode) {
                                    // The update path repeats the busy-state check but logs no
                                    // analytics event.
                                    val installTask =
                                        TaskStore.dao().getTask(it)
                                    if (installTask == null ||
                                        installTask.status != "DOWNLOADING" &&
                                        installTask.status != "INSTALLING" &&
                                        installTask.status != "WAIT_DOWNLOAD" &&
                                        installTask.status != "UNINSTALLING"
                                    ) {
                                        AppDataHelper.toInstallTask(appInfo)
                                            ?.also { task ->
                                                task.status = "WAIT_DOWNLOAD"
                                                TaskEngine.handleNewTask(task)
                                            }
                                    }
                                }
                            }
                        }
                    }
                    // Runs as soon as launch returns, without waiting for the loop, so the dialog
                    // may close while tasks are still being queued.
                    TaskEngine.notifyCanDownloadChange(false)
                    dismiss()
                }
            }
        }
    }
}
