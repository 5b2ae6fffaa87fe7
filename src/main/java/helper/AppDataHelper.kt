package helper

import com.alibaba.fastjson.JSON
import com.baidu.duershow.dcs.init.DcsVersionInfo

/**
 * The app's shared data helpers; the code also names it util., data., helpers. and appdata.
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
        445 -> "UPGRADE_INITIALIZE"
        447 -> "UPGRADE_INSTALLING"
        448 -> "UPGRADE_INSTALLING_RETRYING"
        450 -> "UPGRADE_INSTALL_RETRYING"
        451 -> "UPGRADE_INSTALL_RETRY_RETRYING"
        else -> state.toString()
    }
}
