/*
 * Dispatches a launch by its action extra and always finishes at once. Action 0 switches the
 * running MainService to foreground mode. With no action extra and click_icon_behavior set to
 * open_nos, it toggles the service's trigger view. Every other case, including a missing service,
 * opens MainActivity.
 */
package com.example.xf.negativeonescreen.pro.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.example.negativeonescreen.pro.DensityUtil;
import com.example.xf.negativeonescreen.pro.service.MainService;

public class LaunchActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 means the intent carries no action extra.
        int action = this.getIntent().getIntExtra("action", -1);
        MainService service = MainService.instance;
        if (action == 0 && service != null) {
            service.setForegroundMode(true);
        } else if (action == -1 && "open_nos".equals(DensityUtil.getPreferences().getString("click_icon_behavior", "open_main")) && service != null) {
            // A scrolling trigger view is hidden; otherwise the view is shown in the configured
            // direction and its page scroll is deferred.
            if (service.triggerView.isScrolling()) {
                service.hideTriggerView();
            } else if (!service.triggerView.isScrolling()) {
                service.showTriggerView(service.config.direction);
                service.triggerView.deferPageScroll();
            }
        } else {
            this.startActivity(new Intent(this, MainActivity.class));
        }

        this.finish();
    }
}
