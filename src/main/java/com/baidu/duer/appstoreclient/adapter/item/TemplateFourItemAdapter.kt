/*
 * Lays out cards five to a row, each with an image, a title and a subtitle. Each card's mask view
 * gets a darkened, blurred patch cut from the loaded image. onBindViewHolder keeps one
 * DrawableTarget per image view in the view's tag and registers that target's
 * BackgroundBlurListener before Glide loads. The target only sets the drawable. The listener reads
 * it on a later global layout, blurs it with RenderScript and then unregisters itself.
 */
package com.baidu.duer.appstoreclient.adapter.item

import android.view.ViewGroup
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import helper.AppDataHelper
import com.baidu.duer.appstoreclient.adapter.AppCardViewHolder
import com.baidu.duer.appstoreclient.adapter.AppStateViewHolder
import com.baidu.duer.appstoreclient.adapter.BaseItemAdapter
import com.baidu.duer.common.utils.ContextHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.velrevex.appstore_baidu.R
import screen.ScreenUtils

/**
 * 图片使用cardholder， 图下方
 *           titleView，
 *           descView
 */
class TemplateFourItemAdapter: BaseItemAdapter() {

    class BackgroundBlurListener(private val holder:AppCardViewHolder, private val adapter:TemplateFourItemAdapter) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            val drawable = holder.imageView.drawable
            if (drawable != null) {
                val maskView = holder.blurMaskView
                // The drawable is rendered at its intrinsic size, so the crop fractions below
                // apply to that size, not to the view's size.
                val originBitmap = AppDataHelper.drawableToBitmap(drawable,
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight,
                    Bitmap.Config.ARGB_8888)
                //计算模糊区域出来的图片的Bitmap
                val matrix = Matrix()
                // A 1:1 scale keeps the crop at its pixel size. For a 1000x1000 bitmap the crop
                // starts at (664, 785) and spans 274x111. Since 0.66+0.27 and 0.79+0.11 stay below
                // 1, the rectangle stays inside the bitmap.
                matrix.setScale(1f, 1f)
                // 模糊区域按原图宽高的比例截取
                val originalBitmap = Bitmap.createBitmap(
                    originBitmap,
                    (originBitmap.width * 0.6646341463414634).toInt(),
                    (originBitmap.height * 0.7851458885941645).toInt(),
                    (originBitmap.width * 0.27439024390243905).toInt(),
                    (originBitmap.height * 0.11140583554376658).toInt(),
                    matrix,
                    true
                )
                val blurBitmap = Bitmap.createBitmap(
                    originalBitmap.width,
                    originalBitmap.height, Bitmap.Config.ARGB_8888
                )

                // Initialize RenderScript and the script to be used
                val rs = RenderScript.create(ContextHolder.context)
                val script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
                // ScriptIntrinsicBlur accepts radii up to 25 pixels, so 20 is a strong blur within
                // range.
                script.setRadius(20f)

                // Create the input and output Allocations
                val inputAlloc = Allocation.createFromBitmap(rs, originalBitmap)
                val outputAlloc = Allocation.createFromBitmap(rs, blurBitmap)

                // Specify the input and perform blur
                script.setInput(inputAlloc)
                script.forEach(outputAlloc)

                // The blurred pixels must be copied back into blurBitmap before the RenderScript
                // context is destroyed.
                outputAlloc.copyTo(blurBitmap)

                //销毁创建的对象
                rs.destroy()

                val canvas = Canvas(blurBitmap)
                // drawColor blends translucent black over the blurred pixels, which darkens the
                // patch before the mask view shows it.
                canvas.drawColor(Color.parseColor("#66000000"))
                maskView.setImageBitmap(blurBitmap)

                // The listener is removed only once a drawable was found, so a layout that runs
                // before Glide delivers the image is skipped and the blur waits for the next
                // layout.
                holder.imageView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }

        }
    }

    /**
     * This Glide target only sets the image view's drawable. It also carries the blur listener, so
     * a rebind can find the same listener through the view's tag and re-register it.
     */
    class DrawableTarget( private val holder: AppCardViewHolder, val blurListener: BackgroundBlurListener): CustomTarget<Drawable>() {
        override fun onResourceReady(drawable: Drawable, transition: Transition<in Drawable>?) {
            holder.imageView.setImageDrawable(drawable);
        }

        override fun onLoadCleared(placeholder: Drawable?) {
            // Glide calls this when the request is cleared or the target is reused, so the view
            // stops showing a drawable that Glide may recycle.
            holder.imageView.setImageDrawable(null);
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppStateViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_template_item_four, parent, false)
        val holder = AppCardViewHolder(view)

        // 设置 item view 宽高
        val itemWidth = ((ScreenUtils.getScreenWidth() - parent.context.resources.getDimension(R.dimen.recyclerview_padding_horizontal) * 2 - parent.context.resources.getDimension(R.dimen.template_four_item_margin)*4)/5).toInt()
        // The screen width, minus two side paddings and four gaps, is split into five cards. A
        // 1280 screen with 40 padding and 20 margin gives (1280-80-80)/5 = 224, and an image
        // height of 224*378/328 = 258.
        holder.imageView.layoutParams.height = (itemWidth * 378f/328).toInt()

        return holder
    }

    override fun onBindViewHolder(holder: AppStateViewHolder, position: Int) {
        with(holder as AppCardViewHolder) {
            titleView.text = items?.get(position)?.title
            descView.text = items?.get(position)?.subTitle

            val view = holder.imageView
            // The view keeps one target and one listener: a rebind clears the earlier load (and the
            // image it showed) and re-adds the listener, which removes itself once it finds a drawable.
            val target = view.tag as? DrawableTarget ?: DrawableTarget(holder, BackgroundBlurListener(holder,this@TemplateFourItemAdapter)).also { view.tag = it }
            view.viewTreeObserver.removeOnGlobalLayoutListener(target.blurListener)
            view.viewTreeObserver.addOnGlobalLayoutListener(target.blurListener)

            Glide.with(holder.imageView)
                .load(items?.get(position)?.image)
                .clone()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(target)

        }
        super.onBindViewHolder(holder, position)
    }
}
