/*
 * Simulates a one-dimensional damped spring that moves a position toward an end value, with
 * tension and friction from a SpringConfig. setEndValue changes the target and setCurrentValue
 * jumps the position; both ask the owning system to activate the spring by id. advance steps the
 * physics by elapsed seconds and reports activation, each update and coming to rest to every
 * listener.
 */
package com.example.negativeonescreen.pro;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

public class Spring {

    public static int idCounter = 0;

    /**
     * A copy-on-write set lets listeners be added or removed during callbacks and ignores
     * duplicate registrations.
     */
    public CopyOnWriteArraySet<SpringListener> listeners = new CopyOnWriteArraySet();

    public final String id;

    public double endValue;

    public final PhysicsState currentState;

    public final PhysicsState previousState;

    public final PhysicsState restState;

    public final ItemState system;

    /**
     * Whether the last advance ended at rest; advance compares it with the new state so activate
     * and rest callbacks fire once per transition.
     */
    public boolean atRest;

    /**
     * Simulated time not yet used by whole 1 ms steps.
     */
    public double timeAccumulator;

    public static class PhysicsState {
        public double position;

        public double velocity;

    }

    public Spring(ItemState springSystem) {
        this.currentState = new PhysicsState();
        this.previousState = new PhysicsState();
        this.restState = new PhysicsState();
        this.atRest = true;
        this.restVelocityThreshold = 0.005d;
        this.restDisplacementThreshold = 0.005d;
        this.timeAccumulator = 0.0d;
        this.system = springSystem;
        // Ids are "spring:" followed by a counter shared by all springs, so each new spring gets
        // the next number.
        this.id = ViewUtils.newBuilder("spring:").append(idCounter++).toString();
        setSpringConfig(SpringConfig.defaultConfig);
    }

    public Spring setEndValue(double endValue) {
        // Setting the same end value on a resting spring does nothing, so no callbacks fire.
        if (this.endValue == endValue && isAtRest()) {
            return this;
        }
        // startValue records where the move began; isOvershooting compares against it.
        this.startValue = this.currentState.position;
        this.endValue = endValue;
        this.system.activateSpring(this.id);
        Iterator<SpringListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onSpringEndStateChange(this);
        }
        return this;
    }

    /**
     * Jumps straight to value: listeners get one update, then stop makes it the end value with
     * zero velocity, so no animation follows.
     */
    public Spring setCurrentValue(double value) {
        this.startValue = value;
        this.currentState.position = value;
        this.system.activateSpring(this.id);
        Iterator<SpringListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onSpringUpdate(this);
        }
        return stop();
    }

    /**
     * Both velocity and distance to the end must be within 0.005; with zero tension the distance
     * is ignored because nothing pulls toward the end.
     */
    public boolean isAtRest() {
        return Math.abs(this.currentState.velocity) <= this.restVelocityThreshold && (Math.abs(this.endValue - this.currentState.position) <= this.restDisplacementThreshold || this.springConfig.tension == 0.0d);
    }

    public Spring stop() {
        double position = this.currentState.position;
        this.endValue = position;
        this.restState.position = position;
        this.currentState.velocity = 0.0d;
        return this;
    }

    public SpringConfig springConfig;

    public boolean overshootClamping;

    public double startValue;

    public double restVelocityThreshold;

    public double restDisplacementThreshold;

    /**
     * A null config is rejected; the new tension and friction apply from the next advance.
     */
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
                ((this.startValue < this.endValue && this.currentState.position > this.endValue) ||
                        (this.startValue > this.endValue && this.currentState.position < this.endValue));
    }

    /**
     * Moves the spring towards its end value (endValue) by realDeltaTime seconds: a damped spring
     * a = tension * (end - x) - friction * v, integrated with RK4 in fixed steps of 1 ms; the time left
     * over is kept in timeAccumulator and the shown state is interpolated between the last two steps.
     */
    public void advance(double realDeltaTime) {
        boolean isAtRest = isAtRest();
        // Nothing runs when the spring is at rest now and was also at rest after the last advance.
        if (isAtRest && this.atRest) {
            return;
        }
        double step = 0.001d;
        // Long frame gaps are capped at 64 ms, at most 64 steps per call.
        this.timeAccumulator += Math.min(realDeltaTime, 0.064d);
        double tension = this.springConfig.tension;
        double friction = this.springConfig.friction;
        double end = this.endValue;
        double position = this.currentState.position;
        double velocity = this.currentState.velocity;
        double tempPosition;
        double tempVelocity;
        while (this.timeAccumulator >= step) {
            this.timeAccumulator -= step;
            // The state before the final step is saved for interpolation.
            if (this.timeAccumulator < step) {
                this.previousState.position = position;
                this.previousState.velocity = velocity;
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
        // Leftover time blends the last two steps: with 16.5 ms elapsed, 16 steps run and alpha =
        // 0.5 averages the two states.
        if (this.timeAccumulator > 0.0d) {
            double alpha = this.timeAccumulator / step;
            this.currentState.position = position * alpha + this.previousState.position * (1.0d - alpha);
            this.currentState.velocity = velocity * alpha + this.previousState.velocity * (1.0d - alpha);
        }

        // With tension, the spring snaps exactly to its end value; with only friction, it stops
        // where it is and that becomes the end.
        if (isAtRest() || (this.overshootClamping && isOvershooting())) {
            if (tension > 0.0d) {
                this.startValue = end;
                this.currentState.position = end;
            } else {
                this.endValue = this.currentState.position;
                this.startValue = this.endValue;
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
        // For each listener the order is activate (first advance after rest), update, then at
        // rest.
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
