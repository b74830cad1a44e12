/*
 * Gathers small static helpers: inflating a layout with one view group's context into a possibly
 * different parent, a multiply-add, and string building for text describing a RecyclerView.
 */
package com.example.negativeonescreen.pro;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {
    /**
     * Returns a * b * c + d; for 2, 3, 4 and 1 that is 25.
     */
    public static double multiplyAdd(double a, double b, double c, double d) {
        return a * b * c + d;
    }

    /**
     * The inflater comes from group's context while parent supplies layout params; with
     * attachToRoot false the view is returned unattached.
     */
    public static View inflate(ViewGroup group, int layoutId, ViewGroup parent, boolean attachToRoot) {
        return LayoutInflater.from(group.getContext()).inflate(layoutId, parent, attachToRoot);
    }

    public static String concat(String prefix, String value) {
        return prefix + value;
    }

    /**
     * Appends to the caller's builder in place and returns the whole accumulated text, not just
     * the new part.
     */
    public static String appendRecyclerViewInfo(RecyclerView recyclerView, StringBuilder builder) {
        builder.append(" " + recyclerView + ", adapter:" + recyclerView.getAdapter() + ", layout:" + recyclerView.getLayoutManager() + ", context:" + recyclerView.getContext());
        return builder.toString();
    }

    public static String appendBoth(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static StringBuilder newBuilder(String prefix) {
        StringBuilder builder = new StringBuilder();
        builder.append(prefix);
        return builder;
    }
}
