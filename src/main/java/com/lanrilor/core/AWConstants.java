/*
 * Holds constant values shared by the agent: separators and encodings, time spans, cache and
 * app-list file names, intent actions and event names, package names, enrollment codes and vendor
 * service keys. No methods run here; other classes read the fields directly. The file-name and URI
 * fields from CALLCAPTURECACHEFILENAME to CERT_NOTIF_ID are static but not final, so any class can
 * reassign them at run time and every later reader sees the new value.
 */
package com.lanrilor.core;

/**
 * AWConstants is a class to hold constant values that are shared across the
 * agent. Use this class to hold values that are shared between multiple agent
 * classes.
 */
public class AWConstants {

    public static final String SPACE = " ";

    public static final String EMPTY = "";

    /**
     * This is a regular-expression pattern, not a literal dot: the backslash makes split or
     * replaceAll match a real period, so "1.2.3".split(DOT) gives three parts, while an unescaped
     * "." would match every character.
     */
    public static final String DOT = "\\.";

    /**
     * Charset name for byte and string conversions; UTF-8 is a charset every Java platform must
     * support.
     */
    public static final String UTF8_ENCODING = "UTF-8";

    /**
     * Sentinel of type short; compared with an int it widens to -1 and keeps its value.
     */
    public static final short UNKNOWN = -1;

    /**
     * The L suffixes make every factor long, so the product is computed in long: 7 * 24 * 60 * 60
     * * 1000 = 604,800,000 ms.
     */
    public static final long MILLISECONDS_IN_WEEK = 7L * 24L * 60L * 60L * 1000L;

    /**
     * Equals 60,000 ms.
     */
    public static final long MILLISECONDS_IN_MINUTE = 60L * 1000L;

    public static final String NAME_ATTRIBUTE = "name";

    public static final String VALUE_ATTRIBUTE = "value";

    /**
     * Unlike the constants above this field is not final, so a reassignment by any class changes
     * it for every user.
     */
    public static String CALLCAPTURECACHEFILENAME = "callcapturecache.dat";

    public static String MOBILEDATACAPTURECACHEFILENAME = "mobiledatacapturecache.dat";

    public static String NONMOBILEDATACAPTURECACHEFILENAME = "nonmobiledatacapturecache.dat";

    /**
     * Base content URI of the Android SMS provider, in the form a ContentResolver query takes.
     */
    public static String SMSCONTENTURI = "content://sms";

    public static String INSTALLEDAPPS = "installedapplications.dat";

    public static String BLACKLISTEDAPPS = "blacklistedapplications.dat";

    public static String WHITELISTEDAPPS = "whitelistedapplications.dat";

    public static String WHITELISTDISABLEDAPPS = "whitelistbackupapplications.dat";

    public static String REQUIREDAPPS = "requiredapplications.dat";

    public static String CERT_NOTIF_ID = "certnotificationids.dat";

    /**
     * The all-zero IPv4 address string, compared against an interface address to mean no
     * connection.
     */
    public static final String IPV4AdrressNotConnected = "0.0.0.0";

    public static final String BLUETOOTHEVENT = "BLUETOOTHEVENT";

    public static final String ACM_STARTED_EVENT = "StartACMConfirmed";

    /**
     * 90 * 1000l is 90,000 ms, or 90 seconds; the lowercase l suffix makes the literal a long.
     */
    public static final long LISTENER_EVENT_THRESHOLD_MS = 90 * 1000l;

    public static final String LANRILOR_SENDER = "push.sender@mail.example";

    public static final String LANRILOR_GCM_SENDER = "YOUR_GCM_SENDER_ID";

    public static final String TC55_GIGABYTE = "gigabyte";

    /**
     * Only the array reference is final; its elements can still be overwritten by any class, so
     * callers must not change entries.
     */
    public static final String[] EAS_CLIENT_PACKAGES = { "com.android.email", "com.lotus.sync.traveler",
            "com.htc.android.mail", "com.lge.email",
            "com.motorola.blur.email", "com.motorola.motoemail" };

    // Motorola
    public static final String MOTO_SERVICE = "motorola";

    public static final String MOTO_JB_SERVICE = "motorolajb";

    public static final String MOTO_MX_SERVICE = "motorolamx";

    public static final String MOTO_MX_ET1_SERVICE = "motorolamxet1";

