package app.launchpad

import android.text.TextUtils
import java.util.concurrent.ConcurrentHashMap

object HitCounter {
    @JvmField
    val counts = ConcurrentHashMap<String, Int>()

    @JvmStatic
    fun increment(str: String?) {
        // Null and empty keys are never counted.
        if (str == null || TextUtils.isEmpty(str)) {
            return
        }
        // merge reads and writes the key in one atomic step, so no count is lost.
        counts.merge(str, 1) { old, one -> old + one }
    }
}
