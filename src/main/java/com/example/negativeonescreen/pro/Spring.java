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
        this.id = ViewUtils.newBuilder("spring:").append(idCounter++).toString();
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

    // whether the spring has passed its end value (only checked with overshootClamping)
    public boolean isOvershooting() {
        return this.springConfig.tension > 0.0d &&
                ((this.startValue < this.currentValue && this.currentState.position > this.currentValue) ||
                        (this.startValue > this.currentValue && this.currentState.position < this.currentValue));
    }

    /**
     * Moves the spring towards its end value (currentValue) by realDeltaTime seconds: a damped spring
     * a = tension * (end - x) - friction * v, integrated with RK4 in fixed steps of 1 ms; the time left
     * over is kept in lastTime and the shown state is interpolated between the last two steps.
     */
    public void advance(double realDeltaTime) {
        boolean isAtRest = isAtRest();
        if (isAtRest && this.atRest) {
            return;
        }
        double step = 0.001d;
        this.lastTime += Math.min(realDeltaTime, 0.064d);
        double tension = this.springConfig.tension;
        double friction = this.springConfig.friction;
        double end = this.currentValue;
        double position = this.currentState.position;
        double velocity = this.currentState.velocity;
        double tempPosition;
        double tempVelocity;
        while (this.lastTime >= step) {
            this.lastTime -= step;
            if (this.lastTime < step) {
                this.endState.position = position;
                this.endState.velocity = velocity;
            }
            double aVelocity = velocity;
            double aAcceleration = tension * (end - position) - friction * velocity;

            tempPosition = position + aVelocity * step * 0.5d;
            tempVelocity = velocity + aAcceleration * step * 0.5d;
            double bVelocity = tempVelocity;
            double bAcceleration = tension * (end - tempPosition) - friction * tempVelocity;

            tempPosition = position + bVelocity * step * 0.5d;
            tempVelocity = velocity + bAcceleration * step * 0.5d;
            double cVelocity = tempVelocity;
            double cAcceleration = tension * (end - tempPosition) - friction * tempVelocity;

            tempPosition = position + cVelocity * step;
            tempVelocity = velocity + cAcceleration * step;
            double dVelocity = tempVelocity;
            double dAcceleration = tension * (end - tempPosition) - friction * tempVelocity;

            position += (aVelocity + 2.0d * (bVelocity + cVelocity) + dVelocity) / 6.0d * step;
            velocity += (aAcceleration + 2.0d * (bAcceleration + cAcceleration) + dAcceleration) / 6.0d * step;
        }
        this.currentState.position = position;
        this.currentState.velocity = velocity;
        if (this.lastTime > 0.0d) {
            double alpha = this.lastTime / step;
            this.currentState.position = position * alpha + this.endState.position * (1.0d - alpha);
            this.currentState.velocity = velocity * alpha + this.endState.velocity * (1.0d - alpha);
        }

        if (isAtRest() || (this.overshootClamping && isOvershooting())) {
            if (tension > 0.0d) {
                this.startValue = end;
                this.currentState.position = end;
            } else {
                this.currentValue = this.currentState.position;
                this.startValue = this.currentValue;
            }
            this.currentState.velocity = 0.0d;
            isAtRest = true;
        }
        boolean activated = false;
        if (this.atRest) {
            this.atRest = false;
            activated = true;
        }
        boolean rested = false;
        if (isAtRest) {
            this.atRest = true;
            rested = true;
        }
        for (SpringListener listener : this.listeners) {
            if (activated) {
                listener.onSpringActivate(this);
            }
            listener.onSpringUpdate(this);
            if (rested) {
                listener.onSpringAtRest(this);
            }
        }
    }

}
