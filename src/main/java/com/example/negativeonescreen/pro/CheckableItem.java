package com.example.negativeonescreen.pro;

public class CheckableItem extends ItemInfo {
	public boolean checked;

	public CheckableItem(int viewType, String title, String pkg, String act) {
		super(viewType, title, pkg, act);
	}
}
