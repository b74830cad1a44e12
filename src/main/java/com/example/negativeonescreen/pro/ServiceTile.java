/*
 * Shortcut tile that always shows as active; a tap asks MainService to lock the screen and then
 * hides the trigger view.
 */
package com.example.negativeonescreen.pro;

import android.view.View;
import android.widget.ImageView;

import com.example.xf.negativeonescreen.pro.service.MainService;

@LayoutId(12)
public class ServiceTile extends ToggleShortcut {

	@Override
	public void onAction(View v) {
		MainService.instance.lockScreen();
		MainService.instance.hideTriggerView();
	}

	@Override
	public boolean isActive() {
		return true;
	}

	@Override
	public void applyImage(ImageView iv) {
		super.applyImage(iv);
		iv.setImageResource(R.drawable.ic_task_alt_black_24dp);
	}
}
