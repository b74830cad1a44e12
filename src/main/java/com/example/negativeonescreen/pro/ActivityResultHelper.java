package com.example.negativeonescreen.pro;

import android.content.Context;
import android.content.Intent;

import com.example.xf.negativeonescreen.pro.activity.RequestActivity;

// Starts an activity (or asks for permissions) through RequestActivity, which hands the answer to listener
public class ActivityResultHelper {
    public static ActivityResultHelper instance;
    // the request in flight; RequestActivity clears it when it has answered
    public static ActivityResultHelper current;
    public PermissionResultListener listener;

    public static ActivityResultHelper getInstance() {
        if (instance == null) {
            instance = new ActivityResultHelper();
        }
        current = instance;
        return instance;
    }

    public void startForResult(Context context, Intent intent, int requestCode) {
        current = this;
        context.startActivity(new Intent(context, RequestActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("data1", new int[]{0, requestCode})
                .putExtra("data2", intent));
    }

    public interface PermissionResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
