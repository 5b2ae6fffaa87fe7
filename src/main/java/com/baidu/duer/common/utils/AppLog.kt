/*
 * Wraps android.util.Log, prefixing every tag with "Appstore-" and dropping null messages. debug,
 * error and errorWithThrowable go through logWithTag, which honours logEnabled. info honours
 * infoEnabled and splits long text into several entries. Both paths end in printLog, which picks
 * the Log method by a one-letter level.
 */
package com.baidu.duer.common.utils

import android.text.TextUtils
import android.util.Log
import java.text.SimpleDateFormat
import java.util.HashMap

object AppLog {

    private val needAppTag: MutableMap<String, String>
    private val infoEnabled: Boolean
    private val logEnabled: Boolean
    private val formater: SimpleDateFormat

    init {
        needAppTag = HashMap<String, String>()
        logEnabled = true
        infoEnabled = true
        formater = SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    @JvmStatic
    fun debug(tag: String?, msg: String) {
        logWithTag(tag, msg, "d", null)
    }

    @JvmStatic
    fun error(tag: String, msg: String?) {
        logWithTag(tag, msg, "e", null)
    }

    /**
     * 此方法用于打印所有的错误日志，所有的Exception都推荐用这种方式打印
     *
     * @param tag       日志标签
     * @param msg       错误描述
     * @param throwable 异常对象
     */
    @JvmStatic
    fun errorWithThrowable(tag: String?, msg: String?, throwable: Throwable?) {
        logWithTag(tag, msg, "e", throwable);
    }

    @JvmStatic
    fun info(tag: String, msg: String?) {
        if (infoEnabled && msg != null) {
            infoChunked("Appstore-$tag", msg)
        }
    }

    private fun infoChunked(tag: String, message: String) {
        // Each piece holds 2001 minus the tag length characters. With tag "Appstore-X" (10 chars),
        // a 4000-char message logs as 1991, 1991 and 18 characters.
        val safeSegment = 2001 - tag.length
        var message = message
        while (!TextUtils.isEmpty(message) && message.length > safeSegment) {
            val subMsg = message.substring(0, safeSegment)
            printLog(tag, subMsg, "i", null)
            message = message.substring(safeSegment)
        }
        printLog(tag, message, "i", null)
    }


    private fun printLog(tag: String?, msg: String?, level: String, throwable: Throwable?) {
        // A message that is the literal text "null" is replaced by a line naming the tag.
        val logStr: String = if (msg == null || msg == "null") {
            "tag=$tag 的msg=null"
        } else {
            msg
        }

        // Any other level string logs nothing.
        when (level) {
            "d" -> Log.d(tag, logStr)
            "i" -> Log.i(tag, logStr)
            "e" -> Log.e(tag, logStr, throwable)
            "w" -> Log.w(tag, logStr, throwable)
            "v" -> Log.v(tag, logStr)
        }
    }


    private fun logWithTag(tag: String?, msg: String?, level: String, throwable: Throwable?) {
        if (!logEnabled || msg == null) {
            return
        }
        // A null tag becomes "Appstore-null" through the string template.
        printLog("Appstore-$tag", msg, level, throwable)
    }

}
