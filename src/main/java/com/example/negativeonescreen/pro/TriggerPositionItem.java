/*
 * Card item that only acts as a button. createView inflates the trigger-position grid layout and
 * registers the item as its click listener. A click opens a TriggerPositionWindow centered over
 * MainService's trigger view. Its other callbacks do nothing, and it cannot be selected.
 */
package com.example.negativeonescreen.pro;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.xf.negativeonescreen.pro.service.MainService;

@LayoutId(41)
public class TriggerPositionItem extends CardItem implements View.OnClickListener {
    @Override
    public void updateView() {

    }

    @Override
    public void onItemClick() {

    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public void onRemove() {

    }

    @Override
    public void setTextColor(int selectedColor, int textColor) {

    }

    @Override
    public void onRecycle() {

    }

    @Override
    public View createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_trigger_position, parent, false);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Reads MainService.instance at click time, so the service must be running when the card
        // is tapped.
        MainService service = MainService.instance;
        new TriggerPositionWindow(service).show(service.triggerView, Gravity.CENTER);
    }

    @Override
    public void onDestroy() {

    }
}
