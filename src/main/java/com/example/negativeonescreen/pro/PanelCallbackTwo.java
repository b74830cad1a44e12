package com.example.negativeonescreen.pro;

public class PanelCallbackTwo implements WidgetPickerPage.Callback {

	public final ToolPanel owner;

	public PanelCallbackTwo(ToolPanel owner) {
		this.owner = owner;
	}
}
