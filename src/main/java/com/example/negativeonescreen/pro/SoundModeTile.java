/*
 * Toggles the ringer between vibrate and normal from a shortcut tile. Changing the ringer needs
 * notification policy access. Without that access, onAction opens the settings page for it and
 * hides the trigger view instead. isActive is true only when access is held and the ringer is on
 * vibrate, so the tile's look depends on both.
 */
package com.example.negativeonescreen.pro;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.example.xf.negativeonescreen.pro.service.MainService;

@LayoutId(17)
public class SoundModeTile extends ToggleShortcut {

	@Override
	public void onAction(View v) {
		PermissionHelper permissionHelper = new PermissionHelper(imageView.getContext());
		if (permissionHelper.hasNotificationPolicyAccess()) {
			AudioManager am = (AudioManager) imageView.getContext().getSystemService(Context.AUDIO_SERVICE);
			// Vibrate goes back to normal, and any other mode, e.g. silent, goes to vibrate.
			am.setRingerMode(isActive() ? AudioManager.RINGER_MODE_NORMAL : AudioManager.RINGER_MODE_VIBRATE);
		} else {
			permissionHelper.openNotificationPolicySettings();
			MainService.instance.hideTriggerView();
		}
	}

	@Override
	public void applyImage(ImageView iv) {
		super.applyImage(iv);
		iv.setImageResource(R.drawable.ic_do_not_disturb_on_black_24dp);
	}

	@Override
	public boolean isActive() {
		// Before Android N there is no policy access to grant, so access counts as held.
		boolean hasDndAccess = Build.VERSION.SDK_INT < Build.VERSION_CODES.N
				|| ((NotificationManager) imageView.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).isNotificationPolicyAccessGranted();
		return hasDndAccess && ((AudioManager) imageView.getContext().getSystemService(Context.AUDIO_SERVICE)).getRingerMode() == AudioManager.RINGER_MODE_VIBRATE;
	}
}
