/*
 * Shows a list of text entries as single-choice rows, each with a title and a radio button, for a
 * caller that sets entries and checkedIndex and then calls notifyDataSetChanged. One click
 * listener serves every row, and each row carries its position as its tag so the listener can tell
 * which entry was picked.
 */
package com.example.negativeonescreen.pro;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

public class ChoiceAdapter extends RecyclerView.Adapter {
    public View.OnClickListener clickListener;
    public CharSequence[] entries;
    public int checkedIndex;

    public ChoiceAdapter(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
    }

    @Override
    public int getItemCount() {
        // A null entries array gives an empty list rather than an error.
        if (entries == null) {
            return 0;
        }
        return entries.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChoiceHolder choiceHolder = (ChoiceHolder) holder;
        // The tag is refreshed on every bind because recycled holders move between positions, and
        // the listener reads this Integer.
        choiceHolder.itemView.setTag(position);
        choiceHolder.title.setText(entries[position]);
        choiceHolder.radio.setChecked(position == checkedIndex);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChoiceHolder choiceHolder = new ChoiceHolder(ViewUtils.inflate(parent, R.layout.popup_single_choice_item_layout, parent, false));
        // The listener is attached once at creation, since it is the same for all rows.
        choiceHolder.itemView.setOnClickListener(clickListener);
        return choiceHolder;
    }

    public static class ChoiceHolder extends RecyclerView.ViewHolder {
        public RadioButton radio;
        public TextView title;

        public ChoiceHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            radio = (RadioButton) view.findViewById(R.id.radio);
        }
    }
}
