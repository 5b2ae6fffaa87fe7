/*
 * Draws an app action button whose label is the state string itself, switching between an idle and
 * a processing background and, while downloading, showing a progress fill. Callers push the state
 * and percentage through setState, which invalidates the view so that onDraw repaints. Backgrounds
 * are loaded lazily and dropped on detach, and both onAttachedToWindow and onDraw pick the
 * background again.
 */
package com.baidu.duer.appstoreclient.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.velrevex.appstore_baidu.R
import androidx.core.content.res.ResourcesCompat

class AppStateViewC(context: Context, attrs: AttributeSet?) : BaseAppStateView(context, attrs) {

    /**
     * Expected as a percentage from 0 to 100. It is used both for the shown text and for the fill
     * width.
     */
    var progress = 0

    var state: String? = null

    var idleBackground: Drawable? = null

    var processingBackground: Drawable? = null

    var maskPaint: Paint? = null

    init {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        maskPaint = Paint().apply {
            isAntiAlias = true
        }
        maskPaint?.style = Paint.Style.FILL
        maskPaint?.color = Color.parseColor("#FFFFFF")
    }

    override fun setState(state: String?, progress: Int) {
        this.progress = progress
        this.state = state
        invalidate()
    }

    /**
     * States outside the two groups leave the current background unchanged.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        when (state) {
            "打开", "更新", "下载", "卸载" -> {
                if (idleBackground == null) {
                    idleBackground = ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.bg_app_state_c_idle, null
                    )
                }
                background = idleBackground
            }
            "等待中", "安装中", "下载中", "卸载中", "继续" -> {
                if (processingBackground == null) {
                    processingBackground = ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.bg_app_state_c_processing, null
                    )
                }
                background = processingBackground
            }
        }
    }

    /**
     * The cached drawables are cleared here; onAttachedToWindow and onDraw reload them whenever
     * they are null.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        background = null
        idleBackground = null
        processingBackground = null
    }

    /**
     * super.onDraw is never called, so TextView's own text is not rendered; only the label or
     * percentage drawn here appears.
     */
    override fun onDraw(canvas: Canvas?) {
        var text = state ?: ""
        when (state) {
            "打开", "更新", "下载", "卸载" -> {
                paint.color = Color.parseColor("#FFFFFF")
                if (idleBackground == null) {
                    idleBackground = ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.bg_app_state_c_idle, null
                    )
                }
                background = idleBackground
            }
            "等待中", "安装中", "下载中", "卸载中", "继续" -> {
                paint.color = Color.parseColor("#FFFFFF")
                if (state == "下载中") {
                    // For example, progress 42 shows "42%" in place of the label.
                    text = "$progress%"
                    paint.color = Color.parseColor("#FFFFFF")
                }
                if (processingBackground == null) {
                    processingBackground = ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.bg_app_state_c_processing, null
                    )
                }
                background = processingBackground
            }
        }
        paint.textAlign = Paint.Align.CENTER
        val fontMetrics = paint.fontMetrics
        val top = fontMetrics.top
        val bottom = fontMetrics.bottom
        // Centres the text vertically. With height 60 and font top -30 and bottom 8, the offset is
        // 38 / 2 - 8 = 11, giving baseline 41. measuredHeight / 2 is integer division, done before
        // the float offset is added.
        val baseline = measuredHeight / 2 + ((bottom - top) / 2 - bottom)

        canvas?.drawText(text, (measuredWidth / 2).toFloat(), baseline.toFloat(), paint)

        // The fill is drawn over the text already painted. The canvas is clipped to the left
        // progress share, a white rounded rectangle covers that share, and the text is redrawn in
        // blue, so the filled part reads as blue on white.
        if (state == "下载中" || state == "继续") {
            // For width 200 and progress 42, the clip is 84 pixels wide.
            val maskWidth = measuredWidth * progress / 100

            val clipRect = Rect(0, 0, maskWidth, measuredHeight)

            canvas?.clipRect(clipRect)

            maskPaint?.let {
                canvas?.drawRoundRect(
                    RectF(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat()),
                    context.resources.getDimension(R.dimen.template_base_state_mask_view_radius),
                    context.resources.getDimension(R.dimen.template_base_state_mask_view_radius),
                    it
                )
            }

            paint.color = Color.parseColor("#3C77FC")
            canvas?.drawText(text, (measuredWidth / 2).toFloat(), baseline.toFloat(), paint)
        }
    }
}
