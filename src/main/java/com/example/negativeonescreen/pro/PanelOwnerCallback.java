/*
 * Holds the owning panel for selections made in IconListPopup.
 */
package com.example.negativeonescreen.pro;

public class PanelOwnerCallback implements IconListPopup.SelectionListener {

	public final ToolPanel owner;

	public PanelOwnerCallback(ToolPanel owner) {
		this.owner = owner;
	}
}
