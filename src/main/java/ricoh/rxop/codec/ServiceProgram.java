/*
 * Defines a fixed set of 116 setting identifiers, each a distinct instance built when the class
 * loads. The private constructor stops other classes from making more, so code names a setting by
 * one of these constants and tells them apart by reference. Each instance also carries a
 * sopDataType string that code in the same package can replace at any time. Because the constants
 * are shared across the whole program, that string is effectively global state per setting.
 */
package ricoh.rxop.codec;

/** Service program (SP). Compared by instance; the byte format of each SP is not part of this source. */
public final class ServiceProgram {
    /**
     * Every constant below is built by the private constructor during class initialization, in the
     * order written. equals and hashCode come from Object, so two constants are equal only when
     * they are the same reference, and each works as a HashMap key.
     */
    public static final ServiceProgram A3_DLT_DOUBLE_COUNTER = new ServiceProgram();
    /**
     * Constants with a double underscore share a leading part with others, as ACCESS_CONTROL__
     * does here and at ACCESS_CONTROL__EXTERNAL_CERTIFICATION further down. Nothing in the class
     * groups them, so code wanting every constant with one prefix must list them itself.
     */
    public static final ServiceProgram ACCESS_CONTROL__DEFAULT_DOCUMENT_ACL = new ServiceProgram();
    public static final ServiceProgram ACCOUNTING_COUNTER = new ServiceProgram();
    public static final ServiceProgram APP_SWITCH_METHOD = new ServiceProgram();
    /**
     * DOSS_TYPE and DOSS further down are unrelated instances despite the shared stem; neither
     * equals the other.
     */
    public static final ServiceProgram DOSS_TYPE = new ServiceProgram();
    public static final ServiceProgram EXTERNAL_CONTROLLER_SETTING = new ServiceProgram();
    public static final ServiceProgram FUNCTION_PRIORITY = new ServiceProgram();
    public static final ServiceProgram HOME_SCREEN_SETTINGS__USERS_OWN_HOME_SCREEN = new ServiceProgram();
    public static final ServiceProgram MF_KEYCARD_JOB_PERMIT_SETTING = new ServiceProgram();
    public static final ServiceProgram HOME_KEY_CUSTOMIZATION = new ServiceProgram();
    public static final ServiceProgram MM_INCH_DISPLAY_SELECTION = new ServiceProgram();
    public static final ServiceProgram NETWORK_SETTINGS__PERMIT_SNMP_V3_COMMUNICATION = new ServiceProgram();
    public static final ServiceProgram OPTIONAL_COUNTER_TYPE__DEFAULT_OPTIONAL_COUNTER_TYPE = new ServiceProgram();
    public static final ServiceProgram OPTIONAL_COUNTER_TYPE__EXTERNAL_OPTIONAL_COUNTER_TYPE = new ServiceProgram();
    public static final ServiceProgram PAPER_TRAY_PRIORITY__COPIER = new ServiceProgram();
    public static final ServiceProgram PRINT_PRIORITY = new ServiceProgram();
    public static final ServiceProgram SCAN_SETTINGS__PRINT_DELETE_SCANNER_JOURNAL = new ServiceProgram();
    public static final ServiceProgram SEND_SETTINGS__DIVIDE_AND_SEND_EMAIL = new ServiceProgram();
    public static final ServiceProgram SERVICE_MODE__SAMPLE_LOCKED_PRINT = new ServiceProgram();
    public static final ServiceProgram PRINTER_JOB_AUTHENTICATION_LEVEL = new ServiceProgram();
    public static final ServiceProgram MACHINE_ACTION_WHEN_LIMIT_REACHED = new ServiceProgram();
    /**
     * Four WIRELESS_LAN_SETTINGS__ constants run from here; they differ only in suffix and are
     * still separate objects.
     */
    public static final ServiceProgram WIRELESS_LAN_SETTINGS__AUTHENTICATION_METHOD = new ServiceProgram();
    public static final ServiceProgram WIRELESS_LAN_SETTINGS__COMMUNICATION_MODE = new ServiceProgram();
    public static final ServiceProgram WIRELESS_LAN_SETTINGS__SECURITY_MODE = new ServiceProgram();
    public static final ServiceProgram WIRELESS_LAN_SETTINGS__WPA_ENCRYPTION_METHOD = new ServiceProgram();
    /**
     * These timer constants, up to PANEL_OFF_TIMER, are distinct from the similarly named
     * *_SETTING constants further down, such as AUTO_OFF_SETTING and PANEL_OFF_SETTING. Each such
     * pair is two objects that never compare equal.
     */
    public static final ServiceProgram AUTO_OFF_TIMER = new ServiceProgram();
    public static final ServiceProgram ENERGY_SAVER_TIMER = new ServiceProgram();
    public static final ServiceProgram AUTO_LOGOUT_TIMER = new ServiceProgram();
    public static final ServiceProgram COPIER_DOCUMENT_SERVER_AUTO_RESET_TIMER = new ServiceProgram();
    public static final ServiceProgram FAX_AUTO_RESET_TIMER = new ServiceProgram();
    public static final ServiceProgram PRINTER_AUTO_RESET_TIMER = new ServiceProgram();
    public static final ServiceProgram SCANNER_AUTO_RESET_TIMER = new ServiceProgram();
    public static final ServiceProgram SYSTEM_AUTO_RESET_TIMER = new ServiceProgram();
    public static final ServiceProgram PANEL_OFF_TIMER = new ServiceProgram();
    /**
     * There are four instances with suffixes K, Y, M and C, and no array or lookup by suffix
     * letter, so a caller picks the constant by its field name.
     */
    public static final ServiceProgram TONER_REMAIN__K = new ServiceProgram();
    public static final ServiceProgram TONER_REMAIN__Y = new ServiceProgram();
    public static final ServiceProgram TONER_REMAIN__M = new ServiceProgram();
    public static final ServiceProgram TONER_REMAIN__C = new ServiceProgram();
    public static final ServiceProgram PANEL_KEY_SOUND = new ServiceProgram();
    public static final ServiceProgram ACCESS_CONTROL__EXTERNAL_CERTIFICATION = new ServiceProgram();
    /**
     * The four ADMINISTRATOR_AUTHENTICATION_MANAGEMENT__ constants differ only in their suffix and
     * have no link to each other.
     */
    public static final ServiceProgram ADMINISTRATOR_AUTHENTICATION_MANAGEMENT__FILE_ADMINISTRATOR_AUTHENTICATION_SETTING = new ServiceProgram();
    public static final ServiceProgram ADMINISTRATOR_AUTHENTICATION_MANAGEMENT__MACHINE_ADMINISTRATOR_AUTHENTICATION_SETTING = new ServiceProgram();
    public static final ServiceProgram ADMINISTRATOR_AUTHENTICATION_MANAGEMENT__NETWORK_ADMINISTRATOR_AUTHENTICATION_SETTING = new ServiceProgram();
    public static final ServiceProgram ADMINISTRATOR_AUTHENTICATION_MANAGEMENT__USER_ADMINISTRATOR_AUTHENTICATION_SETTING = new ServiceProgram();
    public static final ServiceProgram AUTO_OFF_SETTING = new ServiceProgram();
    public static final ServiceProgram CAPTURE_SETTING__CAPTURE_FUNCTION = new ServiceProgram();
    public static final ServiceProgram COPIER_DOCUMENT_SERVER_AUTO_RESET_SETTING = new ServiceProgram();
    public static final ServiceProgram DATA_CARRY_OVER_FOR_ADDRESS_BOOK_AUTO_PROGRAM = new ServiceProgram();
    public static final ServiceProgram DEVICE_SETTING__ON_BOARD_USB = new ServiceProgram();
    public static final ServiceProgram DISPLAY_IP_ADDRESS = new ServiceProgram();
    public static final ServiceProgram DOSS = new ServiceProgram();
    public static final ServiceProgram ENERGY_SAVER_SETTING = new ServiceProgram();
    /**
     * This block uses the same six suffixes as the KEY_COUNTER_MANAGEMENT__ block below. A
     * constant from one block never equals the one with the same suffix in the other.
     */
    public static final ServiceProgram ENHANCED_EXTERNAL_CHARGE_UNIT_MANAGEMENT__DOCUMENT_SERVER = new ServiceProgram();
    public static final ServiceProgram ENHANCED_EXTERNAL_CHARGE_UNIT_MANAGEMENT__FAX = new ServiceProgram();
    public static final ServiceProgram ENHANCED_EXTERNAL_CHARGE_UNIT_MANAGEMENT__SCANNER = new ServiceProgram();
    public static final ServiceProgram ENHANCED_EXTERNAL_CHARGE_UNIT_MANAGEMENT__SDK1 = new ServiceProgram();
    public static final ServiceProgram ENHANCED_EXTERNAL_CHARGE_UNIT_MANAGEMENT__SDK2 = new ServiceProgram();
    public static final ServiceProgram ENHANCED_EXTERNAL_CHARGE_UNIT_MANAGEMENT__SDK3 = new ServiceProgram();
    public static final ServiceProgram EXTENDED_SECURITY__RESTRICT_USE_OF_DESTINATIONS = new ServiceProgram();
    public static final ServiceProgram EXTENDED_SECURITY__RESTRICT_ADDING_OF_USER_DESTINATIONS = new ServiceProgram();
    public static final ServiceProgram EXTENDED_SECURITY__RESTRICT_USE_OF_DESTINATIONS_SCANNER = new ServiceProgram();
    public static final ServiceProgram EXTENDED_SECURITY__RESTRICT_ADD_USER_DESTINATIONS_SCANNER = new ServiceProgram();
    public static final ServiceProgram HDD_ENCRYPTION_STATUS = new ServiceProgram();
    public static final ServiceProgram INDIVIDUAL_PM_PART_ALARM_CALL__SETTING = new ServiceProgram();
    public static final ServiceProgram KEY_COUNTER_MANAGEMENT__DOCUMENT_SERVER = new ServiceProgram();
    public static final ServiceProgram KEY_COUNTER_MANAGEMENT__FAX = new ServiceProgram();
    public static final ServiceProgram KEY_COUNTER_MANAGEMENT__SCANNER = new ServiceProgram();
    public static final ServiceProgram KEY_COUNTER_MANAGEMENT__SDK1 = new ServiceProgram();
    public static final ServiceProgram KEY_COUNTER_MANAGEMENT__SDK2 = new ServiceProgram();
    public static final ServiceProgram KEY_COUNTER_MANAGEMENT__SDK3 = new ServiceProgram();
    public static final ServiceProgram MODE_SET__POWER_STR_SET = new ServiceProgram();
    /**
     * NETWORK_SETTINGS__ constants are spread out: one near the top, these three, and
     * PERMIT_SETTINGS_BY_SNMP_V1V2 near the end.
     */
    public static final ServiceProgram NETWORK_SETTINGS__DHCP = new ServiceProgram();
    public static final ServiceProgram NETWORK_SETTINGS__DNS_AUTO_OBTAIN_DHCP = new ServiceProgram();
    public static final ServiceProgram NETWORK_SETTINGS__IP_SEC_OPERATION_SETTING = new ServiceProgram();
    public static final ServiceProgram OPERATION_PANEL_IMAGE_EXPOSURE_FUNCTION = new ServiceProgram();
    public static final ServiceProgram PERSONAL_INFORMATION_PROTECT = new ServiceProgram();
    public static final ServiceProgram PANEL_OFF_SETTING = new ServiceProgram();
    public static final ServiceProgram PRINTER_AUTO_RESET_SETTING = new ServiceProgram();
    public static final ServiceProgram REMOTE_SERVICE__FUNCTION_FLAG = new ServiceProgram();
    /**
     * Eight SC_ALARM_SETTING__ constants run from here through JAM_DOOR_OPEN_CALL.
     */
    public static final ServiceProgram SC_ALARM_SETTING__USER_CALL = new ServiceProgram();
    public static final ServiceProgram SC_ALARM_SETTING__COMMUNICATION_TEST_CALL = new ServiceProgram();
    public static final ServiceProgram SC_ALARM_SETTING__MACHINE_INFORMATION_NOTICE = new ServiceProgram();
    public static final ServiceProgram SC_ALARM_SETTING__ALARM_NOTICE = new ServiceProgram();
    public static final ServiceProgram SC_ALARM_SETTING__NON_GENUINE_TONER_ALARM = new ServiceProgram();
    public static final ServiceProgram SC_ALARM_SETTING__SUPPLY_AUTOMATIC_ORDERING_CALL = new ServiceProgram();
    public static final ServiceProgram SC_ALARM_SETTING__SUPPLY_MANAGEMENT_REPORT_CALL = new ServiceProgram();
    public static final ServiceProgram SC_ALARM_SETTING__JAM_DOOR_OPEN_CALL = new ServiceProgram();
    public static final ServiceProgram SCANNER_AUTO_RESET_SETTING = new ServiceProgram();
    public static final ServiceProgram SMTP_AUTHENTICATION = new ServiceProgram();
    public static final ServiceProgram SUMMER_TIME__SETTING = new ServiceProgram();
    public static final ServiceProgram TONER_REMAINING_ICON_DISPLAY_CHANGE = new ServiceProgram();
    public static final ServiceProgram TRACK_PERMISSION = new ServiceProgram();
    public static final ServiceProgram STOP_PRINT_SETTING = new ServiceProgram();
    public static final ServiceProgram NOTIFY_UNSUPPORT_USB_DEVICE = new ServiceProgram();
    public static final ServiceProgram AUTO_DELETE_USER_IN_ADDRESS_BOOK = new ServiceProgram();
    public static final ServiceProgram AUTO_SPECIFY_SENDER_NAME = new ServiceProgram();
    public static final ServiceProgram COPY_SERVER_SET_FUNCTION = new ServiceProgram();
    public static final ServiceProgram NETWORK_SETTINGS__PERMIT_SETTINGS_BY_SNMP_V1V2 = new ServiceProgram();
    public static final ServiceProgram USB_SETTING_DISABLE_PRINTER = new ServiceProgram();
    public static final ServiceProgram USB_SETTING_DISABLE_SCANNER = new ServiceProgram();
    /**
     * There are nine USER_AUTHENTICATION__ constants: the eight here and BROWSER, which follows
     * CUSTOM_FIRMWARE_CHECK.
     */
    public static final ServiceProgram USER_AUTHENTICATION__COPY = new ServiceProgram();
    public static final ServiceProgram USER_AUTHENTICATION__DOCUMENT_SERVER = new ServiceProgram();
    public static final ServiceProgram USER_AUTHENTICATION__FAX = new ServiceProgram();
    public static final ServiceProgram USER_AUTHENTICATION__SCANNER = new ServiceProgram();
    public static final ServiceProgram USER_AUTHENTICATION__PRINTER = new ServiceProgram();
    public static final ServiceProgram USER_AUTHENTICATION__SDK1 = new ServiceProgram();
    public static final ServiceProgram USER_AUTHENTICATION__SDK2 = new ServiceProgram();
    public static final ServiceProgram USER_AUTHENTICATION__SDK3 = new ServiceProgram();
    public static final ServiceProgram CUSTOM_FIRMWARE_CHECK = new ServiceProgram();
    public static final ServiceProgram USER_AUTHENTICATION__BROWSER = new ServiceProgram();
    /**
     * Tray numbers 1 to 5 exist only in the names, and no method maps a number to its constant. A
     * caller needs its own table, with BYPASS_TRAY as a sixth entry.
     */
    public static final ServiceProgram PAPER_SIZE__BYPASS_TRAY = new ServiceProgram();
    public static final ServiceProgram PAPER_SIZE__TRAY1 = new ServiceProgram();
    public static final ServiceProgram PAPER_SIZE__TRAY2 = new ServiceProgram();
    public static final ServiceProgram PAPER_SIZE__TRAY3 = new ServiceProgram();
    public static final ServiceProgram PAPER_SIZE__TRAY4 = new ServiceProgram();
    public static final ServiceProgram PAPER_SIZE__TRAY5 = new ServiceProgram();

    /**
     * This field is per instance and not final, so a value set on a constant is seen by every
     * holder of that constant for the rest of the run. It starts as the empty string.
     */
    private String sopDataType = "";
    /**
     * Being private, the constructor lets only this class make instances, and the constants above
     * are the ones it makes.
     */
    private ServiceProgram(){
    }

    /**
     * Only code in ricoh.rxop.codec can call this. It stores its argument as given, null included,
     * and the change reaches all users of the shared constant.
     */
    void setSopDataType(String sopDataType){
        this.sopDataType = sopDataType;
    }

    String bytesToString(byte[] data, boolean raw){
        throw new UnsupportedOperationException();
    }

    byte[] stringToBytes(String value, boolean raw){
        throw new UnsupportedOperationException();
    }

} // end of class ServiceProgram
