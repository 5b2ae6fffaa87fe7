// Stand-in for RxHttp's CallFactory (RxHttp is not served): what makes the OkHttp call of a request.
package rxhttp.wrapper

import okhttp3.Call

abstract class CallFactory {
    abstract fun newCall(): Call
}
