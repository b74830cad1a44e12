/*
 * Toggle tile for the service's orientation lock, drawn with a fullscreen icon rotated 90 degrees.
 */
package com.example.negativeonescreen.pro;

import android.view.View;
import android.widget.ImageView;

import com.example.xf.negativeonescreen.pro.service.MainService;

@LayoutId(10)
public class RotateServiceTile extends ToggleShortcut {

    @Override
    public void updateView() {
        // Rotation is reset to 0 before the superclass refresh; applyImage sets it to 90 again
        // when it runs.
        imageView.setRotation(0);
        super.updateView();
    }

    @Override
    public boolean isActive() {
        return MainService.instance.isOrientationLocked();
    }

    @Override
    public void onAction(View v) {
        MainService service = MainService.instance;
        boolean enable = !isActive();
        if (enable && !service.isOrientationLocked()) {
            service.getScreenState().setOrientationLocked(true);
        } else if (!enable && service.isOrientationLocked() && !service.screenState.setOrientationLocked(false)) {
            service.screenState.removeOverlay();
            service.screenState = null;
        }
    }

    @Override
    public void applyImage(ImageView v) {
        super.applyImage(v);
        v.setRotation(90);
        v.setImageResource(R.drawable.navigation_fullscreen);
    }
}
