/*
 * A setting that picks one value from parallel arrays stored under "entries" (labels) and
 * "entry_values" (values), with the current value under "entry_value". Clicking its row opens a
 * lazily built FloatingDialog that lists the labels through a ChoiceAdapter, whose rows report
 * back to this same onClick. A pick is offered to the change handler and stored only if accepted.
 */
package com.example.negativeonescreen.pro;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ChoiceItem extends SettingItem implements View.OnClickListener, FloatingDialog.OnButtonClickListener {
    public ChoiceAdapter choiceAdapter;
    public FloatingDialog dialog;

    @Override
    public void bindView(View view) {
        super.bindView(view);
        summaryView.setText(getEntries() == null ? "" : getEntries()[getSelectedIndex()]);
        summaryView.setVisibility(View.VISIBLE);
    }

    public final CharSequence[] getEntryValues() {
        return (CharSequence[]) getOrDefault("entry_values", null);
    }

    /**
     * Searches entry_values for the stored value; a missing value, a missing array or no match all
     * give 0. For example, with values {"a","b","c"}, a stored "b" gives 1 and "z" gives 0.
     */
    public final int getSelectedIndex() {
        CharSequence value = (CharSequence) getOrDefault("entry_value", null);
        CharSequence[] entryValues = getEntryValues();
        int i = 0;
        if (value != null && entryValues != null) {
            while (true) {
                if (i >= entryValues.length) {
                    i = 0;
                    break;
                } else if (entryValues[i].equals(value)) {
                    break;
                } else {
                    i++;
                }
            }
        }
        return i;
    }

    public final CharSequence[] getEntries() {
        return (CharSequence[]) getOrDefault("entries", null);
    }

    @Override
    public void onClick(View view) {
        // ChoiceAdapter rows carry their Integer position as tag, while the item's own row has
        // none, so a null tag means the dialog should be opened.
        if (view.getTag() != null) {
            int index = ((Integer) view.getTag()).intValue();
            if (getSelectedIndex() != index) {
                CharSequence entryValue = getEntryValues()[index];
                // The label at the same index is shown because entries and entry_values line up by
                // position. The value goes under the string key directly, since put would use an
                // Integer key.
                if (notifyChange(android.R.id.summary, entryValue)) {
                    values.put("entry_value", entryValue);
                    summaryView.setText(getEntries()[index]);
                }
            }
            // Picking the already selected entry still closes the dialog.
            dialog.dismiss();
        } else if (getEntryValues() != null) {
            if (dialog == null) {
                dialog = new FloatingDialog(view.getContext());
                dialog.setTitle(getString(android.R.id.title, ""));
                RecyclerView recyclerView = (RecyclerView) dialog.inflateContent(R.layout.recyclerview_layout);
                recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
                choiceAdapter = new ChoiceAdapter(this);
                recyclerView.setAdapter(choiceAdapter);
                dialog.setThirdButton(R.string.cancel, this);
                dialog.addCustomView(recyclerView);
            }
            // The dialog is built once and reused; entries and the checked index are refreshed
            // before every show so they follow the stored value.
            choiceAdapter.entries = getEntries();
            choiceAdapter.checkedIndex = getSelectedIndex();
            choiceAdapter.notifyDataSetChanged();
            dialog.showWithGravity(view, Gravity.CENTER);
        }
    }

    @Override
    public void onButtonClick(int id, FloatingDialog floatingDialog) {
        dialog.dismiss();
    }

    @Override
    public View createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pref_layout, parent, false);
        view.setOnClickListener(this);
        return view;
    }
}
