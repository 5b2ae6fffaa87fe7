package cache

import com.baidu.duer.common.utils.AppLog
import java.io.File
import java.io.FileInputStream
import java.io.ObjectInputStream
import java.io.Serializable

/**
 * The tabs kept on disk for offline use: one serialized Tab per tab id under the cache folder.
 */
object LocalTabCache {

    /**
     * The object stored for key in dir, or null when there is none or it can't be read.
     * childMode picks the child-mode copy ("<key>_child").
     */
    @JvmStatic
    fun readObject(childMode: Boolean, key: String?, dir: File): Serializable? {
        val file = File(dir, if (childMode) key + "_child" else key ?: return null)
        if (!file.exists()) return null
        return try {
            // use closes the stream. An object that is not Serializable comes back as null.
            ObjectInputStream(FileInputStream(file)).use { it.readObject() as? Serializable }
        } catch (e: Exception) {
            AppLog.error("LocalTabCache", "readObject $key: ${e.message}")
            null
        }
    }
}
