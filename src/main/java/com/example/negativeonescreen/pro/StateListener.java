package com.example.negativeonescreen.pro;

public interface StateListener {
    void onEnter(ItemState state);

    void onExit(ItemState state);
}
