package screen

import android.content.Intent
import android.provider.Settings
import app.launchpad.HitCounter
import com.baidu.duer.common.utils.ContextHolder
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.LaunchpadSectionStruct
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * The screens' screen and app helpers.
 */
object ScreenUtils {
    /**
     * Keyed by section id; a ConcurrentHashMap takes no null key or value, hence the early returns
     * below.
     */
    private val sectionResults = ConcurrentHashMap<String, String>()

    @JvmStatic
    fun getScreenWidth(): Int = ContextHolder.context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun screenHeight(): Int = ContextHolder.context.resources.displayMetrics.heightPixels

    @JvmStatic
    fun dp(value: Float): Int = (value * ContextHolder.context.resources.displayMetrics.density + 0.5f).toInt()

    /** Starts the installed app's launcher activity; an app without one is not started. */
    @JvmStatic
    fun openApp(packageName: String) {
        val context = ContextHolder.context
        // Null for a package that is not installed or has no launcher activity.
        val intent = context.packageManager.getLaunchIntentForPackage(packageName) ?: return
        // The context may not be an Activity, and starting an activity from one that is not needs
        // a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** Where the tabs' LocalTabCache files live. */
    @JvmStatic
    fun cacheDir(): File = ContextHolder.context.cacheDir

    /** Records that an item of a section was seen, counted under the item's title. */
    @JvmStatic
    fun recordSectionTitle(section: LaunchpadSectionStruct?, title: String) {
        // A null section counts nothing.
        if (section == null) return
        HitCounter.increment(title)
    }

    @JvmStatic
    fun removeSection(section: LaunchpadSectionStruct) {
        // A section without an id was never stored, so nothing is removed.
        sectionResults.remove(section.id ?: return)
    }

    @JvmStatic
    fun saveSectionResult(section: LaunchpadSectionStruct, response: String?) {
        // A missing id or a null response stores nothing and leaves any earlier result in place.
        sectionResults[section.id ?: return] = response ?: return
    }

    /** The device's child mode, a system setting of the display (absent: parent mode). */
    @JvmStatic
    fun isChildMode(): Boolean =
        Settings.System.getInt(ContextHolder.context.contentResolver, "child_mode", 0) == 1
}
