/*
 * Stand-in for Android's android.net.http.AndroidHttpClient (the org.apache.http.legacy library),
 * which android-all 15 lacks: only the members LanriLorResolutionTask calls, handing the work to
 * Apache HttpClient 4.5. Like Android's, it sends the given user agent, follows no redirects and
 * trusts what the platform trusts (the JVM's default SSL settings).
 */
package android.net.http;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

public final class AndroidHttpClient {
    private final CloseableHttpClient mClient;

    private AndroidHttpClient(CloseableHttpClient client) {
        mClient = client;
    }

    public static AndroidHttpClient newInstance(String userAgent) {
        return new AndroidHttpClient(HttpClientBuilder.create().useSystemProperties()
                .setUserAgent(userAgent).disableRedirectHandling().build());
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return mClient.execute(request);
    }

    public void close() {
        try {
            mClient.close();
        } catch (IOException e) {
            // nothing left to release
        }
    }
}
