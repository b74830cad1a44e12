package com.example.negativeonescreen.pro;

public final class R$layout {
  public static final int about_activity_header_layout = 0x7f0a0000;

  public static final int activity_item_layout = 0x7f0a0001;

  public static final int appwidget_item_layout = 0x7f0a0002;

  public static final int base_list_picker_layout = 0x7f0a0003;

  public static final int color_picker_layout = 0x7f0a0004;

  public static final int component_actionbar_layout = 0x7f0a0005;

  public static final int component_broken_appwidget_layout = 0x7f0a0006;

  public static final int component_rss_item_layout = 0x7f0a0007;

  public static final int component_rss_layout = 0x7f0a0008;

  public static final int config_activity_bottom_bar_layout = 0x7f0a0009;

  public static final int config_activity_config_item_layout = 0x7f0a000a;

  public static final int config_detail_activity_app_attachment_item_layout = 0x7f0a000b;

  public static final int config_detail_activity_input_layout = 0x7f0a000c;

  public static final int config_detail_activity_install_app_layout = 0x7f0a000d;

  public static final int config_detail_activity_preview_image_item_layout = 0x7f0a000e;

  public static final int config_detail_activity_preview_layout = 0x7f0a000f;

  public static final int config_detail_activity_title_button_layout = 0x7f0a0010;

  public static final int config_detail_activity_title_layout = 0x7f0a0011;

  public static final int file_item_layout = 0x7f0a0012;

  public static final int help_service_layout = 0x7f0a0013;

  public static final int icon_text_item_edit_layout = 0x7f0a0014;

  public static final int icon_text_item_layout = 0x7f0a0015;

  public static final int icon_text_item_pick_layout = 0x7f0a0016;

  public static final int main_activity_permission_layout = 0x7f0a0017;

  public static final int main_activity_state_layout = 0x7f0a0018;

  public static final int margin_edit_layout = 0x7f0a0019;

  public static final int message_item_layout = 0x7f0a001a;

  public static final int nos_guide_layout = 0x7f0a001b;

  public static final int nos_menu_item_layout = 0x7f0a001c;

  public static final int nositem_menu_item_layout = 0x7f0a001d;

  public static final int notification_action = 0x7f0a001e;

  public static final int notification_action_tombstone = 0x7f0a001f;

  public static final int notification_template_custom_big = 0x7f0a0020;

  public static final int notification_template_icon_group = 0x7f0a0021;

  public static final int notification_template_part_chronometer = 0x7f0a0022;

  public static final int notification_template_part_time = 0x7f0a0023;

  public static final int popup_dialog_layout = 0x7f0a0024;

  public static final int popup_simple_list_item_layout = 0x7f0a0025;

  public static final int popup_single_choice_item_layout = 0x7f0a0026;

  public static final int pref_category_layout = 0x7f0a0027;

  public static final int pref_color_layout = 0x7f0a0028;

  public static final int pref_icon_layout = 0x7f0a0029;

  public static final int pref_layout = 0x7f0a002a;

  public static final int pref_seek_fine_turn_layout = 0x7f0a002b;

  public static final int pref_seek_layout = 0x7f0a002c;

  public static final int pref_switch_layout = 0x7f0a002d;

  public static final int recyclerview_layout = 0x7f0a002e;

  public static final int scenario_mode_activity_app_layout = 0x7f0a002f;

  public static final int scenario_mode_activity_config_layout = 0x7f0a0030;

  public static final int screenshot_activity_layout = 0x7f0a0031;

  public static final int title_bar_layout = 0x7f0a0032;
}
