/*
 * Probes a server address on a background thread and broadcasts the outcome to this app's own
 * package. doInBackground passes the first argument to tryConnect. tryConnect forces an https
 * scheme, follows 301 and 302 redirects with a fresh AndroidHttpClient per request, and returns
 * the final URL or an empty string on failure. The result is parsed and sent in an
 * ACTION_CONNECTION_TEST_COMPLETE intent carrying a success flag and, on success, the host, scheme
 * and port.
 */
package com.lanrilor.util;

import android.content.Context;
import android.content.Intent;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import com.lanrilor.debug.DebugInfo;

import java.net.URL;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

public class LanriLorResolutionTask extends AsyncTask<String, Void, Void> {

    public static final String EXTRA_LANRILOR_HOST = "host";
    public static final String EXTRA_LANRILOR_SCHEME = "scheme";
    public static final String EXTRA_LANRILOR_PORT = "port";
    public static final String EXTRA_FOUND_LANRILOR_INSTANCE = "succeeded";
    public static final String ACTION_CONNECTION_TEST_COMPLETE = "com.lanrilor.intent.action.CONNECTION_TEST_COMPLETE";

    /**
     * The loop compares before incrementing, so up to 21 requests are made, one for each count
     * from 0 through 20.
     */
    private static final int MAX_REDIRECTS = 20;

    private final Context mCtx;


    public LanriLorResolutionTask(final Context ctx) {
        mCtx = ctx;
    }

    @Override
    protected Void doInBackground(String... params) {
        if (params == null || params.length == 0) {
            // Thrown on the background thread before any intent is built, so no broadcast is sent.
            throw new NullPointerException("Must pass at least one URI string.");
        }

        String result = "";
        URL url = null;
        try {
            result = tryConnect(params[0]);
            if (!result.equalsIgnoreCase("")) {
                url = new URL(result);
                // This string is used only for the empty check below; the extras come from url,
                // which keeps the port that this string drops.
                result = String.format("%s://%s/", url.getProtocol(), url.getHost());
            }
        }
        catch (Exception e) {}

        Intent connectionTestComplete = new Intent(ACTION_CONNECTION_TEST_COMPLETE);
        connectionTestComplete.setPackage(mCtx.getPackageName());
        // An exception from parsing the result leaves url null, which reports failure.
        if (result.equalsIgnoreCase("") || url == null) {
            connectionTestComplete.putExtra(EXTRA_FOUND_LANRILOR_INSTANCE, false);
        }
        else {
            connectionTestComplete.putExtra(EXTRA_FOUND_LANRILOR_INSTANCE, true);
            connectionTestComplete.putExtra(EXTRA_LANRILOR_HOST, url.getHost());
            connectionTestComplete.putExtra(EXTRA_LANRILOR_SCHEME, url.getProtocol());
            connectionTestComplete.putExtra(EXTRA_LANRILOR_PORT, url.getPort());
        }
        mCtx.sendBroadcast(connectionTestComplete);

        return null;
    }

    private String tryConnect(String url) {
        boolean success = false;
        boolean done = false;
        int redirects = 0;
        String httpsScheme = "https://";
        String finalURL = "";
        if ( !url.toLowerCase().trim().startsWith( httpsScheme ) ) {
            finalURL = httpsScheme + url.trim().replaceFirst("(?i)^http://", "");
        } else {
            finalURL = url.trim();
        }

        AndroidHttpClient client = null;
        try {
            // Kept so that a non-https redirect target can fall back to the original host.
            URL incomingURL = new URL(finalURL);
            while (!done && redirects++ <= MAX_REDIRECTS) {
                // Closes the previous iteration's client before creating the next one; the finally
                // block closes the last one.
                if (client != null) {
                    client.close();
                }
                client = AndroidHttpClient.newInstance("LanriLor Android Agent");
                HttpGet request = new HttpGet(finalURL);
                HttpResponse response = client.execute(request);
                StatusLine status = response.getStatusLine();
                if(status.getStatusCode() == 200)
                {
                    done = true;
                    success = true;
                }
                else if (status.getStatusCode() == 302)
                {
                    // A 302 whose reason phrase is Found ends the probe successfully with the
                    // Location value; a 302 with any other phrase keeps following the redirect.
                    finalURL = response.getFirstHeader("Location").getValue();
                    if (status.getReasonPhrase().equalsIgnoreCase("Found"))
                    {
                        done = true;
                        success = true;
                    }
                }
                else if (status.getStatusCode() == 301)
                {
                    finalURL = response.getFirstHeader("Location").getValue();
                }
                else
                    done = true;

                //If the redirect isn't https, fall back to the incoming host
                if(!finalURL.toLowerCase().trim().startsWith(httpsScheme))
                {
                    finalURL = httpsScheme + incomingURL.getHost();
                    done = true;
                    success = true;
                }
            }
        }
        catch (SSLHandshakeException ex) {
            //SSL failed, determine if we should allow it
            String error = ex.getMessage();
            if (DebugInfo.isInDebugMode()) {
                // Only in debug mode does a handshake failure whose message names
                // CertPathValidatorException count as success, returning the URL last requested.
                if (error.contains("CertPathValidatorException")) {
                    //in debug mode a certificate path validation failure is tolerated
                    success = true;
                }
                else
                    success = false;
            }
            else
                success = false;
        }
        catch (Exception ex) {
            Logger.e(ex.getMessage());
            success = false;
        }
        finally {
            if (client != null) {
                client.close();
            }
        }

        // Failure, including running out of redirects while 301 responses keep arriving, yields
        // the empty string that doInBackground reports as no instance found.
        if(!success)
            finalURL = "";

        return finalURL;
    }

}
