/*
 * Checks secure-channel setup and messaging against a console server that start() launches locally
 * for each test and stop() shuts down. A valid configuration needs the check-in to succeed against
 * a server whose certificate setup accepts. Settings tests store the configuration through a
 * reflective IConfigManager backed by a plain map. Message tests send one app message three ways:
 * through the channel, with an empty configuration straight to the message's own address, and
 * through an endpoint whose reply cannot be decoded.
 */
package com.lanrilor.net.securechannel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanrilor.bizlib.callback.IConfigManager;
import com.lanrilor.bizlib.securechannel.SecureChannelSettings;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.crypto.openssl.OpenSSLCryptUtil;
import com.lanrilor.net.HttpPostMessage;
import com.lanrilor.net.HttpServerConnection;
import com.lanrilor.standin.StandInConsoleServer;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecureChannelTest {
    private Context context;
    private StandInConsoleServer server;

    /** The app's message: posts its data to its own address and keeps the answer. */
    static class AppMessage extends HttpPostMessage implements ISecurable {
        private final String address;
        byte[] received;

        AppMessage(String address) {
            super("LanriLor Agent");
            this.address = address;
        }

        @Override
        public String getEnvelopKey() {
            return "app-message";
        }

        @Override
        public HttpServerConnection getServerAddress() {
            // The message's own address; it is used only when no secure channel is configured.
            return HttpServerConnection.parse(address, true);
        }

        @Override
        public byte[] getPostData() {
            return "hello server".getBytes();
        }

        @Override
        public void onResponse(byte[] response) {
            received = response;
        }
    }

    @Before
    public void start() throws Exception {
        context = RuntimeEnvironment.getApplication();
        OpenSSLCryptUtil.createInstance(context);
        server = new StandInConsoleServer("9.1.0", true).start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Uses the real device uid and app assets so check-in sends the same identity as the app.
     */
    private SecureChannelConfiguration setup(String endpoint) {
        return SecureChannelUtility.setup("LanriLor Agent", "com.lanrilor.agent", LanriLorDevice.getAwDeviceUid(context),
                endpoint, context.getAssets(), context);
    }

    @Test
    public void setupChecksInOverTheSecureChannel() {
        SecureChannelConfiguration config = setup(server.getUrl());
        assertTrue(config.isValid());
        assertEquals(SecurityLevel.SIGN_AND_ENCRYPT, config.getSecurityLevel());
        // The channel address is the server URL with "/securechannel/message" appended.
        assertEquals(server.getUrl() + "/securechannel/message", config.getSecureChannelUrl());
    }

    @Test
    public void setupFailuresGiveAnEmptyConfiguration() throws Exception {
        // An empty user agent, a refused check-in and a server built with false each give an
        // invalid configuration rather than an exception.
        assertFalse(SecureChannelUtility.setup("", "com.lanrilor.agent", "uid", server.getUrl(), context.getAssets(), context).isValid());
        server.refuseCheckIn = true;
        assertFalse(setup(server.getUrl()).isValid());
        StandInConsoleServer untrusted = new StandInConsoleServer("9.1.0", false).start();
        try {
            assertFalse(setup(untrusted.getUrl()).isValid());
        } finally {
            untrusted.stop();
        }
    }

    @Test
    public void settingsAreStoredAndKeptWhileTheServerStays() {
        final Map<String, Object> values = new HashMap<String, Object>();
        values.put("UserAgent", "LanriLor Agent");
        values.put("PackageId", "com.lanrilor.agent");
        values.put("ServerURL", server.getUrl());
        // The "/ignored" path shows that only the ServerURL entry decides the channel endpoint.
        values.put("BasicConnectionSettings", HttpServerConnection.parse(server.getUrl() + "/ignored", false));
        // Map-backed config manager. A "getX" call returns the value stored under "X". Any other
        // call stores its first argument under its name minus a "save" prefix, otherwise minus its
        // first three letters, and returns TRUE for boolean methods and null otherwise.
        IConfigManager configManager = (IConfigManager) Proxy.newProxyInstance(IConfigManager.class.getClassLoader(),
                new Class<?>[] {IConfigManager.class}, (proxy, method, args) -> {
                    String name = method.getName();
                    if (name.startsWith("get")) {
                        return values.get(name.substring(3));
                    }
                    values.put(name.substring(name.startsWith("save") ? 4 : 3), args[0]);
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                });

        SecureChannelConfiguration config = SecureChannelSettings.setup(context, configManager);
        assertTrue(config.isValid());
        // A successful setup records the server URL it checked in with as PreviousServerURL.
        assertEquals(server.getUrl(), values.get("PreviousServerURL"));
        SecureChannelConfiguration stored = SecureChannelSettings.getConfiguration(context, configManager);
        assertTrue(stored.isValid());
        assertEquals(config.getSecureChannelUrl(), stored.getSecureChannelUrl());
        assertEquals(SecurityLevel.SIGN_AND_ENCRYPT, stored.getSecurityLevel());
        assertEquals(config.getServerCertificate(), stored.getServerCertificate());
        assertEquals(config.getDeviceIdentity().privateKeyPath, stored.getDeviceIdentity().privateKeyPath);

        // Once ServerURL no longer matches PreviousServerURL, the stored configuration is reported
        // invalid.
        values.put("ServerURL", "https://other-console.example");
        assertFalse(SecureChannelSettings.getConfiguration(context, configManager).isValid());
    }

    @Test
    public void secureMessageTravelsEnvelopedAndPlainWithoutChannel() throws Exception {
        SecureChannelConfiguration config = setup(server.getUrl());
        AppMessage message = new AppMessage(server.getUrl() + "/unused");
        new SecureMessage(config, message).send();
        // The server answers with JSON naming the envelope key and the decrypted data, which
        // proves the body went through the channel.
        JSONObject reply = new JSONObject(new String(message.received));
        assertEquals("app-message", reply.getString("envelopKey"));
        assertEquals("hello server", reply.getString("data"));

        AppMessage plain = new AppMessage(server.getUrl() + "/echo");
        // An empty configuration sends the plain body to the message's own "/echo" address, which
        // returns it unchanged.
        new SecureMessage(new SecureChannelConfiguration(), plain).send();
        assertArrayEquals("hello server".getBytes(), plain.received);

        // Pointing the channel at "/echo" returns the sent envelope as is; that reply cannot be
        // opened, so received becomes an empty array rather than null.
        config.setSecureChannelUrl(server.getUrl() + "/echo");
        AppMessage undecodable = new AppMessage(server.getUrl() + "/unused");
        new SecureMessage(config, undecodable).send();
        assertEquals(0, undecodable.received.length);
    }
}
