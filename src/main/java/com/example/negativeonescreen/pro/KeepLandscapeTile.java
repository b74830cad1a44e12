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
        boolean enable = !isActive();
        if (enable && !service.isLandscape()) {
            ScreenKeeperView controller = service.getScreenState();
            controller.keepAwake = true;
            controller.forceKeepOn = false;
            controller.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            controller.isKeepScreenOnNeeded();
        } else if (!enable && service.isLandscape()) {
            ScreenKeeperView controller = service.screenState;
            controller.keepAwake = false;
            controller.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            if (!controller.isKeepScreenOnNeeded()) {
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
