/*
 * Gives a view a rounded outline trimmed to the part of the view that lies inside its parent's
 * bounds.
 */
package com.example.negativeonescreen.pro;

import android.graphics.Outline;
import android.view.View;

public class RoundRectOutlineProvider extends RoundOutlineProvider {

	public RoundRectOutlineProvider(float cornerRadius) {
		super(cornerRadius);
	}

	@Override
	public void getOutline(View view, Outline outline) {
		int w = view.getWidth();
		int h = view.getHeight();
		View parent = (View) view.getParent();
		// Example: parent width 1000, view right 1100 and width 400 give right 300; a left of -50
		// makes the outline start at 50.
		int right = view.getRight() > parent.getWidth() ? w - (view.getRight() - parent.getWidth()) : w;
		int bottom = view.getBottom() > parent.getHeight() ? h - (view.getBottom() - parent.getHeight()) : h;
		outline.setRoundRect(Math.max(0, -view.getLeft()), Math.max(0, -view.getTop()), right, bottom, cornerRadius);
	}
}
