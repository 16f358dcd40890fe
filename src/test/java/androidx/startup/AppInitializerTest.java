package androidx.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppInitializerTest {
    static final List<String> created = new ArrayList<>();

    public static class First implements Initializer<String> {
        @Override
        public String create(Context context) {
            created.add(getClass().getSimpleName());
            return getClass().getSimpleName();
        }

        @Override
        public List<Class<? extends Initializer<?>>> dependencies() {
            return List.of();
        }
    }

    public static class Second extends First {
        @Override
        public List<Class<? extends Initializer<?>>> dependencies() {
            return List.of(First.class);
        }
    }

    public static class Loop implements Initializer<Object> {
        @Override
        public Object create(Context context) {
            return this;
        }

        @Override
        public List<Class<? extends Initializer<?>>> dependencies() {
            return List.of(Loop.class);
        }
    }

    @Test
    public void providerMetadataInitializesEachComponentOnceDependenciesFirst() {
        Context context = RuntimeEnvironment.getApplication();
        ProviderInfo info = new ProviderInfo();
        info.packageName = context.getPackageName();
        info.name = InitializationProvider.class.getName();
        info.authority = context.getPackageName() + ".androidx-startup";
        info.metaData = new Bundle();
        info.metaData.putString(Second.class.getName(), "androidx.startup");
        info.metaData.putString(String.class.getName(), "androidx.startup");
        info.metaData.putString(Loop.class.getName(), "something else");
        shadowOf(context.getPackageManager()).addOrUpdateProvider(info);

        Robolectric.setupContentProvider(InitializationProvider.class);

        AppInitializer initializer = AppInitializer.getInstance(context);
        assertEquals(List.of("First", "Second"), created);
        assertTrue(initializer.isDiscovered(Second.class));
        assertFalse(initializer.isDiscovered(Loop.class));
        assertEquals("First", initializer.initializeComponent(First.class));
        assertEquals(2, created.size());
    }

    @Test
    public void aCycleFails() {
        AppInitializer initializer = new AppInitializer(RuntimeEnvironment.getApplication());
        assertThrows(StartupException.class, () -> initializer.initializeComponent(Loop.class));
    }
}
