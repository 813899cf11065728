/*
 * Shows license text in a WebView, either by loading a web URL or by reading a text file from the
 * app assets and wrapping it in an HTML page. onCreateView inflates the view, keeps the WebView
 * and copies the URL and file name out of the arguments. onActivityCreated runs after it and calls
 * loadLicense, which relies on both having been set. A non-empty URL takes precedence over any
 * file name.
 */
package com.lanrilor.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrilor.core.R;
import com.lanrilor.ui.activity.OpenSourceLicenseActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class OpenSourceLicenseFragment extends Fragment
{
    /**
     * Asset read when no URL and no non-empty file name are supplied.
     */
    private static final String DEFAULT_OPEN_SOURCE_LICENSE_TEXT_FILE_NAME = "open_source_licenses.txt";

    private String mOpenSourceWebUrl;

    private String mOpenSourceFileName;

    private WebView mWebView;

    private static final String TAG = OpenSourceLicenseFragment.class.getName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_open_source_license, container, false);
        mWebView = (WebView) view.findViewById(R.id.web_view_open_source_text);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        
        // Keeps link navigation inside this WebView: each clicked URL is loaded here, and
        // returning true tells the WebView the load was handled.
        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url)
            {
                view.loadUrl(url);
                return true;
            }
        });

        parseArguments(getArguments());

        return view;
    }

    private void parseArguments(Bundle arguments)
    {
        if (arguments != null)
        {
            mOpenSourceWebUrl = arguments.getString(OpenSourceLicenseActivity.KEY_OPEN_SOURCE_FILE_URL);
            mOpenSourceFileName = arguments.getString(OpenSourceLicenseActivity.KEY_OPEN_SOURCE_FILE_NAME);
        }
        else
        {
            Log.d(TAG, "provide argument is null. Will use default file name to show licences");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        loadLicense();
    }

    private void loadLicense()
    {
        if (isWebUrlPresent())
        {
            loadUrlInWebView();
        }
        else
        {
            String fileName = getFileName();
            // A null base URL with a text/html type renders the wrapped page; if the asset read
            // fails, an empty string is loaded instead.
            mWebView.loadDataWithBaseURL(null, fetchOpenSourceLicenseString(fileName), "text/html", "utf-8", null);
        }
    }

    private void loadUrlInWebView()
    {
        mWebView.loadUrl(mOpenSourceWebUrl.trim());
    }

    private String getFileName()
    {
        if (TextUtils.isEmpty(mOpenSourceFileName))
        {
            Log.d(TAG, "File name is not provided, using default file name");
            // Stores the default in the field, so a later call skips this branch.
            mOpenSourceFileName = DEFAULT_OPEN_SOURCE_LICENSE_TEXT_FILE_NAME;
        }
        return mOpenSourceFileName.trim();
    }

    private boolean isWebUrlPresent()
    {
        return !TextUtils.isEmpty(mOpenSourceWebUrl);
    }

    private String fetchOpenSourceLicenseString(String fileName)
    {
        String openSourceLicenseString = "";
        try
        {
            InputStream inputStream = getActivity().getAssets().open(fileName);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Copies the asset one byte at a time until read returns -1 at end of stream.
            int read = inputStream.read();
            while (read != -1)
            {
                byteArrayOutputStream.write(read);
                read = inputStream.read();
            }
            inputStream.close();
            // toString decodes with the platform default charset before the text is HTML-escaped.
            openSourceLicenseString = byteArrayOutputStream.toString();
            openSourceLicenseString = convertStringToHtmlString(openSourceLicenseString);
        }
        catch (IOException e)
        {
            // A missing or unreadable asset prints the stack trace and leaves the empty initial
            // string as the result.
            e.printStackTrace();
        }
        return openSourceLicenseString;
    }

    private String convertStringToHtmlString(String openSourceLicenseString)
    {
        // htmlEncode escapes characters such as < and &, so license text containing markup shows
        // literally inside the pre block.
        return "<html><head><style> body { font-family: sans-serif; }</style>" +
                "<pre style=\"word-wrap: break-word; white-space: pre-wrap; " +
                "background-color: #eeeeee; text-align: justify;\"></head>" +
                "<body><pre>" + TextUtils.htmlEncode(openSourceLicenseString) + "</pre></body></html>";
    }
}
