/*
 * Runs startup initializers once each and caches what they create, in one process-wide instance.
 * discoverAndInitialize reads the meta-data of the package's InitializationProvider entry, and
 * discoverComponents keeps each key whose value equals the startup marker string and whose class
 * implements Initializer, then initializes each one. doInitialize builds an initializer's
 * dependencies depth-first before calling its create, and records the result in mInitialized.
 * Later calls through getOrCreate return that cached object, and getOrCreate does its lookup and
 * creation under the shared static lock.
 */
package androidx.startup;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.tracing.Trace;

import app.res.Strings;

public final class AppInitializer {
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile AppInitializer sInstance = null;
    private static final Object sLock = new Object();

    final Context mContext;
    /**
     * Initializer classes found in the provider meta-data; isEagerlyInitialized answers from this
     * set alone.
     */
    final Set<Class<?>> mDiscovered;
    /**
     * Maps each initializer class to what its create returned; a present key marks the class as
     * done.
     */
    final Map<Class<?>, Object> mInitialized;

    AppInitializer(Context context) {
        // Keeping the application context stops the singleton from holding a short-lived context.
        this.mContext = context.getApplicationContext();
        this.mDiscovered = new HashSet<>();
        this.mInitialized = new HashMap<>();
    }

    /**
     * Only the first call's context is used; later calls get the same instance whatever context
     * they pass.
     */
    public static AppInitializer getInstance(Context context) {
        if (sInstance == null) {
            synchronized (sLock) {
                if (sInstance == null) {
                    sInstance = new AppInitializer(context);
                }
            }
        }
        return sInstance;
    }

    public Object initializeComponent(Class<?> cls) {
        return getOrCreate(cls);
    }

    public boolean isEagerlyInitialized(Class<?> cls) {
        return this.mDiscovered.contains(cls);
    }

    void discoverAndInitialize() {
        try {
            Trace.beginSection("Startup");
            ComponentName componentName = new ComponentName(this.mContext.getPackageName(), InitializationProvider.class.getName());
            discoverComponents(this.mContext.getPackageManager().getProviderInfo(componentName, PackageManager.GET_META_DATA).metaData);
        } catch (PackageManager.NameNotFoundException e) {
            throw new StartupException(e);
        } finally {
            Trace.endSection();
        }
    }

    void discoverComponents(Bundle bundle) {
        String string = this.mContext.getString(Strings.androidx_startup);
        if (bundle != null) {
            try {
                // One in-progress set is shared by every discovered class and passed to
                // doInitialize for cycle detection.
                HashSet<Class<?>> hashSet = new HashSet<>();
                for (String str : bundle.keySet()) {
                    if (string.equals(bundle.getString(str, null))) {
                        Class<?> cls = Class.forName(str);
                        // Named classes that do not implement Initializer are skipped
                        // silently.
                        if (Initializer.class.isAssignableFrom(cls)) {
                            this.mDiscovered.add(cls);
                        }
                    }
                }
                // A class already built as a dependency of an earlier one is returned from
                // mInitialized, not built again.
                for (Class<?> cls : this.mDiscovered) {
                    doInitialize(cls, hashSet);
                }
            } catch (ClassNotFoundException e) {
                throw new StartupException(e);
            }
        }
    }

    Object getOrCreate(Class<?> cls) {
        Object component;
        synchronized (sLock) {
            component = this.mInitialized.get(cls);
            if (component == null) {
                component = doInitialize(cls, new HashSet<>());
            }
        }
        return component;
    }

    private Object doInitialize(Class<?> t, Set<Class<?>> set) {
        boolean tracing = Trace.isEnabled();
        Object obj;
        try {
            if (tracing) {
                Trace.beginSection(t.getSimpleName());
            }
            // set holds the classes under way on the current dependency path, so meeting one again
            // means A depends, directly or not, on itself.
            if (set.contains(t)) {
                throw new IllegalStateException(String.format("Cannot initialize %s. Cycle detected.", t.getName()));
            } else if (!this.mInitialized.containsKey(t)) {
                set.add(t);
                try {
                    // Needs a no-argument constructor; a failure here, in dependencies, in create,
                    // or a cycle error from a nested call is wrapped in StartupException.
                    Initializer initializer = (Initializer) t.getDeclaredConstructor().newInstance();
                    List dependencies = initializer.dependencies();
                    if (!dependencies.isEmpty()) {
                        for (Class<?> cls : (List<Class<?>>) dependencies) {
                            if (!this.mInitialized.containsKey(cls)) {
                                doInitialize(cls, set);
                            }
                        }
                    }
                    obj = initializer.create(this.mContext);
                    // Removing t after create lets a second branch reach it without a false cycle,
                    // e.g. A and B both depending on C.
                    set.remove(t);
                    this.mInitialized.put(t, obj);
                } catch (Throwable th) {
                    throw new StartupException(th);
                }
            } else {
                obj = this.mInitialized.get(t);
            }
        } finally {
            Trace.endSection();
        }
        return obj;
    }
}
