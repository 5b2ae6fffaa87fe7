/*
 * Handles taps on app-store list items in two modes chosen by target: asking before uninstalling
 * an installed app, or opening a template item's link. In mode 0 it builds a ConfirmDialog whose
 * confirm button hands the package name to HomeActionClickListener mode 0, which does the
 * uninstall. In the other mode it first reports the item title to the adapter's callback, then
 * sends the url by its scheme. dueros links go to AppDispatchActivity, and http or https links go
 * to a web view action in another package.
 */
package com.baidu.duer.appstoreclient.adapter

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.baidu.duer.appstoreclient.activity.AppDispatchActivity
import com.baidu.duer.appstoreclient.adapter.item.ContentViewHolder
import com.baidu.duer.appstoreclient.adapter.item.TemplateOneItemAdapter
import com.baidu.duer.common.utils.AppLog
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.ItemStateStruct
import dialog.ConfirmDialog
import java.io.Serializable

/**
 * The meaning of owner, payload and extra depends on target. For 0 they are an
 * InstalledAppViewHolder, an app label and a package name. Otherwise they are a
 * TemplateOneItemAdapter, an ItemStateStruct and a ContentViewHolder. Any other pairing throws
 * ClassCastException at the casts.
 */
class AppItemActionListener(
    private val owner: Any, private val payload: Serializable?,
    private val extra: Any?, private val target: Int
) :
    View.OnClickListener {
    // 0: ask before uninstalling an installed app; otherwise: open the link of a template item
    override fun onClick(v: View?) {
        when (target) {
            0 -> {
                val uninstallPackage = extra as String?
                val context = (owner as InstalledAppViewHolder).itemView.context
                // A safe cast, so a context that is not an Activity skips the dialog without
                // throwing.
                val activity = context as? Activity
                if (activity != null) {
                    val builder = ConfirmDialog.ConfirmDialogBuilder(activity)
                    builder.title = payload as String?
                    builder.message = "要卸载此应用吗？"
                    builder.type = 1
                    builder.negativeText = "取消"
                    builder.negativeListener = null
                    // The uninstall runs only if the user confirms. A null package makes the
                    // confirm button do nothing, because HomeActionClickListener checks for null
                    // before it uninstalls.
                    val positiveListener = HomeActionClickListener(0, uninstallPackage)
                    builder.positiveText = "确定"
                    builder.positiveListener = positiveListener
                    val dialog = ConfirmDialog(activity, builder)
                    dialog.setOwnerActivity(activity)
                    dialog.show()
                }
            }
            else -> {
                val adapter = owner as TemplateOneItemAdapter
                val item = payload as ItemStateStruct?
                val itemHolder = extra as ContentViewHolder
                // The callback fires before any url check, so it runs even when the item has no
                // url or the context is not an Activity. A null item reports an empty title.
                adapter.callback?.onItemClick(item?.title ?: "")
                if (!TextUtils.isEmpty(item?.url)) {
                    val context = itemHolder.itemView.context
                    if (context is Activity) {
                        AppLog.debug("TemplateOneItemAdapter", "dispatchSchemeUrl url=${item?.url}")
                        val url = item?.url
                        if (url != null) {
                            // The prefix checks are case-sensitive. A url with any other scheme
                            // falls through, and nothing is started.
                            if (url.startsWith("dueros://")) {
                                if (!TextUtils.isEmpty(url)) {
                                    val intent = Intent(context, AppDispatchActivity::class.java)
                                    // The flag puts the dispatch screen in a new task.
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    intent.putExtra("link_url", url)
                                    context.startActivity(intent)
                                }
                            } else if ((url.startsWith("http://") || url.startsWith("https://"))
                                && !TextUtils.isEmpty(url)
                            ) {
                                val intent = Intent("com.baidu.duer.action.CUSTOMER_WEB_VIEW")
                                // Naming the package limits which app can resolve this action. The
                                // extras ask it to hide its title bar and load the url.
                                intent.`package` = "com.baidu.launcher"
                                intent.putExtra("EXTRA_HIDE_TITLE_BAR", true)
                                intent.putExtra("EXTRA_URL", url)
                                context.startActivity(intent)
                            }
                        }
                    }
                }
            }
        }
    }
}
