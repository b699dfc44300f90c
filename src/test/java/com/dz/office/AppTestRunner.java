package com.dz.office;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import stubserver.StubServer;

/**
 * Runs a test against the stand-in server: starts it once (which sets dz.server before the app's
 * HttpApi is loaded) and shares it with the sandbox. After each test the app's process-wide
 * singletons are dropped, as a new process would start without them.
 */
public class AppTestRunner extends RobolectricTestRunner {

    private static final String[][] SINGLETONS = {
            {"com.dz.office.librarybundle.utils.CacheUtils", "mInstance"},
            {"com.dz.office.librarybundle.utils.FileUtils", "mInstance"},
            {"com.dz.office.librarybundle.utils.XActivityStack", "mInstance"},
            {"org.greenrobot.eventbus.EventBus", "defaultInstance"},
            {"skin.support.SkinCompatManager", "sInstance"},
            {"skin.support.utils.SkinPreference", "sInstance"},
    };

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        StubServer.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver")
                .build();
    }

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        super.afterTest(method, bootstrappedMethod);
        ClassLoader loader = bootstrappedMethod.getDeclaringClass().getClassLoader();
        for (String[] singleton : SINGLETONS) {
            try {
                Field field = Class.forName(singleton[0], false, loader).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
