package family.iok.iok;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int ic_launcher_background = 2131034228;

    public static int widget_btn_ok = 2131034312;

    public static int widget_btn_ok_pressed = 2131034313;

    public static int widget_btn_sos = 2131034314;

    public static int widget_btn_sos_pressed = 2131034315;
  }

  public static final class drawable {
    private drawable() {}

    public static int android12splash = 2131165265;

    public static int background = 2131165266;

    public static int ic_launcher_foreground = 2131165343;

    public static int launch_background = 2131165344;

    public static int splash = 2131165452;

    public static int widget_btn_ok_bg = 2131165456;

    public static int widget_btn_sos_bg = 2131165457;

    public static int widget_preview_child_status = 2131165458;

    public static int widget_preview_elder_ok = 2131165459;
  }

  public static final class id {
    private id() {}

    public static int widget_child_alarm = 2131231668;

    public static int widget_child_name = 2131231669;

    public static int widget_child_root = 2131231670;

    public static int widget_child_status = 2131231671;

    public static int widget_child_title = 2131231672;

    public static int widget_elder_header = 2131231673;

    public static int widget_ok_button = 2131231674;

    public static int widget_sos_button = 2131231675;
  }

  public static final class layout {
    private layout() {}

    public static int widget_child_status = 2131428590;

    public static int widget_elder_ok = 2131428591;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131492864;
  }

  public static final class raw {
    private raw() {}

    public static int alarm_tone = 2131558400;
  }

  public static final class string {
    private string() {}

    public static int gcm_defaultSenderId = 2131624046;

    public static int google_api_key = 2131624050;

    public static int google_app_id = 2131624051;

    public static int google_crash_reporting_api_key = 2131624052;

    public static int google_storage_bucket = 2131624053;

    public static int project_id = 2131624092;

    public static int widget_child_status_description = 2131624098;

    public static int widget_child_status_label = 2131624099;

    public static int widget_elder_ok_button = 2131624100;

    public static int widget_elder_ok_description = 2131624101;

    public static int widget_elder_ok_label = 2131624102;

    public static int widget_no_data = 2131624103;
  }

  public static final class style {
    private style() {}

    public static int LaunchTheme = 2131689674;

    public static int NormalTheme = 2131689693;
  }

  public static final class xml {
    private xml() {}

    public static int child_status_widget_info = 2131820544;

    public static int data_extraction_rules = 2131820545;

    public static int elder_ok_widget_info = 2131820547;
  }
}
