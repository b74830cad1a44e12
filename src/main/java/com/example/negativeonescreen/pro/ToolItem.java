package com.example.negativeonescreen.pro;

public class ToolItem {

    public int iconKind;
    public int iconType;
    public String thumbPath;
    public String imageUrl;
    public String imagePath;
    public String title;

    public ToolItem(int iconKind, int iconType, String title) {
        this.iconKind = iconKind;
        this.iconType = iconType;
        this.title = title;
        this.thumbPath = null;
        this.imagePath = null;
    }

    public ToolItem(int iconKind, int iconType, String title, String thumbPath, String imagePath) {
        this.iconKind = iconKind;
        this.iconType = iconType;
        this.title = title;
        this.thumbPath = thumbPath;
        this.imagePath = imagePath;
    }

    public ToolItem(int iconKind, String title) {
        this.iconKind = iconKind;
        this.title = title;
    }
}
