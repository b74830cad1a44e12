/*
 * Keeps a process-wide activation flag plus small permission, service and clipboard helpers.
 * queryUser asks Bmob for User records whose "imie" field equals this device's ANDROID_ID. The
 * caller's listener then passes the returned list to handleFindResult, which sets the flag when a
 * returned user matches. isProEnabled and isEnabled both just read that flag, which starts false
 * and is never cleared in this class.
 */
package com.example.negativeonescreen.pro;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.example.xf.negativeonescreen.pro.activity.about.presenter.ActivationPresenter;
import com.example.xf.negativeonescreen.pro.service.MainService;

import java.util.List;

public class NativeBase {
    // set only by handleFindResult when the licence server confirmed this device, for this process
    private static boolean activated;

    /**
     * The context argument is ignored; the result depends only on the static flag.
     */
    public static boolean isProEnabled(Context context) {
        return activated;
    }

    public static boolean isEnabled(Context context) {
        return activated;
    }

    public static boolean hasStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Counts as supported only while MainService holds a live instance.
     */
    public static boolean isSupported(Context context) {
        return MainService.instance != null;
    }

    public static void promptPro(Context context) {
        ToastHelper.getInstance().show(R.string.feature_needs_activation);
    }

    public static void notifyInactive(Context context) {
        ToastHelper.getInstance().show(R.string.feature_needs_activation);
    }

    public String getImei(Context context) {
        // The ANDROID_ID secure setting serves as the device identifier that methods here call the
        // IMEI.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @SuppressWarnings("unchecked")
    public void queryUser(Context context, FindListener<?> listener) {
        BmobQuery<ActivationPresenter.User> query = new BmobQuery<>();
        query.addWhereEqualTo("imie", getImei(context));
        // The cast is unchecked, so the caller must pass a listener typed for
        // ActivationPresenter.User.
        query.findObjects((FindListener<ActivationPresenter.User>) listener);
    }

    public boolean handleFindResult(Context context, List<?> list, Exception exception) {
        boolean confirmed = false;
        // If the query reported an error or returned a null list, the result is false and the flag
        // is left as it was.
        if (exception == null && list != null) {
            String imei = getImei(context);
            for (Object user : list) {
                if (user instanceof ActivationPresenter.User && imei != null
                        && imei.equals(((ActivationPresenter.User) user).imie)) {
                    // A single matching user sets both the result and the flag. Later non-matching
                    // results do not reset the flag.
                    confirmed = activated = true;
                }
            }
        }
        return confirmed;
    }

    public void copyToClipboard(Context context, String value) {
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(null, value));
    }
}
