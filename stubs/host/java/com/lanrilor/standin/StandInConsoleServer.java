/*
 * Stand-in for the management console server, for tests and the example only: a small in-process
 * HTTP and HTTPS server (the JDK's com.sun.net.httpserver on 127.0.0.1, free ports). It holds the
 * private key of the project's test root certificate (src/main/assets/AWDSRoot.cer) and a server
 * certificate signed by it, or self-signed when started as untrusted.
 *
 * HTTP:  GET  <prefix>/awdiscover/         {"LanriLor": version}; prefix "/failing" gives 500,
 *                                          any other prefix a body without that field
 *        GET  /securechannel/certificate   {"certificate": Base64 DER, "checkInUrl": ...}
 *        POST /securechannel/checkin       signed, enveloped {"deviceUid", "challenge"}; remembers
 *                                          the signer's certificate and answers {"challenge",
 *                                          "securityLevel", "channelUrl"} signed and enveloped
 *        POST /securechannel/message       signed, enveloped {"deviceUid", "envelopKey", "data"}
 *                                          from a checked-in device; answers {"envelopKey", "data"}
 *                                          (the data as text) signed and enveloped for it
 *        POST /echo                        the posted body back
 * HTTPS: /ok 200, /moved 301 to https /ok, /found 302 to https /ok, /plain 301 to http, else 404.
 *        foundOnce(location): one request on a port of its own, answered "302 Found" to location (the
 *        JDK's server names every 302 "Temporary Redirect").
 */
package com.lanrilor.standin;

import com.lanrilor.crypto.openssl.OpenSSLWrapper;
import com.lanrilor.util.CryptoUtility;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;
import org.spongycastle.cert.X509CertificateHolder;
import org.spongycastle.cert.jcajce.JcaX509CertificateConverter;
import org.spongycastle.cms.CMSSignedData;

public class StandInConsoleServer {
    public static final String ROOT_CERTIFICATE = "src/main/assets/AWDSRoot.cer";

    /** When set, check-in is refused with 403. */
    public volatile boolean refuseCheckIn;

    private final String mVersion;
    private final KeyPair mKeys = OpenSSLWrapper.newKeyPair();
    private final X509Certificate mCertificate;
    private final Map<String, X509Certificate> mDevices = new ConcurrentHashMap<String, X509Certificate>();
    private HttpServer mHttp;
    private HttpsServer mHttps;
    private SSLContext mTls;

    public StandInConsoleServer(String version, boolean signedByRoot) throws Exception {
        mVersion = version;
        mCertificate = signedByRoot
                ? OpenSSLWrapper.issueCertificate("127.0.0.1", mKeys.getPublic(), rootCertificate().getSubjectX500Principal(), rootKey())
                : OpenSSLWrapper.issueCertificate("127.0.0.1", mKeys.getPublic(), null, mKeys.getPrivate());
    }

