/*
 * Acts as a short-lived relay that launches an IntentSender handed over in its start intent, then
 * closes when it is touched or paused. The public static active flag is raised at creation and
 * cleared in finish, so other code can tell whether the relay is up. On pause it also asks the
 * running MainService, if there is one, to hide its trigger view.
 */
package com.example.xf.negativeonescreen.pro.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.example.xf.negativeonescreen.pro.service.MainService;

public class AppWidgetResponseActivity extends Activity {
    public static boolean active;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        active = true;
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Set before super.onCreate so the window lets touches outside it pass to the windows
        // behind, while those outside touches are still reported to onTouchEvent.
        params.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        IntentSender sender = intent.getParcelableExtra("intent");
        Intent fillInIntent = intent.getParcelableExtra("fillInIntent");
        // Missing int extras default to 0; a zero mask leaves the fill-in intent's flags
        // unchanged.
        int flagsMask = intent.getIntExtra("flagsMask", 0);
        int flagsValues = intent.getIntExtra("flagsValues", 0);
        int extraFlags = intent.getIntExtra("extraFlags", 0);
        Bundle options = intent.getParcelableExtra("options");

        try {
            super.startIntentSender(sender, fillInIntent, flagsMask, flagsValues, extraFlags, options);
        } catch (Exception e) {
            // Any failure to send, such as a null or cancelled sender, closes the relay at once.
            this.finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MainService service = MainService.instance;
        if (service != null) {
            service.hideTriggerView();
        }

        this.finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Cleared after super.finish, so every exit path, including those from onPause and
        // onTouchEvent, resets the flag.
        active = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.finish();
        return false;
    }
}
