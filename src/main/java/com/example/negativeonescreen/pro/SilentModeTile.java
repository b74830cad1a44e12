/*
 * Toggle tile that switches the ringer between normal and silent. Changing the ringer needs
 * notification policy access; without it, a tap opens that settings screen and hides the trigger
 * view instead.
 */
package com.example.negativeonescreen.pro;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.example.xf.negativeonescreen.pro.service.MainService;

@LayoutId(14)
public class SilentModeTile extends ToggleShortcut {
    @Override
    public boolean isActive() {
        // From Android N on, without notification policy access the tile always reports off,
        // whatever the ringer mode.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            NotificationManager nm = (NotificationManager) imageView.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if(!nm.isNotificationPolicyAccessGranted()){
                return false;
            }
        }
        AudioManager am = (AudioManager) imageView.getContext().getSystemService(Context.AUDIO_SERVICE);
        // Vibrate mode counts as not silent, so a tap while in vibrate switches to silent.
        return am.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
    }

    @Override
    public void onAction(View v) {
        PermissionHelper permissionHelper = new PermissionHelper(imageView.getContext());
        if(permissionHelper.hasNotificationPolicyAccess()){
            AudioManager am = (AudioManager) imageView.getContext().getSystemService(Context.AUDIO_SERVICE);
            // Example: silent gives isActive true, so the ringer goes back to normal.
            am.setRingerMode(isActive() ? AudioManager.RINGER_MODE_NORMAL : AudioManager.RINGER_MODE_SILENT);
        }else {
            permissionHelper.openNotificationPolicySettings();
            MainService.instance.hideTriggerView();
        }
    }

    @Override
    public void applyImage(ImageView v) {
        super.applyImage(v);
        v.setImageResource(R.drawable.bell_01);
    }
}
