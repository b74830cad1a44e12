package com.example.negativeonescreen.pro;

import android.content.Context;

import cn.bmob.v3.listener.FindListener;

import java.util.List;

public class NativeBase {
    public native static boolean Oo0O00Oo(Context context);

    public native static boolean Oo0OOOoO(Context context);

    public native static boolean Ooo00o00(Context context);

    public native String Oo000O0o(Context context);

    public native void O0o0OOoo(Context context, FindListener<?> listener);

    public native boolean Oo0ooO0o(Context context, List<?> list, Exception exception);

    public native void O0OoooOo(Context context, String value);

    static {
        System.loadLibrary("base");
    }
}
