// Stand-in for Kakao AdFit's ReportKey: the names of the report fields MobileReporter and
// CrashReportBuilder fill (each value is its own name); the crash-report server is not rebuilt.
package com.kakao.adfit.common.report.crash;

public final class ReportKey {
    public static final String ADFIT_APP_VERSION_NAME = "ADFIT_APP_VERSION_NAME";
    public static final String ADFIT_PACKAGE_NAME = "ADFIT_PACKAGE_NAME";
    public static final String HOST = "HOST";
    public static final String KEY = "KEY";
    public static final String REFERER = "REFERER";
    public static final String SERVICE = "SERVICE";
    public static final String __APP_CRASH_DATE = "__APP_CRASH_DATE";
    public static final String __APP_START_DATE = "__APP_START_DATE";
    public static final String __APP_VERSION_CODE = "__APP_VERSION_CODE";
    public static final String __APP_VERSION_NAME = "__APP_VERSION_NAME";
    public static final String __BATTERY_STATUS = "__BATTERY_STATUS";
    public static final String __BRAND = "__BRAND";
    public static final String __CPU_ABI = "__CPU_ABI";
    public static final String __CPU_ABI2 = "__CPU_ABI2";
    public static final String __CURRENCY = "__CURRENCY";
    public static final String __CUSTOM_LOG_DATA = "__CUSTOM_LOG_DATA";
    public static final String __DEBUGGER_ATTACHED = "__DEBUGGER_ATTACHED";
    public static final String __DEVICE_FEATURES = "__DEVICE_FEATURES";
    public static final String __DISPLAY = "__DISPLAY";
    public static final String __ENVIRONMENT = "__ENVIRONMENT";
    public static final String __FREE_RAM_PERCENT = "__FREE_RAM_PERCENT";
    public static final String __FREE_RAM_SIZE = "__FREE_RAM_SIZE";
    public static final String __FREE_SPACE_PERCENT = "__FREE_SPACE_PERCENT";
    public static final String __FREE_SPACE_SIZE = "__FREE_SPACE_SIZE";
    public static final String __INSTALLATION_ID = "__INSTALLATION_ID";
    public static final String __NETWORK = "__NETWORK";
    public static final String __OS = "__OS";
    public static final String __PACKAGE_NAME = "__PACKAGE_NAME";
    public static final String __PHONE_MODEL_ID = "__PHONE_MODEL_ID";
    public static final String __PLUGGED_IN = "__PLUGGED_IN";
    public static final String __PROXIMITY_SENSOR_ENABLED = "__PROXIMITY_SENSOR_ENABLED";
    public static final String __REPORT_LIB_VERSION = "__REPORT_LIB_VERSION";
    public static final String __REPORT_LOCALE = "__REPORT_LOCALE";
    public static final String __SCREEN_BRIGHTNESS = "__SCREEN_BRIGHTNESS";
    public static final String __SCREEN_HEIGHT = "__SCREEN_HEIGHT";
    public static final String __SCREEN_WIDTH = "__SCREEN_WIDTH";
    public static final String __SDK_VERSION = "__SDK_VERSION";
    public static final String __STACK_TRACE = "__STACK_TRACE";
    public static final String __TIME_ZONE = "__TIME_ZONE";
    public static final String __TOTAL_RAM_SIZE = "__TOTAL_RAM_SIZE";
    public static final String __TOTAL_SPACE_SIZE = "__TOTAL_SPACE_SIZE";
    public static final String __UI_ORIENTATION = "__UI_ORIENTATION";
    public static final String __UPTIME = "__UPTIME";
    public static final String __USER_CUSTOM_DATA = "__USER_CUSTOM_DATA";

    private ReportKey() {
    }
}
