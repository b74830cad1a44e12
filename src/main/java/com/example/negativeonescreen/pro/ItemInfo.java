/*
 * AppEntry that also records an integer item type; the no-argument constructor leaves it at zero.
 */
package com.example.negativeonescreen.pro;

public class ItemInfo extends AppEntry {
    public int itemType;

    public ItemInfo() {
    }

    public ItemInfo(int itemType, String label, String packageName, String activityName) {
        super(label, packageName, activityName);
        this.itemType = itemType;
    }
}
