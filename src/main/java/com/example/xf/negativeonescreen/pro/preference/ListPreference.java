package com.example.xf.negativeonescreen.pro.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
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
    public String value;

    @Override
    @SuppressLint({"MissingSuperCall"})
    public View onCreateView(ViewGroup parent) {
        return ViewUtils.inflate(parent, R.layout.pref_layout, parent, false);
    }

    public ListPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.ListPreference);
        this.entries = obtainStyledAttributes.getTextArray(0);
        this.entryValues = obtainStyledAttributes.getTextArray(1);
        obtainStyledAttributes.recycle();
    }

    @Override
    public Object onGetDefaultValue(TypedArray a, int i) {
        this.value = a.getString(i);
        return this.value;
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        if (this.summaryView.getVisibility() == 8) {
            this.summaryView.setVisibility(0);
        }
        this.summaryView.setText(this.entries != null ? this.entries[findSelectedIndex()] : null);
        view.setOnClickListener(this);
    }

    @Override
    public void onButtonClick(int button, FloatingDialog which) {
        which.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            if (!this.active) {
                NativeBase.notifyInactive(MyAppliciation.instance);
            } else {
                int intValue = ((Integer) v.getTag()).intValue();
                if (findSelectedIndex() != intValue && callChangeListener(this.entryValues[intValue])) {
                    persistString(this.entryValues[intValue].toString());
                    this.summaryView.setText(this.entries[intValue]);
                }
            }
            this.listDialog.dismiss();
            return;
        }
        if (this.listDialog == null) {
            Context context = v.getContext();
            this.listDialog = new FloatingDialog(context);
            this.listDialog.setTitle(getTitle());
            this.listDialog.setThirdButton(R.string.cancel, this);
            RecyclerView recyclerView = (RecyclerView) this.listDialog.inflateContent(R.layout.recyclerview_layout);
            recyclerView.setLayoutManager(new LinearLayoutManager(v.getContext(), 1, false));
            this.optionsAdapter = new ChoiceAdapter(this);
            recyclerView.setAdapter(this.optionsAdapter);
            this.listDialog.addCustomView(recyclerView);
        }
        ChoiceAdapter choiceAdapter = this.optionsAdapter;
        CharSequence[] charSequenceArr = this.entries;
        int findSelectedIndex = findSelectedIndex();
        choiceAdapter.entries = charSequenceArr;
        choiceAdapter.checkedIndex = findSelectedIndex;
        this.optionsAdapter.notifyDataSetChanged();
        this.listDialog.showWithGravity(v, 17);
    }

    public final int findSelectedIndex() {
        String persistedString = getPersistedString(this.value);
        if (!(persistedString == null || this.entryValues == null)) {
            for (int length = this.entryValues.length - 1; length >= 0; length--) {
                if (this.entryValues[length].equals(persistedString)) {
                    return length;
                }
            }
        }
        return 0;
    }
}
