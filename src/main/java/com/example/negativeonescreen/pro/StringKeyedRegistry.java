package com.example.negativeonescreen.pro;

public final class StringKeyedRegistry extends RegistryNode {
    public final KeyedMap<String, RegistryNode> children = new KeyedMap<>();

    public boolean hasChild(String key) {
        return children.get(key) != null;
    }

    public RegistryNode getChild(String key) {
        KeyedMap.Entry<String, RegistryNode> entry = children.get(key);
        return entry == null ? null : entry.value;
    }

    public RegistryLeaf getTypedChild(String key) {
        KeyedMap.Entry<String, RegistryNode> entry = children.get(key);
        return entry == null ? null : (RegistryLeaf) entry.value;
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
