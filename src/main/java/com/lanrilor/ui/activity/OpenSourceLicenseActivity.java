/*
 * Hosts the license screen. It sets the window title, then adds one OpenSourceLicenseFragment to
 * the open_source_fragment container. The launching intent's extras go to the fragment unchanged,
 * so it can read the file-name and URL keys declared here.
 */
package com.lanrilor.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lanrilor.core.R;
import com.lanrilor.ui.fragments.OpenSourceLicenseFragment;

public class OpenSourceLicenseActivity extends FragmentActivity
{
    
    public static final String KEY_OPEN_SOURCE_FILE_NAME = "open_source_file_name";
    public static final String KEY_OPEN_SOURCE_FILE_URL = "open_source_url";
    public static final String KEY_ACTIVITY_TITLE_NAME = "activity_title_name";
 
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_source_license);
        // Default title, kept when the intent has no extras or no int under the title key.
        int titleStringKey = R.string.open_source_licence_activity_title;
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
        {
          titleStringKey = bundle.getInt(KEY_ACTIVITY_TITLE_NAME, R.string.open_source_licence_activity_title);
        }
        
        setTitle(titleStringKey);
        
        OpenSourceLicenseFragment licenseFragment = new OpenSourceLicenseFragment();
        // The bundle may be null; the fragment then falls back to its default asset file.
        licenseFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.open_source_fragment, licenseFragment).commit();
    }
}
