/*
 * Opens an AppListAdapter item's url in AppDispatchActivity when its row is tapped. The position
 * comes from an IntRef read at click time, so later changes to the ref pick the item. Nothing
 * opens if the context is not an Activity, items is null, or the url is empty.
 */
package com.baidu.duer.appstoreclient.adapter

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.baidu.duer.appstoreclient.activity.AppDispatchActivity
import kotlin.jvm.internal.Ref

class ItemClickListener(
    private val holder: RecyclerView.ViewHolder,
    private val adapter: AppListAdapter,
    private val realPosition: Ref.IntRef
) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.itemView.context.let {
            if (it is Activity) it else null
        }?.let {
            adapter.items?.get(realPosition.element)?.url.orEmpty().takeIf { it.isNotEmpty() }
                ?.let { url ->
                if (!TextUtils.isEmpty(url)) {
                    it.let {
                        val intent = Intent(it, AppDispatchActivity::class.java)
                        // The flag starts the dispatch screen in a new task.
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.putExtra("link_url", url)
                        it.startActivity(intent)
                    }
                }
            }
        }
    }
}
