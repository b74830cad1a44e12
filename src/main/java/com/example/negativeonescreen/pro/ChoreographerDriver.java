/*
 * Forwards each display frame's elapsed time to the current spring state until stopped.
 */
package com.example.negativeonescreen.pro;

import android.os.SystemClock;
import android.view.Choreographer;

/**
 * Drives the spring system from the Choreographer's frame callbacks.
 */
public class ChoreographerDriver extends AbstractState implements Choreographer.FrameCallback {
    public final Choreographer choreographer;
    public boolean running;
    public long lastFrameTime;

    public ChoreographerDriver(Choreographer choreographer) {
        this.choreographer = choreographer;
    }

    @Override
    public void start() {
        // Guards against queuing a second callback while running.
        if (running) {
            return;
        }
        running = true;
        lastFrameTime = SystemClock.uptimeMillis();
        // Removing first leaves at most one pending callback.
        choreographer.removeFrameCallback(this);
        choreographer.postFrameCallback(this);
    }

    @Override
    public void stop() {
        running = false;
        choreographer.removeFrameCallback(this);
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (!running || currentState == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // The state advances by real milliseconds since the last frame, for example 16 at 60 fps.
        currentState.loop(now - lastFrameTime);
        lastFrameTime = now;
        // loop may have called stop, so the driver re-posts only if still running.
        if (running) {
            choreographer.postFrameCallback(this);
        }
    }
}
