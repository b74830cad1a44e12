/*
 * Application subclass that stores itself in the static instance field once onCreate runs.
 */
package com.example.negativeonescreen.pro;

import android.app.Application;

public class MyAppliciation extends Application {
    public static MyAppliciation instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
