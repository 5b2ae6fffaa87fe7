/*
 * A placeholder tab page that shows a loading animation until an EventBus RenderAppstoreEvent of
 * type "RenderLaunchpadTab" arrives for its own tab id. MainActivity then replaces it at its
 * position with an AppStoreFragment or a RankFragment, chosen by the payload's showType. onCreate
 * reads the link, id and position from the arguments that newInstance stores. onCreateView
 * registers for events and starts the first load once. onInvisible and onDestroy stop the
 * animation and clear the delayed runnable posted on the main-thread handler.
 */
package com.baidu.duer.appstoreclient.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import app.launchpad.DispatchRunnable
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.RenderLauncherPadTabPayload
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.RenderAppstoreEvent
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.Tab
import com.baidu.duershow.view.AutoFrameAnimationView
import com.velrevex.appstore_baidu.R
import com.velrevex.appstore_baidu.main.MainActivity
import analytics.Analytics
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DispatchFragment : LazyLoadFragment() {
    /**
     * Holds the latest tab, set by onTabUpdated or by a matching render event.
     */
    @JvmField var tab: Tab? = null
    private var loadingView: AutoFrameAnimationView? = null
    @JvmField var errorLayout: LinearLayout? = null
    @JvmField var errorImageView: ImageView? = null

    // Set once the first load has been started
    private var loadStarted = false

    private var linkUrl: String? = ""
    private var tabId: String? = ""
    /**
     * A value of -1 makes onRenderAppstoreEvent stop the animation and then do nothing more.
     */
    var pos: Int = -1
    /**
     * Bound to the main looper, so the delayed runnable runs on the UI thread and a single
     * removeCallbacksAndMessages(null) cancels it.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        linkUrl = arguments?.getString("linkUrl")
        tabId = arguments?.getString("id")
        // Bundle.getInt returns 0 for a missing key, so -1 results only when arguments itself is
        // null.
        pos = arguments?.getInt("index") ?: -1
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // EventBus throws if the same subscriber registers twice, and a recreated view would
        // otherwise register again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        val view = inflater.inflate(R.layout.fragment_dispatch, container, false).apply {
            loadingView = this.findViewById(R.id.iv_loading)
            val emptyView = this.findViewById<ImageView>(R.id.iv_empty)
            errorLayout = this.findViewById(R.id.ll_error)
            errorImageView = this.findViewById(R.id.iv_error)
        }

        if (!loadStarted) {
            loadStarted = true
            loadingView?.let { loading ->
                val loaderController = NetworkErrorShower(this@DispatchFragment)
                loading.visibility = View.VISIBLE
                loading.startAnimation()
                loaderController.hideErrorView()
                // After 6000 ms, DispatchRunnable receives the loading view and the error shower.
                // Only onInvisible and onDestroy cancel it.
                handler.postDelayed(DispatchRunnable(loading, 0, loaderController), 6000)
            }
            // linkUrl must be non-null here, because the !! assertion throws NullPointerException
            // otherwise.
            Analytics.sendLinkClicked(linkUrl!!, false)
        }
        return view
    }

    /**
     * Stops the timer and the animation when the page is hidden. loadStarted stays true, so this
     * fragment does not start them again.
     */
    override fun onInvisible() {
        handler.removeCallbacksAndMessages(null)
        loadingView?.let {
            it.stopAnimation()
            it.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        loadingView?.let {
            it.stopAnimation()
            it.visibility = View.GONE
        }
        loadingView = null
        errorLayout = null
        errorImageView = null
        EventBus.getDefault().unregister(this)
    }

    override fun onTabUpdated(tab: Tab) {
        this.tab = tab
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRenderAppstoreEvent(event: RenderAppstoreEvent) {
        // Events of any other type are ignored.
        if (TextUtils.equals(
                event.type,
                "RenderLaunchpadTab"
            )
        ) {
            val payload = event.payload as RenderLauncherPadTabPayload
            // Only an event for this fragment's own tab id acts; any other id leaves the page
            // loading.
            if (TextUtils.equals(payload.tab.id, tabId)) {
                tab = payload.tab
                loadingView?.let {
                    it.stopAnimation()
                    it.visibility = View.GONE
                }
                if (pos != -1) {
                    // "AppStore" yields an AppStoreFragment and "AppRankingList" yields a
                    // RankFragment, after which the adapter is refreshed. Any other showType, or
                    // an empty link or id, returns early and leaves the placeholder in place with
                    // its animation stopped.
                    if (payload.showType == "AppStore") {
                        if (!TextUtils.isEmpty(linkUrl) && !TextUtils.isEmpty(tabId)) {
                            // The new fragment gets the tab straight from the payload.
                            val tabFragment = AppStoreFragment.newInstance(linkUrl!!, tabId!!).apply {
                                onTabUpdated(payload.tab)
                            }
                            (activity as MainActivity?)?.replaceFragment(pos, tabFragment)
                            (activity as MainActivity?)?.let {
                                // Marks this position in the static refreshFlags, if that array
                                // exists, but only while an activity is attached.
                                MainActivity.refreshFlags?.set(pos, true)
                            }
                        } else {
                            return
                        }
                    } else if (payload.showType == "AppRankingList") {
                        if (!TextUtils.isEmpty(linkUrl) && !TextUtils.isEmpty(tabId)) {
                            val tabFragment = RankFragment.newInstance(linkUrl!!, tabId!!).apply {
                                onTabUpdated(payload.tab)
                            }
                            (activity as MainActivity?)?.replaceFragment(pos, tabFragment)
                            (activity as MainActivity?)?.let {
                                MainActivity.refreshFlags?.set(pos, true)
                            }
                        } else {
                            return
                        }
                    } else {
                        return
                    }
                    (activity as MainActivity?)?.refreshAdapter()
                }
            }
        }
    }

    companion object Factory {
        /**
         * The Bundle keys "linkUrl", "id" and "index" must match the ones onCreate reads back.
         */
        fun newInstance(linkUrl: String?, pos: Int, id: String?) = DispatchFragment().apply {
            arguments = Bundle().apply {
                putString("linkUrl", linkUrl)
                putString("id", id)
                putInt("index", pos)
            }
        }
    }
}
