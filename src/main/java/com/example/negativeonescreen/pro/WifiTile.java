/*
 * Toggles Wi-Fi from a shortcut tile. With root it runs an svc wifi command. Without root it calls
 * WifiManager.setWifiEnabled on the shared executor. isActive is true only in the fully enabled
 * state, so a tile caught mid-switch reads as inactive.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;

@LayoutId(18)
public class WifiTile extends ToggleShortcut {

	@Override
	public void onAction(View v) {
		if (DensityUtil.hasRoot()) {
			DensityUtil.runCommand("svc wifi " + (isActive() ? "disable" : "enable"));
		} else {
			// The call runs off the main thread, and the tile is refreshed again on the main
			// handler afterwards, because ToggleShortcut's refresh has already run before this
			// finishes.
			TaskExecutor.getInstance().executor.execute(new Runnable() {
				@Override
				public void run() {
					// The Wi-Fi service is looked up from the application context, both here and
					// in isActive.
					WifiManager wifiManager = (WifiManager) imageView.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
					wifiManager.setWifiEnabled(!isActive());
					TaskExecutor.getInstance().mainHandler.post(new Runnable() {
						@Override
						public void run() {
							refresh();
						}
					});
				}
			});
		}
	}

	@Override
	public boolean isActive() {
		return ((WifiManager) imageView.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getWifiState() == WifiManager.WIFI_STATE_ENABLED;
	}

	@Override
	public void applyImage(ImageView iv) {
		super.applyImage(iv);
		iv.setImageResource(R.drawable.ic_wifi_black_24dp);
	}
}
