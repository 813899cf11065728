/*
 * Runs the library end to end once as a Robolectric test: it starts a StandInConsoleServer, sets
 * up a secure channel against it, sends one ISecurable POST through SecureMessage, asks
 * ConsoleVersion for the server's version and opens OpenSourceLicenseActivity, printing each
 * result. The server's URL is the one value all steps share. The finally block stops the server
 * even when a step throws.
 */
package com.lanrilor.example;

import android.content.Context;
import android.webkit.WebView;

import com.lanrilor.console.ConsoleVersion;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.core.R;
import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.HttpServerConnection;
import com.lanrilor.net.securechannel.ISecurable;
import com.lanrilor.net.securechannel.SecureChannelConfiguration;
import com.lanrilor.net.securechannel.SecureChannelUtility;
import com.lanrilor.net.securechannel.SecureMessage;
import com.lanrilor.standin.StandInConsoleServer;
import com.lanrilor.ui.activity.OpenSourceLicenseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The app's part, once: against the stand-in console server, set up the secure channel, send one
 * secure message, fetch the console version and open the licence screen. Run with
 * mvn -Pexample test (Android code runs here under Robolectric).
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryExample {
    /**
     * Passed to every request made here, so the server sees one User-Agent for all of them.
     */
    private static final String USER_AGENT = "LanriLor Example Agent";

    /** A message of the app's: a status report, answered by the server. */
    static class StatusMessage extends HttpPostMessage implements ISecurable {
        private final String consoleUrl;
        /**
         * Starts empty so the print after sending still works when onResponse never runs, as when
         * the server can't be reached.
         */
        byte[] reply = new byte[0];

        StatusMessage(String consoleUrl) {
            super(USER_AGENT);
            this.consoleUrl = consoleUrl;
        }

        @Override
        public String getEnvelopKey() {
            return "device-status";
        }

        @Override
        public HttpServerConnection getServerAddress() {
            // keepPath true keeps "/echo", so the request goes to that path on the server; a
            // malformed URL gives null, and send then throws MalformedURLException.
            return HttpServerConnection.parse(consoleUrl + "/echo", true);
        }

        @Override
        public byte[] getPostData() {
            return "battery=87;compliant=true".getBytes();
        }

        @Override
        public void onResponse(byte[] response) {
            reply = response;
        }
    }

    @Test
    public void run() throws Exception {
        StandInConsoleServer server = new StandInConsoleServer("9.1.0", true).start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // Must come before setup, because signing and decrypting in SecureChannel take the
            // instance from OpenSSLCryptUtil.getInstance.
            OpenSSLCryptUtil.createInstance(context);
            // The device uid comes from the app's preferences, so repeated calls in one app get
            // the same id; the server URL is the setup endpoint.
            SecureChannelConfiguration config = SecureChannelUtility.setup(USER_AGENT, context.getPackageName(),
                    LanriLorDevice.getAwDeviceUid(context), server.getUrl(), context.getAssets(), context);
            System.out.println("Secure channel: " + config.getSecurityLevel() + " at " + config.getSecureChannelUrl());

            StatusMessage message = new StatusMessage(server.getUrl());
            new SecureMessage(config, message).send();
            System.out.println("Decoded reply: " + new String(message.reply));

            ConsoleVersion version = new ConsoleVersion(USER_AGENT, server.getUrl());
            version.send();
            System.out.println("Console version: " + version.getVersion());

            // setup() drives the activity through its creation lifecycle, so its web view has
            // loaded its text before it is read below.
            OpenSourceLicenseActivity licences = Robolectric.buildActivity(OpenSourceLicenseActivity.class).setup().get();
            String html = Shadows.shadowOf((WebView) licences.findViewById(R.id.web_view_open_source_text))
                    .getLastLoadDataWithBaseURL().data;
            System.out.println("Licence screen: " + licences.getTitle());
            // 11 is the length of "<body><pre>", so the text starts just after that tag, and only
            // its first line is printed.
            System.out.println("Licence text: " + html.substring(html.indexOf("<body><pre>") + 11).split("\n")[0]);
        } finally {
            server.stop();
        }
    }
}
