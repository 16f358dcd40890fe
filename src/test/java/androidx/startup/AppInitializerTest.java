/*
 * Robolectric tests of androidx.startup, covering an InitializationProvider registered with
 * hand-built metadata, the provider from the merged manifest, and a self-dependent initializer.
 * The static created list records each create call in order. The @Before step drops the
 * AppInitializer singleton so that each test runs its own discovery.
 */
package androidx.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import java.lang.reflect.Field;
import java.util.ArrayList;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ProcessLifecycleInitializer;
import androidx.lifecycle.ProcessLifecycleOwner;
import java.util.List;
import org.junit.Before;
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

    /**
     * Inherits create, so it records its own simple name, "Second", and it depends on First.
     */
    public static class Second extends First {
        @Override
        public List<Class<? extends Initializer<?>>> dependencies() {
            return List.of(First.class);
        }
    }

    /**
     * Names itself as its own dependency, so initializing it forms a one-step cycle.
     */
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
        // Only entries whose value is "androidx.startup" are picked up. The String entry is not an
        // Initializer and the Loop entry has another value, and the test passes only if both are
        // passed over without error.
        info.metaData.putString(Second.class.getName(), "androidx.startup");
        info.metaData.putString(String.class.getName(), "androidx.startup");
        info.metaData.putString(Loop.class.getName(), "something else");
        shadowOf(context.getPackageManager()).addOrUpdateProvider(info);

        // Creating the provider runs discovery from the metadata registered above.
        Robolectric.setupContentProvider(InitializationProvider.class);

        AppInitializer initializer = AppInitializer.getInstance(context);
        // First runs before Second because Second depends on it, and each runs once.
        assertEquals(List.of("First", "Second"), created);
        assertTrue(initializer.isEagerlyInitialized(Second.class));
        assertFalse(initializer.isEagerlyInitialized(Loop.class));
        // A component that is already initialized returns its stored result, so created does not
        // grow past two.
        assertEquals("First", initializer.initializeComponent(First.class));
        assertEquals(2, created.size());
    }

    /** The singleton outlives the test's application; each test starts with none. */
    @Before
    public void forgetTheInstance() throws Exception {
        // sInstance is private static state, reached by reflection and set to null.
        Field instance = AppInitializer.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void theManifestsProviderRunsTheServedLifecycleInitializerThroughIt() {
        Context context = RuntimeEnvironment.getApplication();
        // A device creates the provider as the process starts.
        Robolectric.setupContentProvider(InitializationProvider.class);
        // The lifecycle initializer's metadata comes from the merged manifest, so no ProviderInfo
        // is built here.
        assertTrue(AppInitializer.getInstance(context).isEagerlyInitialized(ProcessLifecycleInitializer.class));
        // That initializer's create attaches ProcessLifecycleOwner, so the process lifecycle is
        // already at least CREATED.
        assertTrue(ProcessLifecycleOwner.get().getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED));
    }

    @Test
    public void aCycleFails() {
        // A direct instance rather than the singleton, so no metadata or discovery is involved.
        AppInitializer initializer = new AppInitializer(RuntimeEnvironment.getApplication());
        assertThrows(StartupException.class, () -> initializer.initializeComponent(Loop.class));
    }
}
