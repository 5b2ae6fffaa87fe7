/*
 * Declares the TextView base for app state buttons; subclasses must implement setState to render a
 * state label and a progress value.
 */
package com.baidu.duer.appstoreclient.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

@SuppressLint("AppCompatCustomView")
abstract class BaseAppStateView(context: Context, attrs: AttributeSet?) :
    TextView(context, attrs) {

    companion object {

        const val DEFAULT_STATE = 0

    }

    abstract fun setState(state: String?, progress: Int)

}
