/*
 * Supplies basic reflection objects for when full Kotlin reflection is absent. Function and
 * property references are returned unchanged, classes and packages are wrapped in ClassReference
 * and PackageReference, and function type names are read from the class's first generic interface.
 * Every member is open, so a subclass can replace each one.
 */
package runtime

import kotlin.jvm.internal.ClassReference
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.PackageReference
import kotlin.jvm.internal.PropertyReference0
import kotlin.reflect.KClass
import kotlin.reflect.KDeclarationContainer
import kotlin.reflect.KFunction
import kotlin.reflect.KProperty0

open class ReflectionFactoryFallback {
    open fun function(reference: FunctionReference): KFunction<*> = reference

    open fun classReference(c: Class<*>): KClass<*> = ClassReference(c)

    open fun packageReference(c: Class<*>, moduleName: String): KDeclarationContainer = PackageReference(c, moduleName)

    open fun property0(reference: PropertyReference0): KProperty0<*> = reference

    /**
     * Returns the first generic interface of the function's class as text, without the "kotlin.jvm.functions." prefix.
     */
    open fun functionTypeName(function: FunctionBase<*>): String {
        // For a Function1 implementation the text kotlin.jvm.functions.Function1<java.lang.String,
        // kotlin.Unit> becomes Function1<java.lang.String, kotlin.Unit>; a class with no
        // interfaces throws an index error here.
        val interfaceName = function.javaClass.genericInterfaces[0].toString()
        if (interfaceName.startsWith("kotlin.jvm.functions.")) {
            return interfaceName.substring(21) // strip the "kotlin.jvm.functions." prefix
        }
        return interfaceName
    }

    /**
     * Same as [functionTypeName], for a lambda.
     */
    open fun lambdaTypeName(lambda: Lambda<*>): String = functionTypeName(lambda)
}
