/*
 * List entry for an app, one of its activities or a letter header, with checked and exported flags
 * and an app's activity list.
 */
package com.example.negativeonescreen.pro;

import java.util.List;

public class AppInfoItem extends ItemInfo {
    public boolean checked;
    public List<AppInfoItem> activities;
    public boolean exported;
    public AppInfoItem(int itemType, String label, String packageName, String className) {
        super(itemType, label, null, null);
    }

    public AppInfoItem() {
    }
}
