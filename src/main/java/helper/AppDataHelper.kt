package helper

import com.alibaba.fastjson.JSON

/**
 * The app's shared data helpers; the code also names it util., data., helpers. and appdata.
 */
object AppDataHelper {

    @JvmStatic
    fun fromJson(json: String?, clazz: Class<*>): Any? = JSON.parseObject(json, clazz)
}
