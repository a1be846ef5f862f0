package com.prilatix.bjjathlete;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int black = 2131034145;

    public static int ic_launcher_background = 2131034170;

    public static int purple_200 = 2131034193;

    public static int purple_500 = 2131034194;

    public static int purple_700 = 2131034195;

    public static int teal_200 = 2131034208;

    public static int teal_700 = 2131034209;

    public static int white = 2131034214;
  }

  public static final class drawable {
    private drawable() {}

    public static int ic_launcher_background = 2131165277;

    public static int ic_launcher_foreground = 2131165278;
  }

  public static final class font {
    private font() {}

    public static int inter_black = 2131230720;

    public static int inter_bold = 2131230721;

    public static int inter_medium = 2131230722;

    public static int inter_regular = 2131230723;

    public static int inter_semibold = 2131230724;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131558400;

    public static int ic_launcher_foreground = 2131558401;

    public static int ic_launcher_round = 2131558402;
  }

  public static final class string {
    private string() {}

    public static int app_name = 2131623964;
  }

  public static final class style {
    private style() {}

    public static int Theme_PrilatixBJJAthlete = 2131689743;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 2131820544;

    public static int data_extraction_rules = 2131820545;
  }
}
