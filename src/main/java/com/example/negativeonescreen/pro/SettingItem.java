/*
 * Base for one row of a settings list. Its data lives in the values map, keyed by Integer view ids
 * through put, getInt and getString, or by plain strings such as "unit" read with getOrDefault.
 * The owning list creates the row view, fills titleView, summaryView and iconView, and then calls
 * bindView. Subclasses route each edit through notifyChange and store it only when that returns
 * true.
 */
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
        /**
         * Returning false rejects the change; items then keep or restore their stored value.
         */
        boolean onValueChange(int id, Object value, SettingItem item);
    }

    public interface ParentHandle {
    }

    public interface ClickHandler {
        /**
         * True means the click was handled. SwitchItem skips its own toggle in that case, while
         * the base row ignores the result.
         */
        boolean onItemClick(SettingItem item);
    }

    public void bindView(View view) {
        if (titleView != null) {
            // A missing or empty title or summary hides its view, so the row shows only what is
            // set.
            String title = getString(android.R.id.title, null);
            this.titleView.setText(title);
            this.titleView.setTextColor(-13421773);
            this.titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
        if (summaryView != null) {
            String summary = getString(android.R.id.summary, null);
            summaryView.setText(summary);
            summaryView.setTextColor(-7829368);
            summaryView.setVisibility(TextUtils.isEmpty(summary) ? View.GONE : View.VISIBLE);
        }
        if (iconView != null) {
            // The icon is stored as an Integer drawable resource id under android.R.id.icon.
            Object icon = getOrDefault(android.R.id.icon, null);
            if (icon == null) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setImageResource(((Integer) icon).intValue());
                iconView.setVisibility(View.VISIBLE);
            }
        }
    }

    public View createView(ViewGroup viewGroup) {
        View itemView = ViewUtils.inflate(viewGroup, R.layout.pref_layout, viewGroup, false);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SettingItem.this.clickHandler != null) {
                    SettingItem.this.clickHandler.onItemClick(SettingItem.this);
                }
            }
        });
        return itemView;
    }

    public boolean notifyChange(int id, Object value) {
        if (changeHandler != null) {
            return changeHandler.onValueChange(id, value, this);
        }
        // Without a handler every change counts as rejected, so an item outside a SettingsList
        // never stores edits.
        return false;
    }

    public int getInt(int id, int defaultValue) {
        return ((Integer) getOrDefault(Integer.valueOf(id), Integer.valueOf(defaultValue))).intValue();
    }

    public String getString(int id, String defaultValue) {
        return (String) getOrDefault(Integer.valueOf(id), defaultValue);
    }

    public SettingItem put(int id, Object value) {
        values.put(Integer.valueOf(id), value);
        return this;
    }

    public Object getOrDefault(Object key, Object defaultValue) {
        Object value = values.get(key);
        // A key stored with a null value reads the same as an absent key.
        return value != null ? value : defaultValue;
    }
}
