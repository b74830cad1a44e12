/*
 * Turns an app-picker selection into a set of package names and saves it under key. If MainService
 * is running, it tells the service that key changed.
 */
package com.example.negativeonescreen.pro;

import com.example.xf.negativeonescreen.pro.activity.AdvanceActivity;
import com.example.xf.negativeonescreen.pro.service.MainService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BlacklistCallback implements AppPickerPage.SelectionListener {
    public final String key;

    public BlacklistCallback(AdvanceActivity activity) {
        this("blacklist");
    }

    // the saved set's name, which is also the key that makes MainService reload it
    protected BlacklistCallback(String key) {
        this.key = key;
    }

    @Override
    public void onSelected(List<AppEntry> selection) {
        // The HashSet drops repeats, so two activities of one app give one package. Order is not
        // kept.
        Set<String> set = new HashSet<>();
        for (AppEntry entry : selection) {
            set.add(entry.packageName);
        }
        new StringSetStore().save(key, set);
        MainService service = MainService.instance;
        // With no running service, only the save happens.
        if (service != null) {
            service.onSharedPreferenceChanged(DensityUtil.getPreferences(), key);
        }
    }
}
