/*
 * Checks that InitializerViewModelFactory builds a ViewModel with the initializer registered for
 * the requested class, and that it rejects a class with no initializer.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class InitializerViewModelFactoryTest {

    class Named(val name: String?) : ViewModel()
    class Other : ViewModel()

    private object NameKey : CreationExtras.Key<String>

    @Test
    fun theInitializerOfTheAskedClassBuildsItFromTheExtras() {
        val factory = InitializerViewModelFactory(
            ViewModelInitializer(Named::class.java) { Named(this[NameKey]) }
        )
        val extras = MutableCreationExtras().apply { this[NameKey] = "reader" }
        /**
         * The extras given to the provider reach the initializer lambda, where this[NameKey] reads
         * "reader".
         */
        val provider = ViewModelProvider(ViewModelStore(), factory, extras.extras)
        assertEquals("reader", provider[Named::class.java].name)
        /**
         * No initializer is registered for Other, so asking the provider for it throws
         * IllegalArgumentException.
         */
        assertThrows(IllegalArgumentException::class.java) { provider[Other::class.java] }
    }
}
