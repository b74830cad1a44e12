package com.example.negativeonescreen.pro;

import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * 类型包装类
 */
public final class RuntimeTypeWrapper<T> extends TypeAdapterBase<T> {
    public final Type declaredType;
    public final TypeFactory gson;

    public final TypeAdapterBase<T> delegate;

    public RuntimeTypeWrapper(TypeFactory gson, TypeAdapterBase<T> delegate, Type declaredType) {
        this.gson = gson;
        this.delegate = delegate;
        this.declaredType = declaredType;
    }

    @Override
    public T read(ValueReader reader) {
        return this.delegate.read(reader);
    }

    @Override
    public void write(ValueWriter writer, T value) {
        TypeAdapterBase chosen = this.delegate;
        Type runtimeType = this.declaredType;
        // Use the value's own class when the declared type is too general
        if (value != null && (runtimeType == Object.class || runtimeType instanceof TypeVariable<?> || runtimeType instanceof Class<?>)) {
            runtimeType = value.getClass();
        }

        if (runtimeType != this.declaredType) {
            chosen = this.gson.getAdapter(TypeToken.get(runtimeType));
            // Keep the declared adapter if only the runtime one is a Delegating adapter
            if (chosen instanceof AdapterHelpers.Delegating) {
                TypeAdapterBase declaredAdapter = this.delegate;
                if (!(declaredAdapter instanceof AdapterHelpers.Delegating)) {
                    chosen = declaredAdapter;
                }
            }
        }

        chosen.write(writer, value);
    }
}
