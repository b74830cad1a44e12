/*
 * Toggle tile for the keep-screen-on flag, held through the service's ScreenKeeperView.
 */
package com.example.negativeonescreen.pro;

import android.view.View;
import android.widget.ImageView;

import com.example.xf.negativeonescreen.pro.service.MainService;

@LayoutId(11)
public class WifiServiceTile extends ToggleShortcut {

    @Override
    public boolean isActive() {
        return MainService.instance.isScreenKeptOn();
    }

    @Override
    public void onAction(View v) {
        MainService service = MainService.instance;
        // The new state is the inverse of the current one, and each branch acts only if the
        // service is not already in that state.
        boolean enable = !isActive();
        if (enable && !service.isScreenKeptOn()) {
            service.getScreenState().setKeepScreenOnFlag(true);
        } else if (!enable && service.isScreenKeptOn() && !service.screenState.setKeepScreenOnFlag(false)) {
            service.screenState.removeOverlay();
            service.screenState = null;
        }
    }

    @Override
    public void applyImage(ImageView v) {
        super.applyImage(v);
        v.setImageResource(R.drawable.keep_screen_on);
    }
}
