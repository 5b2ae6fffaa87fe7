/*
 * Shows a full-screen dialog that renders one of two pop-up layouts from a JSON string passed in
 * the fragment arguments under "payload". onCreate parses that string and picks displayMode from
 * the show type and the first section's template type. onCreateView then reads displayMode to show
 * either a banner image loaded through Glide or a four-column grid of preselected apps, and
 * attaches the cancel, confirm and tap listeners. onStart stretches the dialog window over the
 * whole screen, and onDestroyView drops the image and background drawables. payload and
 * displayMode are set only in onCreate, so it must run before onCreateView.
 */
package com.baidu.duer.appstoreclient.view

import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.baidu.duer.appstoreclient.adapter.FeedbackClickListener
import com.baidu.duer.appstoreclient.adapter.SelectableAppAdapter
import com.baidu.duer.common.utils.AppUtils
import com.baidu.duershow.protocol.dcs.extensions.calvaria.directive.RenderLauncherPadTabPayload
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.ItemSelectStruct
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.ItemStruct
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.velrevex.appstore_baidu.R

import helper.AppDataHelper
import callback.SelectionCountListener

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class OperationDialogFragment : DialogFragment() {
    /**
     * Stays null when the argument is missing or parsing throws; displayMode then keeps its value
     * of -1.
     */
    var payload: RenderLauncherPadTabPayload? = null
    /**
     * Every lateinit view is assigned in onCreateView, and onDestroyView reads two of them, which
     * relies on onCreateView having run first.
     */
    lateinit var singleImageContainer: FrameLayout
    lateinit var singleImageView: ImageView
    lateinit var singleImageCancelView: ImageView
    lateinit var multiAppContainer: LinearLayout
    lateinit var multiAppTitle: TextView
    lateinit var multiAppView: RecyclerView
    lateinit var multiAppCancelView: TextView
    lateinit var multiAppConfirmView: TextView
    /**
     * Created only in mode 2, so it stays null in every other mode.
     */
    var multiAppAdapter: SelectableAppAdapter? = null

    // 1 shows a single banner image, 2 shows a selectable list of apps
    var displayMode = -1
    /**
     * Scope that joins Dispatchers.IO with a SupervisorJob.
     */
    val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    companion object {
        const val INITIAL_COUNT = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set here so that it is already in place when the dialog is built.
        setStyle(STYLE_NORMAL, R.style.dialogFragmentTheme)
        // Any exception from the parse is printed and swallowed, which leaves payload null rather
        // than crashing the fragment.
        payload = try {
            JSON.parseObject(arguments?.getString("payload"), RenderLauncherPadTabPayload::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        // TextUtils.equals treats a single null as unequal, so a null payload or null showType
        // leaves displayMode at -1. For example, "PopWindow" with the template
        // "EDU_STORE_POP_WINDOW_SELECTED" gives mode 2, while any other template leaves it at -1.
        if (TextUtils.equals(payload?.showType, "PopWindow")) {
            if (TextUtils.equals(payload?.tab?.sections?.get(0)?.templateType, "EDU_STORE_POP_WINDOW_BANNER")) {
                displayMode = 1
            } else if (TextUtils.equals(payload?.tab?.sections?.get(0)?.templateType, "EDU_STORE_POP_WINDOW_SELECTED")) {
                displayMode = 2
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.layout_operation_dialog_fragment, container, false)
        // The root fills the window (see onStart), so this listener receives taps that land
        // outside both containers.
        view.setOnClickListener(ActionClickListener(this, 0))
        singleImageContainer = view.findViewById(R.id.container_single_image)
        singleImageView = view.findViewById(R.id.iv_single_image)
        singleImageCancelView = view.findViewById(R.id.iv_single_image_cancel)
        multiAppContainer = view.findViewById(R.id.container_multi_app)
        multiAppTitle = view.findViewById(R.id.tv_title)
        multiAppView = view.findViewById(R.id.rv_multi_app)
        multiAppCancelView = view.findViewById(R.id.tv_cancel)
        multiAppConfirmView = view.findViewById(R.id.tv_confirm)
        // There is no else branch, so in mode -1 both containers keep the visibility set in the
        // layout XML and no data is bound.
        when (displayMode) {
            1 -> {
                singleImageContainer.visibility = View.VISIBLE
                multiAppContainer.visibility = View.GONE
                singleImageContainer.setOnClickListener(FeedbackClickListener(1))
                (fun() {
                    // The image URL comes from the first item of the first section.
                    Glide.with(singleImageView)
                        .load(payload?.tab?.sections?.get(0)?.items?.get(0)?.image)
                        .into(object : CustomTarget<Drawable>() {
                            // Glide calls this when it clears the target, so the view no longer
                            // holds a drawable that Glide may reuse.
                            override fun onLoadCleared(drawable: Drawable?) {
                                singleImageView.setImageDrawable(null)
                            }

                            override fun onResourceReady(
                                resource: Drawable,
                                transition: Transition<in Drawable>?
                            ) {
                                // The width is fixed and the height is scaled to match. For
                                // example, a width dimension of 600px and a 1200x800 image give
                                // 600 * 800 / 1200 = 400px. getDimension returns a Float, so the
                                // product is computed before the division and is truncated only at
                                // the end.
                                val imageWidth =
                                    resources.getDimension(R.dimen.operation_dialog_single_image_width).toInt()
                                singleImageView.layoutParams.width = imageWidth
                                // keep the image's aspect ratio at the fixed width
                                singleImageView.layoutParams.height =
                                    (resources.getDimension(R.dimen.operation_dialog_single_image_width)
                                            * resource.intrinsicHeight / resource.intrinsicWidth).toInt()
                                singleImageView.setImageDrawable(resource)
                            }
                        })
                })()
                // The second argument differs for each button: 0 for this one and 1 for the cancel
                // button in the app grid.
                singleImageCancelView.setOnClickListener(DismissClickListener(this, 0))
                singleImageView.setOnClickListener(ActionClickListener(this, 1))
            }
            2 -> {
                singleImageContainer.visibility = View.GONE
                multiAppContainer.visibility = View.VISIBLE
                multiAppContainer.setOnClickListener(FeedbackClickListener(2))
                // A stroke of 1 with FILL_AND_STROKE draws the title text slightly heavier than
                // fill alone.
                multiAppTitle.paint.strokeWidth = 1F
                multiAppTitle.paint.style = Paint.Style.FILL_AND_STROKE
                multiAppTitle.text = payload?.tab?.sections?.get(0)?.title
                multiAppAdapter = SelectableAppAdapter()
                multiAppView.adapter = multiAppAdapter
                // Four columns and at most eight items give at most two rows, which matches the
                // two container heights chosen below.
                multiAppView.layoutManager = GridLayoutManager(context, 4)
                multiAppView.addItemDecoration(
                    GridSpacingItemDecoration(
                        spacing = resources.getDimension(R.dimen.operation_dialog_multi_app_item_margin).toInt(),
                        verticalSpacing = resources.getDimension(R.dimen.operation_dialog_multi_app_item_top_offset).toInt(),
                        includeEdge = false
                    )
                )
                // The callback is set before the items are bound so that the first count reported
                // at the end of this branch reaches it.
                multiAppAdapter?.selectionCallback = object : SelectionCountListener {
                    override fun onSelectionCountChanged(count: Int) {
                        // When nothing is selected, the confirm button is disabled and drawn at
                        // half opacity. Its label then shows the current count.
                        multiAppConfirmView.isEnabled = count > 0
                        multiAppConfirmView.alpha = if (count > 0) 1F else 0.5F
                        multiAppConfirmView.text = "一键下载（${count}个）"
                    }
                }
                multiAppCancelView.setOnClickListener(DismissClickListener(this, 1))
                multiAppConfirmView.setOnClickListener(ActionClickListener(this, 2))
                (fun() {
                    // only apps that are not installed yet and need no verification
                    val items = payload?.tab?.sections?.get(0)?.items?.filter {
                        val pkgName = it.packageName
                        pkgName != null && AppUtils.getPackageInfo(pkgName) == null && !it.needVerify
                    } ?: emptyList()
                    // The list is capped at eight items, so an input of 11 matching items keeps
                    // only the first 8.
                    val list = if (items.size > 8) items.subList(0, 8) else items
                    when {
                        // Five to eight items take the two-line background and height, and zero to
                        // four take the one-line ones. For example, 5 items fill one row of four
                        // and spill into a second row.
                        list.size > 4 -> {
                            multiAppContainer.background = ResourcesCompat.getDrawable(
                                resources,
                                R.drawable.ic_operation_dialog_multi_app_bg_2,
                                null
                            )
                            multiAppContainer.layoutParams.width =
                                resources.getDimension(R.dimen.operation_dialog_multi_app_width).toInt()
                            multiAppContainer.layoutParams.height =
                                resources.getDimension(R.dimen.operation_dialog_multi_app_height_two_line).toInt()
                        }
                        else -> {
                            multiAppContainer.background = ResourcesCompat.getDrawable(
                                resources,
                                R.drawable.ic_operation_dialog_multi_app_bg_1,
                                null
                            )
                            multiAppContainer.layoutParams.width =
                                resources.getDimension(R.dimen.operation_dialog_multi_app_width).toInt()
                            multiAppContainer.layoutParams.height =
                                resources.getDimension(R.dimen.operation_dialog_multi_app_height_one_line).toInt()
                        }
                    }
                    multiAppAdapter?.let {
                        // initByItem marks every item as selected, so the starting count equals
                        // the list size.
                        val selectItems = list.map { item -> ItemSelectStruct().apply { initByItem(item) } }
                        it.items = ArrayList(selectItems)
                        // The count is pushed by hand because the adapter starts out fully
                        // selected. For example, 6 items enable confirm and the label shows 6.
                        it.selectionCallback?.onSelectionCountChanged(selectItems.size)
                        // A full refresh is needed because the whole list was replaced.
                        it.notifyDataSetChanged()
                    }
                })()
            }
        }
        return view
    }

    override fun onStart() {
        super.onStart()
        // The window is null until the dialog exists, and in that case let skips the changes.
        dialog?.window?.let {
            val lp = it.attributes
            lp.gravity = Gravity.CENTER
            // The system dim is turned off, and the translucent backdrop comes from the background
            // drawable set on the next line instead.
            lp.dimAmount = 0F
            it.setBackgroundDrawable(ColorDrawable(Color.parseColor("#66000000")))
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            // The edited params take effect only once they are assigned back to the window.
            it.attributes = lp
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the banner drawable and the container background so they are not held past the
        // view's lifetime.
        singleImageView.setImageDrawable(null)
        multiAppContainer.background = null
    }

    /**
     * Assigns each field of the fresh ItemSelectStruct from item and sets selected to true, so
     * every app in the grid starts out chosen.
     */
    private fun ItemSelectStruct.initByItem(item: ItemStruct) {
        image = item.image
        icon = item.icon
        this.title = item.title
        subTitle = item.subTitle
        point = item.point
        packageName = item.packageName
        needVerify = item.needVerify
        url = item.url
        downloadFileHash = item.downloadFileHash
        downloadFileSize = item.downloadFileSize
        downloadFileUrl = item.downloadFileUrl
        versionCode = item.versionCode
        version = item.version
        needVerify = item.needVerify
        id = item.id
        rankNum = item.rankNum
        from = item.from
        reportUrl = item.reportUrl
        selected = true
    }
}
