/*
 * Checks under Robolectric that the manifest starts an AppstoreApplication, that it reports itself
 * injected and that ContextHolder holds it, and that DebugActivity starts without logging any line
 * containing "did u declare".
 */
package com.baidu.duer.appstoreclient

import com.baidu.duer.appstoreclient.activity.DebugActivity
import com.baidu.duer.common.utils.ContextHolder
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AppstoreApplicationTest {

    @Test
    fun startsFromTheManifestAndSetsTheContextHolder() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is AppstoreApplication)
        assertTrue((app as AppstoreApplication).injected)
        assertSame(app, ContextHolder.context)
    }

    @Test
    fun debugActivityFindsTheDeclaredTaskModule() {
        // The log is cleared first, so lines written while the application started cannot make the
        // check below fail.
        ShadowLog.clear()
        Robolectric.buildActivity(DebugActivity::class.java).setup()
        assertTrue(ShadowLog.getLogs().none { it.msg.contains("did u declare") })
    }
}
