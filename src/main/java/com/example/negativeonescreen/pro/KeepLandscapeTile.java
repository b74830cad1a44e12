/*
 * Toggle tile that forces landscape orientation through the service's ScreenKeeperView. Turning it
 * on sets the landscape lock, clears the orientation lock and requests landscape. Turning it off
 * releases the orientation and removes the overlay once nothing else needs it.
 */
package com.example.negativeonescreen.pro;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ImageView;

import com.example.xf.negativeonescreen.pro.service.MainService;

@LayoutId(9)
public class KeepLandscapeTile extends ToggleShortcut {

    @Override
    public boolean isActive() {
        return MainService.instance.isLandscape();
    }

    @Override
    public void onAction(View v) {
        MainService service = MainService.instance;
        // The new state is the inverse of the current one, and each branch acts only if the
        // service is not already in that state.
        boolean enable = !isActive();
        if (enable && !service.isLandscape()) {
            // getScreenState is used when enabling; the disable branch reads the screenState field
            // directly.
            ScreenKeeperView controller = service.getScreenState();
            controller.landscapeLocked = true;
            controller.orientationLocked = false;
            controller.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // The result is ignored here; the overlay stays either way.
            controller.isOverlayNeeded();
        } else if (!enable && service.isLandscape()) {
            ScreenKeeperView controller = service.screenState;
            controller.landscapeLocked = false;
            controller.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            // When no other setting still needs the overlay, it is removed and the service's
            // reference is cleared.
            if (!controller.isOverlayNeeded()) {
                service.screenState.removeOverlay();
                service.screenState = null;
            }
        }
    }

    @Override
    public void applyImage(ImageView v) {
        super.applyImage(v);
        v.setImageResource(R.drawable.navigation_fullscreen);
    }
}
