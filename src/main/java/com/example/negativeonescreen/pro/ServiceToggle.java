package com.example.negativeonescreen.pro;

import android.view.View;
import android.widget.ImageView;

import com.example.xf.negativeonescreen.pro.service.MainService;

@ToggleType(5)
public class ServiceToggle extends ToggleShortcut {
    @Override
    public void applyImage(ImageView imageView) {
        super.applyImage(imageView);
        imageView.setImageResource(R.drawable.lamp);
    }

    @Override
    public void onAction(View view) {
        MainService service = MainService.instance;
        boolean enable = !isActive();
        if (enable && !service.isEyeProtectionOn()) {
            service.eyeProtectionFilter = new EyeProtectionFilter(service);
            service.eyeProtectionFilter.show(service.settings.filterConfig.type);
        } else if (!enable && service.isEyeProtectionOn()) {
            service.eyeProtectionFilter.dismiss();
            service.eyeProtectionFilter = null;
        }
    }

    @Override
    public boolean isActive() {
        return MainService.instance.isEyeProtectionOn();
    }

    @Override
    public boolean isSelectable() {
        return false;
    }
}
