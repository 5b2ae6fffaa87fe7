/*
 * Shows the detail page of one app-store app and drives its install button. The detail comes from
 * one of three places: a JSON "payload" extra on the intent, an EventBus RenderAppstoreEvent, or a
 * deep-link id. A deep-link id makes loadAppDetail start a loading state with a six-second timeout
 * and report a link click. showAppDetail fills the views, then reads the stored task on the IO
 * scope and sets the button state on the UI scope. taskListener then keeps the button in step with
 * TaskManager callbacks for the shown package, and handleTaskClick routes a click to TaskEngine by
 * task status. onDestroy undoes every registration, cancels both scopes and clears pending handler
 * messages.
 */
package com.baidu.duer.appstoreclient.activity

import analytics.Analytics
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.baidu.duer.appstoreclient.adapter.AppDetailPictureAdapter
import com.baidu.duer.appstoreclient.adapter.AppDetailPictureViewHolder
import com.baidu.duer.appstoreclient.view.AppPointLayout
import com.baidu.duer.appstoreclient.view.AppStateViewA
import com.baidu.duer.common.base.BaseActivity
import com.baidu.duer.common.utils.AppLog
import com.baidu.duer.common.utils.AppUtils
import com.baidu.duer.common.utils.ContextHolder
import com.baidu.duer.task.engine.TaskEngine
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.RenderAppDetailPayload
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.RenderAppstoreEvent
import com.baidu.duershow.view.AutoFrameAnimationView
import com.baidu.duershow.view.CustomLinearLayoutManager
import com.bumptech.glide.Glide
import com.velrevex.appstore_baidu.R
import store.TaskStore
import helper.AppDataHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import app.listener.TaskListener
import app.launchpad.DispatchRunnable
import app.launchpad.LoadingCallback
import app.task.InstallTask
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import screen.ScreenUtils
import manager.TaskManager
import app.launcher.InstallTracker
import java.math.BigDecimal
import java.util.concurrent.TimeUnit

class AppDetailActivity : BaseActivity() {
    private lateinit var contentLayout: ConstraintLayout
    private lateinit var loadingView: AutoFrameAnimationView
    private lateinit var errorLayout: LinearLayout
    private lateinit var errorImageView: ImageView
    private lateinit var emptyLayout: LinearLayout
    private lateinit var backLayout: FrameLayout
    private lateinit var backImageView: ImageView
    private lateinit var appNameView: TextView
    private lateinit var appIconView: ImageView
    private lateinit var pointTextView: TextView
    private lateinit var pointLayout: AppPointLayout
    private lateinit var downloadSizeView: TextView
    private lateinit var appStateView: AppStateViewA
    private lateinit var pictureListView: RecyclerView
    private lateinit var introduceView: TextView
    private lateinit var introduceTitleView: TextView
    private lateinit var updateView: TextView
    private lateinit var updateTitleView: TextView
    private lateinit var versionView: TextView
    private lateinit var updateTimeView: TextView
    private lateinit var icpUnitNameView: TextView
    private lateinit var internetRecordNumView: TextView
    private lateinit var lockView: ImageView

