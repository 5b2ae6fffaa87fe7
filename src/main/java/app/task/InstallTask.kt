/*
 * Holds one app install task: fixed package details plus status, path, progress and failure fields
 * that change as the task proceeds. Identity rests only on packageName, so two tasks for the same
 * package are equal whatever their state.
 */
package app.task

data class InstallTask(
    val packageName: String,
    val appName: String = "",
    val versionCode: Int = 0,
    var status: String = "WAIT_DOWNLOAD", //任务状态

    var path: String? = "", //任务下载路径
    val fileSize    : Long = 0,


    var progress    : Int = 0,
    val fileHash    : String = "",

    var failType: Int? = null, //异常类型
    var failCode: Int? = null, //异常码

    var failMsg: String? = null, //失败原因

    val iconUrl: String = "",
    val downloadUrl: String = "",
    val appFrom: String = "",
    val reportUrl: String = "",
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing classes rather than using is means a subclass instance never equals an
        // InstallTask.
        if (javaClass != other?.javaClass) return false

        other as InstallTask

        return packageName == other.packageName
    }

    /**
     * Matches equals; since the mutable fields are left out, updating progress does not change the
     * hash of a task held in a set.
     */
    override fun hashCode(): Int {
        return packageName.hashCode()
    }

    override fun toString(): String {
        return "TaskInfo(packageName='$packageName', appName='$appName', versionCode=$versionCode, status='$status', path=$path, fileSize=$fileSize, progress=$progress, fileHash='$fileHash', failType=$failType, failCode=$failCode, failMsg='$failMsg', iconUrl='$iconUrl', downloadUrl='$downloadUrl', appFrom='$appFrom', reportUrl='$reportUrl')"
    }

}
