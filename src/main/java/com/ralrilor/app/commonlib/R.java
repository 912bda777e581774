package com.ralrilor.app.commonlib;

public final class R {
  private R() {}

  public static final class attr {
    public static final int background_color = 2130968637;
    public static final int ballBgColor = 2130968638;
    public static final int ballCheckedColor = 2130968639;
    public static final int ballUnCheckedColor = 2130968640;
    public static final int ball_padding = 2130968641;
    public static final int checked_bg_res = 2130968723;
    public static final int isPaddingStatusBar = 2130968921;
    public static final int is_checked = 2130968922;
    public static final int matProg_barColor = 2130969042;
    public static final int matProg_barSpinCycleTime = 2130969043;
    public static final int matProg_barWidth = 2130969044;
    public static final int matProg_circleRadius = 2130969045;
    public static final int matProg_fillRadius = 2130969046;
    public static final int matProg_linearProgress = 2130969047;
    public static final int matProg_progressIndeterminate = 2130969048;
    public static final int matProg_rimColor = 2130969049;
    public static final int matProg_rimWidth = 2130969050;
    public static final int matProg_spinSpeed = 2130969051;
    public static final int shimmer_auto_start = 2130969148;
    public static final int shimmer_base_alpha = 2130969149;
    public static final int shimmer_base_color = 2130969150;
    public static final int shimmer_clip_to_children = 2130969151;
    public static final int shimmer_colored = 2130969153;
    public static final int shimmer_direction = 2130969154;
    public static final int shimmer_dropoff = 2130969155;
    public static final int shimmer_duration = 2130969156;
    public static final int shimmer_fixed_height = 2130969157;
    public static final int shimmer_fixed_width = 2130969158;
    public static final int shimmer_height_ratio = 2130969160;
    public static final int shimmer_highlight_alpha = 2130969161;
    public static final int shimmer_highlight_color = 2130969162;
    public static final int shimmer_intensity = 2130969163;
    public static final int shimmer_repeat_count = 2130969165;
    public static final int shimmer_repeat_delay = 2130969166;
    public static final int shimmer_repeat_mode = 2130969167;
    public static final int shimmer_shape = 2130969169;
    public static final int shimmer_tilt = 2130969170;
    public static final int shimmer_width_ratio = 2130969171;
    public static final int star_text = 2130969190;
    public static final int star_text_color = 2130969191;
    public static final int star_text_size = 2130969192;
    public static final int strokeTvColor = 2130969201;
    public static final int strokeTvWidth = 2130969202;
    public static final int unchecked_bg_res = 2130969341;

    private attr() {}
  }
  public static final class color {
    public static final int color_161C2A = 2131099757;
    public static final int defaultBgColor = 2131099829;

    private color() {}
  }
  public static final class drawable {
    public static final int ic_star = 2131230985;
    public static final int icon_apk = 2131230992;
    public static final int icon_audio_logo = 2131231007;
    public static final int icon_excel_logo = 2131231041;
    public static final int icon_folder_logo = 2131231048;
    public static final int icon_pdf_logo = 2131231084;
    public static final int icon_photo_logo = 2131231089;
    public static final int icon_ppt_logo = 2131231095;
    public static final int icon_txt_logo = 2131231120;
    public static final int icon_unknown_logo = 2131231121;
    public static final int icon_vpn = 2131231131;
    public static final int icon_word_logo = 2131231134;

    private drawable() {}
  }
  public static final class id {
    public static final int bottom_to_top = 2131296499;
    public static final int left_to_right = 2131296744;
    public static final int linear = 2131296749;
    public static final int radial = 2131296964;
    public static final int restart = 2131296986;
    public static final int reverse = 2131296987;
    public static final int right_to_left = 2131296994;
    public static final int top_to_bottom = 2131297147;

    private id() {}
  }
  public static final class integer {
    public static final int rotation = 2131361823;

    private integer() {}
  }
  public static final class string {
    public static final int app_name = 2131755108;
    public static final int bytes = 2131755203;
    public static final int choice_application = 2131755228;
    public static final int gigabytes = 2131755570;
    public static final int kilobytes = 2131755677;
    public static final int megabytes = 2131755709;

