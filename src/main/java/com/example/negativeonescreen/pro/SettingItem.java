package com.example.negativeonescreen.pro;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class SettingItem {
    public TextView summaryView;
    public ImageView iconView;
    public TextView titleView;
    public Map<Object, Object> values = new HashMap();
    public ChangeHandler changeHandler;
    public ClickHandler clickHandler;
    public ParentHandle parentHandle;

    public interface ChangeHandler {
        boolean onValueChange(int i, Object obj, SettingItem settingItem);
    }

    public interface ParentHandle {
    }

    public interface ClickHandler {
        boolean onItemClick(SettingItem settingItem);
    }

    public void bindView(View view) {
        if (titleView != null) {
            String string = getString(android.R.id.title, null);
            this.titleView.setText(string);
            this.titleView.setTextColor(-13421773);
            this.titleView.setVisibility(TextUtils.isEmpty(string) ? View.GONE : View.VISIBLE);
        }
        if (summaryView != null) {
            String string2 = getString(android.R.id.summary, null);
            summaryView.setText(string2);
            summaryView.setTextColor(-7829368);
            summaryView.setVisibility(TextUtils.isEmpty(string2) ? View.GONE : View.VISIBLE);
        }
        if (iconView != null) {
            Object orDefault = getOrDefault(android.R.id.icon, null);
            if (orDefault == null) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setImageResource(((Integer) orDefault).intValue());
                iconView.setVisibility(View.VISIBLE);
            }
        }
    }

    public View createView(ViewGroup viewGroup) {
        View inflate2 = ViewUtils.inflate(viewGroup, R.layout.pref_layout, viewGroup, false);
        inflate2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SettingItem.this.clickHandler != null) {
                    SettingItem.this.clickHandler.onItemClick(SettingItem.this);
                }
            }
        });
        return inflate2;
    }

    public boolean notifyChange(int i, Object obj) {
        if (changeHandler != null) {
            return changeHandler.onValueChange(i, obj, this);
        }
        return false;
    }

    public int getInt(int i, int i2) {
        return ((Integer) getOrDefault(Integer.valueOf(i), Integer.valueOf(i2))).intValue();
    }

    public String getString(int i, String str) {
        return (String) getOrDefault(Integer.valueOf(i), str);
    }

    public SettingItem put(int i, Object obj) {
        values.put(Integer.valueOf(i), obj);
        return this;
    }

    public Object getOrDefault(Object obj, Object obj2) {
        Object obj3 = values.get(obj);
        return obj3 != null ? obj3 : obj2;
    }
}
