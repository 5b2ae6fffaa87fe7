package com.baidu.duer.appstoreclient

import com.baidu.duer.common.utils.ContextHolder
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppstoreApplicationTest {

    @Test
    fun startsFromTheManifestAndSetsTheContextHolder() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is AppstoreApplication)
        assertTrue((app as AppstoreApplication).injected)
        assertSame(app, ContextHolder.context)
    }
}
