/*
 * Holds the ToolPanel that created it, as the callback of a WidgetPickerPage.
 */
package com.example.negativeonescreen.pro;

public class WidgetPickerCallback implements WidgetPickerPage.Callback {

	public final ToolPanel owner;

	public WidgetPickerCallback(ToolPanel owner) {
		this.owner = owner;
	}
}
