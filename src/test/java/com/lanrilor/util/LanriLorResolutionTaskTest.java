package com.lanrilor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;

import com.lanrilor.standin.LegacyHttpTestRunner;
import com.lanrilor.standin.StandInConsoleServer;

import java.net.ServerSocket;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.Shadows;

/** Conscrypt off: the JDK's own TLS plays the platform's, as the AndroidHttpClient stand-in needs. */
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(LegacyHttpTestRunner.class)
public class LanriLorResolutionTaskTest {
    /**
     * The JVM default from before the swap, kept so that later test classes in the same JVM get
     * ordinary trust back.
     */
    private static SSLContext platformTrust;
    private StandInConsoleServer server;

    @BeforeClass
    public static void trustTheDevicesRoot() throws Exception {
        platformTrust = SSLContext.getDefault();
        SSLContext.setDefault(StandInConsoleServer.deviceTrust());
    }

    @AfterClass
    public static void restoreTrust() {
        SSLContext.setDefault(platformTrust);
    }

    @Before
    public void start() throws Exception {
        server = new StandInConsoleServer("9.1.0", true).start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Runs the task as an app does and returns the broadcast it sent. */
    private static Intent resolve(String address) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new LanriLorResolutionTask(app).execute(address).get();
        List<Intent> sent = Shadows.shadowOf(app).getBroadcastIntents();
        // Broadcasts pile up within a test that calls resolve several times, so only the newest
        // one belongs to this call.
        Intent result = sent.get(sent.size() - 1);
        assertEquals(LanriLorResolutionTask.ACTION_CONNECTION_TEST_COMPLETE, result.getAction());
        assertEquals(app.getPackageName(), result.getPackage());
        return result;
    }

    private String https(String path) {
        return "127.0.0.1:" + server.getHttpsPort() + path;
    }

    @Test
    public void findsTheServerOverHttps() throws Exception {
        Intent result = resolve(https("/ok"));
        assertTrue(result.getBooleanExtra(LanriLorResolutionTask.EXTRA_FOUND_LANRILOR_INSTANCE, false));
        assertEquals("127.0.0.1", result.getStringExtra(LanriLorResolutionTask.EXTRA_LANRILOR_HOST));
        assertEquals("https", result.getStringExtra(LanriLorResolutionTask.EXTRA_LANRILOR_SCHEME));
        assertEquals(server.getHttpsPort(), result.getIntExtra(LanriLorResolutionTask.EXTRA_LANRILOR_PORT, 0));
    }

    @Test
    public void redirectsAndFailures() throws Exception {
        // A 301 or 302 to the HTTPS /ok counts as found, with the HTTPS port reported.
        assertTrue(resolve(https("/moved")).getBooleanExtra(LanriLorResolutionTask.EXTRA_FOUND_LANRILOR_INSTANCE, false));
        Intent found = resolve(https("/found"));
        assertTrue(found.getBooleanExtra(LanriLorResolutionTask.EXTRA_FOUND_LANRILOR_INSTANCE, false));
        assertEquals(server.getHttpsPort(), found.getIntExtra(LanriLorResolutionTask.EXTRA_LANRILOR_PORT, 0));
        Intent plain = resolve(https("/plain"));
        assertTrue(plain.getBooleanExtra(LanriLorResolutionTask.EXTRA_FOUND_LANRILOR_INSTANCE, false));
        assertEquals("127.0.0.1", plain.getStringExtra(LanriLorResolutionTask.EXTRA_LANRILOR_HOST));
        // A redirect to plain HTTP still counts as found, but the port extra is set to -1 rather
        // than left out (which would read 0).
        assertEquals(-1, plain.getIntExtra(LanriLorResolutionTask.EXTRA_LANRILOR_PORT, 0));
        // foundOnce answers one request with a literal "302 Found" to the HTTP /ok; the scheme
        // stays https and the port is again -1.
        Intent foundPlain = resolve("127.0.0.1:" + server.foundOnce(server.getUrl() + "/ok") + "/ok");
        assertTrue(foundPlain.getBooleanExtra(LanriLorResolutionTask.EXTRA_FOUND_LANRILOR_INSTANCE, false));
        assertEquals("https", foundPlain.getStringExtra(LanriLorResolutionTask.EXTRA_LANRILOR_SCHEME));
        assertEquals(-1, foundPlain.getIntExtra(LanriLorResolutionTask.EXTRA_LANRILOR_PORT, 0));

        // The defaults are true here so that a missing extra would fail the check.
        assertFalse(resolve(https("/missing")).getBooleanExtra(LanriLorResolutionTask.EXTRA_FOUND_LANRILOR_INSTANCE, true));
        int freePort;
        // The socket is closed again at once, so normally nothing listens on that port when the
        // task connects.
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        assertFalse(resolve("127.0.0.1:" + freePort + "/ok").getBooleanExtra(LanriLorResolutionTask.EXTRA_FOUND_LANRILOR_INSTANCE, true));
        // A self-signed server fails the handshake under the root-only trust, so nothing is found.
        StandInConsoleServer untrusted = new StandInConsoleServer("9.1.0", false).start();
        try {
            assertFalse(resolve("127.0.0.1:" + untrusted.getHttpsPort() + "/ok")
                    .getBooleanExtra(LanriLorResolutionTask.EXTRA_FOUND_LANRILOR_INSTANCE, true));
        } finally {
            untrusted.stop();
        }

        try {
            // Called with no address at all, the task throws NullPointerException.
            new LanriLorResolutionTask(RuntimeEnvironment.getApplication()).doInBackground();
            fail();
        } catch (NullPointerException expected) {
        }
    }
}
