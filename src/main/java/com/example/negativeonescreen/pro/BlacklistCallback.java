package com.example.negativeonescreen.pro;

import com.example.xf.negativeonescreen.pro.activity.AdvanceActivity;
import com.example.xf.negativeonescreen.pro.service.MainService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BlacklistCallback implements AppPickerPage.SelectionListener {
    public final AdvanceActivity activity;

    public BlacklistCallback(AdvanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(List<AppEntry> selection) {
        Set<String> set = new HashSet<>();
        for (AppEntry entry : selection) {
            set.add(entry.packageName);
        }
        new StringSetStore().save("blacklist", set);
        MainService service = MainService.instance;
        if (service != null) {
            service.onSharedPreferenceChanged(DensityUtil.getPreferences(), "blacklist");
        }
    }
}
