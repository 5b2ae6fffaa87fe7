package app.launchpad

import android.text.TextUtils
import java.util.concurrent.ConcurrentHashMap

object HitCounter {
    @JvmField
    val counts = ConcurrentHashMap<String, Int>()

    @JvmStatic
    fun increment(key: String?) {
        // Null and empty keys are never counted.
        if (key == null || TextUtils.isEmpty(key)) {
            return
        }
        // merge reads and writes the key in one atomic step, so no count is lost.
        counts.merge(key, 1) { old, one -> old + one }
    }
}
