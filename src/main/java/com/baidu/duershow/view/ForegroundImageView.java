package com.baidu.duershow.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image drawn over a card as its foreground (the blurred, darkened corner of a template card).
 */
public class ForegroundImageView extends AppCompatImageView {
    public ForegroundImageView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this constructor, so the view can be declared in XML.
     */
    public ForegroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
