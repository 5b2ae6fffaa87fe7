package app.launchpad

import android.view.View
import com.baidu.duershow.view.AutoFrameAnimationView

class DispatchRunnable(val target: Any?, val type: Int, val arg: Any?) : Runnable{
    override fun run() {
        when(type){
            // Type zero expects an AutoFrameAnimationView and a nullable LoadingCallback.
            0 -> {
                // hide the loading view and notify the callback
                val view = target as AutoFrameAnimationView
                val callback = arg as LoadingCallback?
                view.stopAnimation()
                view.visibility = View.GONE
                callback?.onLoadingDismissed()
            }
        }
    }
}
