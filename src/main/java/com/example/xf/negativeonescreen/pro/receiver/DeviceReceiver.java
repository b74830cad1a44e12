/*
 * Declares a device admin receiver whose onReceive deliberately ignores every broadcast it gets.
 */
package com.example.xf.negativeonescreen.pro.receiver;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

public class DeviceReceiver extends DeviceAdminReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
