package com.example.negativeonescreen.pro;

public final class R$integer {
  public static final int status_bar_notification_info_maxnum = 0x7f090000;
}
