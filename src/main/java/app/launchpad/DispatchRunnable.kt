package app.launchpad

import com.baidu.duershow.view.AutoFrameAnimationView

class DispatchRunnable(val any: Any?, val type: Int, val arg: Any?) : Runnable{
    override fun run() {
        when(type){
            // Type zero expects an AutoFrameAnimationView and a nullable LoadingCallback.
            0 -> {
                // hide the loading view and notify the callback
                val view = any as AutoFrameAnimationView
                val callback = arg as LoadingCallback?
                view.stopAnimation()
                // Eight is View.GONE, so the view also stops taking layout space.
                view.visibility = 8
                callback?.onLoadingDismissed()
            }
        }
    }
}
