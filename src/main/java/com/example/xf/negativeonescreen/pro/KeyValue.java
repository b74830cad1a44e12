/*
 * Holds a string key and an optional string value; two instances are equal when their keys match,
 * whatever their values.
 */
package com.example.xf.negativeonescreen.pro;

import android.text.TextUtils;

public class KeyValue {
    public String key;
    public String value;

    public KeyValue(String key) {
        this.key = key;
    }

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        return TextUtils.equals(this.key, ((KeyValue) obj).key);
    }
}
