/*
 * Lists the command types with their numeric codes and maps a received code back to its constant.
 * Convert switches over the codes, and any code without a case yields UNKNOWN. The declaration
 * order is not numeric, so ordinal() differs from value and must not stand in for the code.
 */
package com.lanrilor.bizlib.command;

public enum CommandType {
    CLEAR_PASSCODE(1),
    WIPE_ALL(2),
    DEVICE_INFORMATION(3),
    LOCK(4),
    INSTALL_PROFILE(7),
    REMOVE_PROFILE(10),
    BREAK_MDM(15),
    SEND_SYSTEM_LOG(16),
    UPDATE_APPLICATION(18),
    REMOTE_VIEW(19),
    UPDATE_AGENT_APPLICATION(20),
    INSTALL_APPLICATION(21),
    UNINSTALL_APPLICATION(24),
    SEND_MESSAGE_TO_DEVICE(28),
    PROVISION_PACKAGE(29),
    WIPE_EXTERNAL_STORAGE(30),
    WIPE_INTERNAL_STORAGE(31),
    START_REMOTECONTROL(34),
    START_ACM(35),
    FIND_DEVICE(36),
    WIPE_APP_DATA(39),
    CHANGE_PASSCODE(40),
    REBOOT(42),
    UPDATE_SYSTEM_APPLICATION(45),
    CLEAR_APP_PASSCODE(47),
    SHARED_DEVICE_AUTO_CHECKIN(48),
    APPLICATION_CONFIGURATION(49),
    JOB(60),
    ENTERPRISE_RESET(64),
    SCL_COMMAND_INSTALL_CONTENT(26),
    SCL_COMMAND_REMOVE_CONTENT(27),
    LOCK_SSO(57),
    CLEAR_SSO_PASSCODE(58),
    /**
     * Its code, 9000, lies far outside the range of the other codes, but Convert maps it like any
     * other.
     */
    BREAK_MDM_SETTINGS(9000),
    /**
     * Code 0 is reached through Convert's default branch, not through a case of its own.
     */
    UNKNOWN(0),
    INSTALL_OFFLINE_POLICY(67),
    REMOVE_OFFLINE_POLICY(68),
    START_REMOTE_MANAGEMENT(85),
    CLEAR_OR_CHANGE_CONTAINER_PASSWORD(89);

    /**
     * The numeric command code; every constant has a distinct value, so Convert(c.value) returns c
     * for each constant c.
     */
    public final int value;

    CommandType(int val) {
        this.value = val;
    }

    /**
     * Maps a code to its constant with an explicit case per code; for example, Convert(42) returns
     * REBOOT and Convert(5) returns UNKNOWN because no constant has code 5. A new constant also
     * needs a case here, or its code converts to UNKNOWN.
     */
    public static CommandType Convert(int commandId) {
        switch (commandId) {
            case 1:
                return CLEAR_PASSCODE;
            case 2:
                return WIPE_ALL;
            case 3:
                return DEVICE_INFORMATION;
            case 4:
                return LOCK;
            case 15:
                return BREAK_MDM;
            case 7:
                return INSTALL_PROFILE;
            case 10:
                return REMOVE_PROFILE;
            case 16:
                return SEND_SYSTEM_LOG;
            case 18:
                return UPDATE_APPLICATION;
            case 19:
                return REMOTE_VIEW;
            case 20:
                return UPDATE_AGENT_APPLICATION;
            case 21:
                return INSTALL_APPLICATION;
            case 24:
                return UNINSTALL_APPLICATION;
            case 28:
                return SEND_MESSAGE_TO_DEVICE;
            case 29:
                return PROVISION_PACKAGE;
            case 30:
                return WIPE_EXTERNAL_STORAGE;
            case 31:
                return WIPE_INTERNAL_STORAGE;
            case 34:
                return START_REMOTECONTROL;
            case 35:
                return START_ACM;
            case 36:
                return FIND_DEVICE;
            case 39:
                return WIPE_APP_DATA;
            case 40:
                return CHANGE_PASSCODE;
            case 42:
                return REBOOT;
            case 45:
                return UPDATE_SYSTEM_APPLICATION;
            case 47:
                return CLEAR_APP_PASSCODE;
            case 48:
                return SHARED_DEVICE_AUTO_CHECKIN;
            case 49:
                return APPLICATION_CONFIGURATION;
            case 60:
                return JOB;
            case 64:
                return ENTERPRISE_RESET;
            case 26:
                return SCL_COMMAND_INSTALL_CONTENT;
            case 27:
                return SCL_COMMAND_REMOVE_CONTENT;
            case 57:
                return LOCK_SSO;
            case 58:
                return CLEAR_SSO_PASSCODE;
            case 9000:
                return BREAK_MDM_SETTINGS;
            case 67:
                return INSTALL_OFFLINE_POLICY;
            case 68:
                return REMOVE_OFFLINE_POLICY;
            case 85:
                return START_REMOTE_MANAGEMENT;
            case 89:
                return CLEAR_OR_CHANGE_CONTAINER_PASSWORD;
            // Covers 0 and every unlisted or negative code, so the method never returns null.
            default:
                return UNKNOWN;
        }
    }
}
