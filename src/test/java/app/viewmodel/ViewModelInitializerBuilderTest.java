/*
 * Checks that ViewModelInitializerBuilder builds a ViewModelProvider factory that knows only the
 * classes given to addInitializer, keyed by their Kotlin class.
 */
package app.viewmodel;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import kotlin.jvm.JvmClassMappingKt;
import org.junit.Test;

public class ViewModelInitializerBuilderTest {

    public static class Added extends ViewModel {
    }

    public static class NotAdded extends ViewModel {
    }

    @Test
    public void aBuiltFactoryCreatesOnlyTheAddedModels() {
        Added model = new Added();
        ViewModelInitializerBuilder builder = new ViewModelInitializerBuilder();
        // The initializer ignores the creation extras and returns the prepared instance, so
        // assertSame proves the factory used it.
        builder.addInitializer(JvmClassMappingKt.getKotlinClass(Added.class), extras -> model);
        ViewModelProvider provider = new ViewModelProvider(new ViewModelStore(), builder.build());
        assertSame(model, provider.get(Added.class));
        // A class with no initializer makes the factory throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> provider.get(NotAdded.class));
    }
}
