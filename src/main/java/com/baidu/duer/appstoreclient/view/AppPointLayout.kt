/*
 * Shows a score as five star images, each full, half or empty. The constructor inflates the star
 * layout into this LinearLayout and binds the five ImageViews. setPoint then loads star drawables
 * into those views through Glide, so it relies on the constructor having run.
 */
package com.baidu.duer.appstoreclient.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.velrevex.appstore_baidu.R

class AppPointLayout : LinearLayout {
    lateinit var mPointView1: ImageView
    lateinit var mPointView2: ImageView
    lateinit var mPointView3: ImageView
    lateinit var mPointView4: ImageView
    lateinit var mPointView5: ImageView

    /**
     * With attachToRoot true, the layout's children are added to this view, which is why
     * findViewById on this finds the stars; the five lateinit fields are only assigned here.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // 初始化评分布局。
        LayoutInflater.from(context).inflate(R.layout.layout_app_point, this, true)
        mPointView1 = findViewById(R.id.app_point_view_1)
        mPointView2 = findViewById(R.id.app_point_view_2)
        mPointView3 = findViewById(R.id.app_point_view_3)
        mPointView4 = findViewById(R.id.app_point_view_4)
        mPointView5 = findViewById(R.id.app_point_view_5)
    }

    fun setPoint(point: Float) {
        // All five stars are reset to empty first, so a view that showed a higher score keeps no
        // stale full stars; a later Glide request into the same ImageView replaces this one.
        // skipMemoryCache keeps these drawables out of Glide's memory cache.
        Glide.with(context).load(R.drawable.ic_point_star_empty).skipMemoryCache(true).into(mPointView1)
        Glide.with(context).load(R.drawable.ic_point_star_empty).skipMemoryCache(true).into(mPointView2)
        Glide.with(context).load(R.drawable.ic_point_star_empty).skipMemoryCache(true).into(mPointView3)
        Glide.with(context).load(R.drawable.ic_point_star_empty).skipMemoryCache(true).into(mPointView4)
        Glide.with(context).load(R.drawable.ic_point_star_empty).skipMemoryCache(true).into(mPointView5)

        // The nested checks fill one star for each whole point passed and put a half star in the
        // next slot for any fraction. For example, 3.5 gives stars 1–3 full and star 4 half, 2.1
        // gives two full stars and a half, and 5 or more fills all five. Values at or below 0
        // leave every star empty.
        if (point <= 0) {
            Glide.with(context).load(R.drawable.ic_point_star_empty).skipMemoryCache(true).into(mPointView1)
        } else if (point == 1f) {
            Glide.with(context).load(R.drawable.ic_point_star_full).skipMemoryCache(true).into(mPointView1)
        } else if (point > 1f) {
            Glide.with(context).load(R.drawable.ic_point_star_full).skipMemoryCache(true).into(mPointView1)
            if (point == 2f) {
                Glide.with(context).load(R.drawable.ic_point_star_full).skipMemoryCache(true).into(mPointView2)
            } else if (point > 2f) {
                Glide.with(context).load(R.drawable.ic_point_star_full).skipMemoryCache(true).into(mPointView2)
                if (point == 3f) {
                    Glide.with(context).load(R.drawable.ic_point_star_full).skipMemoryCache(true).into(mPointView3)
                } else if (point > 3f) {
                    Glide.with(context).load(R.drawable.ic_point_star_full).skipMemoryCache(true).into(mPointView3)
                    if (point == 4f) {
                        Glide.with(context).load(R.drawable.ic_point_star_full).skipMemoryCache(true).into(mPointView4)
                    } else if (point > 4f) {
                        Glide.with(context).load(R.drawable.ic_point_star_full).skipMemoryCache(true).into(mPointView4)
                        if (point >= 5f) {
                            Glide.with(context).load(R.drawable.ic_point_star_full).skipMemoryCache(true).into(mPointView5)
                        } else {
                            Glide.with(context).load(R.drawable.ic_point_star_half).skipMemoryCache(true).into(mPointView5)
                        }
                    } else {
                        Glide.with(context).load(R.drawable.ic_point_star_half).skipMemoryCache(true).into(mPointView4)
                    }
                } else {
                    Glide.with(context).load(R.drawable.ic_point_star_half).skipMemoryCache(true).into(mPointView3)
                }
            } else {
                Glide.with(context).load(R.drawable.ic_point_star_half).skipMemoryCache(true).into(mPointView2)
            }
        } else {
            // Reached for 0 < point < 1, giving a single half star, and also for NaN, since every
            // comparison above is false for it.
            Glide.with(context).load(R.drawable.ic_point_star_half).skipMemoryCache(true).into(mPointView1)
        }
    }
}
