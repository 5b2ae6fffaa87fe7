/*
 * SwitchCompat that sets a minimum switch width of 100 pixels when it is built and turns off the
 * enforced switch width.
 */
package com.baidu.duer.appstoreclient.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

public class CustomSwitchCompat extends SwitchCompat {
    public CustomSwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 设置开关大小
        setSwitchMinWidth(100);

        setEnforceSwitchWidth(false);
    }
}
