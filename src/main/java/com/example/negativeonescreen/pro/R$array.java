package com.example.negativeonescreen.pro;

public final class R$array {
  public static final int activity_pick_options = 0x7f030000;

  public static final int animation_entries = 0x7f030001;

  public static final int animation_values = 0x7f030002;

  public static final int click_icon_behavior_entries = 0x7f030003;

  public static final int click_icon_behavior_values = 0x7f030004;

  public static final int config_item_long_press_options = 0x7f030005;

  public static final int default_show_position_entries = 0x7f030006;

  public static final int default_show_position_values = 0x7f030007;

  public static final int free_screen_item_extra_edit_options = 0x7f030008;

  public static final int gesture_entries = 0x7f030009;

  public static final int gesture_values = 0x7f03000a;

  public static final int mouse_move_speed_entries = 0x7f03000b;

  public static final int mouse_move_speed_values = 0x7f03000c;

  public static final int remind_way_entries = 0x7f03000d;

  public static final int remind_way_values = 0x7f03000e;

  public static final int scenario_mode_options = 0x7f03000f;

  public static final int screen_item_edit_options = 0x7f030010;

  public static final int screen_type_options = 0x7f030011;

  public static final int trigger_position_entries = 0x7f030012;

  public static final int trigger_position_values = 0x7f030013;

  public static final int trigger_way_entries = 0x7f030014;

  public static final int trigger_way_values = 0x7f030015;

  public static final int update_period_entries = 0x7f030016;

  public static final int update_period_values = 0x7f030017;
}
