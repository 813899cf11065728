/*
 * Defines the configuration store the agent library reads and writes: server URLs, connection
 * objects, secure channel material, job relay server settings and device flags.
 * SecureChannelSettings reads the stored secure channel URL, security level, identity and server
 * certificate through this interface and saves them after a valid setup. It compares
 * getPreviousServerURL with getServerURL to decide whether those stored values still apply.
 */
package com.lanrilor.bizlib.callback;

import com.lanrilor.bizlib.command.CommandProcessorManager;
import com.lanrilor.net.HttpServerConnection;
import com.lanrilor.net.ServerConnection;
import com.lanrilor.net.securechannel.SecurityLevel;
import com.lanrilor.util.CryptoUtility;

public interface IConfigManager {

    /**
     * Constant fields of an interface are implicitly final, so these key strings cannot be
     * reassigned even though final is not written.
     */
    public static String BEACON_RECEIVED_ON = "beaconReceivedOn";
    public static String PREV_SERVER_URL = "prevServerURL";
    public static String PACKAGE_ID_NAME = "PackageIdentifier";
    public static String SERVER_URL = "serverURL";
    public static String C2DM_TOKEN_PREF = "C2dmToken";

    public String getAppVersionString();

    public void forceUserGPS();

    public boolean getRdMode();

    public boolean getUserForceGPS();

    public boolean getEnableGPSUpdates();

    public String getUserAgent();

    public String getServerURL();

    /**
     * Changing the server URL without also updating the previous server URL makes
     * SecureChannelSettings.getConfiguration ignore the stored secure channel values.
     */
    public void setServerURL(String serverUrl);

    public ServerConnection getInterrogatorConnection();

    public HttpServerConnection getInterrogatorHttpConnection();

    public HttpServerConnection getBeaconServerConnection();

    public long getLastBeaconReceivedDate();

    public void setLastBeaconReceivedDate(long lastBeaconReceivedDate);

    public String getPackageId();

    public CryptoUtility.CertificateAndPrivateKey getIdentity();

    public int getUpgradeManagerVersion();

    public void setUpgradeManagerVersion(int upgradeManagerVersion);

    public void setConsoleVersion(String version);

    /**
     * A null or empty value here makes SecureChannelSettings.getConfiguration return an empty
     * configuration.
     */
    public String getSecureChannelUrl();

    public boolean saveSecureChannelUrl(String secureChannelUrl);

    /**
     * SecureChannelSettings.setup saves NONE here before it attempts setup, so a failed setup
     * leaves NONE stored.
     */
    public SecurityLevel getSecurityLevel();

    public boolean saveSecurityLevel(SecurityLevel securityLevel);

    public boolean saveIdentity(CryptoUtility.CertificateAndPrivateKey identity);

    public HttpServerConnection getCommandProcessorConnection();

    public CommandProcessorManager getCommandProcessor();

    public String getServerCertificate();

    public boolean saveServerCertificate(String serverCertificate);

    /**
     * SecureChannelSettings.setup writes the current server URL here only after a valid setup,
     * marking the stored secure channel values as belonging to that server.
     */
    public void setPreviousServerURL(String previousServerURL);

    /**
     * Must not return null whenever a secure channel URL is stored, since getConfiguration calls
     * equalsIgnoreCase on the result.
     */
    public String getPreviousServerURL();

    /**
     * Its scheme, host and custom port form the host that SecureChannelSettings.setup passes to
     * SecureChannelUtility.setup.
     */
    public HttpServerConnection getBasicConnectionSettings();

    public String getJobRelayServerUserName();

    public void setJobRelayServerUserName(String serverUsername);

    public String getJobRelayServerPath();

    public void setJobRelayServerPath(String serverPath);

    public String getJobRelayServerProtocolId();

    public String getJobRelayServerPassword();

    public void setJobRelayServerPassword(String serverPassword);

    public String getJobRelayServerPort();

    public String getJobRelayServerHostName();

    public void setJobRelayServerHostName(String serverName);

    public String getJobRelayServerPassiveMode();

    public void setJobRelayServerPassiveMode(String passiveMode);

    public String getJobRelayServerVerifyServer();

    public boolean getEnrollIntialSetup();

    public boolean isSDKProfile();

    public String getC2dmRegistrationToken();

    public String getCustomerGroupCode();

    public String getAssignedLocationCode();
}
