package com.example.negativeonescreen.pro;

public final class R$dimen {
  public static final int compat_button_inset_horizontal_material = 0x7f060000;

  public static final int compat_button_inset_vertical_material = 0x7f060001;

  public static final int compat_button_padding_horizontal_material = 0x7f060002;

  public static final int compat_button_padding_vertical_material = 0x7f060003;

  public static final int compat_control_corner_material = 0x7f060004;

  public static final int compat_notification_large_icon_max_height = 0x7f060005;

  public static final int compat_notification_large_icon_max_width = 0x7f060006;

  public static final int fastscroll_default_thickness = 0x7f060007;

  public static final int fastscroll_margin = 0x7f060008;

  public static final int fastscroll_minimum_range = 0x7f060009;

  public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f06000a;

  public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f06000b;

  public static final int item_touch_helper_swipe_escape_velocity = 0x7f06000c;

  public static final int notification_action_icon_size = 0x7f06000d;

  public static final int notification_action_text_size = 0x7f06000e;

  public static final int notification_big_circle_margin = 0x7f06000f;

  public static final int notification_content_margin_start = 0x7f060010;

  public static final int notification_large_icon_height = 0x7f060011;

  public static final int notification_large_icon_width = 0x7f060012;

  public static final int notification_main_column_padding_top = 0x7f060013;

  public static final int notification_media_narrow_margin = 0x7f060014;

  public static final int notification_right_icon_size = 0x7f060015;

  public static final int notification_right_side_padding_top = 0x7f060016;

  public static final int notification_small_icon_background_padding = 0x7f060017;

  public static final int notification_small_icon_size_as_large = 0x7f060018;

  public static final int notification_subtext_size = 0x7f060019;

  public static final int notification_top_pad = 0x7f06001a;

  public static final int notification_top_pad_large_text = 0x7f06001b;
}
