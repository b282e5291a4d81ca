package com.norlalio.teacher.testsupport;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Surefire run listener (pom.xml): starts the stub school server and sets teacher.base_url / teacher.s3_endpoint
 * before any test, so before any sandbox loads the app's BuildConfig.
 */
public class StubServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        TestServer.url();
    }
}
