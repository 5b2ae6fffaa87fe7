/*
 * Settings screen with feedback and about tabs, each shown as a fragment in a ViewPager. Whenever
 * the selected page changes, a page listener restyles the two tab labels. The same first-tab
 * styling is also applied once directly after the adapter is set, so the screen opens with the
 * feedback tab highlighted.
 */
package com.baidu.duer.appstoreclient.activity

import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.baidu.duer.appstoreclient.fragment.AboutFragment
import com.baidu.duer.appstoreclient.fragment.FeedbackFragment
import com.baidu.duer.appstoreclient.fragment.LazyLoadFragment
import com.baidu.duer.common.base.BaseActivity
import com.baidu.duershow.view.CustomViewPager
import com.velrevex.appstore_baidu.R

class AppSettingActivity : BaseActivity() {
    private lateinit var mBackIv: ImageView
    lateinit var mViewPager: CustomViewPager
    private lateinit var mFeedbackTv: TextView
    private lateinit var mAboutTv: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.activity_app_setting)
        mBackIv = findViewById(R.id.iv_back)
        mViewPager = findViewById(R.id.vp_tab)
        mFeedbackTv = findViewById(R.id.tv_feedback)
        mAboutTv = findViewById(R.id.tv_about)
        mBackIv.setOnClickListener(CompositeClickListener(1, this))
        mFeedbackTv.setOnClickListener(BaseActivityClickListener(this, 3))
        mAboutTv.setOnClickListener(NavigationClickListener(2, this))
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }

            // The selected label gets the "#F3F3FA" background and a 1.0 stroke with
            // FILL_AND_STROKE, which thickens its glyphs. The other label gets a fully transparent
            // background and plain FILL at 0.5. Any position other than 0 or 1 changes nothing.
            override fun onPageSelected(position: Int) {
                when(position) {
                    0 -> {
                        mFeedbackTv.background = ColorDrawable(Color.parseColor("#F3F3FA"))
                        mAboutTv.background = ColorDrawable(Color.parseColor("#00000000"))
                        mFeedbackTv.apply {
                            paint.strokeWidth = 1.0f
                            paint.style = Paint.Style.FILL_AND_STROKE
                        }
                        mAboutTv.apply {
                            paint.strokeWidth = 0.5f
                            paint.style = Paint.Style.FILL
                        }
                    }
                    1 -> {
                        mFeedbackTv.background = ColorDrawable(Color.parseColor("#00000000"))
                        mAboutTv.background = ColorDrawable(Color.parseColor("#F3F3FA"))
                        mFeedbackTv.apply {
                            paint.strokeWidth = 0.5f
                            paint.style = Paint.Style.FILL
                        }
                        mAboutTv.apply {
                            paint.strokeWidth = 1.0f
                            paint.style = Paint.Style.FILL_AND_STROKE
                        }
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) { }

        })
        // This order fixes the page indices: index 0 is feedback and index 1 is about, which is
        // what the cases in onPageSelected assume. Reordering this list without changing those
        // cases would highlight the wrong label.
        val typeList = listOf("feedback", "about")
        mViewPager.adapter = SettingsPagerAdapter(supportFragmentManager, typeList)
        mViewPager.currentItem = 0
        // Matches the styling from onPageSelected(0). Only the paint is set here; the backgrounds
        // stay as the layout defines them.
        mFeedbackTv.apply {
            paint.strokeWidth = 1.0f
            paint.style = Paint.Style.FILL_AND_STROKE
        }
        mAboutTv.apply {
            paint.strokeWidth = 0.5f
            paint.style = Paint.Style.FILL
        }
    }

    /**
     * Builds a fragment from the type string at each position. "feedback" and "about" get their
     * own fragments, and any other string gets a plain LazyLoadFragment. getCount returns the list
     * size, so the pager shows one page per entry.
     */
    class SettingsPagerAdapter(fragmentManager: FragmentManager, val mTypeList: List<String>): FragmentPagerAdapter(fragmentManager) {
        override fun getItem(position: Int): LazyLoadFragment {
            return when(mTypeList[position]) {
                "feedback" -> FeedbackFragment()
                "about" -> AboutFragment()
                else -> LazyLoadFragment()
            }
        }

        override fun getCount(): Int {
            return mTypeList.size
        }

    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
