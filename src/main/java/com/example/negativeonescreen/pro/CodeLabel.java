/*
 * Holds an integer code paired with a text label, both public and mutable.
 */
package com.example.negativeonescreen.pro;

public class CodeLabel {
    public CodeLabel(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int code;
    public String label;
}
