/*
 * Binds a three-column grid whose cells show an icon, a title, a subtitle and a main image. Item
 * data and further binding come from BaseItemAdapter, whose onBindViewHolder runs last.
 * onCreateViewHolder sets the main image height from the screen width. On each bind, a layout
 * listener kept in the image view's tag waits for Glide to set the main image. It then crops the
 * image's lower-right part, blurs and darkens it with RenderScript, and shows the result in
 * blurMaskView.
 */
package com.baidu.duer.appstoreclient.adapter.item

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.baidu.duer.appstoreclient.adapter.AppStateViewHolder
import com.baidu.duer.appstoreclient.adapter.BaseItemAdapter
import com.baidu.duer.appstoreclient.adapter.ThreeItemViewHolder
import com.baidu.duer.common.utils.ContextHolder
import com.baidu.duershow.view.ForegroundImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.velrevex.appstore_baidu.R
import screen.ScreenUtils
import helper.AppDataHelper

/**
 * Description: 模版三的条目适配器，每行三列
 */
class ThreeItemAdapter : BaseItemAdapter() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppStateViewHolder {
        val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_template_item_three, parent, false)
        val holder = ThreeItemViewHolder(v)
        // Screen width minus both side paddings and the two gaps between three columns, split
        // three ways. For example, 1024 px with 32 px padding and 16 px gaps gives (1024 - 64 -
        // 32) / 3 = 309.
        val width: Int = ((ScreenUtils.getScreenWidth().toFloat() -
                2 * parent.context.resources.getDimension(R.dimen.recyclerview_padding_horizontal) -
                2 * parent.context.resources.getDimension(R.dimen.template_three_item_margin)) / 3).toInt()
        // Keeps a 568:300 aspect, so a 309 px cell gives 309 * 300 / 568 = 163 after integer
        // division.
        val imageHeight = width * 300 / 568
        holder.imageView.layoutParams.height = imageHeight

        return holder
    }

    override fun onBindViewHolder(holder: AppStateViewHolder, position: Int) {
        val viewHolder = holder as ThreeItemViewHolder

        Glide.with(viewHolder.iconView)
                .asDrawable()
                .load(items?.get(position)?.icon)
                .dontAnimate()
                .apply(
                        RequestOptions().placeholder(R.drawable.ic_icon)
                )
                .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(viewHolder.iconView)

        viewHolder.titleView.text = items?.get(position)?.title
        viewHolder.descView.text = items?.get(position)?.subTitle

        // The foreground can only be built once the main image has a drawable, so the work waits
        // for a layout pass after Glide sets it. The view keeps its listener, so a rebind replaces it.
        val observer = viewHolder.imageView.viewTreeObserver
        observer.removeOnGlobalLayoutListener(viewHolder.imageView.tag as? ViewTreeObserver.OnGlobalLayoutListener)
        // Runs on every layout pass and does nothing until the main image has a drawable. It is
        // registered before the Glide load further down, so it is already in place when the image
        // first appears.
        observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val drawable = viewHolder.imageView.drawable
                if (null != drawable) {
                        val imageView: ForegroundImageView = viewHolder.blurMaskView
                        // Renders the drawable at its intrinsic size into an ARGB_8888 bitmap so
                        // that pixels can be cropped from it.
                        val bitmap =
                                AppDataHelper.drawableToBitmap(
                                        drawable,
                                        drawable.intrinsicWidth,
                                        drawable.intrinsicHeight,
                                        Bitmap.Config.ARGB_8888
                                )
                        val matrix = Matrix()
                        // Scale 1 keeps the cropped region at its own pixel size. For a 568 x 300
                        // bitmap the crop starts at (458, 226) and is 90 x 42.
                        matrix.setScale(1f, 1f)
                        // 截取图片右下角区域，模糊并压暗后作为前景
                        val inBitmap = Bitmap.createBitmap(
                                bitmap, (bitmap.width * 0.8063380281690141).toInt(), (bitmap.height * 0.7533333333333333).toInt(), (bitmap.width * 0.15845070422535212).toInt(), (bitmap.height * 0.140).toInt(),
                                matrix, true
                        )
                        val outputbitmap = Bitmap.createBitmap(inBitmap.width, inBitmap.height, Bitmap.Config.ARGB_8888)
                        // A RenderScript context is created for this one blur and destroyed only
                        // after copyTo, since both allocations depend on it.
                        val mRenderScript = RenderScript.create(ContextHolder.context)
                        val intrinsicBlur =
                                ScriptIntrinsicBlur.create(mRenderScript, Element.U8_4(mRenderScript))
                        // ScriptIntrinsicBlur accepts radii up to 25, so 20 is close to the
                        // strongest blur it allows.
                        intrinsicBlur.setRadius(20f)
                        val tmpIn = Allocation.createFromBitmap(mRenderScript, inBitmap)
                        val tmpout = Allocation.createFromBitmap(mRenderScript, outputbitmap)
                        intrinsicBlur.setInput(tmpIn)
                        intrinsicBlur.forEach(tmpout)
                        tmpout.copyTo(outputbitmap)
                        mRenderScript.destroy()
                        val canvas = Canvas(outputbitmap)
                        // An alpha of 0x66 is about 40 %, so this draws translucent black over the
                        // blurred pixels to darken them.
                        canvas.drawColor(Color.parseColor("#66000000"))
                        imageView.setImageBitmap(outputbitmap)
                    // Removing itself once the foreground is set makes the blur run once per bind
                    // rather than on every later layout.
                    viewHolder.imageView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        }.also { viewHolder.imageView.tag = it })

        Glide.with(viewHolder.imageView)
                .load(items?.get(position)?.image)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(viewHolder.imageView)

        super.onBindViewHolder(holder, position)
    }
}
