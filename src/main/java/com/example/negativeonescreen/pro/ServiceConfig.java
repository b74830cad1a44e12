/*
 * Keeps the settings a MainService acts on: notification reminder options, jump keywords, verify
 * code copying, scenario rules and a blacklist. The constructor loads them only when
 * NativeBase.isEnabled returns true for the service. After that, onPreferenceChanged updates the
 * matching field for each changed key and returns false for keys it does not handle. applyRules
 * sets music volume or screen brightness from a list of rules.
 */
package com.example.negativeonescreen.pro;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.provider.Settings;

import com.example.xf.negativeonescreen.pro.service.MainService;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class ServiceConfig {
    public MainService service;
    public int notificationCount;

    public Set<String> remindWhitelist;
    public String remindWay;
    public String[] jumpKeywords;
    public int appSwitchCount;
    public CharSequence foregroundPackage;
    public boolean remindEnabled;
    public boolean autoCopyVerifyCode;
    public ArrayList<CellPosition> rules;
    public Map<String, ArrayList<CellPosition>> scenarioRules;
    public Set<String> blacklist;

    /**
     * Applies rules from last to first, so of two rules of the same type the earlier one is
     * applied last and wins: [volume 5, volume 3] ends at 5. column selects the setting (0 music
     * volume, 1 brightness, others ignored) and row is the value.
     */
    public final void applyRules(ArrayList<CellPosition> ruleList) {
        if (ruleList != null) {
            for (int i = ruleList.size() - 1; i >= 0; i--) {
                CellPosition rule = ruleList.get(i);
                int type = rule.column;
                if (type != 0) {
                    if (type == 1) {
                        try {
                            ContentResolver contentResolver = this.service.getContentResolver();
                            // Writing system settings throws without the write settings
                            // permission; the error is logged and the remaining rules still run.
                            Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, rule.row);
                            // Notifying the brightness URI lets observers of that setting see the
                            // new value.
                            contentResolver.notifyChange(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    ((AudioManager) this.service.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, rule.row, 0);
                }
            }
        }
    }

    public ServiceConfig(MainService mainService) {
        this.service = mainService;

        // When this check fails, every field keeps its default, such as null sets and false flags.
        if (NativeBase.isEnabled(mainService)) {
            this.remindEnabled = DensityUtil.getPreferences().getBoolean("notification_remind", false);
            if (this.remindEnabled) {
                // Dependent options are loaded only while reminders are on, matching the guards in
                // onPreferenceChanged.
                this.remindWhitelist = new StringSetStore().load("notification_whitelist");
                this.remindWay = DensityUtil.getPreferences().getString("remind_way", "side_message");
                if (DensityUtil.getPreferences().getBoolean("notification_auto_jump", false)) {
                    String string = DensityUtil.getPreferences().getString("jump_keywords", null);
                    if (string != null) {
                        // Keywords are split on commas as stored, so "code,otp" gives two entries
                        // and any spaces are kept.
                        this.jumpKeywords = string.split(",");
                    }
                }
            }
            if (DensityUtil.getPreferences().getBoolean("scenario_mode", false)) {
                this.scenarioRules = new ScenarioModeStore().load();
            }
            this.autoCopyVerifyCode = DensityUtil.getPreferences().getBoolean("auto_copy_verify_code", false);
            this.blacklist = new StringSetStore().load("blacklist");
        }
    }

    public boolean onPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        switch (key) {
            case "notification_remind":
                this.remindEnabled = sharedPreferences.getBoolean(key, false);
                if (!this.remindEnabled) {
                    this.remindWhitelist = null;
                    this.remindWay = null;
                    this.jumpKeywords = null;
                    break;
                } else {
                    // Turning reminders on reloads each dependent key through the cases below;
                    // turning them off clears those fields.
                    onPreferenceChanged(sharedPreferences, "notification_whitelist");
                    onPreferenceChanged(sharedPreferences, "remind_way");
                    onPreferenceChanged(sharedPreferences, "notification_auto_jump");
                    break;
                }
            case "notification_whitelist":
                if (this.remindEnabled) {
                    this.remindWhitelist = new StringSetStore().load("notification_whitelist");
                    break;
                }
                break;
            case "notification_auto_jump":
                if (this.remindEnabled) {
                    if (!sharedPreferences.getBoolean(key, false)) {
                        this.jumpKeywords = null;
                        break;
                    }
                    onPreferenceChanged(sharedPreferences, "jump_keywords");
                    break;
                }
                break;
            case "jump_keywords":
                // Keywords count only while both reminders and auto jump are on.
                if (this.remindEnabled && sharedPreferences.getBoolean("notification_auto_jump", false)) {
                    String keywords = sharedPreferences.getString(key, null);
                    if (keywords != null) {
                        this.jumpKeywords = keywords.split(",");
                        break;
                    }
                }
                break;
            case "remind_way":
                if (this.remindEnabled) {
                    this.remindWay = sharedPreferences.getString(key, "side_message");
                    break;
                }
                break;
            case "auto_copy_verify_code":
                this.autoCopyVerifyCode = sharedPreferences.getBoolean(key, false);
                break;
            case "scenario_mode":
                if (sharedPreferences.getBoolean(key, false)) {
                    this.scenarioRules = new ScenarioModeStore().load();
                } else {
                    this.scenarioRules = null;
                }
                this.rules = null;
                break;
            case "blacklist":
                this.blacklist = new StringSetStore().load("blacklist");
                break;
            default:
                // Unhandled keys return false without changing any field.
                return false;
        }

        return true;
    }
}
