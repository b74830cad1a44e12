/*
 * Declares Presenter, an empty interface with no methods.
 */
package com.example.negativeonescreen.pro;

public interface Presenter {
}
