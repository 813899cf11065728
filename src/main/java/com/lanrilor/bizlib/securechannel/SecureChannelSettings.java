/*
 * Loads and creates the secure channel configuration, with the IConfigManager as the persistent
 * store. setup resets the security level, negotiates a configuration with SecureChannelUtility for
 * the server host and, only if the result is valid, saves its URL, level, identity and certificate
 * along with the current server URL. getConfiguration rebuilds a configuration from those saved
 * values only while the server URL still equals the one saved during setup. Both methods are
 * static synchronized, so they lock on the class and never interleave.
 */
package com.lanrilor.bizlib.securechannel;

import android.content.Context;

import com.lanrilor.bizlib.callback.IConfigManager;
import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.net.securechannel.SecureChannelConfiguration;
import com.lanrilor.net.securechannel.SecureChannelUtility;
import com.lanrilor.net.securechannel.SecurityLevel;

public class SecureChannelSettings {

    /**
     * Private so the class is used only through its static methods.
     */
    private SecureChannelSettings() {}

    /**
     * Builds the secure channel configuration from the stored settings, or an empty one if
     * no secure channel URL is stored or the server URL has changed.
     *
     * @param context      context
     * @param configManager configManager
     * @return configuration
     */
    public synchronized static SecureChannelConfiguration getConfiguration(Context context,
                                                                           IConfigManager configManager) {
        SecureChannelConfiguration secureChannelConfiguration;
        String secureChannelUrl = configManager.getSecureChannelUrl();
        if (secureChannelUrl != null && secureChannelUrl.length() > 0 &&
                configManager.getPreviousServerURL().equalsIgnoreCase(configManager.getServerURL())) {
            secureChannelConfiguration = new SecureChannelConfiguration(configManager.getUserAgent(),
                    configManager.getPackageId(), LanriLorDevice.getAwDeviceUid(context), null, secureChannelUrl,
                    configManager.getSecurityLevel(), configManager.getIdentity(),
                    configManager.getServerCertificate());
        } else {
            secureChannelConfiguration = new SecureChannelConfiguration();
        }
        return secureChannelConfiguration;
    }

    public synchronized static SecureChannelConfiguration setup(Context context, IConfigManager configManager) {

        // Done first, so if setup fails the stored level is NONE while the URL, identity and
        // certificate keep their earlier values.
        configManager.saveSecurityLevel(SecurityLevel.NONE);
        String host = configManager.getBasicConnectionSettings().getSchemeHostAndCustomPort();

        SecureChannelConfiguration secureChannelConfiguration = SecureChannelUtility.setup(configManager.getUserAgent(),
                configManager.getPackageId(), LanriLorDevice.getAwDeviceUid(context),
                host, context.getAssets(), context);

        // Only a valid result is persisted; an invalid one is returned unchanged and nothing but
        // the NONE level is saved.
        if (secureChannelConfiguration.isValid()) {
            // Recording the current server URL is what lets getConfiguration accept the values
            // saved below until the server URL changes.
            configManager.setPreviousServerURL(configManager.getServerURL());
            configManager.saveSecureChannelUrl(secureChannelConfiguration.getSecureChannelUrl());
            configManager.saveSecurityLevel(secureChannelConfiguration.getSecurityLevel());
            configManager.saveIdentity(secureChannelConfiguration.getDeviceIdentity());
            configManager.saveServerCertificate(secureChannelConfiguration.getServerCertificate());
            secureChannelConfiguration.setConfigTypeId(null);
        }
        return secureChannelConfiguration;
    }
}
