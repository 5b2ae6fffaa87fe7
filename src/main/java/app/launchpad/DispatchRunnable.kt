package app.launchpad

import com.baidu.duershow.view.AutoFrameAnimationView
import com.google.android.material.datepicker.d_2
import com.google.android.material.datepicker.e0_2
import java.util.Date
import resources.MaterialStrings

class DispatchRunnable(val any: Any?, val type: Int, val arg: Any?) : Runnable{
    override fun run() {
        when(type){
            // Type zero expects an AutoFrameAnimationView and a nullable LoadingCallback; any
            // other type expects d_2 and a String, else the casts throw.
            0 -> {
                // hide the loading view and notify the callback
                val view = any as AutoFrameAnimationView
                val callback = arg as LoadingCallback?
                view.stopAnimation()
                // Eight is View.GONE, so the view also stops taking layout space.
                view.visibility = 8
                callback?.onLoadingDismissed()
            }
            else -> {
                // show the invalid date format error with the expected format and an example
                val dateWatcher = any as d_2
                // Spaces become char 160, a no-break space, so the format and example are not
                // split across lines.
                dateWatcher.c.error = dateWatcher.c.context.getString(MaterialStrings.mtrl_picker_invalid_format) + "\n" + String.format(dateWatcher.c.context.getString(MaterialStrings.mtrl_picker_invalid_format_use), (arg as String).replace(' ', 160.toChar())) + "\n" + String.format(dateWatcher.c.context.getString(MaterialStrings.mtrl_picker_invalid_format_example), dateWatcher.e.format(Date(e0_2.f().timeInMillis)).replace(' ', 160.toChar()))
                dateWatcher.a()
            }
        }
    }
}
