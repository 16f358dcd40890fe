package app.viewmodel

import androidx.lifecycle.e0_2

class ViewModelInitializerBuilder {

    /**
     * Initializers are kept in the order they were added.
     */
    private val initializers = ArrayList<ViewModelInitializer>()

    fun addInitializer(clazz: l7.b_2<*>, initializer: f7.l_2<*, *>) {
        val jClass = e7.a_2.a(clazz)
        val viewModelInitializer = ViewModelInitializer(jClass, initializer)
        initializers.add(viewModelInitializer)
    }

    fun build(): e0_2.b_2 {
        // build copies the current list, so initializers added afterwards do not reach a factory
        // that was already built.
        val array = initializers.toTypedArray()
        return InitializerFactory(*array)
    }
}