    private var pictureAdapter: AppDetailPictureAdapter? = null
    /**
     * The detail currently shown, or null while a deep-link load is pending or nothing could be
     * parsed. handleTaskClick, the needVerify check and the loading callback's dismissal all read
     * this field.
     */
    var payload: RenderAppDetailPayload? = null
    /**
     * Set only by showAppDetail. updateTaskState compares each callback's package against it, so
     * every callback is ignored until the first detail is shown.
     */
    private var packageName: String = ""
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling its siblings. Both scopes are
     * cancelled in onDestroy, which drops pending task lookups and click handling.
     */
    private val backgroundScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    val uiScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * Carries only the delayed loading timeout from loadAppDetail. showAppDetail and onDestroy
     * clear it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Every TaskManager callback is routed to updateTaskState, which filters by package. The
     * listener is added in onCreate and removed in onDestroy.
     */
    private val taskListener = object : TaskListener {
        override fun onTaskWaiting(task: InstallTask) {
            updateTaskState(this@AppDetailActivity, task)
        }

        override fun onTaskInstalled(task: InstallTask) {
            updateTaskState(this@AppDetailActivity, task)
        }

        override fun onTaskProgress(task: InstallTask) {
            updateTaskState(this@AppDetailActivity, task)
        }

        override fun onTaskInstalling(task: InstallTask) {
            updateTaskState(this@AppDetailActivity, task)
        }

        override fun onTaskAdded(task: InstallTask) {
            updateTaskState(this@AppDetailActivity, task)
        }

        override fun onTaskStarted(task: InstallTask) {
            updateTaskState(this@AppDetailActivity, task)
        }

        override fun onTaskInstallFailed(task: InstallTask) {
            updateTaskState(this@AppDetailActivity, task)
        }

        override fun onTaskPaused(task: InstallTask) {
            updateTaskState(this@AppDetailActivity, task)
        }

        override fun onTaskFailed(task: InstallTask) {
            updateTaskState(this@AppDetailActivity, task)
        }

        override fun onTaskDownloaded(task: InstallTask) {
            updateTaskState(this@AppDetailActivity, task)
        }

        override fun onTaskDeleted(task: InstallTask) {
            updateTaskState(this@AppDetailActivity, task)
        }

        override fun onTaskCancelled(task: InstallTask) {
            updateTaskState(this@AppDetailActivity, task)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The check keeps this subscriber from being registered a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_app_detail)

        TaskManager.getInstance().addTaskListener(taskListener)

        contentLayout = findViewById(R.id.content_layout)
        loadingView = findViewById(R.id.iv_loading)
        emptyLayout = findViewById(R.id.ll_empty)
        errorLayout = findViewById(R.id.ll_error)
        errorImageView = findViewById(R.id.iv_error)
        backLayout = findViewById(R.id.back_layout)
        backImageView = findViewById(R.id.iv_back)
        val topTitleView: TextView = findViewById(R.id.tv_title)
        backLayout.setOnClickListener { finish() }
        appNameView = findViewById(R.id.tv_app_title)
        appIconView = findViewById(R.id.iv_app_icon)
        pointTextView = findViewById(R.id.tv_point)
        pointLayout = findViewById(R.id.app_point_layout)
        downloadSizeView = findViewById(R.id.tv_download_size)
        appStateView = findViewById(R.id.app_state_view)
        pictureListView = findViewById(R.id.picture_list)
        introduceView = findViewById(R.id.tv_introduce)
        introduceTitleView = findViewById(R.id.tv_introduce_title)
        updateView = findViewById(R.id.tv_update)
        updateTitleView = findViewById(R.id.tv_update_title)
        versionView = findViewById(R.id.tv_version)
        updateTimeView = findViewById(R.id.tv_update_time)
        icpUnitNameView = findViewById(R.id.tv_icp_unit_name)
        internetRecordNumView = findViewById(R.id.tv_internet_record_num)
        lockView = findViewById(R.id.lock_view)

        pictureAdapter = AppDetailPictureAdapter()
        pictureListView.apply {
            layoutManager = CustomLinearLayoutManager(this@AppDetailActivity, RecyclerView.HORIZONTAL)
            adapter = pictureAdapter
        }

        // handleTaskClick is a suspend function, so it runs inside uiScope and stops when that
        // scope is cancelled.
        appStateView.setOnClickListener {
            uiScope.launch {
                handleTaskClick()
            }
        }
        Glide.with(this).load(R.drawable.ic_back).into(backImageView)
        // A non-empty "id" query parameter clears payload and starts a deep-link load. Otherwise
        // the "payload" extra is parsed as JSON; a parse exception leaves payload null and nothing
        // is shown.
        intent?.let {
            val uri = it.data
            val id = uri?.getQueryParameter("id")
            if (!TextUtils.isEmpty(id)) {
                payload = null
                // The !! holds because TextUtils.isEmpty also returns true for null.
                loadAppDetail(id!!)
            } else {
                val data = it.getStringExtra("payload")
                payload = try {
                    JSON.parseObject(data, RenderAppDetailPayload::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                payload?.let { detail ->
                    showAppDetail(detail)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Drops the pending loading timeout so it cannot run after destruction.
        mainHandler.removeCallbacksAndMessages(null)
        TaskManager.getInstance().removeTaskListener(taskListener)
        backgroundScope.cancel()
        uiScope.cancel()
        // Release the images held by the picture list and the rating stars
        pictureAdapter?.let { adapter ->
            if (adapter.itemCount > 0) {
                // findViewHolderForAdapterPosition returns null for positions that are not laid
                // out, so only holders currently attached are cleared.
                for (position in 0 until adapter.itemCount) {
                    val holder = pictureListView.findViewHolderForAdapterPosition(position)
                    if (holder is AppDetailPictureViewHolder) {
                        holder.pictureView.setImageDrawable(null)
                    }
                }
            }
        }
        // The five rating-star views of AppPointLayout are cleared one by one.
        pointLayout.mPointView1.setImageDrawable(null)
        pointLayout.mPointView2.setImageDrawable(null)
        pointLayout.mPointView3.setImageDrawable(null)
        pointLayout.mPointView4.setImageDrawable(null)
        pointLayout.mPointView5.setImageDrawable(null)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls return this intent. The branching that follows
        // matches onCreate.
        setIntent(intent)
        intent?.let {
            val uri = it.data
            val id = uri?.getQueryParameter("id")
            if (!TextUtils.isEmpty(id)) {
                payload = null
                loadAppDetail(id!!)
            } else {
                val data = it.getStringExtra("payload")
                payload = try {
                    JSON.parseObject(data, RenderAppDetailPayload::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                payload?.let { detail ->
                    showAppDetail(detail)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRenderAppstoreEvent(event: RenderAppstoreEvent) {
        // Only the "RenderAppDetail" type is handled, and its payload is cast directly to
        // RenderAppDetailPayload.
        if (TextUtils.equals(event.type, "RenderAppDetail")) {
            payload = event.payload as RenderAppDetailPayload
            showAppDetail(payload!!)
        }
    }

    private fun showAppDetail(payload: RenderAppDetailPayload) {
        // Removes the six-second loading timeout posted by loadAppDetail, so it does not fire once
        // detail is on screen.
        mainHandler.removeCallbacksAndMessages(null)
        loadingView.stopAnimation()
        loadingView.visibility = View.GONE
        errorLayout.visibility = View.GONE
        errorImageView.visibility = View.GONE
        emptyLayout.visibility = View.GONE
        contentLayout.visibility = View.VISIBLE

        // updateTaskState matches incoming tasks against this value.
        packageName = payload.packageName

        appNameView.text = payload.name
        // skipMemoryCache keeps Glide from holding this icon in its memory cache.
        Glide.with(appIconView).load(payload.icon).skipMemoryCache(true)
            .into(appIconView)

        // Going through toString avoids the binary expansion that BigDecimal(double) would carry,
        // before rounding half-up to one decimal. For example, 4.25 becomes "4.25" and then 4.3,
        // which fills both the label and the star layout.
        val point = BigDecimal(payload.point.toString()).setScale(1, BigDecimal.ROUND_HALF_UP)
        pointTextView.text = point.toString()
        pointLayout.setPoint(point.toFloat())

        // Converts bytes to MiB in float and rounds half-up to two decimals. For example, 5767168
        // / 1048576 = 5.5, which is shown as "5.50M".
        val sizeValue = BigDecimal((payload.apkSize / (1024f * 1024f)).toString()).setScale(
            2,
            BigDecimal.ROUND_HALF_UP
        )
        downloadSizeView.text = sizeValue.toString() + "M"

        // A stored task decides the button state. Without one, the state starts as NOT_INSTALLED
        // and is replaced by the installed version check. For example, installed 12 against
        // payload 15 gives HAS_UPDATE, and installed 15 against 15 gives INSTALLED.
        backgroundScope.launch {
            val taskInfo = TaskStore.dao().getTask(payload.packageName)
            AppLog.info("AppDetailActivity", "loadData taskInfo = $taskInfo")
            uiScope.launch {
                if (taskInfo != null) {
                    appStateView.setState(AppDataHelper.toDisplayState(taskInfo.status), taskInfo.progress)
                }
                if (taskInfo == null) {
                    appStateView.setState(AppDataHelper.toDisplayState("NOT_INSTALLED"), 0)
                    val info = AppUtils.getPackageInfo(payload.packageName)
                    if (info != null) {
                        if (info.versionCode >= payload.versionCode) {
                            appStateView.setState(AppDataHelper.toDisplayState("INSTALLED"), 0)
                        } else {
                            appStateView.setState(AppDataHelper.toDisplayState("HAS_UPDATE"), 0)
                        }
                    }
                }
            }
        }

        // Reads the field rather than the parameter. Every caller assigns the field to the same
        // object before calling.
        if (this.payload?.needVerify == true) {
            lockView.visibility = View.VISIBLE
            Glide.with(lockView.context)
                .load(R.drawable.ic_lock)
                .into(lockView)
        } else {
            lockView.visibility = View.GONE
        }

        // Each optional text below is hidden together with its title when empty, so blank sections
        // take no space.
        if (!TextUtils.isEmpty(payload.description)) {
            introduceView.visibility = View.VISIBLE
            introduceTitleView.visibility = View.VISIBLE
            introduceView.text = payload.description
        } else {
            introduceView.visibility = View.GONE
            introduceTitleView.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(payload.updateMsg)) {
            updateView.visibility = View.VISIBLE
            updateTitleView.visibility = View.VISIBLE
            updateView.text = payload.updateMsg
        } else {
            updateView.visibility = View.GONE
            updateTitleView.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(payload.version)) {
            versionView.visibility = View.VISIBLE
            versionView.text = "版本号: ${payload.version}"
        } else {
            versionView.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(payload.apkUpdateTime)) {
            updateTimeView.visibility = View.VISIBLE
            updateTimeView.text = "更新时间: ${payload.apkUpdateTime}"
        } else {
            updateTimeView.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(payload.icpUnitName)) {
            icpUnitNameView.visibility = View.VISIBLE
            icpUnitNameView.text = "备案主体: ${payload.icpUnitName}"
        } else {
            icpUnitNameView.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(payload.internetRecordNum)) {
            internetRecordNumView.visibility = View.VISIBLE
            internetRecordNumView.text = "备案编号: ${payload.internetRecordNum}"
        } else {
            internetRecordNumView.visibility = View.GONE
        }

        // When images is null, the adapter keeps whatever pictures an earlier detail set.
        pictureAdapter?.let { adapter ->
            payload.images?.let {
                adapter.pictures = it
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Treats id as a package name in the deep link. With no active or available network, only the
     * network error image is shown, and neither the loading view nor analytics is started.
     */
    private fun loadAppDetail(id: String) {
        val manager =
            ContextHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = manager.activeNetworkInfo
        if (network == null || !network.isAvailable) {
            errorLayout.visibility = View.VISIBLE
            errorImageView.visibility = View.VISIBLE
            emptyLayout.visibility = View.GONE
            Glide.with(errorImageView).load(R.drawable.ic_network_error)
                .into(errorImageView)
            return
        }

        // onLoadingStarted is an extra method that is called directly below, not an override. On
        // dismissal, the page shows content if a payload has arrived in the meantime, and the
        // empty layout if not.
        val loadingCallback = object : LoadingCallback {
            fun onLoadingStarted() {
                errorLayout.visibility = View.GONE
                errorImageView.visibility = View.GONE
                emptyLayout.visibility = View.GONE
                contentLayout.visibility = View.GONE
            }

            override fun onLoadingDismissed() {
                if (payload != null) {
                    errorLayout.visibility = View.GONE
                    errorImageView.visibility = View.GONE
                    emptyLayout.visibility = View.GONE
                    contentLayout.visibility = View.VISIBLE
                } else {
                    errorLayout.visibility = View.GONE
                    errorImageView.visibility = View.GONE
                    emptyLayout.visibility = View.VISIBLE
                    contentLayout.visibility = View.GONE
                }
            }
        }
        loadingView.visibility = View.VISIBLE
        loadingView.startAnimation()
        loadingCallback.onLoadingStarted()
        // Ends the loading state if no detail arrives in time
        mainHandler.postDelayed(
            DispatchRunnable(loadingView, 0, loadingCallback),
            TimeUnit.SECONDS.toMillis(6)
        )
        // Nothing in this method receives the detail itself. The page is filled only when
        // onRenderAppstoreEvent or a later intent calls showAppDetail.
        val deepLink =
            "dueros://edu-app-store.bot.dueros.ai/appStore/pad/appDetail?packageName=$id"
        // Passes false along with the deep link.
        Analytics.sendLinkClicked(deepLink, false)
    }

    /**
     * Returns without action when there is no payload or package. A stored task is used as it is.
     * Otherwise a new task is built from the payload, with its status derived by the same
     * installed-version rule as showAppDetail.
     */
    suspend fun handleTaskClick() {
        val payload = this.payload ?: return
        val pkg = payload.packageName ?: return
        var task = TaskStore.dao().getTask(pkg)
        if (task == null) {
            val detail = this.payload
            // Missing payload fields become empty strings or zero, and the fail fields start as
            // null.
            task = InstallTask(
                pkg,
                detail?.name ?: "",
                detail?.versionCode?.toInt() ?: 0,
                "NOT_INSTALLED",
                fileSize = detail?.apkSize ?: 0L,
                progress = 0,
                fileHash = detail?.downloadFileHash ?: "",
                failType = null,
                failCode = null,
                failMsg = null,
                iconUrl = detail?.icon ?: "",
                downloadUrl = detail?.downloadFileUrl ?: "",
                appFrom = detail?.from ?: "",
                reportUrl = detail?.reportUrl ?: ""
            )
            val info = AppUtils.getPackageInfo(this.payload!!.packageName)
            if (info != null) {
                // The installed version is widened to Long before comparing. For example,
                // installed 20 against payload 18 gives INSTALLED, and 17 against 18 gives
                // HAS_UPDATE.
                if (info.versionCode.toLong() >= this.payload!!.versionCode) {
                    task.status = "INSTALLED"
                } else {
                    task.status = "HAS_UPDATE"
                }
            }
        }

        AppLog.info("AppDetailActivity", "click taskInfo = $task")
        // NOT_INSTALLED and CANCELLED start a download or verification. DOWNLOADING and
        // WAIT_DOWNLOAD pause, INSTALLED opens the app, and DOWNLOAD_STOPPED and HAS_UPDATE queue
        // the task again. Any other status does nothing.
        when (task.status) {
            "NOT_INSTALLED", "CANCELLED" -> {
                val pkg = this.payload?.packageName
                val from = this.payload?.from
                if (!pkg.isNullOrEmpty()) {
                    // A click event is sent only for a non-empty package, and "from" is added only
                    // when it is non-empty.
                    Analytics.trackEvent(
                        "click", "download_click", JSONObject().apply {
                            put("packageName", pkg)
                            if (!from.isNullOrEmpty()) {
                                put("from", from)
                            }
                        }.toString()
                    )
                }

                // Apps needing verification are not queued for download; they are added in the
                // not-installed state and sent to InstallTracker for verification instead.
                if (this.payload?.needVerify != true) {
                    // Marking WAIT_DOWNLOAD before handleNewTask lets the engine receive the task
                    // already queued.
                    task.status = "WAIT_DOWNLOAD"
                    TaskEngine.handleNewTask(task)
                } else {
                    task.status = "NOT_INSTALLED"
                    TaskEngine.handleAddNotInstalledNewTask(task)
                    InstallTracker.sendVerifyInfo(task.packageName, task.appName)
                }
            }
            "DOWNLOADING", "WAIT_DOWNLOAD" -> TaskEngine.handlePauseAction(task.packageName)
            "INSTALLED" -> {
                ScreenUtils.openApp(task.packageName)
            }
            "DOWNLOAD_STOPPED" -> {
                // A stopped download is resubmitted as a new waiting task rather than resumed by
                // package name.
                task.status = "WAIT_DOWNLOAD"
                TaskEngine.handleNewTask(task)
            }
            "HAS_UPDATE" -> {
                task.status = "WAIT_DOWNLOAD"
                TaskEngine.handleNewTask(task)
            }
        }
    }

    companion object {
        const val DEFAULT_FLAGS = 0

        /**
         * Ignores tasks for other packages. It shows the task's own state, then replaces it with
         * INSTALLED when the device already has a version at or above the task's. For example,
         * device 30 against task 30 shows INSTALLED with progress 0.
         */
        private fun updateTaskState(activity: AppDetailActivity, task: InstallTask) {
            if (!TextUtils.equals(task.packageName, activity.packageName))
                return

            activity.appStateView.setState(AppDataHelper.toDisplayState(task.status), task.progress)
            val info = AppUtils.getPackageInfo(task.packageName)
            info?.let {
                if (it.versionCode >= task.versionCode) {
                    activity.appStateView.setState(AppDataHelper.toDisplayState("INSTALLED"), 0)
                }
            }
        }
    }
}
