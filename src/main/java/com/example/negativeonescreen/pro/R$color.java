package com.example.negativeonescreen.pro;

public final class R$color {
  public static final int colorAccent = 0x7f050000;

  public static final int colorDark1 = 0x7f050001;

  public static final int colorDark2 = 0x7f050002;

  public static final int colorDark3 = 0x7f050003;

  public static final int colorDialogBg = 0x7f050004;

  public static final int colorPrimary = 0x7f050005;

  public static final int colorPrimaryDark = 0x7f050006;

  public static final int colorWindowBackground = 0x7f050007;

  public static final int notification_action_color_filter = 0x7f050008;

  public static final int notification_icon_bg_color = 0x7f050009;

  public static final int ripple_material_light = 0x7f05000a;

  public static final int secondary_text_default_material_light = 0x7f05000b;

  public static final int service_running = 0x7f05000c;

  public static final int service_stoped = 0x7f05000d;
}
