/*
 * Binds ranked app list items: icon, title, subtitle, a price in points or update versions, an
 * optional rank and a lock badge. It also appends further pages. onBindViewHolder chooses between
 * the price and the version texts by isPaused. appendData builds new items off the main thread and
 * reports the insert on mainScope. clearImages drops the icon and lock drawables of the holders
 * the RecyclerView currently has.
 */
package com.baidu.duer.appstoreclient.adapter.item

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import helper.AppDataHelper
import com.baidu.duer.appstoreclient.adapter.AppStateViewHolder
import com.baidu.duer.appstoreclient.adapter.BaseItemAdapter
import com.baidu.duer.appstoreclient.adapter.TemplateItemHolder
import com.baidu.duer.common.utils.AppUtils
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.ItemStruct
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.velrevex.appstore_baidu.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.math.BigDecimal

/**
 *
 * 应用商店列表item，顶部有一个图标，下面加应用名称，中间一个按钮显示价格
 */
class TemplateTwoItemAdapter: BaseItemAdapter() {
    /**
     * When true, each bound row shows its rankNum. The flag is read at bind time, so changing it
     * affects only rows bound afterwards.
     */
    var showRank: Boolean = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppStateViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_template_item_two, parent, false)
        return TemplateItemHolder(view)
    }

    override fun onBindViewHolder(holder: AppStateViewHolder, position: Int) {
        with(holder as TemplateItemHolder) {
            Glide.with(holder.iconView)
                .asDrawable()
                .load(items?.get(position)?.icon)
                .apply(RequestOptions().placeholder(R.drawable.ic_icon))
                .clone()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iconView)

            titleView.text = items?.get(position)?.title
            // 应用的价格采用积分的单位
            if (isPaused) {
                // A missing version code becomes 0, so no installed version counts as older and
                // the version texts are left unchanged.
                var newVersion = items?.get(position)?.versionCode ?: 0
                val localInfo = items?.get(position)?.packageName?.let { AppUtils.getPackageInfo(it) }
                //如果本地有安装应用，则查看是否可以更新
                if (localInfo != null && localInfo.versionCode < newVersion) {
                    pointView.text = localInfo.versionName.toString()
                    // The installed versionName is struck through next to the item's version to
                    // mark an available update.
                    pointView.paintFlags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                    versionView.text = items?.get(position)?.version.toString()
                }
            } else{
                // Points are rounded half up to one decimal, so 4.25 shows as 4.3分 and 4 shows as
                // 4.0分.
                pointView.text = items?.get(position)?.point?.toBigDecimal()?.setScale(1, BigDecimal.ROUND_HALF_UP).toString()+"分"
            }


            if (showRank) {
                rankView.visibility = View.VISIBLE
                rankView.text = "" + items?.get(position)?.rankNum;
            } else {
                rankView.visibility = View.GONE
            }

            descView.text = items?.get(position)?.subTitle

            //是否加锁
            val needVerify = items?.get(position)?.needVerify ?: false
            // Holders are recycled, so visibility is set on both paths; otherwise a row could keep
            // another item's lock.
            if (needVerify) {
                lockView.visibility = View.VISIBLE
                Glide.with(lockView).asDrawable().load(R.drawable.ic_lock).into(lockView)
            } else {
                lockView.visibility = View.GONE
            }
        }
        super.onBindViewHolder(holder, position)
    }

    fun appendData(list: List<ItemStruct>?) {
        // Nothing is appended when no page is given or the adapter has no list yet.
        list ?: return
        items ?: return

        // The new items are built on an IO thread, but the list is extended and the insert reported
        // on mainScope, because RecyclerView must see the change on the main thread. Only the
        // update list appends pages, so they are built as updates with their saved task states.
        CoroutineScope(Dispatchers.IO + Job()).launch {
            // A null result from getUpdateList ends the job without touching the list.
            val newItems = AppDataHelper.getUpdateList(list) ?: return@launch
            mainScope.launch {
                items?.addAll(newItems)
                // The inserted range starts at the old size: 10 items plus 5 new gives a size of
                // 15, so positions 10 to 14 are reported.
                notifyItemRangeInserted(items!!.size - newItems.size, newItems.size)
            }
        }
    }

    fun clearImages(recyclerView: RecyclerView){
        if (itemCount > 0) {
            for (i in 0 until itemCount) {
                // Only positions with a laid-out holder return one; the others give null and are
                // skipped.
                val viewHolder = recyclerView.findViewHolderForAdapterPosition(i)
                if (viewHolder is TemplateItemHolder) {
                    viewHolder.iconView.setImageDrawable(null)
                    viewHolder.lockView.setImageDrawable(null)
                }
            }
        }
    }
}
