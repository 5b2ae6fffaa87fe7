// Stand-in for RxHttp's CallFlow (RxHttp is not served): runs the call of a CallFactory through
// OkHttp, parses the response and emits the result; onProgress also hands the download progress
// to a suspend callback. Cancelling the collector cancels the call, and the call's failure that
// the cancel causes is not passed on: the collector sees the cancellation, as with RxHttp.
package rxhttp.wrapper.coroutines

import app.request.ParamBuilder
import java.io.IOException
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flow
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import rxhttp.wrapper.CallFactory
import rxhttp.wrapper.callback.ProgressCallback
import rxhttp.wrapper.entity.Progress
import rxhttp.wrapper.parse.StreamParser

class CallFlow<T>(private val callFactory: CallFactory, private val parser: StreamParser<T>) : Flow<T> {

    override suspend fun collect(collector: FlowCollector<T>) {
        @Suppress("UNCHECKED_CAST")
        items(false).collect { collector.emit(it as T) }
    }

    fun onProgress(capacity: Int, progress: suspend (Progress) -> Unit): Flow<T> = flow {
        items(true).buffer(capacity).collect {
            @Suppress("UNCHECKED_CAST")
            if (it is Progress) progress(it) else emit(it as T)
        }
    }

    private fun items(withProgress: Boolean): Flow<Any?> = callbackFlow {
        if (withProgress) {
            (callFactory as ParamBuilder<*, *>).onProgress(ProgressCallback { progress, currentSize, totalSize ->
                trySend(Progress(progress, currentSize, totalSize))
            })
        }
        val call = callFactory.newCall()
        call.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                if (!call.isCanceled()) close(e)
            }

            override fun onResponse(call: Call, response: Response) {
                try {
                    val value = response.use { parser.onParse(it) }
                    trySendBlocking(value)
                    close()
                } catch (e: Throwable) {
                    if (!call.isCanceled()) close(e)
                }
            }
        })
        awaitClose { call.cancel() }
    }
}
