/*
 * A ViewPager that only passes the code and XML-inflation constructors through to the base class,
 * so it behaves exactly like a plain ViewPager.
 */
package com.baidu.duershow.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of MainActivity's tabs and AppSettingActivity's pages.
 */
public class CustomViewPager extends ViewPager {
    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
