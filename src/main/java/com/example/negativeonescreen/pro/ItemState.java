/*
 * Drives a set of springs from a frame looper. createSpring registers springs by id, and
 * activateSpring adds one to the active set. activateSpring also starts the looper if the system
 * was idle. Each loop call advances the active springs by the elapsed time and stops the looper
 * once none remain.
 */
package com.example.negativeonescreen.pro;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The spring system: keeps its springs and advances the active ones on each frame of its looper.
 */
public class ItemState {
    public final AbstractState looper;
    public final Map<String, Spring> springs = new HashMap<>();
    /**
     * The set is copy-on-write so that loop can remove springs while iterating over it without a
     * ConcurrentModificationException.
     */
    public final CopyOnWriteArraySet<Spring> activeSprings = new CopyOnWriteArraySet<>();
    public boolean idle = true;

    public ItemState(AbstractState looper) {
        this.looper = looper;
        looper.currentState = this;
    }

    public Spring createSpring() {
        Spring spring = new Spring(this);
        springs.put(spring.id, spring);
        return spring;
    }

    public void activateSpring(String id) {
        Spring spring = springs.get(id);
        if (spring == null) {
            // Only springs made by createSpring can be activated; an unknown id fails fast.
            throw new IllegalArgumentException("springId " + id + " does not reference a registered spring");
        }
        activeSprings.add(spring);
        // The idle flag stops the looper from being started again while it is already running.
        if (idle) {
            idle = false;
            looper.start();
        }
    }

    public void loop(double elapsedMillis) {
        for (Spring spring : activeSprings) {
            // A spring leaves the active set only when both isAtRest() and its atRest field are
            // true. Otherwise it advances by the elapsed time in seconds, so 16 ms becomes 0.016.
            if (spring.isAtRest() && spring.atRest) {
                activeSprings.remove(spring);
            } else {
                spring.advance(elapsedMillis / 1000.0d);
            }
        }
        if (activeSprings.isEmpty()) {
            idle = true;
            looper.stop();
        }
    }
}