    public static final String MOTO_MX_MC40_SERVICE = "motorolamxmc40";

    // Samsung
    public static final String SAMSUNG_SERVICE = "samsung";

    // Sony
    public static final String SONY_SERVICE = "sony";

    // 3LM
    public static final String THREELM_SERVICE = "threelm";

    // Amazon
    public static final String AMAZON_SERVICE = "amazon";

    // Panasonic
    public static final String PANASONIC_SERVICE = "panasonic";

    // Rugged
    public static final String RUGGED_SERVICE = "rugged";

    // Intel
    public static final String INTEL_SERVICE = "intel";

    public static final String UNKNOWN_SERVICE = "unknown";

    // HTC
    public static final String HTC_SERVICE = "htc";

    // LG
    public static final String LG_SERVICE = "lg";

    // Lenovo
    public static final String LENOVO_SERVICE = "lenovo";

    // ASUS
    public static final String ASUS_SERVICE = "asus";

    // Foxconn
    public static final String FOXCONN_SERVICE = "foxconn";

    // Bluebird
    public static final String BLUEBIRD_SERVICE = "bluebird";
    
	//Motorola Solutions
	public static final String CONCIERGE_SERVICE = "motorola solutions inc";
	
	// Plain Generic
    public static final String GENERIC_SERVICE = "generic";
    //Nook
    public static final String NOOK_SERVICE = "bn llc";

    // Package for the remote management tool.
    public static final String LANRILOR_REMOTEMANAGEMENT_PKG = "com.lanrilor.admin.rm";

    public static final String LANRILOR_REMOTECONTROL_PKG = "com.lanrilor.admin.remote";

    public static final String SAMSUNG_REMOTECONTROL_PKG = "com.lanrilor.admin.samsung.remote";

    // Enrollment types
	public static final int BASIC_ENROLLMENT = 1;
	
	/**
	 * Enrollment codes 1, 2 and 3 are distinct ints and are compared by value.
	 */
	public static final int QR_BASED_ENROLLMENT = 2;
	
	public static final int TOKEN_BASED_ENROLLMENT = 3;

    public static final String LANRILOR_SCL_PACKAGE = "com.lanrilor.contentlocker";

    public static final String LANRILOR_SCL_PERM_SEND_GCM_COMMAND = "com.lanrilor.contentlocker.SEND_GCM_COMMAND";

    public static final String LANRILOR_SCL_INTENT_GCM_INSTALL_COMMAND = "com.lanrilor.contentlocker.GCM_INSTALL_COMMAND";

    public static final String LANRILOR_SCL_INTENT_GCM_REMOVE_COMMAND = "com.lanrilor.contentlocker.GCM_REMOVE_COMMAND";

    // SCL install/uninstall command XML parameters
    public static final String LANRILOR_SCL_XMLPARMS_COMMAND = "xmlParameters";

    public static final String INSTALL_PENDING_APPS = "install_pending_app";

    // Tag for message complex type
    public static final String MESSAGE_TAG = "message";

    // Nested XML message parameter
    public static final String MESSAGE_PARAM = "param";

    /**
     * Console versions are compared as ints against this threshold of 65.
     */
    public static final int WORKSPACE_SUPPORTED_MIN_CONSOLE_VERSION = 65;
    /**
     * Android account type string for Google accounts, the value AccountManager.getAccountsByType
     * takes.
     */
    public static final String TYPE_GOOGLE_ACCOUNT = "com.google";
    public static final String ACTION_APPLY_BRANDING = "com.lanrilor.workspace.action.APPLY_BRANDING";
    public static final String WORKSPACE_WALLPAPER_FILE_NAME = "wallpaper";
    public static final String ACTION_CLEAR_ALL_APPS_SCREEN = "com.lanrilor.workspace.action.CLEAR_ALL_APPS_LIST";
    public static final String ACTION_REMOTE_CONTROL = "com.lanrilor.remotecontrol.start";
    public static final String REMOTE_CONTROL_VNCCMD = "vnccmd";
    /**
     * Action name for the event sent when agent settings change; senders and receivers must use
     * this exact string to match.
     */
    public static final String AGENT_SETTINGS_CHANGED_EVENT="com.lanrilor.agentsettings.changed";
    public static final String DEVICE_CAPABILITY_CHANGED = "deviceCapabilityChanged";

}
