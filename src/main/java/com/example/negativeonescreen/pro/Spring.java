package com.example.negativeonescreen.pro;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public class Spring {

    public static int idCounter = 0;

    public CopyOnWriteArraySet<SpringListener> listeners = new CopyOnWriteArraySet();

    public final String id;

    public double currentValue;

    public final PhysicsState currentState;

    public final PhysicsState endState;

    public final PhysicsState restState;

    public final ItemState system;

    public boolean atRest;

    public double lastTime;

    public static class PhysicsState {
        public double position;

        public double velocity;

    }

    public Spring(ItemState springSystem) {
        this.currentState = new PhysicsState();
        this.endState = new PhysicsState();
        this.restState = new PhysicsState();
        this.atRest = true;
        this.restVelocityThreshold = 0.005d;
        this.restDisplacementThreshold = 0.005d;
        this.lastTime = 0.0d;
        this.system = springSystem;
        this.id = StringHelper.newBuilder("spring:").append(idCounter++).toString();
        setSpringConfig(SpringConfig.defaultConfig);
    }

    public Spring setEndValue(double d) {
        if (this.currentValue == d && isAtRest()) {
            return this;
        }
        this.startValue = this.currentState.position;
        this.currentValue = d;
        this.system.activateSpring(this.id);
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((SpringListener) it.next()).onSpringEndStateChange(this);
        }
        return this;
    }

    public Spring setCurrentValue(double d) {
        this.startValue = d;
        this.currentState.position = d;
        this.system.activateSpring(this.id);
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((SpringListener) it.next()).onSpringUpdate(this);
        }
        return stop();
    }

    public boolean isAtRest() {
        return Math.abs(this.currentState.velocity) <= this.restVelocityThreshold && (Math.abs(this.currentValue - this.currentState.position) <= this.restDisplacementThreshold || this.springConfig.tension == 0.0d);
    }

    public Spring stop() {
        PhysicsState physicsState = this.currentState;
        double d = physicsState.position;
        this.currentValue = d;
        this.restState.position = d;
        physicsState.velocity = 0.0d;
        return this;
    }

    public SpringConfig springConfig;

    public boolean overshootClamping;

    public double startValue;

    public double restVelocityThreshold;

    public double restDisplacementThreshold;

    public Spring setSpringConfig(SpringConfig springConfig) {
        if (springConfig == null) {
            throw new IllegalArgumentException("springConfig is required");
        }
        this.springConfig = springConfig;
        return this;
    }

}
