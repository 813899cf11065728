/*
 * Starts OpenSourceLicenseActivity under Robolectric and inspects the shadow of its WebView for
 * what was loaded. Without extras, the activity shows its default title and loads the bundled
 * licence text as HTML. The tests also check that extras can choose another asset file, a title
 * string resource, or a URL to load instead, with surrounding spaces trimmed.
 */
package com.lanrilor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import com.lanrilor.core.R;
import com.lanrilor.ui.activity.OpenSourceLicenseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class OpenSourceLicenseActivityTest {

    /**
     * Reads the WebView with the web_view_open_source_text id through its shadow, which records
     * load calls made on it.
     */
    private static ShadowWebView webViewOf(OpenSourceLicenseActivity activity) {
        return Shadows.shadowOf((WebView) activity.findViewById(R.id.web_view_open_source_text));
    }

    @Test
    public void showsTitleAndDefaultLicenceText() {
        OpenSourceLicenseActivity activity = Robolectric.buildActivity(OpenSourceLicenseActivity.class).setup().get();

        assertEquals("Open Source Licences", activity.getTitle().toString());
        // The default text is passed as data with a base URL in text/html, wrapped in a pre
        // element.
        ShadowWebView.LoadDataWithBaseURL loaded = webViewOf(activity).getLastLoadDataWithBaseURL();
        assertEquals("text/html", loaded.mimeType);
        assertTrue(loaded.data.contains("<pre>This library ships with the following open source packages:"));
        assertTrue(loaded.data.contains("Apache HttpComponents HttpClient"));
    }

    @Test
    public void extrasChooseFileUrlAndTitle() {
        // The file name is padded with spaces, yet the certificate file's text still loads, so the
        // name is trimmed. The title extra holds a string resource id, here resolving to "OK".
        Intent otherFile = new Intent().putExtra(OpenSourceLicenseActivity.KEY_OPEN_SOURCE_FILE_NAME, " AWDSRoot.cer ")
                .putExtra(OpenSourceLicenseActivity.KEY_ACTIVITY_TITLE_NAME, android.R.string.ok);
        OpenSourceLicenseActivity activity = Robolectric.buildActivity(OpenSourceLicenseActivity.class, otherFile).setup().get();
        assertEquals("OK", activity.getTitle().toString());
        assertTrue(webViewOf(activity).getLastLoadDataWithBaseURL().data.contains("LanriLor Device Services Root"));

        // A URL extra makes the view load that address, trimmed, instead of inline data.
        Intent url = new Intent().putExtra(OpenSourceLicenseActivity.KEY_OPEN_SOURCE_FILE_URL, " https://licences.example/ ");
        activity = Robolectric.buildActivity(OpenSourceLicenseActivity.class, url).setup().get();
        assertEquals("https://licences.example/", webViewOf(activity).getLastLoadedUrl());
    }
}
