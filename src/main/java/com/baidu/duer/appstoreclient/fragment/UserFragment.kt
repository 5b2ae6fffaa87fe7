/*
 * Builds a screen of three equally sized cards and two horizontal rows of up to five app icons.
 * onCreateView sizes the cards from the screen width and loads their backgrounds with Glide. It
 * also starts an IO coroutine that loads installed-app icons, then attaches the second row's
 * adapter on the main scope. The first row is filled only by RenderAppstoreEvent messages from
 * EventBus, listing installed apps older than the offered version. onVisible checks the network,
 * sends analytics and reloads the installed icons and count, and onDestroyView unregisters,
 * cancels pending coroutines and drops every view reference.
 */
package com.baidu.duer.appstoreclient.fragment

import analytics.Analytics
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.baidu.duer.appstoreclient.activity.CompositeClickListener
import com.baidu.duer.appstoreclient.activity.NavigationClickListener
import com.baidu.duer.appstoreclient.adapter.UserAppIconAdapter
import com.baidu.duer.appstoreclient.adapter.HomeActionClickListener
import com.baidu.duer.common.utils.AppLog
import com.baidu.duer.common.utils.AppUtils
import com.baidu.duer.common.utils.ContextHolder
import com.baidu.duer.common.utils.ToastUtils
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.RenderAppListPayload
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.RenderAppstoreEvent
import com.baidu.duershow.view.CustomLinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.velrevex.appstore_baidu.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import screen.ScreenUtils

