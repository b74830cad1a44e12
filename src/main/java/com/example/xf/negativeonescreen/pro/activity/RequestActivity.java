/*
 * Short-lived activity that performs one request for the pending ActivityResultHelper.current and
 * hands the outcome to that helper's listener. The intent carries an int array data1 holding a
 * mode and a request code. For mode 0, data2 holds an Intent to start for a result. For mode 1,
 * data2 holds permission names to request. Both answer paths clear the pending helper and its
 * listener, call the listener, then finish this activity.
 */
package com.example.xf.negativeonescreen.pro.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.example.negativeonescreen.pro.ActivityResultHelper;
import android.support.v4.app.ActivityCompat;

public class RequestActivity extends Activity {
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityResultHelper helper = ActivityResultHelper.current;
        if (helper != null) {
            ActivityResultHelper.PermissionResultListener callback = helper.listener;
            // cleared before the answer: the listener may start the next request (widget bind, then configure)
            ActivityResultHelper.current = null;
            helper.listener = null;
            if (callback != null) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        // Without data1 or a pending helper there is nothing to answer, so the activity closes at
        // once.
        int[] params = getIntent().getIntArrayExtra("data1");
        if (params == null || ActivityResultHelper.current == null) {
            finish();
            return;
        }
        // params must hold at least two values: the mode first, then the request code used for the
        // result.
        if (params[0] == 0) {
            Intent intent = getIntent().getParcelableExtra("data2");
            try {
                startActivityForResult(intent, params[1]);
            } catch (Exception e) {
                onActivityResult(params[1], Activity.RESULT_CANCELED, null);
            }
        } else if (params[0] == 1) {
            String[] permissions = getIntent().getStringArrayExtra("data2");
            ActivityCompat.requestPermissions(this, permissions, params[1]);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ActivityResultHelper helper = ActivityResultHelper.current;
        if (helper != null) {
            ActivityResultHelper.PermissionResultListener callback = helper.listener;
            // cleared before the answer, as for results: the listener may start the next request
            ActivityResultHelper.current = null;
            helper.listener = null;
            if (callback != null) {
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
        finish();
    }
}
