/*
 * Lists scenario entries as rows whose column picks the kind (0 volume, 1 brightness, others a
 * default icon) and whose row value is shown as the summary. Tapping a row records the entry and
 * its position on the ScenarioModeConfigActivity and shows that activity's shared SettingsList
 * popup with one seek bar preset to the entry's value. The listener must be that activity, since
 * binding and clicking both cast it; with no listener, rows show only their value and clicks do
 * nothing.
 */
package com.example.negativeonescreen.pro;

import android.content.Context;
import android.media.AudioManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xf.negativeonescreen.pro.activity.scenariomodeconfig.ScenarioModeConfigActivity;

import java.util.List;

public class ScenarioModeAdapter extends RecyclerView.Adapter implements View.OnClickListener
{

    public List<CellPosition> dataList;

    public ScenarioClickListener listener;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        final ScenarioModeAdapter.ItemViewHolder itemViewHolder = (ScenarioModeAdapter.ItemViewHolder)holder;
        final CellPosition cell = dataList.get(position);
        // The tag is rewritten on every bind so a recycled row reports its current position to
        // onClick.
        itemViewHolder.itemView.setTag(Integer.valueOf(position));
        if (this.listener != null)
        {
            final int column = cell.column;
            final ScenarioModeConfigActivity activity = (ScenarioModeConfigActivity)this.listener;
            int resId;
            if (column != 0) {
                if (column != 1) {
                    resId = R.mipmap.default_icon;
                } else {
                    resId = R.drawable.brightness_bar;
                }
            } else {
                resId = R.drawable.volume_bar;
            }
            itemViewHolder.icon.setImageResource(resId);
            String name = null;
            // The title is looked up in optionNames only for an in-range column; any other column
            // leaves the title empty.
            if (column >= 0) {
                final String[] names = activity.optionNames;
                if (column < names.length) {
                    name = names[column];
                }
            }
            itemViewHolder.title.setText(name);
        }
        itemViewHolder.summary.setText(String.valueOf(cell.row));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
    {
        final ItemViewHolder itemViewHolder = new ItemViewHolder(ViewUtils.inflate(parent, R.layout.pref_layout, parent, false));
        itemViewHolder.itemView.setOnClickListener(this);
        return itemViewHolder;
    }

    @Override
    public void onClick(final View view)
    {
        if (this.listener != null)
        {
            // The position from the tag indexes activity.items rather than dataList, so the two
            // lists must line up.
            final int position = ((Integer)view.getTag()).intValue();
            final ScenarioModeConfigActivity activity = (ScenarioModeConfigActivity)this.listener;
            activity.pendingItem = activity.items.get(position);
            activity.position = position;
            // The popup is built once with the activity as its change handler and then reused; its
            // items are cleared each time so only the new seek bar is shown.
            if (activity.valuePicker == null) {
                final SettingsList popup = new SettingsList(activity);
                activity.valuePicker = popup;
                popup.changeHandler = activity;
                popup.cancelable = true;
            }
            activity.valuePicker.items.clear();
            final int type = activity.pendingItem.column;
            String title = null;
            SettingItem item;
            if (type != 0) {
                if (type != 1) {
                    item = null;
                } else {
                    // A brightness entry gets a seek bar capped at 4000 and preset to the stored
                    // row value.
                    item = new SeekBarItem();
                    item.values.put("max_value", Integer.valueOf(4000));
                    item.put(R.id.seekbar, activity.pendingItem.row);
                }
            } else {
                // Volume entries are limited by the music stream's maximum
                final AudioManager audioManager = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
                item = new SeekBarItem();
                item.values.put("max_value", Integer.valueOf(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)));
                item.put(R.id.seekbar, activity.pendingItem.row);
            }
            // An unknown column leaves item null, so no popup is shown even though the pending
            // entry and position were already recorded.
            if (item != null) {
                final int column = activity.pendingItem.column;
                if (column >= 0) {
                    final String[] names = activity.optionNames;
                    if (column < names.length) {
                        title = names[column];
                    }
                }
                item.put(android.R.id.title, title);
                activity.valuePicker.addItem(item);
                final SettingsList current = activity.valuePicker;
                // Only the row of the just-added item is refreshed before the popup is shown
                // centred over rootView.
                current.adapter.notifyItemChanged(current.items.indexOf(item));
                activity.valuePicker.showWithGravity(activity.rootView, Gravity.CENTER);
            }
        }
    }

    public ScenarioModeAdapter(final List<CellPosition> dataList, final ScenarioClickListener listener)
    {
        this.dataList = dataList;
        this.listener = listener;
    }

    @Override
    public int getItemCount()
    {
        if (this.dataList == null) {
            return 0;
        }
        return this.dataList.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder
    {

        public ImageView icon;

        public TextView summary;

        public TextView title;

        public ItemViewHolder(final View view)
        {
            super(view);
            this.icon = (ImageView)view.findViewById(android.R.id.icon);
            this.title = (TextView)view.findViewById(android.R.id.title);
            this.summary = (TextView)view.findViewById(android.R.id.summary);
        }
    }

    public interface ScenarioClickListener
    {
    }
}
