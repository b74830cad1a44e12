/*
 * Base for states holding a current ItemState, with start and stop hooks.
 */
package com.example.negativeonescreen.pro;

public abstract class AbstractState {

    public ItemState currentState;

    public abstract void start();

    public abstract void stop();

}
