/*
 * Holds an app or one of its activities for pickers and lists, with equality and hashing based on
 * packageName alone.
 */
package com.example.negativeonescreen.pro;

// An app (or one of its activities): equal when the package is
public class AppEntry {
    public String label;
    public String packageName;
    public String className;

    public AppEntry() {
    }

    public AppEntry(String label, String packageName) {
        this.label = label;
        this.packageName = packageName;
    }

    public AppEntry(String label, String packageName, String className) {
        this.label = label;
        this.packageName = packageName;
        this.className = className;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AppEntry)) {
            return false;
        }
        // Label and className are ignored, so two activities of one package compare equal. Two
        // null packages are also equal.
        String other = ((AppEntry) o).packageName;
        return packageName == null ? other == null : packageName.equals(other);
    }

    @Override
    public int hashCode() {
        return packageName == null ? 0 : packageName.hashCode();
    }
}
