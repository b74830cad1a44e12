package com.example.negativeonescreen.pro;

public final class R$drawable {
  public static final int about = 0x7f070000;

  public static final int activity = 0x7f070001;

  public static final int add_dark = 0x7f070002;

  public static final int add_light = 0x7f070003;

  public static final int advance = 0x7f070004;

  public static final int airplanemode = 0x7f070005;

  public static final int alpha_bottom_drawable = 0x7f070006;

  public static final int app = 0x7f070007;

  public static final int app_drawer = 0x7f070008;

  public static final int arrow_left = 0x7f070009;

  public static final int as = 0x7f07000a;

  public static final int auto_brightness = 0x7f07000b;

  public static final int auto_rotate = 0x7f07000c;

  public static final int backup = 0x7f07000d;

  public static final int battery_bar = 0x7f07000e;

  public static final int bluetooth = 0x7f07000f;

  public static final int brightness_bar = 0x7f070010;

  public static final int close = 0x7f070011;

  public static final int close_title = 0x7f070012;

  public static final int contact = 0x7f070013;

  public static final int content = 0x7f070014;

  public static final int corner = 0x7f070015;

  public static final int delete = 0x7f070016;

  public static final int device_manager = 0x7f070017;

  public static final int dir = 0x7f070018;

  public static final int dont_disturb = 0x7f070019;

  public static final int download = 0x7f07001a;

  public static final int edit = 0x7f07001b;

  public static final int empty = 0x7f07001c;

  public static final int extend = 0x7f07001d;

  public static final int eye_protection = 0x7f07001e;

  public static final int feedback = 0x7f07001f;

  public static final int file = 0x7f070020;

  public static final int folder = 0x7f070021;

  public static final int fullscreen = 0x7f070022;

  public static final int go = 0x7f070023;

  public static final int gps = 0x7f070024;

  public static final int h = 0x7f070025;

  public static final int height = 0x7f070026;

  public static final int help = 0x7f070027;

  public static final int hotpoint = 0x7f070028;

  public static final int igonre_battery_optimizations = 0x7f070029;

  public static final int image = 0x7f07002a;

  public static final int image_cube = 0x7f07002b;

  public static final int import_create_button_bg = 0x7f07002c;

  public static final int inset = 0x7f07002d;

  public static final int keep_landscape = 0x7f07002e;

  public static final int keep_screen_on = 0x7f07002f;

  public static final int lock = 0x7f070030;

  public static final int margin = 0x7f070031;

  public static final int message_bg_left = 0x7f070032;

  public static final int message_bg_right = 0x7f070033;

  public static final int mouse_pointer = 0x7f070034;

  public static final int nfc = 0x7f070035;

  public static final int note = 0x7f070036;

  public static final int notification = 0x7f070037;

  public static final int notification_action_background = 0x7f070038;

  public static final int notification_bg = 0x7f070039;

  public static final int notification_bg_low = 0x7f07003a;

  public static final int notification_bg_low_normal = 0x7f07003b;

  public static final int notification_bg_low_pressed = 0x7f07003c;

  public static final int notification_bg_normal = 0x7f07003d;

  public static final int notification_bg_normal_pressed = 0x7f07003e;

  public static final int notification_icon_background = 0x7f07003f;

  public static final int notification_template_icon_bg = 0x7f070040;

  public static final int notification_template_icon_low_bg = 0x7f070041;

  public static final int notification_tile_bg = 0x7f070042;

  public static final int notify_panel_notification_icon_bg = 0x7f070043;

  public static final int one_sentence = 0x7f070044;

  public static final int operation = 0x7f070045;

  public static final int permission_disable_bg = 0x7f070046;

  public static final int permission_enable_bg = 0x7f070047;

  public static final int qq = 0x7f070048;

  public static final int recent = 0x7f070049;

  public static final int reset = 0x7f07004a;

  public static final int right = 0x7f07004b;

  public static final int rotate = 0x7f07004c;

  public static final int round_icon_bg = 0x7f07004d;

  public static final int share = 0x7f07004e;

  public static final int shell = 0x7f07004f;

  public static final int silent = 0x7f070050;

  public static final int state_bg = 0x7f070051;

  public static final int storage = 0x7f070052;

  public static final int sub = 0x7f070053;

  public static final int swap_left = 0x7f070054;

  public static final int swap_right = 0x7f070055;

  public static final int system_setting = 0x7f070056;

  public static final int text_color = 0x7f070057;

  public static final int theme = 0x7f070058;

  public static final int title = 0x7f070059;

  public static final int toast_bg = 0x7f07005a;

  public static final int toast_in_background = 0x7f07005b;

  public static final int torch = 0x7f07005c;

  public static final int traffic = 0x7f07005d;

  public static final int triangle_down = 0x7f07005e;

  public static final int usage_info = 0x7f07005f;

  public static final int viberate = 0x7f070060;

  public static final int vip = 0x7f070061;

  public static final int volume_bar = 0x7f070062;

  public static final int w = 0x7f070063;

  public static final int website = 0x7f070064;

  public static final int wifi = 0x7f070065;

  public static final int window = 0x7f070066;

  public static final int x = 0x7f070067;

  public static final int y = 0x7f070068;
}
