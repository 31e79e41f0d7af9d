package com.solberix.joy;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Robolectric as the app's host. Retrofit picks its Android platform (callbacks on the main looper) by the VM
 * name, which on a phone is "Dalvik"; this runner lets Retrofit see that name while its platform class loads.
 * As a phone does for each new process, it installs the manifest's content providers before Application.onCreate
 * (Robolectric leaves them out by default), and it starts the lifecycle library's process-wide state (and
 * FileProvider's paths, which name each test's data directory, and the Weibo share handler, which holds an
 * activity) afresh for each test, since the sandbox keeps classes, and so their statics, from one test to the next.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        String vm = System.getProperty("java.vm.name");
        try {
            System.setProperty("java.vm.name", "Dalvik");
            Class.forName("retrofit2.Platform", true, sandbox.getRobolectricClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        ClassLoader loader = sandbox.getRobolectricClassLoader();
        Field initialized = field(loader, "android.arch.lifecycle.LifecycleDispatcher", "sInitialized");
        ((AtomicBoolean) initialized.get(null)).set(false);
        Object owner = field(loader, "android.arch.lifecycle.ProcessLifecycleOwner", "sInstance").get(null);
        field(loader, "android.arch.lifecycle.ProcessLifecycleOwner", "mStartedCounter").set(owner, 0);
        field(loader, "android.arch.lifecycle.ProcessLifecycleOwner", "mResumedCounter").set(owner, 0);
        field(loader, "android.arch.lifecycle.ProcessLifecycleOwner", "mPauseSent").set(owner, true);
        field(loader, "android.arch.lifecycle.ProcessLifecycleOwner", "mStopSent").set(owner, true);
        Class<?> registry = Class.forName("android.arch.lifecycle.LifecycleRegistry", true, loader);
        field(loader, "android.arch.lifecycle.ProcessLifecycleOwner", "mRegistry").set(owner,
                registry.getConstructor(Class.forName("android.arch.lifecycle.LifecycleOwner", true, loader)).newInstance(owner));
        // FileProvider keeps each authority's folders in a static cache; each test's app has new folders
        ((java.util.Map<?, ?>) field(loader, "android.support.v4.content.FileProvider", "sCache").get(null)).clear();
        // the Weibo share handler, kept once made, holds the activity of an earlier test
        field(loader, "com.solberix.sdk.sharesdk.share.WBShareTask", "mShareHandler").set(null, null);
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }

    private static Field field(ClassLoader loader, String className, String name) throws Exception {
        Field f = Class.forName(className, true, loader).getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