    private string() {}
  }
  public static final class style {
    public static final int deepclean_window_anim = 2131821099;

    private style() {}
  }
  public static final class styleable {
    public static final int[] CommonSwitchButton = { 2130968637, 2130968638, 2130968639, 2130968640, 2130968641, 2130968723, 2130968922, 2130969341 };
    public static final int CommonSwitchButton_background_color = 0;
    public static final int CommonSwitchButton_ballBgColor = 1;
    public static final int CommonSwitchButton_ballCheckedColor = 2;
    public static final int CommonSwitchButton_ballUnCheckedColor = 3;
    public static final int CommonSwitchButton_ball_padding = 4;
    public static final int CommonSwitchButton_checked_bg_res = 5;
    public static final int CommonSwitchButton_is_checked = 6;
    public static final int CommonSwitchButton_unchecked_bg_res = 7;
    public static final int[] FitSystemWindowsLinearLayout = { 2130968921 };
    public static final int FitSystemWindowsLinearLayout_isPaddingStatusBar = 0;
    public static final int[] ProgressWheel = { 2130969042, 2130969043, 2130969044, 2130969045, 2130969046, 2130969047, 2130969048, 2130969049, 2130969050, 2130969051 };
    public static final int ProgressWheel_matProg_barColor = 0;
    public static final int ProgressWheel_matProg_barSpinCycleTime = 1;
    public static final int ProgressWheel_matProg_barWidth = 2;
    public static final int ProgressWheel_matProg_circleRadius = 3;
    public static final int ProgressWheel_matProg_fillRadius = 4;
    public static final int ProgressWheel_matProg_linearProgress = 5;
    public static final int ProgressWheel_matProg_progressIndeterminate = 6;
    public static final int ProgressWheel_matProg_rimColor = 7;
    public static final int ProgressWheel_matProg_rimWidth = 8;
    public static final int ProgressWheel_matProg_spinSpeed = 9;
    public static final int[] ShimmerFrameLayout = { 2130969148, 2130969149, 2130969150, 2130969151, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969160, 2130969161, 2130969162, 2130969163, 2130969165, 2130969166, 2130969167, 2130969169, 2130969170, 2130969171 };
    public static final int ShimmerFrameLayout_shimmer_auto_start = 0;
    public static final int ShimmerFrameLayout_shimmer_base_alpha = 1;
    public static final int ShimmerFrameLayout_shimmer_base_color = 2;
    public static final int ShimmerFrameLayout_shimmer_clip_to_children = 3;
    public static final int ShimmerFrameLayout_shimmer_colored = 4;
    public static final int ShimmerFrameLayout_shimmer_direction = 5;
    public static final int ShimmerFrameLayout_shimmer_dropoff = 6;
    public static final int ShimmerFrameLayout_shimmer_duration = 7;
    public static final int ShimmerFrameLayout_shimmer_fixed_height = 8;
    public static final int ShimmerFrameLayout_shimmer_fixed_width = 9;
    public static final int ShimmerFrameLayout_shimmer_height_ratio = 10;
    public static final int ShimmerFrameLayout_shimmer_highlight_alpha = 11;
    public static final int ShimmerFrameLayout_shimmer_highlight_color = 12;
    public static final int ShimmerFrameLayout_shimmer_intensity = 13;
    public static final int ShimmerFrameLayout_shimmer_repeat_count = 14;
    public static final int ShimmerFrameLayout_shimmer_repeat_delay = 15;
    public static final int ShimmerFrameLayout_shimmer_repeat_mode = 16;
    public static final int ShimmerFrameLayout_shimmer_shape = 17;
    public static final int ShimmerFrameLayout_shimmer_tilt = 18;
    public static final int ShimmerFrameLayout_shimmer_width_ratio = 19;
    public static final int[] StarTextView = { 2130969190, 2130969191, 2130969192 };
    public static final int StarTextView_star_text = 0;
    public static final int StarTextView_star_text_color = 1;
    public static final int StarTextView_star_text_size = 2;
    public static final int[] StrokeTextView = { 2130969201, 2130969202 };
    public static final int StrokeTextView_strokeTvColor = 0;
    public static final int StrokeTextView_strokeTvWidth = 1;

    private styleable() {}
  }
}
