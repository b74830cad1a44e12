package com.example.negativeonescreen.pro;

import android.view.View;
import android.widget.ImageView;

import com.example.xf.negativeonescreen.pro.service.MainService;

@ItemId(9)
public class ServiceToggleTile2 extends ToggleShortcut {

    @Override
    public boolean isActive() {
        return MainService.instance.isLandscape();
    }

    @Override
    public void onAction(View v) {
        MainService service = MainService.instance;
        boolean enable = !isActive();
        if (enable && !service.isLandscape()) {
            ScreenController controller = service.getScreenController();
            controller.landscape = true;
            controller.orientationLocked = false;
            controller.setOrientation(0);
            controller.update();
        } else if (!enable && service.isLandscape()) {
            ScreenController controller = service.screenController;
            controller.landscape = false;
            controller.setOrientation(-1);
            if (!controller.update()) {
                service.screenController.release();
                service.screenController = null;
            }
        }
    }

    @Override
    public void applyImage(ImageView v) {
        super.applyImage(v);
        v.setImageResource(R.drawable.navigation_fullscreen);
    }
}
