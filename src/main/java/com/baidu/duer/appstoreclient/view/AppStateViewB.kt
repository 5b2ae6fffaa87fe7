/*
 * Draws the same state label and progress mask as the other state view, but with inverted colours
 * and no background handling. Text is drawn white. For the two progress labels, a white rounded
 * mask fills the completed width and the text is redrawn in blue inside that clip.
 */
package com.baidu.duer.appstoreclient.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import com.velrevex.appstore_baidu.R

class AppStateViewB : BaseAppStateView {
    var state: String? = null
    var progress = 0
    /**
     * Fill paint for the mask, kept apart from the text paint so that changing the text colour
     * leaves the mask white.
     */
    lateinit var mPaint: Paint

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        setLayerType(LAYER_TYPE_SOFTWARE, null)

        // 初始化用于绘制进度遮罩的画笔。
        mPaint = Paint()
        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.FILL
        mPaint?.color = Color.parseColor("#FFFFFF")
    }

    override fun setState(state: String?, progress: Int) {
        this.progress = progress
        this.state = state
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        var showText = state?: ""

        when (state) {
            "下载", "卸载", "打开", "更新" ->
                // 设置文字颜色白色。
                paint.color = Color.parseColor("#FFFFFF")
            "等待中", "下载中", "卸载中", "安装中", "继续" -> {
                // 设置文字颜色白色。
                paint.color = Color.parseColor("#FFFFFF")
                // Only "下载中" shows the percentage, e.g. progress 75 gives "75%"; "继续" keeps its
                // text but still gets the mask.
                if (state == "下载中") {
                    showText = "$progress%"
                    paint.color = Color.parseColor("#FFFFFF")
                }
            }
        }

        // 计算应该绘制到的坐标。
        paint.textAlign = Paint.Align.CENTER
        val fontMetrics = paint.fontMetrics
        val fontHeight = fontMetrics.bottom - fontMetrics.top
        val textBaseY = measuredHeight / 2 + (fontHeight / 2 - fontMetrics.bottom)
        // 绘制白色文字。
        canvas?.drawText(showText, (measuredWidth / 2).toFloat(), textBaseY, paint)

        if (state == "下载中" || state == "继续") {
            // 裁切进度区域。
            val clip = Rect(0, 0, measuredWidth * progress / 100, measuredHeight)
            canvas?.clipRect(clip)
            // 绘制进度遮罩。
            mPaint?.let {
                canvas?.drawRoundRect(
                    RectF(
                        0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat()
                    ),
                    context.resources.getDimension(R.dimen.template_base_state_mask_view_radius),
                    context.resources.getDimension(R.dimen.template_base_state_mask_view_radius),
                    it
                )
            }
            // 设置文字为“蓝色”。
            paint.color = Color.parseColor("#3B77FB")
            // 绘制蓝色文字效果。
            canvas?.drawText(showText, (measuredWidth / 2).toFloat(), textBaseY, paint)
        }
    }
}
