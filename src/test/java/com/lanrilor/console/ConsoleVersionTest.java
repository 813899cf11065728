/*
 * Checks ConsoleVersion against a StandInConsoleServer that is started before and stopped after
 * each test, so no test sees another's server. A version must come back only from the server's
 * root URL. The two other paths, an unused port and a null URL must all leave getVersion null.
 */
package com.lanrilor.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanrilor.standin.StandInConsoleServer;

import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConsoleVersionTest {
    private StandInConsoleServer server;

    @Before
    public void start() throws Exception {
        server = new StandInConsoleServer("9.1.0", true).start();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static String versionFrom(String consoleUrl) {
        ConsoleVersion version = new ConsoleVersion("LanriLor Agent", consoleUrl);
        version.send();
        return version.getVersion();
    }

    @Test
    public void fetchesTheConsoleVersion() {
        assertEquals("9.1.0", versionFrom(server.getUrl()));
    }

    @Test
    public void errorStatusMissingFieldAndUnreachableServerLeaveNoVersion() throws Exception {
        assertNull(versionFrom(server.getUrl() + "/failing"));
        assertNull(versionFrom(server.getUrl() + "/other"));
        int freePort;
        // Port 0 lets the system pick a free port; the socket closes at the end of the block, so
        // nothing listens there afterwards.
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        assertNull(versionFrom("http://127.0.0.1:" + freePort));
        assertNull(versionFrom(null));
    }
}
