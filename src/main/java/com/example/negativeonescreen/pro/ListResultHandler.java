/*
 * Turns an app chosen in AppPickerPage into a ContactItem with its label, package and class, then
 * passes the item to the owning panel's dispatchAction.
 */
package com.example.negativeonescreen.pro;

import java.util.List;

public class ListResultHandler implements AppPickerPage.SelectionListener {

	public final ToolPanel owner;

	public ListResultHandler(ToolPanel owner) {
		this.owner = owner;
	}

	@Override
	public void onSelected(List<AppEntry> checked) {
		// Only the first entry is used, and an empty list throws here.
		AppEntry entry = checked.get(0);
		ContactItem item = new ContactItem();
		item.title = entry.label;
		item.packageName = entry.packageName;
		item.className = entry.className;
		owner.dispatchAction(item);
	}
}
