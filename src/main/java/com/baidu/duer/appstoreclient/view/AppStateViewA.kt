/*
 * Draws a state label as centred text on a background, with a progress mask for two of the labels.
 * setState stores the label and the percentage, then invalidates. onDraw picks the text colour and
 * the background from the label and draws the text. For the progress labels it clips to the
 * completed width, fills a blue rounded mask and redraws the text in white over it. Background
 * drawables are loaded lazily, cached in fields and dropped on detach.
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
import androidx.core.content.res.ResourcesCompat
import com.velrevex.appstore_baidu.R

class AppStateViewA : BaseAppStateView {
    /**
     * Matched against fixed strings; an unlisted label is drawn as plain text and leaves the
     * background unchanged.
     */
    var state: String? = null
    var progress = 0
    private var idleBackground: Drawable? = null
    private var processingBackground: Drawable? = null
    private var mPaint: Paint? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        // 初始化用于绘制进度遮罩的画笔。
        mPaint = Paint()
        mPaint!!.isAntiAlias = true
        mPaint?.style = Paint.Style.FILL
        mPaint?.color = Color.parseColor("#3B77FB")
    }

    override fun setState(state: String?, progress: Int) {
        this.progress = progress
        this.state = state
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // With no label yet the current background is kept; because setState does not re-run this,
        // onDraw also reselects the background.
        if (state == null ) {
            return
        }
        // 根据状态设置背景效果。
        when (state) {
            "下载", "卸载", "打开", "更新" -> {
                // 空闲状态时切换空闲背景。
                if (idleBackground?: null == null) {
                    // 若空闲背景未取过，则初始化空闲背景。
                    idleBackground = ResourcesCompat.getDrawable(resources, R.drawable.bg_app_state_a_idle, null)
                }
                // 设置空闲背景。
                background = idleBackground
            }
            "等待中", "下载中", "卸载中", "安装中", "继续" -> {
                // 初始化处理中背景。
                if (processingBackground?: null == null) {
                    // 若处理中背景未取过，则初始化处理中背景。
                    processingBackground = ResourcesCompat.getDrawable(resources, R.drawable.bg_app_state_a_processing, null)
                }
                // 设置处理中背景。
                background = processingBackground
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        background = null
        // Dropping the cached drawables means the next attach or draw reloads them from resources.
        idleBackground = null
        processingBackground = null
    }

    override fun onDraw(canvas: Canvas?) {
        var showText = state?: ""

        when (state) {
            "下载", "卸载", "打开", "更新" -> {
                // 设置文字颜色蓝色。
                paint.color = Color.parseColor("#3C77FC")
                // 设置为空闲背景。
                if (idleBackground?: null == null) {
                    // 若空闲背景未取过，则初始化空闲背景。
                    idleBackground = ResourcesCompat.getDrawable(resources, R.drawable.bg_app_state_a_idle, null)
                }
                // 设置空闲背景。
                background = idleBackground
            }
            "等待中", "下载中", "卸载中", "安装中", "继续" -> {
                // 设置文字颜色蓝色。
                paint.color = Color.parseColor("#3C77FC")
                if (state == "下载中") {
                    // Only "下载中" replaces its text with the percentage, e.g. progress 42 shows
                    // "42%"; "继续" keeps its text but still gets the mask below.
                    showText = "$progress%"
                    paint.color = Color.parseColor("#3C77FC")
                }
                // 初始化处理中背景。
                if (processingBackground?: null == null) {
                    // 若处理中背景未取过，则初始化处理中背景。
                    processingBackground = ResourcesCompat.getDrawable(resources, R.drawable.bg_app_state_a_processing, null)
                }
                // 设置处理中背景。
                background = processingBackground
            }
        }

        // 计算应该绘制到的坐标。
        paint.textAlign = Paint.Align.CENTER
        val fontMetrics = paint.fontMetrics
        val fontHeight = fontMetrics.bottom - fontMetrics.top
        // This baseline centres the glyph box vertically. With height 100, top -30 and bottom 8,
        // fontHeight is 38 and the baseline is 50 + 19 - 8 = 61. measuredHeight / 2 is integer
        // division, so a height of 101 also gives 50.
        val textBaseY = measuredHeight / 2 + (fontHeight / 2 - fontMetrics.bottom)
        // 绘制蓝色文字。
        canvas?.drawText(showText, (measuredWidth / 2).toFloat(), textBaseY, paint)

        if (state == "下载中" || state == "继续") {
            // 裁切进度区域。
            val clip = Rect(0, 0, measuredWidth * progress / 100, measuredHeight)
            canvas?.clipRect(clip)
            // 绘制进度遮罩。
            mPaint?.let {
                // The rounded rect spans the whole view but only the clipped part is painted, so
                // its right edge is the straight clip line until progress reaches 100.
                canvas?.drawRoundRect(
                    RectF(
                        0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat()
                    ),
                    context.resources.getDimension(R.dimen.template_base_state_mask_view_radius),
                    context.resources.getDimension(R.dimen.template_base_state_mask_view_radius),
                    it
                )
            }
            // 设置文字为“白色”。
            paint.color = Color.parseColor("#FFFFFF")
            // 绘制白色文字效果。
            canvas?.drawText(showText, (measuredWidth / 2).toFloat(), textBaseY, paint)
        }
    }
}
