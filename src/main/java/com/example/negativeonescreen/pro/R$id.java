package com.example.negativeonescreen.pro;

public final class R$id {
  public static final int action_container = 0x7f080000;

  public static final int action_divider = 0x7f080001;

  public static final int action_image = 0x7f080002;

  public static final int action_text = 0x7f080003;

  public static final int actions = 0x7f080004;

  public static final int all = 0x7f080005;

  public static final int async = 0x7f080006;

  public static final int blocking = 0x7f080007;

  public static final int bottom = 0x7f080008;

  public static final int btn1 = 0x7f080009;

  public static final int btn2 = 0x7f08000a;

  public static final int btn3 = 0x7f08000b;

  public static final int center = 0x7f08000c;

  public static final int center_horizontal = 0x7f08000d;

  public static final int center_vertical = 0x7f08000e;

  public static final int chronometer = 0x7f08000f;

  public static final int clip_horizontal = 0x7f080010;

  public static final int clip_vertical = 0x7f080011;

  public static final int color = 0x7f080012;

  public static final int color_plate = 0x7f080013;

  public static final int container = 0x7f080014;

  public static final int crop_view = 0x7f080015;

  public static final int divider = 0x7f080016;

  public static final int end = 0x7f080017;

  public static final int et_bottom = 0x7f080018;

  public static final int et_color_code = 0x7f080019;

  public static final int et_data1 = 0x7f08001a;

  public static final int et_data2 = 0x7f08001b;

  public static final int et_left = 0x7f08001c;

  public static final int et_name = 0x7f08001d;

  public static final int et_right = 0x7f08001e;

  public static final int et_top = 0x7f08001f;

  public static final int et_value = 0x7f080020;

  public static final int fill = 0x7f080021;

  public static final int fill_horizontal = 0x7f080022;

  public static final int fill_vertical = 0x7f080023;

  public static final int forever = 0x7f080024;

  public static final int icon = 0x7f080025;

  public static final int icon_group = 0x7f080026;

  public static final int info = 0x7f080027;

  public static final int italic = 0x7f080028;

  public static final int item_touch_helper_previous_elevation = 0x7f080029;

  public static final int iv_add = 0x7f08002a;

  public static final int iv_alpha = 0x7f08002b;

  public static final int iv_alpha_cursor = 0x7f08002c;

  public static final int iv_as = 0x7f08002d;

  public static final int iv_delete = 0x7f08002e;

  public static final int iv_device_manager = 0x7f08002f;

  public static final int iv_dont_disturb = 0x7f080030;

  public static final int iv_expand = 0x7f080031;

  public static final int iv_hue = 0x7f080032;

  public static final int iv_hue_cursor = 0x7f080033;

  public static final int iv_icon = 0x7f080034;

  public static final int iv_ignore_battery_optimizations = 0x7f080035;

  public static final int iv_image = 0x7f080036;

  public static final int iv_plate_cursor = 0x7f080037;

  public static final int iv_preview = 0x7f080038;

  public static final int iv_storage = 0x7f080039;

  public static final int iv_sub = 0x7f08003a;

  public static final int iv_system_setting = 0x7f08003b;

  public static final int iv_toast_in_background = 0x7f08003c;

  public static final int iv_usage_info = 0x7f08003d;

  public static final int iv_window = 0x7f08003e;

  public static final int left = 0x7f08003f;

  public static final int line1 = 0x7f080040;

  public static final int line3 = 0x7f080041;

  public static final int ll_operate1 = 0x7f080042;

  public static final int ll_operate2 = 0x7f080043;

  public static final int ll_state = 0x7f080044;

  public static final int none = 0x7f080045;

  public static final int normal = 0x7f080046;

  public static final int notification_background = 0x7f080047;

  public static final int notification_main_column = 0x7f080048;

  public static final int notification_main_column_container = 0x7f080049;

  public static final int paint_view = 0x7f08004a;

  public static final int pb_loading = 0x7f08004b;

  public static final int permission_layout = 0x7f08004c;

  public static final int rb_select = 0x7f08004d;

  public static final int right = 0x7f08004e;

  public static final int right_icon = 0x7f08004f;

  public static final int right_side = 0x7f080050;

  public static final int rv_common = 0x7f080051;

  public static final int seekbar = 0x7f080052;

  public static final int start = 0x7f080053;

  public static final int switcher = 0x7f080054;

  public static final int tag_transition_group = 0x7f080055;

  public static final int tag_unhandled_key_event_manager = 0x7f080056;

  public static final int tag_unhandled_key_listeners = 0x7f080057;

  public static final int text = 0x7f080058;

  public static final int text2 = 0x7f080059;

  public static final int time = 0x7f08005a;

  public static final int title = 0x7f08005b;

  public static final int top = 0x7f08005c;

  public static final int tv_activity_count = 0x7f08005d;

  public static final int tv_activity_name = 0x7f08005e;

  public static final int tv_advance_version = 0x7f08005f;

  public static final int tv_app_name = 0x7f080060;

  public static final int tv_app_version = 0x7f080061;

  public static final int tv_as = 0x7f080062;

  public static final int tv_cancle = 0x7f080063;

  public static final int tv_create = 0x7f080064;

  public static final int tv_date = 0x7f080065;

  public static final int tv_device_manager = 0x7f080066;

  public static final int tv_dont_disturb = 0x7f080067;

  public static final int tv_finish = 0x7f080068;

  public static final int tv_ignore_battery_optimizations = 0x7f080069;

  public static final int tv_import = 0x7f08006a;

  public static final int tv_label = 0x7f08006b;

  public static final int tv_message = 0x7f08006c;

  public static final int tv_name = 0x7f08006d;

  public static final int tv_ok = 0x7f08006e;

  public static final int tv_paint = 0x7f08006f;

  public static final int tv_read = 0x7f080070;

  public static final int tv_save = 0x7f080071;

  public static final int tv_select = 0x7f080072;

  public static final int tv_share = 0x7f080073;

  public static final int tv_source = 0x7f080074;

  public static final int tv_state = 0x7f080075;

  public static final int tv_storage = 0x7f080076;

  public static final int tv_summary = 0x7f080077;

  public static final int tv_system_setting = 0x7f080078;

  public static final int tv_tip = 0x7f080079;

  public static final int tv_title = 0x7f08007a;

  public static final int tv_toast_in_background = 0x7f08007b;

  public static final int tv_usage_info = 0x7f08007c;

  public static final int tv_using = 0x7f08007d;

  public static final int tv_window = 0x7f08007e;

  public static final int v_new_color = 0x7f08007f;

  public static final int v_overlay = 0x7f080080;
}
