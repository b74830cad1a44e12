package com.example.negativeonescreen.pro;

public final class R$attr {
  public static final int alpha = 0x7f040000;

  public static final int coordinatorLayoutStyle = 0x7f040001;

  public static final int defaultUnit = 0x7f040002;

  public static final int entries = 0x7f040003;

  public static final int entryValues = 0x7f040004;

  public static final int fastScrollEnabled = 0x7f040005;

  public static final int fastScrollHorizontalThumbDrawable = 0x7f040006;

  public static final int fastScrollHorizontalTrackDrawable = 0x7f040007;

  public static final int fastScrollVerticalThumbDrawable = 0x7f040008;

  public static final int fastScrollVerticalTrackDrawable = 0x7f040009;

  public static final int font = 0x7f04000a;

  public static final int fontProviderAuthority = 0x7f04000b;

  public static final int fontProviderCerts = 0x7f04000c;

  public static final int fontProviderFetchStrategy = 0x7f04000d;

  public static final int fontProviderFetchTimeout = 0x7f04000e;

  public static final int fontProviderPackage = 0x7f04000f;

  public static final int fontProviderQuery = 0x7f040010;

  public static final int fontStyle = 0x7f040011;

  public static final int fontVariationSettings = 0x7f040012;

  public static final int fontWeight = 0x7f040013;

  public static final int keylines = 0x7f040014;

  public static final int layoutManager = 0x7f040015;

  public static final int layout_anchor = 0x7f040016;

  public static final int layout_anchorGravity = 0x7f040017;

  public static final int layout_behavior = 0x7f040018;

  public static final int layout_dodgeInsetEdges = 0x7f040019;

  public static final int layout_insetEdge = 0x7f04001a;

  public static final int layout_keyline = 0x7f04001b;

  public static final int maxValue = 0x7f04001c;

  public static final int minValue = 0x7f04001d;

  public static final int reverseLayout = 0x7f04001e;

  public static final int showDivider = 0x7f04001f;

  public static final int spanCount = 0x7f040020;

  public static final int stackFromEnd = 0x7f040021;

  public static final int statusBarBackground = 0x7f040022;

  public static final int ttcIndex = 0x7f040023;
}
