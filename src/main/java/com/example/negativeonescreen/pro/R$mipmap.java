package com.example.negativeonescreen.pro;

public final class R$mipmap {
  public static final int add = 0x7f0b0000;

  public static final int add_volumn = 0x7f0b0001;

  public static final int alpha_bottom = 0x7f0b0002;

  public static final int contact = 0x7f0b0003;

  public static final int default_icon = 0x7f0b0004;

  public static final int file = 0x7f0b0005;

  public static final int flag = 0x7f0b0006;

  public static final int hue_list = 0x7f0b0007;

  public static final int huihuaweijian = 0x7f0b0008;

  public static final int ic_launcher = 0x7f0b0009;

  public static final int ic_launcher_background = 0x7f0b000a;

  public static final int ic_launcher_foreground = 0x7f0b000b;

  public static final int img_plate_cursor = 0x7f0b000c;

  public static final int last_one = 0x7f0b000d;

  public static final int next_one = 0x7f0b000e;

  public static final int play = 0x7f0b000f;

  public static final int reduce_volumn = 0x7f0b0010;

  public static final int round_icon = 0x7f0b0011;

  public static final int sb = 0x7f0b0012;

  public static final int screenshot = 0x7f0b0013;

  public static final int shell = 0x7f0b0014;

  public static final int shubiaoxuanfuqiu = 0x7f0b0015;

  public static final int split_screen = 0x7f0b0016;

  public static final int voice_assist = 0x7f0b0017;

  public static final int website = 0x7f0b0018;

  public static final int zhifuxia = 0x7f0b0019;
}
