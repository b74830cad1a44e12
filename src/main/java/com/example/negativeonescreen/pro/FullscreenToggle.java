package com.example.negativeonescreen.pro;

import android.view.View;
import android.widget.ImageView;

import com.example.xf.negativeonescreen.pro.service.MainService;

@LayoutId(6)
public class FullscreenToggle extends ToggleShortcut {

    @Override
    public boolean isActive() {
        return MainService.instance.isHidden();
    }

    @Override
    public void onAction(View v) {
        MainService service = MainService.instance;
        boolean enable = !isActive();
        // Uses getScreenState() because screenState is set to null once no toggle needs the
        // window. On turning off, the window is removed only when setSystemUiHidden(false) returns
        // false.
        if (enable && !service.isHidden()) {
            service.getScreenState().setSystemUiHidden(true);
        } else if (!enable && service.isHidden() && !service.screenState.setSystemUiHidden(false)) {
            service.screenState.removeOverlay();
            service.screenState = null;
        }
    }

    @Override
    public void applyImage(ImageView v) {
        super.applyImage(v);
        v.setImageResource(R.drawable.fullscreen);
    }
}
