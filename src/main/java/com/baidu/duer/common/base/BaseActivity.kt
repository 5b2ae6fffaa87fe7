/*
 * Scales layouts so the window width always spans 1920 density units, whatever the panel's real
 * density. onCreate writes the scaled values into the application's and activity's DisplayMetrics
 * before super.onCreate. The final getResources override reapplies the matching densityDpi
 * whenever either resource set has drifted.
 */
package com.baidu.duer.common.base

import android.content.res.Resources
import android.os.Bundle
import android.util.DisplayMetrics
import androidx.fragment.app.FragmentActivity

open class BaseActivity : FragmentActivity() {

    final override fun getResources(): Resources {
        val resources = super.getResources()
        // 修改为以宽（1920）匹配
        val baseDensity = resources.displayMetrics.widthPixels.toFloat() / 1920f
        val appResources = application?.resources
        val appDensity = appResources?.displayMetrics?.density

        // A 1280 px wide screen gives a scale of 0.6667 and a target densityDpi of 106 (160 ×
        // 0.6667, truncated). Nothing is updated when both densities already equal that scale.
        if (baseDensity != resources.displayMetrics.density || appDensity != null && baseDensity != appDensity) {
            if (baseDensity != resources.displayMetrics.density) {
                val configuration = resources.configuration
                val targetDensityDpi = (DisplayMetrics.DENSITY_DEFAULT * baseDensity).toInt()
                configuration.densityDpi = targetDensityDpi
                resources.updateConfiguration(configuration, resources.displayMetrics)
            }

            if (appResources != null && baseDensity != appResources.displayMetrics.density) {
                val targetDensityDpi = (DisplayMetrics.DENSITY_DEFAULT * baseDensity).toInt()
                val configuration = appResources.configuration
                configuration?.apply {
                    densityDpi = targetDensityDpi
                }
                appResources.updateConfiguration(configuration, appResources.displayMetrics)
            }
        }
        return resources
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val applicationDisplayMetrics = application.resources.displayMetrics
        // 修改为以宽（1920）匹配
        val baseDensity = applicationDisplayMetrics.widthPixels / 1920.toFloat()
        val targetDensityDpi = (DisplayMetrics.DENSITY_DEFAULT * baseDensity).toInt()

        // A screen exactly 1920 px wide gives a scale of 1, and the metrics stay untouched.
        if (baseDensity != 1f) {

            applicationDisplayMetrics.density = baseDensity
            // scaledDensity is set equal to density, so text sizes ignore the user's font scale.
            applicationDisplayMetrics.scaledDensity = baseDensity
            applicationDisplayMetrics.densityDpi = targetDensityDpi

            var activityDisplayMetrics = resources.displayMetrics
            activityDisplayMetrics.density = baseDensity
            activityDisplayMetrics.scaledDensity = baseDensity
            activityDisplayMetrics.densityDpi = targetDensityDpi

        }

        // The metrics are patched before this call so anything created during super.onCreate
        // already sees the new scale.
        super.onCreate(savedInstanceState)
    }
}
