/*
 * Collects package and device helpers that reach the system through ContextHolder.context. Package
 * lookups go through PackageManager, while the OAID and uninstall requests go through content
 * providers addressed by the two URI fields. System errors are caught and turned into null, an
 * empty list, an empty string or a log line rather than thrown.
 */
package com.baidu.duer.common.utils

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import java.net.URLEncoder
import java.security.MessageDigest

object AppUtils {
    // uri
    @JvmField
    val thirdAppUri: Uri = Uri.parse("content://com.baidu.duershow.thirdApp.provider")

    @JvmField
    val oaidUri: Uri = Uri.parse("content://com.baidu.baiduaccount.provider.identifierinfoprovider/oaid")

    // 设备的OAID，取不到时为null
    @JvmStatic
    val oaid: String?
        get() = try {
            ContextHolder.context.contentResolver.query(oaidUri, null, null, null, null)
                ?.use { if (it.moveToFirst()) it.getString(0) else null }
        } catch (e: Exception) {
            null
        }

    // 通过包名获取应用Info：外部应用也可以获取到
    @JvmStatic
    fun getPackageInfo(pkgName: String): PackageInfo? {
        return try {
            ContextHolder.context.packageManager.getPackageInfo(pkgName, 0)
        } catch (e: Exception) {
            null
        }
    }

    // 获取已安装的非系统应用
    @JvmStatic
    fun getInstallApps(): MutableList<PackageInfo> {
        val apps: MutableList<PackageInfo> = try {
            ContextHolder.context.packageManager
                .getInstalledPackages(PackageManager.GET_ACTIVITIES or PackageManager.GET_META_DATA)
        } catch (e: Exception) {
            AppLog.error("AppUtils", "getInstallApps error: $e")
            mutableListOf()
        }
        // Drops entries flagged FLAG_SYSTEM; entries without applicationInfo are kept.
        apps.removeIf { it?.applicationInfo != null && it.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0 }
        return apps
    }


    @JvmStatic
    fun getVersionName(): String {
        val packageManager = ContextHolder.context.packageManager
        return try {
            val packageInfo = packageManager.getPackageInfo(ContextHolder.context.packageName, 0)
            // A null versionName also yields an empty string.
            packageInfo?.versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            AppLog.errorWithThrowable("AppUtils", "getVersionName NameNotFoundException", e)
            ""
        } catch (e: Exception) {
            AppLog.errorWithThrowable("AppUtils", "getVersionName Exception", e)
            ""
        }
    }

    @JvmStatic
    fun stringToMd5(string: String): String {
        val bytes = string.toByteArray()
        val messageDigest = MessageDigest.getInstance("MD5")
        val digest = messageDigest.digest(bytes)
        // Each digest byte prints as two lowercase hex digits, negatives included, so the 16-byte
        // MD5 always becomes 32 characters.
        return digest.joinToString("") { String.format("%02x", it) }
    }

    @JvmStatic
    fun uninstallApp(packageName: String) {
        try {
            // Delegates the uninstall to the provider's "uninstallApp" method with the package
            // name as argument. The result is ignored and errors are only logged.
            ContextHolder.context.applicationContext.contentResolver.call(
                thirdAppUri,
                "uninstallApp",
                packageName,
                null
            )
        } catch (e: Exception) {
            AppLog.errorWithThrowable("AppUtils", "uninstallApk error", e)
        }
    }

    @JvmStatic
    fun urlEncode(string: String): String {
        // Empty input returns an empty string, as does an encoding failure.
        if (TextUtils.isEmpty(string)) {
            return ""
        }
        try {
            // Form encoding: "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(string, "UTF-8");
        } catch (e: Exception) {
            AppLog.errorWithThrowable("AppUtils", "encode() param = $string", e);
        }
        return "";
    }

}
