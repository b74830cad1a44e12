package com.example.negativeonescreen.pro;

// The card WidgetSettings edits (nothing creates one): text colour (CardItem.textColor), border, preload layers.
public abstract class WidgetItem extends CardItem {
    public boolean showBorder;
    public int preloadLayers;
}
