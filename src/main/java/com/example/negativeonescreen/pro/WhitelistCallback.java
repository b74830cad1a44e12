package com.example.negativeonescreen.pro;

import com.example.xf.negativeonescreen.pro.activity.ExtendActivity;
import com.example.xf.negativeonescreen.pro.service.MainService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WhitelistCallback implements AppPickerPage.SelectionListener {
    public final ExtendActivity activity;

    public WhitelistCallback(ExtendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(List<AppEntry> selection) {
        Set<String> set = new HashSet<>();
        for (AppEntry entry : selection) {
            set.add(entry.packageName);
        }
        new StringSetStore().save("notification_whitelist", set);
        MainService service = MainService.instance;
        if (service != null) {
            service.onSharedPreferenceChanged(DensityUtil.getPreferences(), "notification_whitelist");
        }
    }
}
