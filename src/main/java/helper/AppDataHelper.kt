package helper

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import app.task.InstallTask
import com.alibaba.fastjson.JSON
import com.baidu.duershow.dcs.init.DcsVersionInfo
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.ItemStateStruct
import com.baidu.duershow.protocol.dcs.extensions.calvaria.model.ItemStruct
import store.TaskStore

/**
 * The app's shared data helpers.
 */
object AppDataHelper {

    @JvmStatic
    fun fromJson(json: String?, clazz: Class<*>): Any? = JSON.parseObject(json, clazz)

    /** The DCS service's version, read when the binding connects. */
    @JvmField
    var versionInfo: DcsVersionInfo? = null

    /** Names of the DCS upgrade states, for the log. */
    @JvmStatic
    fun upgradeStateName(state: Int): String = when (state) {
        // Unlisted states log as the plain number, e.g. 446 logs as "446".
        445 -> "UPGRADE_INITIALIZE"
        447 -> "UPGRADE_INSTALLING"
        448 -> "UPGRADE_INSTALLING_RETRYING"
        450 -> "UPGRADE_INSTALL_RETRYING"
        451 -> "UPGRADE_INSTALL_RETRY_RETRYING"
        else -> state.toString()
    }

    /** The server's items as the screens' item states (same fields, NOT_INSTALLED until a stored task says otherwise). */
    @JvmStatic
    fun toStateList(items: List<ItemStruct>?): ArrayList<ItemStateStruct>? {
        if (items == null) return null
        // Copied through a JSON round trip, so fields match by name and any field ItemStateStruct
        // lacks is dropped.
        return ArrayList(items.map { JSON.parseObject(JSON.toJSONString(it), ItemStateStruct::class.java).apply { status = status ?: "NOT_INSTALLED" } })
    }

    /** The task that downloads and installs an item; null for no item. */
    @JvmStatic
    fun toInstallTask(item: ItemStateStruct?): InstallTask? {
        if (item == null) return null
        // Missing strings become empty strings and a missing status becomes WAIT_DOWNLOAD.
        return InstallTask(
            item.packageName ?: "",
            item.title ?: "",
            item.versionCode,
            item.status ?: "WAIT_DOWNLOAD",
            fileSize = item.downloadFileSize,
            progress = item.progress,
            fileHash = item.downloadFileHash ?: "",
            iconUrl = item.icon ?: "",
            downloadUrl = item.downloadFileUrl ?: "",
            appFrom = item.from ?: "",
            reportUrl = item.reportUrl ?: "",
        )
    }

    @JvmStatic
    fun toInstallTask(item: ItemStruct?): InstallTask? = item?.let { toInstallTask(toStateList(listOf(it))!![0]) }

    /** The items of the update list as item states: a stored task's state, else HAS_UPDATE. */
    @JvmStatic
    suspend fun getUpdateList(items: List<ItemStruct>): List<ItemStateStruct>? = toStateList(items)?.onEach { state ->
        val task = state.packageName?.let { TaskStore.dao().getTask(it) }
        state.status = task?.status ?: "HAS_UPDATE"
        // Without a stored task, progress is reset to 0 and the server's value is overwritten.
        state.progress = task?.progress ?: 0
    }

    /** A task status as the state button's label. */
    @JvmStatic
    fun toDisplayState(status: String?): String = when (status) {
        "WAIT_DOWNLOAD" -> "等待中"
        "DOWNLOADING" -> "下载中"
        "DOWNLOAD_STOPPED" -> "继续"
        "INSTALLING" -> "安装中"
        "UNINSTALLING" -> "卸载中"
        "INSTALLED" -> "打开"
        "HAS_UPDATE" -> "更新"
        else -> "下载"
    }

    @JvmStatic
    fun drawableToBitmap(drawable: Drawable, width: Int, height: Int, config: Bitmap.Config): Bitmap {
        // A width or height of 0 makes createBitmap throw. setBounds resizes the caller's drawable
        // itself, so the new bounds stay after this returns.
        val bitmap = Bitmap.createBitmap(width, height, config)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return bitmap
    }
}
