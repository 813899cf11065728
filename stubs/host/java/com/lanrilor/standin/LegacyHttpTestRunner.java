/*
 * Robolectric runner, for tests only: android-all carries a few old org.apache.http classes from
 * Android's boot class path, which would hide Apache HttpClient 4.5's own (the AndroidHttpClient
 * stand-in hands its work to it). This runner leaves org.apache.http to the test class path, where
 * httpcore and httpclient come first.
 */
package com.lanrilor.standin;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class LegacyHttpTestRunner extends RobolectricTestRunner {

    public LegacyHttpTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                // Robolectric tells sandboxes apart by such classes, not packages: naming one keeps
                // this configuration from sharing the default sandbox.
                .doNotAcquireClass("org.apache.http.conn.ssl.AllowAllHostnameVerifier").build();
    }
}
