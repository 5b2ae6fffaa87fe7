/*
 * Lists the installed apps in a three-column grid and reloads the list on every resume and
 * whenever TaskManager reports an app installed or deleted. onUpdateData reads the apps on an IO
 * coroutine scope and then switches to a main-thread scope to update the views. That update is
 * skipped if the activity is finishing or destroyed. The screen reuses the update layout, showing
 * its function bar while hiding its update button. The task listener is added in onCreate and
 * removed in onDestroy.
 */
package com.baidu.duer.appstoreclient.activity

import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.baidu.duer.appstoreclient.adapter.InstalledAppAdapter
import com.baidu.duer.appstoreclient.view.GridSpacingItemDecoration
import com.baidu.duer.common.base.BaseActivity
import com.baidu.duer.common.utils.AppLog
import com.baidu.duer.common.utils.AppUtils
import com.baidu.duer.common.utils.ToastUtils
import com.baidu.duershow.view.CustomGridLayoutManager
import com.bumptech.glide.Glide
import com.velrevex.appstore_baidu.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import app.listener.TaskListener
import manager.TaskManager
import app.task.InstallTask
import java.util.concurrent.CopyOnWriteArrayList

class AppInstalledActivity : BaseActivity() {
    lateinit var mBackLayout: FrameLayout
    lateinit var mBackImageView: ImageView
    lateinit var mAppListView: RecyclerView
    /**
     * Nullable and created in onCreate; the coroutine reaches it through ?. calls.
     */
    var appListAdapter: InstalledAppAdapter? = null
    lateinit var mTitleTextView: TextView
    lateinit var mEmptyLayout: LinearLayout
    lateinit var mEmptyImageView: ImageView
    lateinit var mEmptyTextView: TextView
    lateinit var mDescView: TextView
    /**
     * SupervisorJob keeps one failed load from cancelling the scope, so later reloads can still
     * launch.
     */
    val backgroundScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    val mainScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    companion object {
        private const val ZERO = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // The listener is registered before the views are found, but any UI update it triggers
        // runs through Dispatchers.Main, which cannot run until onCreate returns on the main
        // thread.
        TaskManager.getInstance().addTaskListener(taskListener)
        setContentView(R.layout.activity_app_update)
        mBackLayout = findViewById(R.id.back_layout)
        mBackImageView = findViewById(R.id.iv_back)
        mAppListView = findViewById(R.id.rv_app_list)
        mTitleTextView = findViewById(R.id.tv_title)
        mEmptyLayout = findViewById(R.id.ll_empty)
        mEmptyImageView = findViewById(R.id.iv_empty)
        mEmptyTextView = findViewById(R.id.tv_empty_text)
        val functionLayout = findViewById<ConstraintLayout>(R.id.cl_function)
        functionLayout.visibility = View.VISIBLE
        mDescView = findViewById(R.id.tv_update_text)
        val updateTextView = findViewById<TextView>(R.id.tv_update)
        updateTextView.visibility = View.GONE
        appListAdapter = InstalledAppAdapter()
        // Three columns per row.
        mAppListView.layoutManager = CustomGridLayoutManager(this,3)
        // Item spacing comes from a dimension resource, truncated to whole pixels by toInt().
        mAppListView.addItemDecoration(GridSpacingItemDecoration(resources.getDimension(R.dimen.template_two_item_margin).toInt()))
        mAppListView.adapter = appListAdapter
        mBackLayout.setOnClickListener { finish() }
        Glide.with(this).load(R.drawable.ic_back).into(mBackImageView)
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume picks up installs or removals made while another screen was in
        // front.
        onUpdateData()
    }

    // Loads the installed apps in the background, then refreshes the list on the main thread
    fun onUpdateData() {
        backgroundScope.launch {
            val installedApps = AppUtils.getInstallApps()
            AppLog.debug("AppInstalledActivity", "onUpdateData " + installedApps.size)
            mainScope.launch {
                // The IO work can finish after the user has left, so views are touched only while
                // the activity is still alive.
                if (!isFinishing && !isDestroyed) {
                    // An empty result shows the placeholder image and text and hides the grid;
                    // otherwise the grid is shown and the placeholder hidden.
                    if (installedApps.isEmpty()) {
                        mEmptyLayout.visibility = View.VISIBLE
                        mEmptyImageView.visibility = View.VISIBLE
                        Glide.with(mEmptyImageView).load(R.drawable.ic_empty).into(mEmptyImageView)
                        mEmptyTextView.text = "暂无已安装应用"
                        mAppListView.visibility = View.GONE
                    } else {
                        mEmptyLayout.visibility = View.GONE
                        mEmptyImageView.visibility = View.GONE
                        mAppListView.visibility = View.VISIBLE
                    }
                    // The result is copied into a new CopyOnWriteArrayList so the adapter holds
                    // its own list, and notifyDataSetChanged then rebinds every row.
                    appListAdapter?.packages = CopyOnWriteArrayList(installedApps)
                    appListAdapter?.notifyDataSetChanged()
                    mTitleTextView.text = "已安装应用"
                    // The count text is built by string concatenation; for example, 5 apps put 5
                    // between the two literal parts.
                    mDescView.text = "已安装" + installedApps.size + "款应用"
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the listener keeps TaskManager from calling into this activity after it is
        // destroyed.
        TaskManager.getInstance().removeTaskListener(taskListener)
    }

    /**
     * Only deletion and installation trigger a reload; every other task state is ignored here.
     */
    val taskListener: TaskListener = object : TaskListener {
        override fun onTaskDeleted(task: InstallTask) {
            // The toast uses the task's appName before the list is reloaded.
            ToastUtils.showToast("已成功卸载" + task.appName, false)
            onUpdateData()
        }

        override fun onTaskInstalled(task: InstallTask) {
            onUpdateData()
        }

        override fun onTaskStarted(task: InstallTask) {
        }

        override fun onTaskWaiting(task: InstallTask) {
        }

        override fun onTaskDownloaded(task: InstallTask) {
        }

        override fun onTaskInstalling(task: InstallTask) {
        }

        override fun onTaskProgress(task: InstallTask) {
        }

        override fun onTaskFailed(task: InstallTask) {
        }

        override fun onTaskInstallFailed(task: InstallTask) {
        }

        override fun onTaskUninstallFailed(task: InstallTask) {
        }

        override fun onTaskUninstalling(task: InstallTask) {
        }

        override fun onTaskPaused(task: InstallTask) {
        }
    }
}
