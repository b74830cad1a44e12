package com.example.negativeonescreen.pro;

import com.example.xf.negativeonescreen.pro.activity.ExtendActivity;

public class WhitelistCallback extends BlacklistCallback {
    public WhitelistCallback(ExtendActivity activity) {
        super("notification_whitelist");
    }
}
