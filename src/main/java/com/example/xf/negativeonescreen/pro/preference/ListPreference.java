/*
 * Single-choice preference built on two arrays matched by index: entries holds the labels shown
 * and entryValues the strings stored. The row shows the selected label as its summary. A click
 * opens a FloatingDialog listing the choices in a RecyclerView. The same onClick also handles taps
 * on those choices, told apart by a non-null Integer tag holding the row index. findSelectedIndex
 * maps the stored string back to an index for every display path.
 */
package com.example.xf.negativeonescreen.pro.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.example.negativeonescreen.pro.MyAppliciation;
import com.example.negativeonescreen.pro.ChoiceAdapter;
import com.example.negativeonescreen.pro.TextPreference;
import com.example.negativeonescreen.pro.FloatingDialog;
import com.example.negativeonescreen.pro.NativeBase;
import com.example.negativeonescreen.pro.ViewUtils;
import com.example.negativeonescreen.pro.R;

public class ListPreference extends TextPreference implements View.OnClickListener, FloatingDialog.OnButtonClickListener {
    public ChoiceAdapter optionsAdapter;
    public FloatingDialog listDialog;
    public CharSequence[] entries;
    public CharSequence[] entryValues;
    /**
     * Default value from XML, kept as the fallback passed to getPersistedString.
     */
    public String value;

    @Override
    @SuppressLint({"MissingSuperCall"})
    public View onCreateView(ViewGroup parent) {
        return ViewUtils.inflate(parent, R.layout.pref_layout, parent, false);
    }

    public ListPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ListPreference);
        // Either array is null if its attribute is missing. The two arrays need equal length for
        // the index lookups to line up.
        this.entries = typedArray.getTextArray(R.styleable.ListPreference_entries);
        this.entryValues = typedArray.getTextArray(R.styleable.ListPreference_entryValues);
        typedArray.recycle();
    }

    @Override
    public Object onGetDefaultValue(TypedArray a, int index) {
        this.value = a.getString(index);
        return this.value;
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        // Forces the summary visible, because the selected label is written into it.
        if (this.summaryView.getVisibility() == View.GONE) {
            this.summaryView.setVisibility(View.VISIBLE);
        }
        this.summaryView.setText(this.entries != null ? this.entries[findSelectedIndex()] : null);
        view.setOnClickListener(this);
    }

    @Override
    public void onButtonClick(int buttonId, FloatingDialog dialog) {
        // Only the cancel button is registered, so any button press just closes the dialog.
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // A tagged view is a choice row inside the dialog; an untagged one is this preference's
        // own row.
        if (v.getTag() != null) {
            if (!this.active) {
                NativeBase.notifyInactive(MyAppliciation.instance);
            } else {
                int index = ((Integer) v.getTag()).intValue();
                // Picking the already-selected index, or a veto from the change listener, stores
                // nothing. The dialog still closes either way.
                if (findSelectedIndex() != index && callChangeListener(this.entryValues[index])) {
                    persistString(this.entryValues[index].toString());
                    this.summaryView.setText(this.entries[index]);
                }
            }
            this.listDialog.dismiss();
            return;
        }
        // The dialog, list and adapter are built once, and the adapter is constructed with this
        // preference as its click handler.
        if (this.listDialog == null) {
            this.listDialog = new FloatingDialog(v.getContext());
            this.listDialog.setTitle(getTitle());
            this.listDialog.setThirdButton(R.string.cancel, this);
            RecyclerView recyclerView = (RecyclerView) this.listDialog.inflateContent(R.layout.recyclerview_layout);
            recyclerView.setLayoutManager(new LinearLayoutManager(v.getContext(), LinearLayoutManager.VERTICAL, false));
            this.optionsAdapter = new ChoiceAdapter(this);
            recyclerView.setAdapter(this.optionsAdapter);
            this.listDialog.addCustomView(recyclerView);
        }
        // Refreshed on every opening so the checked row follows the stored value.
        this.optionsAdapter.entries = this.entries;
        this.optionsAdapter.checkedIndex = findSelectedIndex();
        this.optionsAdapter.notifyDataSetChanged();
        this.listDialog.showWithGravity(v, Gravity.CENTER);
    }

    /**
     * Scans from the end, so with duplicate values the last match wins. Returns 0 when nothing is
     * stored and there is no default, when entryValues is null, or when nothing matches. With
     * values {"a","b","c"}, "b" gives 1 and "z" gives 0.
     */
    public final int findSelectedIndex() {
        String persistedString = getPersistedString(this.value);
        if (!(persistedString == null || this.entryValues == null)) {
            for (int i = this.entryValues.length - 1; i >= 0; i--) {
                if (this.entryValues[i].equals(persistedString)) {
                    return i;
                }
            }
        }
        return 0;
    }
}
