/*
 * Routes Kotlin reflection requests to one factory, chosen once when the object is initialized.
 * That factory is an instance of kotlin.reflect.jvm.internal.ReflectionFactoryImpl if the class
 * loads, can be instantiated and is a ReflectionFactoryFallback; otherwise it is a plain
 * ReflectionFactoryFallback. Each public method forwards straight to that factory.
 */
package runtime

import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.PropertyReference0
import kotlin.reflect.KClass
import kotlin.reflect.KDeclarationContainer
import kotlin.reflect.KFunction
import kotlin.reflect.KProperty0

object Reflections {
    /**
     * Any of the four caught exceptions, or an instance that fails the as? cast, yields null, and
     * the elvis operator falls back to ReflectionFactoryFallback; other throwables propagate out
     * of object initialization.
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

    private val emptyClasses = arrayOfNulls<KClass<*>>(0)

    @JvmStatic
    fun function(reference: FunctionReference): KFunction<*> = factory.function(reference)


    /**
     * Creates a class reference for a Java class.
     */
    @JvmStatic
    fun classReference(c: Class<*>): KClass<*> = factory.classReference(c)

    /**
     * The factory receives an empty module name.
     */
    @JvmStatic
    fun packageReference(c: Class<*>): KDeclarationContainer = factory.packageReference(c, "")

    @JvmStatic
    fun property0(reference: PropertyReference0): KProperty0<*> = factory.property0(reference)

    @JvmStatic
    fun functionTypeName(function: FunctionBase<*>): String = factory.functionTypeName(function)

    @JvmStatic
    fun lambdaTypeName(lambda: Lambda<*>): String = factory.lambdaTypeName(lambda)
}
