/*
 * Shows an about screen made of a preference list with a header that holds the app version and an
 * activation status line. Preference clicks open a share chooser, show a dialog with the device
 * identifier, or ask the ActivationPresenter to query the user record when an identifier exists.
 * The dialog's buttons lead to a guide page or to system settings. If the accessibility service
 * still has to be enabled while MainService is running, foreground mode is turned off and
 * waitingForService is set so that onResume can turn it back on; onResume also has the presenter
 * restyle the status line.
 */
package com.example.xf.negativeonescreen.pro.activity.about;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.preference.Preference;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.negativeonescreen.pro.AboutView;
import com.example.negativeonescreen.pro.BasePreferenceActivity;
import com.example.negativeonescreen.pro.CopyTextView;
import com.example.negativeonescreen.pro.DensityUtil;
import com.example.negativeonescreen.pro.FloatingDialog;
import com.example.negativeonescreen.pro.MyAppliciation;
import com.example.negativeonescreen.pro.Presenter;
import com.example.negativeonescreen.pro.R;
import com.example.negativeonescreen.pro.ToastHelper;
import com.example.xf.negativeonescreen.pro.activity.WebViewActivity;
import com.example.xf.negativeonescreen.pro.activity.about.presenter.ActivationPresenter;
import com.example.xf.negativeonescreen.pro.service.HelpService;
import com.example.xf.negativeonescreen.pro.service.MainService;

public class AboutActivity extends BasePreferenceActivity implements Preference.OnPreferenceClickListener, AboutView, FloatingDialog.OnButtonClickListener {
    public TextView activationView;
    public TextView versionView;
    /**
     * Loading dialog that the presenter's queryUser creates and shows and its done callback
     * dismisses; it stays null until the first query.
     */
    public FloatingDialog activationDialog;
    /**
     * Set only when MainService foreground mode was turned off before leaving for accessibility
     * settings; onResume clears it and restores the mode.
     */
    public boolean waitingForService;
    /**
     * Always an ActivationPresenter after onCreate; the other methods cast it back to reach the
     * activation manager and the query calls.
     */
    public Presenter presenter;
    @Override
    public void onButtonClick(int which, FloatingDialog dialog) {
        dialog.dismiss();
        // button 1 opens the guide, every other button leads to the system settings
        switch (which){
            case 1:
            startActivity(new Intent(this, WebViewActivity.class).setAction("https://guide.example/activation"));
                break;
            default:
                // If the help accessibility service is already enabled, the device info settings
                // screen opens instead of accessibility settings.
                if (DensityUtil.isAccessibilityServiceEnabled(HelpService.class.getCanonicalName())) {
                    startActivity(new Intent(Settings.ACTION_DEVICE_INFO_SETTINGS));
                } else if (MainService.instance != null) {
                    // Foreground mode is off only while the user is away in settings; the flag
                    // lets onResume undo this exactly once.
                    waitingForService = true;
                    MainService.instance.setForegroundMode(false);
                    startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                    ToastHelper.getInstance().show(R.string.as_help_tip);
                } else {
                    startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                    ToastHelper.getInstance().show(R.string.as_help_tip);
                }
        }
    }
    /**
     * Reads the device identifier once and shows it in a copyable dialog whose second and third
     * buttons both report to onButtonClick. The copy action returns the captured value and shows a
     * toast when that value is empty.
     */
    public final void showActivationDialog(){
        final String imie = ((ActivationPresenter)presenter).activationManager.getImei(MyAppliciation.instance);
        FloatingDialog dialog = new CopyTextView(this, new CopyTextView.TextSource() {
            @Override
            public CharSequence getText() {
                if(TextUtils.isEmpty(imie)) {
                    ToastHelper.getInstance().show(R.string.no_device_id);
                }
                return imie;
            }

        });
        dialog.setTitleRes(R.string.tip);
        dialog.setSecondButton(R.string.go_to_guide, this);
        dialog.setThirdButton(R.string.get_device_id, this);
        // An empty identifier shows the fallback message text instead of a blank body.
        if(TextUtils.isEmpty(imie)){
            dialog.setMessageRes(R.string.no_device_id);
        }else {
            dialog.setMessage(imie);
        }
        dialog.showWithGravity(getListView(), Gravity.CENTER);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        addPreferencesFromResource(R.xml.about);

        // The header is inflated with the list as its parent but is not attached, then added as a
        // header view so it scrolls with the preferences.
        View header = LayoutInflater.from(this).inflate(R.layout.about_activity_header_layout, getListView(), false);
        activationView = (TextView) header.findViewById(R.id.tv_activation_status);
        versionView = (TextView) header.findViewById(R.id.tv_about_version);
        getListView().addHeaderView(header);

        // The presenter is created before the click listeners are wired, because every click path
        // and onResume cast and use it.
        presenter = new ActivationPresenter(this);
        findPreference("advance_version").setOnPreferenceClickListener(this);
        findPreference("device_id").setOnPreferenceClickListener(this);
        findPreference("share").setOnPreferenceClickListener(this);
        // If this package's own info cannot be read, the exception message appears in a toast for
        // three seconds and the version line stays unset.
        try {
            PackageInfo pkgInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionView.setText("V " + pkgInfo.versionName);
        } catch (Exception excp) {
            ToastHelper.getInstance().show(excp.getMessage(), 3000L);
        }
    }

    /**
     * Dispatches on the preference key. The share row returns true. The device-id row and the
     * query path reach the final return false. A null identifier on the advanced-version row shows
     * the identifier dialog and returns true.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        switch(preference.getKey()) {
            case "share":
                Intent shareIntent = new Intent();
                shareIntent.setType("text/plain");
                shareIntent.setAction(Intent.ACTION_SEND);
                // The package name is appended directly to the share_text string, with no
                // separator added here.
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + getPackageName());
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
                return true;
            case "device_id":
                showActivationDialog();
                break;
            case "advance_version":
                final String imie = ((ActivationPresenter)presenter).activationManager.getImei(MyAppliciation.instance);
                // Only a null identifier stops the query; an empty string still goes on to
                // queryUser.
                if (imie == null) {
                    showActivationDialog();
                    return true;
                }else {
                    ((ActivationPresenter)presenter).queryUser();
                }
        }

        return false;
    }

    /**
     * Restores MainService foreground mode once after the user returns from accessibility
     * settings, then restyles the activation status so it reflects any change made meanwhile.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (waitingForService) {
            waitingForService = false;
            if (MainService.instance != null) {
                MainService.instance.setForegroundMode(true);
            }
        }
        ((ActivationPresenter) presenter).updateActivationView();
    }

}
