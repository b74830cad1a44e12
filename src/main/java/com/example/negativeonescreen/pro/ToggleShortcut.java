/*
 * Base for on/off shortcut tiles. A tap checks the lock, runs the subclass's onAction, then
 * refreshes the look from isActive. Subclasses supply onAction and isActive and call
 * super.applyImage before setting their own icon. refresh shows the state either as image alpha,
 * when a custom image is set, or as a tinted circular background, when the default icon is used.
 */
package com.example.negativeonescreen.pro;

import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

public abstract class ToggleShortcut extends ImageTextItem implements View.OnClickListener {
	@ViewId(53)
	public int activeColor = 0xff3369e8;

	@ViewId(54)
	public int inactiveColor = 0x55000000;

	@Override
	public final void onClick(View v) {
		if (promptIfLocked()) return;
		onAction(v);
		// This refresh runs right after onAction returns, so an action that finishes
		// asynchronously, as in WifiTile, has to refresh again when it completes.
		refresh();
	}

	public abstract void onAction(View v);

	public abstract boolean isActive();

	@Override
	public boolean isVisible() {
		return true;
	}

	@Override
	public void applyImage(ImageView iv) {
		iv.setScaleType(ImageView.ScaleType.CENTER);
		iv.setBackgroundResource(R.drawable.shadow_circle_light);
	}

	@Override
	public void openStyleEditor() {
		new DetailDialog(this).show();
	}

	@Override
	public void updateView(){
		// Clears the alpha, scale type and background tint that applyImage or refresh may have
		// set, before the superclass redraws.
		imageView.setAlpha(1f);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setBackground(null);
		imageView.setBackgroundTintList(null);
		super.updateView();
	}

	@Override
	public void refresh() {
		// A custom image is dimmed when inactive; the default icon gets its background tinted instead
		if (!TextUtils.isEmpty(imageUrl)) {
			imageView.setAlpha(isActive() ? 1f : 0.5f);
		} else {
			imageView.setBackgroundTintList(ColorStateList.valueOf(isActive() ? activeColor : inactiveColor));
		}
	}
}
