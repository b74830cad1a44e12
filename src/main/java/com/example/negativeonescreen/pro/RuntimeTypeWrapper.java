/*
 * Reads through the given delegate adapter, but on write may switch to Gson's adapter for the
 * value's runtime class. It does so when the declared type is Object, a type variable or any plain
 * Class. A reflective runtime adapter never overrides a non-reflective declared one.
 */
package com.example.negativeonescreen.pro;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * 类型包装类
 */
public final class RuntimeTypeWrapper<T> extends TypeAdapter<T> {
    public final Type declaredType;
    public final Gson gson;

    public final TypeAdapter<T> delegate;

    public RuntimeTypeWrapper(Gson gson, TypeAdapter<T> delegate, Type declaredType) {
        this.gson = gson;
        this.delegate = delegate;
        this.declaredType = declaredType;
    }

    @Override
    public T read(JsonReader reader) throws IOException {
        return this.delegate.read(reader);
    }

    @Override
    public void write(JsonWriter writer, T value) throws IOException {
        TypeAdapter chosen = this.delegate;
        Type runtimeType = this.declaredType;
        // Use the value's own class when the declared type is too general
        if (value != null && (runtimeType == Object.class || runtimeType instanceof TypeVariable<?> || runtimeType instanceof Class<?>)) {
            runtimeType = value.getClass();
        }

        // value.getClass() returns the same Class object when the value has exactly the declared
        // class, so the delegate is kept. Null values also keep the delegate.
        if (runtimeType != this.declaredType) {
            chosen = this.gson.getAdapter(TypeToken.get(runtimeType));
            // Keep the declared adapter if only the runtime one is a Delegating adapter
            if (chosen instanceof ReflectiveTypeAdapterFactory.Adapter) {
                TypeAdapter declaredAdapter = this.delegate;
                if (!(declaredAdapter instanceof ReflectiveTypeAdapterFactory.Adapter)) {
                    chosen = declaredAdapter;
                }
            }
        }

        chosen.write(writer, value);
    }
}
