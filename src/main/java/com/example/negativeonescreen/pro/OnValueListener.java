/*
 * Callback that receives a changed integer value.
 */
package com.example.negativeonescreen.pro;

public interface OnValueListener {
	void onValueChanged(int value);
}
