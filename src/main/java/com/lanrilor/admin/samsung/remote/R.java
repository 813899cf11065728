package com.lanrilor.admin.samsung.remote;

public final class R {
    public static final class array {
        public static final int config_data_usage_network_types=0x7f050005;
        public static final int config_masterVolumeRamp=0x7f050001;
        public static final int config_protectedNetworks=0x7f050003;
        public static final int config_statusBarIcons=0x7f050000;
        public static final int radioAttributes=0x7f050004;
        public static final int config_cdma_dun_supported_types=0x7f05000d;
        public static final int config_tether_bluetooth_regexs=0x7f050009;
        public static final int config_tether_dhcp_range=0x7f05000a;
        public static final int config_tether_upstream_types=0x7f05000c;
        public static final int config_usbHostBlacklist=0x7f05000e;
        public static final int config_disabledUntilUsedPreinstalledImes=0x7f050021;
        public static final int config_autoBrightnessKeyboardBacklightValues=0x7f050019;
        public static final int config_defaultNotificationVibePattern=0x7f05001f;
        public static final int config_sms_enabled_locking_shift_tables=0x7f05001d;
        public static final int config_autoBrightnessLcdBacklightValues=0x7f050017;
        public static final int config_longPressVibePattern=0x7f050010;
        public static final int config_sms_enabled_single_shift_tables=0x7f05001c;
        public static final int config_virtualKeyVibePattern=0x7f050011;
        public static final int config_safeModeDisabledVibePattern=0x7f050013;
        public static final int config_safeModeEnabledVibePattern=0x7f050014;
        public static final int config_oemUsbModeOverride=0x7f05001e;
        public static final int config_locationProviderPackageNames=0x7f05001a;
        public static final int config_scrollBarrierVibePattern=0x7f050015;
        public static final int config_autoBrightnessButtonBacklightValues=0x7f050018;
        public static final int config_keyboardTapVibePattern=0x7f050012;
        public static final int config_twoDigitNumberPattern=0x7f05001b;
        public static final int config_notificationFallbackVibePattern=0x7f050020;
        public static final int config_serialPorts=0x7f05000f;
        public static final int config_autoBrightnessLevels=0x7f050016;
        public static final int config_mobile_hotspot_provision_app=0x7f05000b;
        public static final int networkAttributes=0x7f050002;
        public static final int config_tether_usb_regexs=0x7f050006;
        public static final int config_tether_wifi_regexs=0x7f050007;
        public static final int config_tether_wimax_regexs=0x7f050008;
    }
    public static final class attr {
    }
    public static final class bool {
        public static final int config_automatic_brightness_available=0x7f06000a;
        public static final int config_wifi_background_scan_support=0x7f060009;
        public static final int config_animateScreenLights=0x7f06000d;
        public static final int config_showNavigationBar=0x7f060031;
        public static final int config_enableGeocoderOverlay=0x7f060020;
        public static final int config_swipeDisambiguation=0x7f06001c;
        public static final int config_useVolumeKeySounds=0x7f060004;
        public static final int config_enableWifiDisplay=0x7f06003b;
        public static final int config_useMasterVolume=0x7f060003;
        public static final int config_batterySdCardAccessibility=0x7f060014;
        public static final int config_enableLockBeforeUnlockScreen=0x7f060018;
        public static final int config_allowAllRotations=0x7f06000f;
        public static final int config_enableGeofenceOverlay=0x7f060021;
        public static final int ImsConnectedDefaultValue=0x7f060001;
        public static final int skip_restoring_network_selection=0x7f06002a;
        public static final int config_annoy_dianne=0x7f06000b;
        public static final int config_ui_enableFadingMarquee=0x7f060006;
        public static final int config_wimaxEnabled=0x7f060034;
        public static final int config_carDockEnablesAccelerometer=0x7f060012;
        public static final int config_closeDialogWhenTouchOutside=0x7f060007;
        public static final int config_sip_wifi_only=0x7f060028;
        public static final int config_sendAudioBecomingNoisy=0x7f060005;
        public static final int config_wifi_dual_band_support=0x7f060008;
        public static final int config_reverseDefaultRotation=0x7f060010;
        public static final int config_enableScreenshotChord=0x7f06000e;
        public static final int config_enableWallpaperService=0x7f06001d;
        public static final int config_telephony_use_own_number_for_voicemail=0x7f06002c;
        public static final int config_enable_puk_unlock_screen=0x7f06001a;
        public static final int config_enableFusedLocationOverlay=0x7f06001f;
        public static final int config_showMenuShortcutsWhenKeyboardPresent=0x7f06002b;
        public static final int config_enable_emergency_call_while_sim_locked=0x7f06001b;
        public static final int config_enableNetworkLocationOverlay=0x7f06001e;
        public static final int config_voice_capable=0x7f060025;
        public static final int config_sf_slowBlur=0x7f060002;
        public static final int config_lidControlsSleep=0x7f060013;
        public static final int config_safe_media_volume_enabled=0x7f06003d;
        public static final int config_dreamsSupported=0x7f060035;
        public static final int config_mms_content_disposition_support=0x7f06002e;
        public static final int config_sms_utf8_support=0x7f06002d;
        public static final int config_dreamsActivatedOnSleepByDefault=0x7f060038;
        public static final int config_useDevInputEventForAudioJack=0x7f06003c;
        public static final int config_sf_limitedAlpha=0x7f060000;
        public static final int config_dontPreferApn=0x7f060040;
        public static final int config_deskDockEnablesAccelerometer=0x7f060011;
        public static final int config_dreamsActivatedOnDockByDefault=0x7f060037;
        public static final int config_use_strict_phone_number_comparation=0x7f060015;
        public static final int config_alwaysUseCdmaRssi=0x7f06002f;
        public static final int config_useFixedVolume=0x7f060042;
        public static final int config_speed_up_audio_on_mt_calls=0x7f060041;
        public static final int config_bluetooth_address_validation=0x7f060024;
        public static final int config_bluetooth_wide_band_speech=0x7f060023;
        public static final int config_camera_sound_forced=0x7f06003f;
        public static final int config_dreamsEnabledByDefault=0x7f060036;
        public static final int config_bluetooth_sco_off_call=0x7f060022;
        public static final int config_bluetooth_default_profiles=0x7f060027;
        public static final int config_enableLockScreenRotation=0x7f060019;
        public static final int config_built_in_sip_phone=0x7f060029;
        public static final int config_disableMenuKeyInLockScreen=0x7f060017;
        public static final int config_intrusiveNotificationLed=0x7f060016;
        public static final int config_cellBroadcastAppLinks=0x7f060039;
        public static final int config_actionMenuItemAllCaps=0x7f060032;
        public static final int config_allowActionMenuItemTextWithIcon=0x7f060033;
        public static final int config_duplicate_port_omadm_wappush=0x7f060030;
        public static final int config_sms_capable=0x7f060026;
        public static final int config_syncstorageengine_masterSyncAutomatically=0x7f06003a;
        public static final int config_unplugTurnsOnScreen=0x7f06000c;
        public static final int config_wifiDisplaySupportsProtectedBuffers=0x7f06003e;
    }
    public static final class color {
        public static final int config_defaultNotificationColor=0x7f0b0000;
        public static final int black=0x7f0b0001;
        public static final int red=0x7f0b0002;
        public static final int green=0x7f0b0003;
        public static final int white=0x7f0b0004;
        public static final int aw_teal=0x7f0b0005;
        public static final int dark_gray=0x7f0b0006;
    }
    public static final class dimen {
        public static final int config_viewConfigurationTouchSlop=0x7f090001;
        public static final int config_prefDialogWidth=0x7f090000;
        public static final int config_minScalingTouchMajor=0x7f090003;
        public static final int config_minScalingSpan=0x7f090002;
    }
    public static final class drawable {
        public static final int icon96_2=0x7f020002;
        public static final int icon36=0x7f020001;
        public static final int ic_launcher=0x7f020000;
    }
    public static final class fraction {
        public static final int config_dimBehindFadeDuration=0x7f080000;
    }
    public static final class id {
        public static final int info=0x7f0f0007;
        public static final int web_view_open_source_text=0x7f0f0003;
        public static final int open_source_license=0x7f0f0000;
        public static final int imageView1=0x7f0f0006;
        public static final int image_view_lanrilor_logo=0x7f0f0002;
        public static final int infoText=0x7f0f0005;
        public static final int versionText=0x7f0f0004;
        public static final int open_source_fragment=0x7f0f0001;
    }
    public static final class integer {
        public static final int config_undockedHdmiRotation=0x7f070011;
        public static final int config_longPressOnHomeBehavior=0x7f070023;
        public static final int config_lidKeyboardAccessibility=0x7f070015;
        public static final int config_ntpPollingInterval=0x7f070037;
        public static final int config_deskDockRotation=0x7f07000f;
        public static final int config_datause_threshold_bytes=0x7f07002c;
        public static final int config_criticalBatteryWarningLevel=0x7f070018;
        public static final int config_datause_throttle_kbitsps=0x7f07002d;
        public static final int config_lockSoundVolumeDb=0x7f070001;
        public static final int config_lowBatteryWarningLevel=0x7f07001a;
        public static final int config_networkPolicyDefaultWarning=0x7f07003c;
        public static final int config_ntpPollingIntervalShorter=0x7f070038;
        public static final int config_activityShortDur=0x7f070005;
        public static final int config_datause_notification_type=0x7f07002e;
        public static final int config_wifi_supplicant_scan_interval=0x7f07000a;
        public static final int config_ntpTimeout=0x7f07003b;
        public static final int config_lidOpenRotation=0x7f07000e;
        public static final int config_datause_polling_period_sec=0x7f07002b;
        public static final int config_activityDefaultDur=0x7f070006;
        public static final int config_cursorWindowSize=0x7f070035;
        public static final int config_lowBatteryCloseWarningLevel=0x7f07001b;
        public static final int config_carDockRotation=0x7f070010;
        public static final int config_defaultNotificationLedOn=0x7f07001c;
        public static final int config_wifi_framework_scan_interval=0x7f07000c;
        public static final int config_screenBrightnessSettingMaximum=0x7f070026;
        public static final int config_networkTransitionTimeout=0x7f070008;
        public static final int config_soundEffectVolumeDb=0x7f070000;
        public static final int config_ntpRetry=0x7f070039;
        public static final int db_wal_autocheckpoint=0x7f070031;
        public static final int config_multiuserMaximumUsers=0x7f07003e;
        public static final int config_notificationsBatteryMediumARGB=0x7f07001f;
        public static final int config_notificationsBatteryLedOff=0x7f070022;
        public static final int config_wifi_scan_interval_p2p_connected=0x7f07000b;
        public static final int config_safe_media_volume_index=0x7f07003f;
        public static final int status_bar_notification_info_maxnum=0x7f070036;
        public static final int config_lightSensorWarmupTime=0x7f070029;
        public static final int db_connection_pool_size=0x7f07002f;
        public static final int config_defaultNotificationLedOff=0x7f07001d;
        public static final int config_shutdownBatteryTemperature=0x7f070019;
        public static final int config_wifi_driver_stop_delay=0x7f07000d;
        public static final int config_screenBrightnessSettingDefault=0x7f070027;
        public static final int config_downloadDataDirSize=0x7f070032;
        public static final int config_maxResolverActivityColumns=0x7f07003d;
        public static final int config_virtualKeyQuietTimeMillis=0x7f07002a;
        public static final int config_mediumAnimTime=0x7f070003;
        public static final int config_notificationsBatteryFullARGB=0x7f070020;
        public static final int config_deskDockKeepsScreenOn=0x7f070013;
        public static final int config_notificationsBatteryLowARGB=0x7f07001e;
        public static final int config_longAnimTime=0x7f070004;
        public static final int config_screenBrightnessDim=0x7f070028;
        public static final int config_notificationsBatteryLedOn=0x7f070021;
        public static final int config_longPressOnPowerBehavior=0x7f070017;
        public static final int config_shortAnimTime=0x7f070002;
        public static final int config_max_pan_devices=0x7f070009;
        public static final int config_lidNavigationAccessibility=0x7f070016;
        public static final int config_doubleTapOnHomeBehavior=0x7f070024;
        public static final int config_carDockKeepsScreenOn=0x7f070014;
        public static final int config_defaultUiModeType=0x7f070012;
        public static final int db_journal_size_limit=0x7f070030;
        public static final int config_downloadDataDirLowSpaceThreshold=0x7f070034;
        public static final int config_MaxConcurrentDownloadsAllowed=0x7f070033;
        public static final int config_ntpThreshold=0x7f07003a;
        public static final int config_radioScanningTimeout=0x7f070007;
        public static final int config_screenBrightnessSettingMinimum=0x7f070025;
    }
    public static final class layout {
        public static final int fragment_open_source_license=0x7f030002;
        public static final int about=0x7f030000;
        public static final int main=0x7f030003;
        public static final int activity_open_source_license=0x7f030001;
    }
    public static final class menu {
        public static final int main_menu=0x7f0e0000;
    }
    public static final class plurals {
        public static final int duration_hours=0x7f0c0002;
        public static final int duration_minutes=0x7f0c0004;
        public static final int notif_summary_active=0x7f0c0000;
        public static final int duration_seconds=0x7f0c0003;
        public static final int notif_summary_waiting=0x7f0c0001;
    }
    public static final class raw {
        public static final int krb5=0x7f040000;
    }
    public static final class string {
        public static final int app_name=0x7f0a003c;
        public static final int device_not_supported=0x7f0a0044;
        public static final int app_download_description=0x7f0a003e;
        public static final int button_queue_for_wifi=0x7f0a0035;
        public static final int notification_need_wifi_for_size=0x7f0a002f;
        public static final int about_app=0x7f0a0047;
        public static final int permdesc_downloadManagerAdvanced=0x7f0a0022;
        public static final int config_default_dns_server=0x7f0a000b;
        public static final int permdesc_downloadWithoutNotification=0x7f0a0029;
        public static final int home_button_title=0x7f0a0046;
        public static final int permlab_downloadCompletedIntent=0x7f0a0023;
        public static final int notification_paused_in_background=0x7f0a0030;
        public static final int button_start_now=0x7f0a0037;
        public static final int administrator_description=0x7f0a0042;
        public static final int config_ethernet_iface_regex=0x7f0a0000;
        public static final int permlab_downloadManager=0x7f0a001f;
        public static final int permlab_downloadCacheNonPurgeable=0x7f0a0026;
        public static final int config_wimaxManagerClassname=0x7f0a0017;
        public static final int permdesc_accessAllDownloads=0x7f0a002b;
        public static final int config_ntpServer=0x7f0a0014;
        public static final int download_percent=0x7f0a0038;
        public static final int config_isoImagePath=0x7f0a0013;
        public static final int permlab_accessAllDownloads=0x7f0a002a;
        public static final int config_fusedLocationProviderPackageName=0x7f0a0007;
        public static final int default_wallpaper_component=0x7f0a0005;
        public static final int download_unknown_title=0x7f0a002c;
        public static final int permdesc_downloadCacheNonPurgeable=0x7f0a0027;
        public static final int config_geofenceProviderPackageName=0x7f0a0009;
        public static final int permdesc_downloadCompletedIntent=0x7f0a0024;
        public static final int permlab_downloadManagerAdvanced=0x7f0a0021;
        public static final int permdesc_seeAllExternal=0x7f0a0025;
        public static final int permlab_downloadWithoutNotification=0x7f0a0028;
        public static final int admin_explanation=0x7f0a0040;
        public static final int mobile_provisioning_url=0x7f0a000c;
        public static final int button_cancel_download=0x7f0a0036;
        public static final int version_prefix=0x7f0a0043;
        public static final int permdesc_downloadManager=0x7f0a0020;
        public static final int config_wifi_p2p_device_type=0x7f0a0002;
        public static final int wifi_required_title=0x7f0a0031;
        public static final int download_no_application_title=0x7f0a003a;
        public static final int config_chooseAccountActivity=0x7f0a001b;
        public static final int config_dreamsDefaultComponent=0x7f0a001a;
        public static final int db_wal_sync_mode=0x7f0a0011;
        public static final int config_geocoderProviderPackageName=0x7f0a0008;
        public static final int db_default_journal_mode=0x7f0a000f;
        public static final int db_default_sync_mode=0x7f0a0010;
        public static final int config_datause_iface=0x7f0a000a;
        public static final int config_wimaxStateTrackerClassname=0x7f0a0019;
        public static final int notification_download_complete=0x7f0a002d;
        public static final int wifi_recommended_body=0x7f0a0034;
        public static final int app_label=0x7f0a001e;
        public static final int download_remaining=0x7f0a0039;
        public static final int wifi_required_body=0x7f0a0032;
        public static final int mobile_redirected_provisioning_url=0x7f0a000d;
        public static final int open_source_licence_activity_title=0x7f0a003f;
        public static final int action_settings=0x7f0a003d;
        public static final int administrator_label=0x7f0a0041;
        public static final int config_appsAuthorizedForSharedAccounts=0x7f0a001d;
        public static final int config_chooseTypeAndAccountActivity=0x7f0a001c;
        public static final int config_networkLocationProviderPackageName=0x7f0a0006;
        public static final int config_tether_apndata=0x7f0a0001;
        public static final int config_useragentprofile_url=0x7f0a0012;
        public static final int config_wimaxNativeLibLocation=0x7f0a0016;
        public static final int config_wimaxServiceClassname=0x7f0a0018;
        public static final int config_wimaxServiceJarLocation=0x7f0a0015;
        public static final int enterprise_version=0x7f0a0045;
        public static final int gsm_alphabet_default_charset=0x7f0a000e;
        public static final int hello_world=0x7f0a003b;
        public static final int notification_download_failed=0x7f0a002e;
        public static final int widget_default_class_name=0x7f0a0004;
        public static final int widget_default_package_name=0x7f0a0003;
        public static final int wifi_recommended_title=0x7f0a0033;
    }
    public static final class style {
        public static final int AppTheme=0x7f0d0001;
        public static final int AppBaseTheme=0x7f0d0000;
    }
}
