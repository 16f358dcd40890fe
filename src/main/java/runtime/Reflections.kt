package runtime

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.PropertyReference0

object Reflections {
    /**
     * Uses the full reflection factory when that class is on the classpath and is a
     * ReflectionFactoryFallback. In every other case the fallback itself is used, so this never
     * stays null.
     */
    private val factory: ReflectionFactoryFallback =
        try {
            Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl").newInstance()
        } catch (e: ClassCastException) {
            null
        } catch (e: ClassNotFoundException) {
            null
        } catch (e: InstantiationException) {
            null
        } catch (e: IllegalAccessException) {
            null
        } as? ReflectionFactoryFallback ?: ReflectionFactoryFallback()

    private val emptyDataSources = arrayOfNulls<l7.b_2<*>>(0)

    @JvmStatic
    fun function(reference: FunctionReference): l7.e_2 = factory.function(reference)


    /**
     * Creates a class reference for a Java class.
     */
    @JvmStatic
    fun classReference(c: Class<*>): l7.b_2<*> = factory.classReference(c)

    @JvmStatic
    fun packageReference(c: Class<*>): l7.d_2 = factory.packageReference(c, "")

    @JvmStatic
    fun property0(reference: PropertyReference0): l7.f_2 = factory.property0(reference)

    @JvmStatic
    fun functionTypeName(function: FunctionBase): String = factory.functionTypeName(function)

    @JvmStatic
    fun lambdaTypeName(lambda: Lambda): String = factory.lambdaTypeName(lambda)
}
