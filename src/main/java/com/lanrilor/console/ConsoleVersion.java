/*
 * Requests the console's discovery document with an HTTP GET and extracts its version. The
 * constructor appends the fixed path to the console URL. onResponse, invoked with the response
 * body, stores the version only for a 200 response that parses as JSON containing the expected
 * field. send logs request failures instead of throwing, so a caller reads getVersion afterwards
 * and treats null as unknown.
 */
package com.lanrilor.console;

import com.lanrilor.core.Guard;
import com.lanrilor.net.HttpGetMessage;
import com.lanrilor.net.HttpServerConnection;
import com.lanrilor.util.Logger;

import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the console version from "<consoleUrl>/awdiscover/". getVersion returns null until a 200
 * response with an "LanriLor" field is parsed.
 */
public class ConsoleVersion extends HttpGetMessage {
    private String consoleVersion;
    private static final String APP_PATH = "/awdiscover/";
    private String mAwdiscoverUrl;

    public String getVersion()
    {
        return consoleVersion;
    }

    public ConsoleVersion(String userAgent, String consoleUrl) {
        super(userAgent);
        formConsoleVersionUrl(consoleUrl);

    }

    private void formConsoleVersionUrl(String consoleUrl) {
        StringBuilder builder = new StringBuilder(String.valueOf(consoleUrl));
        builder.append(APP_PATH);
        mAwdiscoverUrl = builder.toString();
        Logger.i("Console URL : "+mAwdiscoverUrl);
    }

    @Override
    public void onResponse(byte[] response) {
        Guard.argumentIsNotNull(response);
        int responseCode = getResponseStatusCode();
        // A non-200 status is only logged, leaving any earlier version unchanged.
        if (responseCode != 200) {
            Logger.e(String.format("Console Version HTTP Response Status Code: %s", getResponseStatusCode()));
            if (getResponseStatusCode() == 500) {
                Logger.e("Cosole Version HTTP Response Status Code: 500.");
            }
        } else {
            // Decodes with the platform default charset.
            String responseAsString = new String(response);
            Logger.i("Response : "+responseAsString);
            try {
                JSONObject jsonObject = new JSONObject(responseAsString);
                // getString throws JSONException when the field is missing, so a body without it
                // also leaves the version unset.
                consoleVersion = jsonObject.getString("LanriLor");
            } catch (JSONException e) {
                Logger.e("Jason Exception while parsing Console version : "+e);
            }
        }
    }

    @Override
    public String getRequestMethod() {
        return "GET";
    }

    @Override
    public HttpServerConnection getServerAddress() {
        // Parsed again on each call rather than cached.
        return HttpServerConnection.parse(mAwdiscoverUrl, true);
    }

    @Override
    public void send() {
        // All exceptions are caught and logged, so a failed request never propagates to the
        // caller.
        try {
            super.send();
        } catch(MalformedURLException e) {
            Logger.e("Error retrieving Cosole Version - Malformed URL : " , e);
        } catch(Exception e) {
            Logger.e("Error retrieving Cosole Version  : ", e);
        }
    }
}
