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
        // The check and the put are separate steps, so two threads hitting the same key can lose a
        // count.
        var _count = 1
        if (counts.containsKey(str)) {
            _count = counts[str]!!+1
        }
        counts[str] = _count
    }
}
