/*
 * Holds the owning panel for selections made in EffectListPopup.
 */
package com.example.negativeonescreen.pro;

public class ToolOwnerCallback implements EffectListPopup.SelectionListener {

	public final ToolPanel owner;

	public ToolOwnerCallback(ToolPanel owner) {
		this.owner = owner;
	}
}
