/*
 * Finds the initializer whose class equals the requested class exactly, so a subclass or
 * superclass never matches. With duplicates, the first one given wins.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Creates the view models whose classes were added; any other class is refused.
 */
class InitializerFactory(private vararg val initializers: ViewModelInitializer<*>) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        val found = initializers.firstOrNull { it.clazz == modelClass }
            ?: throw IllegalArgumentException("No initializer set for ${modelClass.name}")
        // cast checks the created object at run time; an object of the wrong type throws
        // ClassCastException.
        return modelClass.cast(found.initializer(extras))!!
    }
}
