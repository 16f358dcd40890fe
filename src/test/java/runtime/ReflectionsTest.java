/*
 * Checks two Reflections helpers. classReference on String.class gives a Kotlin ClassReference
 * over that same class. lambdaTypeName renders a lambda's function type with the interface name
 * unqualified and its type arguments fully qualified.
 */
package runtime;

import static org.junit.Assert.assertEquals;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.ClassReference;
import kotlin.jvm.internal.Lambda;
import org.junit.Test;

public class ReflectionsTest {

    /**
     * super(1) gives the lambda arity 1. Its declared Function1<Integer, String> interface
     * supplies the two type arguments in the expected name.
     */
    static final class Describe extends Lambda<String> implements Function1<Integer, String> {
        Describe() {
            super(1);
        }

        @Override
        public String invoke(Integer value) {
            return "#" + value;
        }
    }

    @Test
    public void fallsBackAndNamesFunctionTypesWithoutTheirPackage() {
        assertEquals(String.class, ((ClassReference) Reflections.classReference(String.class)).getJClass());
        assertEquals("Function1<java.lang.Integer, java.lang.String>", Reflections.lambdaTypeName(new Describe()));
    }
}
