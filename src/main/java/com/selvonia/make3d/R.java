package com.selvonia.make3d;

/** Application-specific resources. */
public final class R {
  private R() {}

  public static final class array {
    private array() {}

    public static int com_google_firebase_crashlytics_build_ids_arch = 0x7f030000;
    public static int com_google_firebase_crashlytics_build_ids_build_id = 0x7f030001;
    public static int com_google_firebase_crashlytics_build_ids_lib = 0x7f030002;
  }

  public static final class color {
    private color() {}

    public static int ic_background = 0x7f060059;
  }

  public static final class id {
    private id() {}

    public static int acknowledgements_body1 = 0x7f090027;
    public static int acknowledgements_container = 0x7f090028;
    public static int acknowledgements_headtext = 0x7f090029;
    public static int acknowledgements_scroll = 0x7f09002a;
    public static int acknowledgements_scroll_container = 0x7f09002b;
    public static int acknowledgements_title1 = 0x7f09002c;
  }

  public static final class layout {
    private layout() {}

    public static int acknowledgements = 0x7f0c001c;
    public static int acknowledgements_manual = 0x7f0c001d;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_foreground = 0x7f0e0000;
    public static int ic_launcher = 0x7f0e0001;
    public static int notification_icon = 0x7f0e0002;
  }

  public static final class string {
    private string() {}

    public static int about = 0x7f10001c;
    public static int acknowledgements = 0x7f10001d;
    public static int app_name = 0x7f10001f;
    public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f100033;
    public static int com_google_firebase_crashlytics_version_control_info = 0x7f100034;
    public static int default_notification_channel_id = 0x7f100049;
    public static int default_web_client_id = 0x7f10004a;
    public static int firebase_database_url = 0x7f100050;
    public static int gcm_defaultSenderId = 0x7f100051;
    public static int google_api_key = 0x7f100052;
    public static int google_app_id = 0x7f100053;
    public static int google_crash_reporting_api_key = 0x7f100054;
    public static int google_storage_bucket = 0x7f100055;
    public static int language = 0x7f100056;
    public static int license_body_1 = 0x7f100057;
    public static int license_title_1 = 0x7f100058;
    public static int package_name = 0x7f100068;
    public static int project_id = 0x7f10006a;
    public static int rewardfail = 0x7f10006b;
    public static int viewDetail = 0x7f100078;
    public static int viewWebsite = 0x7f100079;
  }

  public static final class style {
    private style() {}

    public static int Theme_AppCompat_DayNight_NoActionBar_Fullscreen = 0x7f11011f;
  }

  public static final class xml {
    private xml() {}

    public static int ack_preference = 0x7f130000;
    public static int backup = 0x7f130001;
    public static int backup_rules = 0x7f130002;
    public static int network_security_config = 0x7f130004;
    public static int provider_paths = 0x7f130005;
  }
}
