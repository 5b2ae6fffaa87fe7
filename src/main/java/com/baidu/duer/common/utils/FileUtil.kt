/*
 * Storage helpers: free external storage in bytes, read again on each access, and a delete by path
 * that logs the result and does nothing when the file is absent.
 */
package com.baidu.duer.common.utils

import android.os.Environment
import android.os.StatFs
import java.io.File

object FileUtil {
    /** Bytes free on the external storage. */
    @JvmStatic
    val sDCardAvailableSize: Long
        get() = StatFs(Environment.getExternalStorageDirectory().path).availableBytes

    @JvmStatic
    fun deleteFile(filePath: String) {
        val file = File(filePath)
        if (file.exists()) {
            val deleteResult = file.delete()
            AppLog.info("FileUtil", "deleteFile result=$deleteResult $filePath")
        }
    }
}
