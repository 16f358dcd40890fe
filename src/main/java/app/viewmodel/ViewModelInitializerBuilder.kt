/*
 * Collects ViewModel initializers and packs them into one InitializerFactory; add every
 * initializer before calling build, since the list is copied into an array at that point.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

class ViewModelInitializerBuilder {

    private val initializers = ArrayList<ViewModelInitializer<*>>()

    /**
     * Stores the initializer together with the Java class of the given KClass.
     */
    fun <T : ViewModel> addInitializer(clazz: KClass<T>, initializer: (CreationExtras) -> T) {
        initializers.add(ViewModelInitializer(clazz.java, initializer))
    }

    fun build(): ViewModelProvider.Factory {
        return InitializerFactory(*initializers.toTypedArray())
    }
}
