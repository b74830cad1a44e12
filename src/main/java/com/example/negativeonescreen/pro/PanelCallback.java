/*
 * Holds the edit dialog that app choices from AppPickerDialog belong to.
 */
package com.example.negativeonescreen.pro;

public class PanelCallback implements AppPickerDialog.AppPickerListener {

	public final ActionEditDialog panel;

	public PanelCallback(ActionEditDialog panel) {
		this.panel = panel;
	}
}
