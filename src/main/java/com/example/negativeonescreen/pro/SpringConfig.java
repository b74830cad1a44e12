/*
 * Tension and friction for a Spring, mapped from speed and bounciness: speed 40 and bounciness 7
 * give tension 194 + 3.62 * 10 = 230.2 and friction 25 - 3 = 22; zero inputs give zero.
 */
package com.example.negativeonescreen.pro;

public class SpringConfig {

    public static SpringConfig defaultConfig = fromSpeedBounce(40.0d, 7.0d);

    public double friction;

    public double tension;

    public SpringConfig(double tension, double friction) {
        this.tension = tension;
        this.friction = friction;
    }

    public static SpringConfig fromSpeedBounce(double speed, double bounciness) {
        return new SpringConfig(
                speed == 0.0d ? 0.0d : 194.0d + 3.62d * (speed - 30.0d),
                bounciness == 0.0d ? 0.0d : 25.0d + (bounciness - 8.0d) * 3.0d);
    }
}
