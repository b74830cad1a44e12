/*
 * Callbacks a Spring sends when it starts moving, updates, comes to rest or gets a new end value.
 */
package com.example.negativeonescreen.pro;

public interface SpringListener {

    public void onSpringAtRest(Spring spring);

    public void onSpringActivate(Spring spring);

    public void onSpringUpdate(Spring spring);

    public void onSpringEndStateChange(Spring spring);
}
