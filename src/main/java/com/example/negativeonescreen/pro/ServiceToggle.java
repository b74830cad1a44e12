/*
 * Switches an eye-protection overlay owned by MainService: it creates and shows one when none is
 * on, or removes it and clears the reference when one is.
 */
package com.example.negativeonescreen.pro;

import android.view.View;
import android.widget.ImageView;

import com.example.xf.negativeonescreen.pro.service.MainService;

@LayoutId(5)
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
        // enable is the inverse of isEyeProtectionOn, so exactly one branch runs and at most one
        // overlay exists at a time.
        if (enable && !service.isEyeProtectionOn()) {
            service.eyeProtectionView = new EyeProtectionView(service);
            // The overlay uses the same window type as the trigger view's layout params.
            service.eyeProtectionView.showOverlay(service.triggerView.layoutParams.type);
        } else if (!enable && service.isEyeProtectionOn()) {
            service.eyeProtectionView.removeOverlay();
            service.eyeProtectionView = null;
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
