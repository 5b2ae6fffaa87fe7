/*
 * Opens a web link according to the mode. Mode 0 routes it through AppDispatchActivity from a list
 * row's Activity, and any other mode sends an implicit web-view intent from an AboutFragment. The
 * owner is cast according to the mode, so a mismatched owner throws.
 */
package com.baidu.duer.appstoreclient.adapter

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.baidu.duer.appstoreclient.activity.AppDispatchActivity
import com.baidu.duer.appstoreclient.fragment.AboutFragment

class WebLinkClickListener(private val owner: Any, private val url: String, private val mode: Int) : View.OnClickListener {
    
    override fun onClick(p0: View?) {
        when (mode) {
            0 -> {
                (owner as RecyclerView.ViewHolder).itemView.context?.let {
                    if (it is Activity && !TextUtils.isEmpty(url)) {
                        val intent = Intent(it, AppDispatchActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        intent.putExtra("link_url", url)
                        it.startActivity(intent)
                    }
                }
                
            }
            else -> {
                (owner as AboutFragment).context?.let {
                    if (!TextUtils.isEmpty(url)) {
                        val intent = Intent("com.baidu.duer.action.CUSTOMER_WEB_VIEW")
                        // Fixing the package limits the implicit action to one receiving app,
                        // which gets the url and a request to hide its title bar.
                        intent.`package` = "com.baidu.launcher"
                        intent.putExtra("EXTRA_HIDE_TITLE_BAR", true)
                        intent.putExtra("EXTRA_URL", url)
                        it.startActivity(intent)
                    }
                }
            }
        }
        
        
    }
}
