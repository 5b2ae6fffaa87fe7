/*
 * Checks that AppInitializer's metadata discovery creates only those initializers whose metadata
 * value is the startup string, and records each created value under its class.
 */
package app.startup

import android.content.Context
import android.os.Bundle
import androidx.startup.Initializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppInitializerTest {

    /**
     * Neither initializer has dependencies, so the only thing deciding whether each is created is
     * its metadata value.
     */
    class Named : Initializer<String> {
        override fun create(context: Context) = "created"
        override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
    }

    class Other : Initializer<String> {
        override fun create(context: Context) = "other"
        override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
    }

    @Test
    fun discoveryInitializesTheComponentsWhoseValueIsTheStartupString() {
        // StartupResourceIds' fixed id resolves to the "androidx.startup" string
        val metadata = Bundle().apply {
            // Metadata keys are initializer class names, and only the value "androidx.startup"
            // marks a class for creation.
            putString(Named::class.java.name, "androidx.startup")
            putString(Other::class.java.name, "something else")
        }
        // Robolectric supplies the Application context that the initializer passes to each create
        // call.
        val initializer = AppInitializer(RuntimeEnvironment.getApplication())
        initializer.discoveryAndInitialize(metadata)
        assertEquals("created", initializer.initialized[Named::class.java])
        // Other's value differs, so Other must be neither created nor recorded in the initialized
        // map.
        assertFalse(initializer.initialized.containsKey(Other::class.java))
    }
}