    public StandInConsoleServer start() throws Exception {
        mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mHttp.createContext("/", this::handleHttp);
        mHttp.start();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(null, null);
        keyStore.setKeyEntry("server", mKeys.getPrivate(), new char[0], new Certificate[] {mCertificate});
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, new char[0]);
        mTls = SSLContext.getInstance("TLS");
        mTls.init(keyManagers.getKeyManagers(), null, null);
        mHttps = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mHttps.setHttpsConfigurator(new HttpsConfigurator(mTls));
        mHttps.createContext("/", this::handleHttps);
        mHttps.start();
        return this;
    }

    public void stop() {
        mHttp.stop(0);
        mHttps.stop(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + mHttp.getAddress().getPort();
    }

    public int getHttpsPort() {
        return mHttps.getAddress().getPort();
    }

    /** Answers one HTTPS request with "302 Found" to location; returns the port it listens on. */
    public int foundOnce(final String location) throws IOException {
        final ServerSocket server = mTls.getServerSocketFactory().createServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        new Thread(() -> {
            try (ServerSocket closing = server; Socket client = server.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.US_ASCII));
                for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
                    // the request's headers are not needed
                }
                client.getOutputStream().write(("HTTP/1.1 302 Found\r\nLocation: " + location
                        + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            } catch (IOException e) {
                // the client went away
            }
        }).start();
        return server.getLocalPort();
    }

    /** A TLS context that trusts what the device trusts: the project's root certificate. */
    public static SSLContext deviceTrust() throws Exception {
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("root", rootCertificate());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(trusted);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);
        return context;
    }

    private static X509Certificate rootCertificate() throws Exception {
        return CryptoUtility.certFromBytes(Files.readAllBytes(Paths.get(ROOT_CERTIFICATE)));
    }

    private static PrivateKey rootKey() throws Exception {
        try (InputStream in = StandInConsoleServer.class.getResourceAsStream("AWDSRoot.key")) {
            return CryptoUtility.privateKeyFromBytes(in.readAllBytes());
        }
    }

    private void handleHttp(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        try {
            if (path.endsWith("/awdiscover/")) {
                String prefix = path.substring(0, path.length() - "/awdiscover/".length());
                if (prefix.equals("/failing")) {
                    respond(exchange, 500, new byte[0]);
                } else {
                    respond(exchange, 200, (prefix.isEmpty() ? new JSONObject().put("LanriLor", mVersion) : new JSONObject())
                            .toString().getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.equals("/securechannel/certificate")) {
                respond(exchange, 200, new JSONObject()
                        .put("certificate", Base64.getEncoder().encodeToString(mCertificate.getEncoded()))
                        .put("checkInUrl", getUrl() + "/securechannel/checkin").toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/securechannel/checkin")) {
                byte[] signed = CryptoUtility.decryptEnvelopedCms(body, mKeys.getPrivate());
                X509Certificate device = signerCertificate(signed);
                JSONObject checkIn = new JSONObject(new String(CryptoUtility.getMessageFromSignedCms(signed), StandardCharsets.UTF_8));
                if (refuseCheckIn || !CryptoUtility.signedCmsHasTrustedSignature(signed, device)) {
                    respond(exchange, 403, new byte[0]);
                    return;
                }
                mDevices.put(checkIn.getString("deviceUid"), device);
                answer(exchange, device, new JSONObject().put("challenge", checkIn.getString("challenge"))
                        .put("securityLevel", "SIGN_AND_ENCRYPT").put("channelUrl", getUrl() + "/securechannel/message"));
            } else if (path.equals("/securechannel/message")) {
                byte[] signed = CryptoUtility.decryptEnvelopedCms(body, mKeys.getPrivate());
                JSONObject message = new JSONObject(new String(CryptoUtility.getMessageFromSignedCms(signed), StandardCharsets.UTF_8));
                X509Certificate device = mDevices.get(message.getString("deviceUid"));
                if (device == null || !CryptoUtility.signedCmsHasTrustedSignature(signed, device)) {
                    respond(exchange, 403, new byte[0]);
                    return;
                }
                answer(exchange, device, new JSONObject().put("envelopKey", message.getString("envelopKey")).put("data",
                        new String(Base64.getDecoder().decode(message.getString("data")), StandardCharsets.UTF_8)));
            } else if (path.equals("/echo")) {
                respond(exchange, 200, body);
            } else {
                respond(exchange, 404, new byte[0]);
            }
        } catch (Exception e) {
            respond(exchange, 400, new byte[0]);
        }
    }

    private void handleHttps(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String https = "https://127.0.0.1:" + getHttpsPort();
        if (path.equals("/ok")) {
            respond(exchange, 200, "ok".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/moved") || path.equals("/found") || path.equals("/plain")) {
            exchange.getResponseHeaders().set("Location", path.equals("/plain") ? getUrl() + "/ok" : https + "/ok");
            respond(exchange, path.equals("/found") ? 302 : 301, new byte[0]);
        } else {
            respond(exchange, 404, new byte[0]);
        }
    }

    private void answer(HttpExchange exchange, X509Certificate device, JSONObject reply) throws Exception {
        byte[] signed = OpenSSLWrapper.signCms(reply.toString().getBytes(StandardCharsets.UTF_8), mCertificate, mKeys.getPrivate());
        respond(exchange, 200, CryptoUtility.createEnvelopedCms(signed, device));
    }

    private static X509Certificate signerCertificate(byte[] signed) throws Exception {
        X509CertificateHolder holder = (X509CertificateHolder) new CMSSignedData(signed).getCertificates()
                .getMatches(null).iterator().next();
        return new JcaX509CertificateConverter().getCertificate(holder);
    }

    private static void respond(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
