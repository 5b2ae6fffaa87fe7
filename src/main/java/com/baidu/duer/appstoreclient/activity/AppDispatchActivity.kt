/*
 * Shows a full-screen loading screen that waits for a render event and then hands that event's
 * payload, as JSON, to a list, detail or zone screen before closing itself. onCreate registers the
 * activity on the default EventBus and checks the network. With no usable network it shows only
 * the error image. Otherwise it starts the loading animation and posts a DispatchRunnable that
 * runs 6 seconds later. onRenderAppstoreEvent picks the target screen from the event type, and
 * onDestroy unregisters the activity and drops any pending runnable.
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
import com.alibaba.fastjson.JSON
import com.baidu.duer.common.base.BaseActivity
import com.baidu.duer.common.utils.ContextHolder
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.RenderAppDetailPayload
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.RenderAppListPayload
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.RenderZoneListPayload
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.RenderAppstoreEvent
import com.baidu.duershow.view.AutoFrameAnimationView
import com.bumptech.glide.Glide
import com.velrevex.appstore_baidu.R
import app.launchpad.DispatchRunnable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AppDispatchActivity : BaseActivity() {
    lateinit var mBackLayout: FrameLayout
    lateinit var mBackImageView: ImageView
    lateinit var mLoadingView: AutoFrameAnimationView
    lateinit var mErrorLayout: LinearLayout
    lateinit var mErrorImageView: ImageView
    /**
     * Bound to the main looper, so the delayed runnable runs on the UI thread; onDestroy clears
     * every callback on it, so the runnable never fires after the screen is gone.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Null when the launching intent has no "link_url" extra; it is read only to report the click
     * to Analytics.
     */
    var linkUrl: String? = null

    companion object {
        private const val ZERO = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus throws if the same subscriber is registered twice, so the registration is
        // checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_app_dispatch)
        mBackLayout = findViewById(R.id.back_layout)
        mBackImageView = findViewById(R.id.iv_back)
        mLoadingView = findViewById(R.id.iv_loading)
        mErrorLayout = findViewById(R.id.ll_error)
        mErrorImageView = findViewById(R.id.iv_error)
        mBackLayout.setOnClickListener { finish() }
        Glide.with(this).load(R.drawable.ic_back).into(mBackImageView)
        if (intent != null) {
            linkUrl = intent.getStringExtra("link_url")
        }
        val context = ContextHolder.context
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when there is no default network, and both null and
        // unavailable lead to the error branch.
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // No usable network: show the error view instead of loading
        if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable) {
            mErrorLayout.visibility = View.VISIBLE
            mErrorImageView.visibility = View.VISIBLE
            Glide.with(mErrorImageView).load(R.drawable.ic_network_error).into(mErrorImageView)
        } else {
            val errorViewController = ErrorViewController(this)
            mLoadingView.visibility = View.VISIBLE
            mLoadingView.startAnimation()
            errorViewController.hideError()
            // Unless an event arrives first and finish() leads to onDestroy, the runnable runs
            // 6000 ms after onCreate with the loading view and the error controller.
            mainHandler.postDelayed(DispatchRunnable(mLoadingView, ZERO, errorViewController), 6000)
            if (!TextUtils.isEmpty(linkUrl)) {
                if (linkUrl != null) {
                    Analytics.sendLinkClicked(linkUrl!!, false)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        mBackImageView.setImageDrawable(null)
        mErrorImageView.setImageDrawable(null)
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, so the handler can start an activity
     * and call finish() directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRenderAppstoreEvent(event: RenderAppstoreEvent) {
        val intent: Intent
        val payloadJson: String
        // Each branch casts the payload with `as`, so a payload whose class does not match its
        // type string throws ClassCastException.
        if (TextUtils.equals(event.type, "RenderAppList")) {
            val renderAppListPayload = event.payload as RenderAppListPayload
            // A list payload whose showType is not "AppList" is ignored, and this screen keeps
            // waiting.
            if (!TextUtils.equals(renderAppListPayload.showType, "AppList")) return
            intent = Intent(this, AppListActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // If serialization fails, the target screen is still started, with an empty "payload"
            // extra.
            payloadJson = try {
                JSON.toJSONString(renderAppListPayload)
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        } else if (TextUtils.equals(event.type, "RenderAppDetail")) {
            val renderAppDetailPayload = event.payload as RenderAppDetailPayload
            intent = Intent(this, AppDetailActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            payloadJson = try {
                JSON.toJSONString(renderAppDetailPayload)
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        } else if (TextUtils.equals(event.type, "RenderZoneList")) {
            val renderZoneListPayload = event.payload as RenderZoneListPayload
            intent = Intent(this, AppZoneListActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            payloadJson = try {
                JSON.toJSONString(renderZoneListPayload)
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        } else {
            // Unknown event types are ignored, and the screen stays up.
            return
        }
        intent.putExtra("payload", payloadJson)
        startActivity(intent)
        // Closing after the start leaves only the target screen in view, and onDestroy then
        // cancels the pending runnable.
        finish()
    }
}
