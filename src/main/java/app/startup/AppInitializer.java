/*
 * Runs startup Initializer classes named in a metadata Bundle, creating dependencies first and
 * each class at most once per AppInitializer. getInstance hands out one lazily created shared
 * instance. discoveryAndInitialize picks the classes whose metadata value matches a string
 * resource and passes each to doInitialize. doInitialize recurses depth-first through
 * dependencies(), stores finished results in the initialized map, and uses the initializing set of
 * one discovery pass to reject cycles. Failures surface as StartupException.
 */
package app.startup;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import androidx.startup.Initializer;
import androidx.startup.StartupException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class AppInitializer {

    public static final Object lock = new Object();
    /**
     * volatile makes the double-checked creation in getInstance publish a fully constructed object
     * to other threads.
     */
    public static volatile AppInitializer instance;
    /**
     * Holds Initializer classes and keeps growing across discoveryAndInitialize calls on the same
     * instance.
     */
    public final HashSet discoveredInitializers;
    /**
     * Maps each Initializer class to what its create returned, and doubles as the done-set that
     * stops a second creation.
     */
    public final HashMap initialized;

    public final Context appContext;

    /**
     * Creates an instance of {@link AppInitializer}.
     *
     * @param context The context.
     */
    public AppInitializer(Context context) {
        // Initializers are created with the application context rather than the caller's context.
        appContext = context.getApplicationContext();
        discoveredInitializers = new HashSet<>();
        initialized = new HashMap<>();
    }

    /**
     * Gets an instance of {@link AppInitializer}.
     */
    public static AppInitializer getInstance(Context context) {
        // The context of the first caller wins; later context arguments are ignored once instance
        // exists.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppInitializer(context);
                }
            }
        }
        return instance;
    }

    /**
     * Discovers eligible {@link Initializer} instances that need to be initialized,
     * and then initializes them.
     */
    public final void discoveryAndInitialize(Bundle metadata) {

        String startup = appContext.getString(StartupResourceIds.androidx_startup);
        if (metadata != null) {
            try {
                HashSet discovered = discoveredInitializers;
                HashSet initializing = new HashSet();
                for (String key : metadata.keySet()) {
                    String value = metadata.getString(key, null);
                    // Only keys whose value equals the startup string are loaded as class names;
                    // other entries are skipped, and a null metadata Bundle does nothing.
                    if (startup.equals(value)) {
                        Class<Initializer> clazz = (Class<Initializer>) Class.forName(key);
                        // Classes that load but do not implement Initializer are left out without
                        // error.
                        if (Initializer.class.isAssignableFrom(clazz)) {
                            discovered.add(clazz);
                        }
                    }
                }
                Iterator iterator = discovered.iterator();
                while (iterator.hasNext()) {
                    doInitialize((Class<Initializer>) iterator.next(), initializing);
                }
            } catch (ClassNotFoundException exception) {
                throw new StartupException(exception);
            }
        }
    }

    public final Object doInitialize(
            Class component,
            HashSet initializing) {
        boolean traceEnabled = androidx.tracing.Trace.isEnabled();
        try {
            if (traceEnabled) {
                Trace.beginSection(component.getSimpleName());
            }
            // Example: A lists B and B lists A. doInitialize(A) marks A and recurses into B, B
            // recurses into A, finds A still in initializing and throws; each enclosing catch then
            // wraps it in another StartupException.
            if (initializing.contains(component)) {
                String message = String.format(
                        "Cannot initialize %s. Cycle detected.", component.getName());
                throw new IllegalStateException(message);
            }
            Object result;
            if (!initialized.containsKey(component)) {
                initializing.add(component);
                try {
                    Class<? extends Initializer> clazz = component;
                    // Needs a no-argument constructor; any reflection failure is wrapped by the
                    // catch below.
                    Initializer initializer = clazz.getDeclaredConstructor().newInstance();
                    List dependencies = initializer.dependencies();
                    if (!dependencies.isEmpty()) {
                        Iterator iterator = dependencies.iterator();
                        while (iterator.hasNext()) {
                            Class dependency = (Class) iterator.next();
                            if (!initialized.containsKey(dependency)) {
                                // Dependencies finish before this initializer's create runs, so
                                // their results are already in initialized by then.
                                doInitialize(dependency, initializing);
                            }
                        }
                    }
                    result = initializer.create(appContext);
                    // Removed only after success; after a failure the entry stays, but the set
                    // belongs to a single discovery pass.
                    initializing.remove(component);
                    initialized.put(component, result);
                } catch (Throwable throwable) {
                    throw new StartupException(throwable);
                }
            } else {
                result = initialized.get(component);
            }
            return result;
        } finally {
            Trace.endSection();
        }
    }
}
