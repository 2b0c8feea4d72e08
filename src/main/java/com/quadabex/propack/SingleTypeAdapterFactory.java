/*
 * A Gson TypeAdapterFactory that serves one fixed adapter for exactly one class. Every other type
 * gets null, which tells Gson to try its next factory.
 */
package com.quadabex.propack;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public final class SingleTypeAdapterFactory implements TypeAdapterFactory {
    public final Class targetClass;
    public final TypeAdapter typeAdapter;

    public SingleTypeAdapterFactory(Class targetClass1, TypeAdapter typeAdapter1) {
        targetClass = targetClass1;
        typeAdapter = typeAdapter1;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Raw classes are compared with ==, so a subclass of targetClass gets null. Generic
        // variants share one raw class, so List<String> and List<Integer> both match List.
        return type.getRawType() == targetClass ? (TypeAdapter<T>) typeAdapter : null;
    }

    @Override
    public String toString() {
        return StringHelper.concat(DebugLog.newBuilder("Factory[type=").append(targetClass.getName()).append(",adapter="), typeAdapter, "]");
    }
}
