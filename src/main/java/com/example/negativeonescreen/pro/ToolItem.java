/*
 * Holds one row for ToolAdapter: iconKind 0 makes it a header, otherwise a tile whose image comes
 * from imageUrl, imagePath or iconType.
 */
package com.example.negativeonescreen.pro;

public class ToolItem {

    public int iconKind;
    public int iconType;
    public String target;
    public String imageUrl;
    public String imagePath;
    public String title;

    /**
     * imageUrl is set by no constructor, so it stays null unless assigned afterwards.
     */
    public ToolItem(int iconKind, int iconType, String title) {
        this.iconKind = iconKind;
        this.iconType = iconType;
        this.title = title;
        this.target = null;
        this.imagePath = null;
    }

    public ToolItem(int iconKind, int iconType, String title, String target, String imagePath) {
        this.iconKind = iconKind;
        this.iconType = iconType;
        this.title = title;
        this.target = target;
        this.imagePath = imagePath;
    }

    /**
     * With this constructor iconType stays 0, and every string except title stays null.
     */
    public ToolItem(int iconKind, String title) {
        this.iconKind = iconKind;
        this.title = title;
    }
}
