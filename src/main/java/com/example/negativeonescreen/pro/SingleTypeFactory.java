package com.example.negativeonescreen.pro;

public class SingleTypeFactory implements TypeAdapterFactory {
    public final TypeAdapterBase adapter;
    public final Class type;

    public SingleTypeFactory(Class type, TypeAdapterBase adapter) {
        this.type = type;
        this.adapter = adapter;
    }

    @Override
    public <T> TypeAdapterBase<T> create(TypeFactory gson, TypeToken<T> typeToken) {
        return typeToken.getRawType() == this.type ? this.adapter : null;
    }

    @Override
    public String toString() {
        return "Factory[type=" + this.type.getName() + ",adapter=" + this.adapter + "]";
    }
}
