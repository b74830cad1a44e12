package com.example.negativeonescreen.pro;

/**
 * The panel settings read from the preferences (MainService.config = NegativeScreenLayout.config).
 */
public class ViewState {
    // default side from default_show_position: -1 left, 1 right
    public int direction;
    // side currently applied to the panel
    public int currentSide;
    // dim alpha 0-255 from mask_alpha
    public int maskAlpha;
    // scroll duration in ms from speed
    public int scrollDuration;
    // ls_auto_close: hide the panel in landscape
    public boolean autoCloseInLandscape;
    // cover_status_bar: full-height window below API 28
    public boolean coverStatusBar;
}
