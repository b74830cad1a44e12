package com.example.negativeonescreen.pro;

public final class R$animator {
  public static final int press_anim = 0x7f020000;

  public static final int state_anim = 0x7f020001;
}
