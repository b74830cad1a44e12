package com.example.negativeonescreen.pro;

public final class R$anim {
  public static final int mouse_exit_anim = 0x7f010000;
}
