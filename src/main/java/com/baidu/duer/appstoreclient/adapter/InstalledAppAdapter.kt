/*
 * Binds installed packages to grid rows, each about a third of the screen width. On each bind it
 * reads the PackageInfo at that position and loads its icon and label through the PackageManager.
 * It also shows the version name, asks StorageStatsManager for the app size and makes the state
 * view an uninstall button through AppItemActionListener.
 */
package com.baidu.duer.appstoreclient.adapter

import android.app.usage.StorageStats
import android.app.usage.StorageStatsManager
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.UserHandle
import android.os.storage.StorageManager
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.baidu.duer.common.utils.AppLog
import com.baidu.duer.common.utils.ContextHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.velrevex.appstore_baidu.R
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import screen.ScreenUtils

class InstalledAppAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Read by position at bind time. A null list gives zero rows.
     */
    var packages: CopyOnWriteArrayList<PackageInfo>? = null

    override fun getItemCount() = packages?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as InstalledAppViewHolder
        var appName = ""

        var packageMgr = holder.iconView.context.packageManager
        packageMgr?.let {
            //show icon
            Glide
                .with(holder.iconView)
                .asDrawable()
                .load(packages?.get(position)?.applicationInfo.let {
                    // The outer let ignores its value. The icon drawable is loaded here, on the
                    // binding thread, and Glide only shows it, with disk and memory caching off
                    // and ic_icon as placeholder.
                    packages?.run {
                        get(position)
                    }?.applicationInfo?.loadIcon(packageMgr)
                })
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                .apply(RequestOptions().placeholder(R.drawable.ic_icon))
                .skipMemoryCache(true)
                .into(holder.iconView)

            //set_up appName
            appName = packages?.run {
                get(position)
            }?.applicationInfo?.loadLabel(packageMgr).let {
                // If applicationInfo is missing, the label becomes an empty string through
                // orEmpty.
                packages?.run {
                    get(position)
                }?.applicationInfo?.loadLabel(packageMgr)?.toString()
            }.orEmpty()
        }

        //set_up packageName
        var packageName = packages?.run {
            get(position)
        }?.applicationInfo?.let { packages?.run { get(position) }?.applicationInfo?.packageName }
        //set_up appName
        appName?.let {
            // appName is a non-null String, so this always runs. The title is empty when no label
            // could be loaded.
            holder.titleView.text = appName
        }
        //set_up versionCode
        holder.versionView.text = "版本号: " + packages?.run { get(position) }?.versionName
        //set_up appSize

        packages?.run { get(position) }?.applicationInfo?.packageName?.let { pkg ->
            var stats: StorageStats? = null
            // The size is queried on the binding thread every time a row binds. Any exception is
            // logged and leaves stats null, so the row then shows 0MB.
            val manager = ContextHolder.context.getSystemService(Context.STORAGE_STATS_SERVICE) as StorageStatsManager
            try {
                stats = manager.queryStatsForPackage(
                    StorageManager.UUID_DEFAULT,
                    pkg,
                    UserHandle.getUserHandleForUid(-2)
                )
            } catch (e: IOException) {
                AppLog.error("AppUtils", "getAppSizeO IOException: $e")
            } catch (e: PackageManager.NameNotFoundException) {
                AppLog.error("AppUtils", "getAppSizeO NameNotFoundException: $e")
            } catch (e: Exception) {
                AppLog.error("AppUtils", "getAppSizeO Exception: $e")
            }
            // Integer division truncates: 5,767,168 bytes / 1024 / 1024 = 5, shown as "5MB". Any
            // app under 1 MiB shows 0MB.
            holder.sizeView.text = "大小: " + ("" + (stats?.appBytes ?: 0L) / 1024 / 1024 + "MB")
        }
        //已安装-Item-Click Event

        holder.stateView.apply {
            setState("卸载", 0)
            // The listener is replaced on every bind, so a recycled row uninstalls its current
            // package. The label becomes the dialog title.
            setOnClickListener(AppItemActionListener(holder, appName, packageName, 0))
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        InstalledAppViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_item_installed, parent, false)
        ).apply {
            val layoutParams = itemView.layoutParams
            // Width = (screen − 2·padding − 2·margin) / 3, truncated. For example, with a 1280 px
            // screen, 40 px padding and 20 px margin: (1280 − 80 − 40) / 3 = 386 px.
            layoutParams.width =
                ((ScreenUtils.getScreenWidth() - (2*parent.context.resources.getDimension(R.dimen.recyclerview_padding_horizontal))- (2*parent.context.resources.getDimension(R.dimen.template_two_item_margin))) / 3).toInt()
        }

}
