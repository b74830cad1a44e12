/*
 * An item with a mutable checked flag, which the picker toggles as the user ticks it.
 */
package com.example.negativeonescreen.pro;

public class CheckableItem extends ItemInfo {
	public boolean checked;

	public CheckableItem(int itemType, String label, String packageName, String activityName) {
		super(itemType, label, packageName, activityName);
	}
}
