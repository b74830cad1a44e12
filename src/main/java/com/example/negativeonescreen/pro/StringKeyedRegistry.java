/*
 * A JSON element that holds named child elements in Gson's insertion-ordered LinkedTreeMap;
 * equality and hash come from the children map alone.
 */
package com.example.negativeonescreen.pro;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.internal.LinkedTreeMap;

import java.util.Map;

public final class StringKeyedRegistry extends JsonElement {
    public final LinkedTreeMap<String, JsonElement> children = new LinkedTreeMap<>();

    public boolean hasChild(String key) {
        // Returns false both when the key is absent and when it maps to null.
        return children.get(key) != null;
    }

    public JsonElement getChild(String key) {
        return children.get(key);
    }

    public JsonPrimitive getTypedChild(String key) {
        // Returns null if the key is absent, and throws ClassCastException if the child is not a
        // primitive.
        return (JsonPrimitive) children.get(key);
    }

    @Override
    public StringKeyedRegistry deepCopy() {
        StringKeyedRegistry copy = new StringKeyedRegistry();
        for (Map.Entry<String, JsonElement> entry : children.entrySet()) {
            // Each child is copied with its own deepCopy, so nested elements are not shared with
            // the original.
            copy.children.put(entry.getKey(), entry.getValue().deepCopy());
        }
        return copy;
    }

    @Override
    public boolean equals(Object obj) {
        return obj == this
                || obj instanceof StringKeyedRegistry && ((StringKeyedRegistry) obj).children.equals(children);
    }

    @Override
    public int hashCode() {
        return children.hashCode();
    }
}