class UserFragment : LazyLoadFragment() {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * These view and adapter references are set in onCreateView and reset to null in
     * onDestroyView, so every access uses safe calls; code that runs after the view is gone simply
     * does nothing.
     */
    var rootView: View? = null
    var itemLayout1: ConstraintLayout? = null
    var itemLayout2: ConstraintLayout? = null
    var itemLayout3: ConstraintLayout? = null
    var descText1: TextView? = null
    var descText2: TextView? = null
    var appListView1: RecyclerView? = null
    var appListView2: RecyclerView? = null
    var inspectorIcon1: ImageView? = null
    var inspectorIcon2: ImageView? = null
    var appListAdapter1: UserAppIconAdapter? = null
    var appListAdapter2: UserAppIconAdapter? = null
    /**
     * SupervisorJob keeps one failed child from cancelling its siblings. onDestroyView cancels
     * only the children, so both scopes stay usable if the view is created again.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private val backgroundScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_user, container, false)
        itemLayout1 = rootView?.findViewById(R.id.item_1)
        itemLayout2 = rootView?.findViewById(R.id.item_2)
        itemLayout3 = rootView?.findViewById(R.id.item_3)
        descText1 = rootView?.findViewById(R.id.desc_1)
        descText2 = rootView?.findViewById(R.id.desc_2)
        inspectorIcon1 = rootView?.findViewById(R.id.iv_inspector_1)
        inspectorIcon2 = rootView?.findViewById(R.id.iv_inspector_2)
        appListView1 = rootView?.findViewById(R.id.rv_app_list_1)
        appListView2 = rootView?.findViewById(R.id.rv_app_list_2)
        itemLayout1?.setOnClickListener(HomeActionClickListener(1, this))
        itemLayout2?.setOnClickListener(NavigationClickListener(5, this))
        itemLayout3?.setOnClickListener(CompositeClickListener(3, this))

        // Installed-app lookup and icon loading run on the IO dispatcher; only the finished list
        // is handed to the main scope for the RecyclerView update.
        backgroundScope.launch {
            // 处理耗时操作1
            val packageInfoList = AppUtils.getInstallApps()

            // 使用局部变量记录结果
            val iconList = mutableListOf<Drawable>()
            for (packageInfo in packageInfoList) {
                // If the fragment is detached while this runs, context is null and the icon is
                // skipped, as in the loop in onVisible.
                context?.packageManager?.let { iconList.add(packageInfo.applicationInfo.loadIcon(it)) }
            }

            // Caps the row at five icons: seven loaded icons give the first five, three give all
            // three. subList is a view backed by iconList, which is not changed afterwards.
            val shownIcons = if (iconList.size > 5) iconList.subList(0, 5) else iconList

            uiScope.launch {
                // The layout manager and adapter for the second list are attached only once the
                // first icon load finishes, so onVisible updates nothing here until that
                // has happened.
                appListView2?.layoutManager = CustomLinearLayoutManager(activity, RecyclerView.HORIZONTAL)
                appListAdapter2 = UserAppIconAdapter()
                appListView2?.adapter = appListAdapter2
                // 更新2号RecyclerView
                appListAdapter2?.apply {
                    items = shownIcons // 更新Item
                    notifyDataSetChanged() // 刷新列表
                }
            }
        }
        // Three cards share the width left after padding on both sides and two gaps between cards.
        // For example, with a 1920 px screen, 40 px padding and 20 px margin: (1920 - 80 - 40) / 3
        // = 600.
        val screenWidth = ScreenUtils.getScreenWidth()
        val padding = resources.getDimension(R.dimen.user_fragment_item_padding_horizontal)
        val margin = requireActivity().resources.getDimension(R.dimen.user_item_margin)
        val width = ((screenWidth - padding * 2 - margin * 2) / 3).toInt()
        itemLayout1?.layoutParams?.width = width
        itemLayout2?.layoutParams?.width = width
        itemLayout3?.layoutParams?.width = width
        // Keeps a 568:680 width-to-height ratio with integer division; a 600 px width gives 680 *
        // 600 / 568 = 718.
        itemLayout1?.layoutParams?.height = 680 * width / 568
        itemLayout2?.layoutParams?.height = 680 * width / 568
        itemLayout3?.layoutParams?.height = 680 * width / 568

        // The backgrounds go through a CustomTarget because the targets are layouts, not
        // ImageViews. centerCrop scales each image to fill the card.
        val bg1 = Glide.with(this)
                .asDrawable()
                .centerCrop()
                .load(R.drawable.ic_user_item_1)
        bg1.into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable,
                                         transition: Transition<in Drawable>?) {
                itemLayout1?.background = resource
            }

            // Glide calls this when it releases the resource, so the layout must stop holding the
            // drawable.
            override fun onLoadCleared(placeholder: Drawable?) {
                itemLayout1?.background = null
            }
        })
        val bg2 = Glide.with(this)
                .asDrawable()
                .centerCrop()
                .load(R.drawable.ic_user_item_2)
        bg2.into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable,
                                         transition: Transition<in Drawable>?) {
                itemLayout2?.background = resource
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                itemLayout2?.background = null
            }
        })
        val bg3 = Glide.with(this)
                .asDrawable()
                .centerCrop()
                .load(R.drawable.ic_user_item_3)
        bg3.into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable,
                                         transition: Transition<in Drawable>?) {
                itemLayout3?.background = resource
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                itemLayout3?.background = null
            }
        })

        inspectorIcon1?.let { Glide.with(it).load(R.drawable.ic_inspector_setting_view).into(it) }
        inspectorIcon2?.let { Glide.with(it).load(R.drawable.ic_inspector_setting_view).into(it) }

        // Unlike the second row, this adapter is attached right away, so install-update events
        // that arrive before any icon load can already fill it.
        appListAdapter1 = UserAppIconAdapter() // 创建适配器实例
        appListView1?.layoutManager = CustomLinearLayoutManager(activity, RecyclerView.HORIZONTAL)
        appListView1?.adapter = appListAdapter1

        // EventBus throws if the same subscriber is registered twice, so the check keeps a
        // repeated onCreateView on this instance from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregistering here stops onRenderAppstoreEvent from running while the view fields are
        // null.
        EventBus.getDefault().unregister(this)
        // Cancels pending icon loads and UI updates so they cannot touch views from the destroyed
        // hierarchy.
        uiScope.coroutineContext.cancelChildren()
        backgroundScope.coroutineContext.cancelChildren()
        itemLayout1?.background = null
        itemLayout2?.background = null
        itemLayout3?.background = null
        inspectorIcon1?.setImageDrawable(null)
        inspectorIcon2?.setImageDrawable(null)
        // Each adapter clears the images held by its RecyclerView before the references are
        // dropped.
        appListView1?.let { appListAdapter1?.clearImages(it) }
        appListView2?.let { appListAdapter2?.clearImages(it) }
        rootView = null
        itemLayout1 = null
        itemLayout2 = null
        itemLayout3 = null
        descText1 = null
        descText2 = null
        appListView1 = null
        appListView2 = null
        inspectorIcon1 = null
        inspectorIcon2 = null
        appListAdapter1 = null
        appListAdapter2 = null
    }

    /**
     * Delivered on the main thread because it writes to views directly. Only "RenderAppList"
     * events with showType "InstalledList" are handled; others are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRenderAppstoreEvent(event: RenderAppstoreEvent) {
        if (TextUtils.equals(event.type, "RenderAppList")) {
            val payload = event.payload as RenderAppListPayload
            if (TextUtils.equals(payload.showType, "InstalledList")) {
                // updateCount counts every installed app whose local versionCode is below the
                // offered one, even when its icon is null. Three outdated apps with one null icon
                // give a count of 3 but two icons.
                var updateCount = 0
                val items = mutableListOf<String>()
                for (item in payload.items) {
                    val appPackageName = item.packageName
                    // Items with a null package name or with no installed package are skipped and
                    // count toward nothing.
                    if (appPackageName != null) {
                        val packageInfo = AppUtils.getPackageInfo(appPackageName)
                        if (packageInfo != null) {
                            AppLog.debug("UserFragment", "packageName=${appPackageName}, versionCode=${packageInfo.versionCode}, item.versionCode=${item.versionCode}")
                            if (packageInfo.versionCode < item.versionCode) {
                                updateCount++

                                val icon = item.icon
                                if (icon != null) {
                                    items.add(icon)
                                }
                            }
                        }
                    }
                }

                // Handle descriptions
                descText1?.text = "${updateCount}个应用待更新"

                // The same five-item cap as the installed row applies, here to the icon strings of
                // apps that need an update.
                val shownIcons = if (items.size > 5) items.subList(0, 5) else items
                appListAdapter1?.apply {
                    this.items = shownIcons // 更新Item
                    notifyDataSetChanged() // 刷新列表
                }
            }
        }
    }

    /**
     * Runs the network check, the analytics events and a fresh icon load each time it is called,
     * so the installed count and second row reflect installs or removals since the last call.
     */
    override fun onVisible() {
        val connectivityManager = ContextHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // A missing or unavailable active network shows a toast instead of sending the link event;
        // the page-show event is sent in both cases.
        if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable) {
            ToastUtils.showToast("网络连接异常，请检查您的网络状态", false)
        } else {
            Analytics.sendLinkClicked("dueros://edu-app-store.bot.dueros.ai/appStore/pad/appInstalled", false)
        }

        Analytics.trackEvent("show", "home_page_show", "我的")
        backgroundScope.launch {
            // 处理耗时操作1
            val packageInfoList = AppUtils.getInstallApps()

            // 使用局部变量记录结果
            val iconList = mutableListOf<Drawable>()
            // If the fragment is detached during the loop, context is null and the remaining icons
            // are skipped, so the row can hold fewer than five.
            for (packageInfo in packageInfoList) {
                context?.packageManager?.let {
                    iconList.add(packageInfo.applicationInfo.loadIcon(it))
                }
            }

            val shownIcons = if (iconList.size > 5) iconList.subList(0, 5) else iconList

            uiScope.launch {
                // The text counts all installed packages returned, while the row shows at most
                // five icons. If the list's adapter has not yet been attached by onCreateView's
                // coroutine, only the text changes.
                descText2?.text = "共${packageInfoList.size}个应用"
                // 更新2号RecyclerView
                appListAdapter2?.apply {
                    items = shownIcons // 更新Item
                    notifyDataSetChanged() // 刷新列表
                }
            }
        }
    }
}
