package com.example.negativeonescreen.pro;

// The card SizeSettingsItem edits (nothing creates one): size in dp, text size in sp, spacing.
public abstract class SizeItem extends CardItem {
    public int dp;
    public int sp;
    public int spacing;
}
